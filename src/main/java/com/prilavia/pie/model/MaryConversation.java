/*
 * Represents one fixed conversation entry for the conversation list. Its identifier, name, avatar
 * and gender are constants, and it wraps the IM SDK conversation looked up under that identifier.
 * Its last message is set from outside through setLastMessage. The unread count adds unread push
 * items and match items from MaryManager to the SDK conversation's unread count. readAllMessage
 * marks the SDK conversation read and then calls MaryManager.setAllRead.
 */
package com.prilavia.pie.model;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.MatchInfo;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.PushInfo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * 会话列表项即点开后的信息列表
 */

public class MaryConversation extends Conversation {

    /**
     * Stays null until setLastMessage is called; until then the summary is "" and the time is 0.
     */
    private Message lastMessage;

    private TIMConversation imConversation;

    /**
     * The identify argument is stored, but the SDK conversation is always fetched with "56", and
     * getIdentify also returns "56".
     */
    public MaryConversation(String identify) {

        this.type = TIMConversationType.C2C;
        this.identify = identify;
        imConversation = IMManager.getInstance().getConversation("56");
    }

    @Override
    public String getIdentify() {
        return "56";
    }

    @Override
    public String getName() {
        return "趣租房";
    }

    @Override
    public String getAvatar() {
        return "http://static.example/resource/service_avatar.png";
    }

    @Override
    public String getGender() {
        return "2";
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
     * Example: two unread push items, one unread match item and three unread SDK messages give 6.
     * A null list or a missing SDK conversation adds 0.
     */
    @Override
    public long getUnreadNum() {
        long unreadNum = 0;
        List<PushInfo> marrySays = MaryManager.getInstance().getMarrySays();
        if (marrySays != null) {
            for (PushInfo info : marrySays) {
                if (!info.isRead) {
                    unreadNum++;
                }
            }
        }

        List<MatchInfo> matchInfos = MaryManager.getInstance().getMatchInfos();
        if (matchInfos != null) {
            for (MatchInfo info : matchInfos) {
                if (!info.isRead) {
                    unreadNum++;
                }
            }
        }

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
        MaryManager.getInstance().setAllRead();
    }

    public TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }
}
