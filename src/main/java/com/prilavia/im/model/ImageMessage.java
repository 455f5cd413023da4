/*
 * Wraps an image IM message, either received or built from a local file path, and shows a fixed
 * label as its summary.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOriginal 发原图（level 0）还是压缩图（level 1）
     */
    public ImageMessage(String path, boolean isOriginal) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 sends the original file and level 1 a compressed copy, chosen by the
        // constructor's flag.
        elem.setLevel(isOriginal ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
