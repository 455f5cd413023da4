/*
 * Chat list entry whose itemType (SEND, RECEIVE or TIME) is returned through MultiItemEntity so a
 * multi-type adapter can pick the row layout. @Expose keeps itemType when Gson writes only exposed
 * fields.
 */
package com.prilavia.pie.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseMessage implements MultiItemEntity, Serializable {
    public static final int SEND = 1;
    public static final int RECEIVE = 2;
    public static final int TIME = 3;

    @Expose // 需要序列化itemType
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public BaseMessage() {
    }

    public BaseMessage(int type) {
        itemType = type;
    }
}
