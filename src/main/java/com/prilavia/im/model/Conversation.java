/*
 * Abstract row of the conversation list: subclasses supply name, avatar, gender, last-message
 * summary and time, and unread count from their own sources, and fill in the peer id and
 * conversation type fields.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表的一项
 */
public abstract class Conversation {

    protected TIMConversationType type;

    /**
     * 对方的 id
     */
    protected String identify;

    public String getIdentify() {
        return identify;
    }

    public abstract String getName();

    public abstract String getAvatar();

    /**
     * "1" 男，"2" 女，其它未知；不能为 null
     */
    public abstract String getGender();

    public abstract String getLastMessageSummary();

    /**
     * 毫秒
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    public abstract boolean isAdmin();

    /**
     * "2"、"3" 为机构用户；这里没有类型时是空串
     */
    public String getUserType() {
        // Default for subclasses without a user type; NormalConversation overrides it from the
        // loaded profile.
        return "";
    }
}
