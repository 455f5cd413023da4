/*
 * Wraps a custom-element IM message, either received or built from a JSON string stored as UTF-8
 * bytes, and shows a fixed label as its summary.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * 自定义消息：合租卡片，内容是 JointRent 的 JSON
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    public CustomMessage(String json) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(Charset.forName("UTF-8")));
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[合租]";
    }
}
