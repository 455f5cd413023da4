// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): one size of an image element; the file is copied from the sender's path (same machine).
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, String path, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return path;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public void getImage(String to, TIMCallBack callBack) {
        TIMManager.getInstance().copyFile(path, to, callBack);
    }
}
