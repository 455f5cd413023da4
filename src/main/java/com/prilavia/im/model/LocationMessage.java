/*
 * Wraps a location IM message, either received or built from a description plus coordinates, and
 * shows a fixed label as its summary.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 位置消息，desc 为 "名称@@@@地址"
 */
public class LocationMessage extends Message {

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    public LocationMessage(String desc, double longitude, double latitude) {
        message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setDesc(desc);
        // The constructor takes longitude before latitude, so callers must pass them in that
        // order.
        elem.setLongitude(longitude);
        elem.setLatitude(latitude);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[位置]";
    }
}
