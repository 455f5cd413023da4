// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a voice element: the recording's path, duration (seconds) and a uuid.
package com.tencent.imsdk;

import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    String path = "";
    long duration;
    String uuid = UUID.randomUUID().toString();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** Copies the recording from the sender's path (the relay carries no files; same machine). */
    public void getSoundToFile(String to, TIMCallBack callBack) {
        TIMManager.getInstance().copyFile(path, to, callBack);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
