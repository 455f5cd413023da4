// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): an image element: the picture's path, size and a uuid, offered in three sizes of one file.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    String path = "";
    int level;
    String uuid = UUID.randomUUID().toString();
    long width = 1;
    long height = 1;

    public void setPath(String path) {
        this.path = path;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        width = Math.max(1, o.outWidth);
        height = Math.max(1, o.outHeight);
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public List<TIMImage> getImageList() {
        List<TIMImage> list = new ArrayList<>();
        list.add(new TIMImage(TIMImageType.Original, uuid, path, width, height));
        list.add(new TIMImage(TIMImageType.Thumb, uuid + "_thumb", path, width, height));
        list.add(new TIMImage(TIMImageType.Large, uuid + "_large", path, width, height));
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
