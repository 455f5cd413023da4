/*
 * Represents the fixed conversation entry keyed by "admin", with a constant name and avatar and an
 * empty gender. It wraps the IM SDK conversation of that identifier. Its unread count and read-all
 * act only on that SDK conversation, and its last message is supplied through setLastMessage.
 */
package com.prilavia.pie.model;

import com.prilavia.im.IMManager;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.Message;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * 会话列表项即点开后的信息列表
 */

public class MatchConversation extends Conversation {

    /**
     * Null until setLastMessage is called; until then the summary is "" and the time is 0.
     */
    private Message lastMessage;

    private TIMConversation imConversation;

    public MatchConversation() {

        this.type = TIMConversationType.C2C;
        this.identify = "admin";
        imConversation = IMManager.getInstance().getConversation("admin");
    }

    @Override
    public String getIdentify() {
        return "admin";
    }

    @Override
    public String getName() {
        return "租客推荐";
    }

    @Override
    public String getAvatar() {
        return "http://static.example/resource/system_match.png";
    }

    @Override
    public String getGender() {
        return "";
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) {
            return "";
        }
        return lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        if (lastMessage == null) {
            return 0;
        }
        return lastMessage.timestamp();
    }

    /**
     * Counts only SDK unread messages; with no SDK conversation it returns 0.
     */
    @Override
    public long getUnreadNum() {
        long unreadNum = 0;

        if (imConversation != null) {
            TIMConversationExt ext = new TIMConversationExt(imConversation);
            unreadNum += ext.getUnreadMessageNum();
        }

        return unreadNum;
    }

    @Override
    public void readAllMessage() {

        if (imConversation != null) {
            TIMConversationExt ext = new TIMConversationExt(imConversation);
            ext.setReadMessage(null, null);
        }
    }

    public TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    /**
     * Returns false regardless of identify, even though the identifier is "admin".
     */
    @Override
    public boolean isAdmin() {
        return false;
    }

}
