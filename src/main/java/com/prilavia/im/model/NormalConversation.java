/*
 * Conversation-list row for a one-to-one IM conversation. The peer id and type are copied from the
 * SDK conversation when it is built. Name, avatar and user type are looked up on every call from
 * the profiles IMManager has loaded. Unread count and read marking go through a TIMConversationExt
 * wrapper created per call. The last message is either set by the caller or loaded lazily from
 * local history and then kept.
 */
package com.prilavia.im.model;

import com.prilavia.im.IMManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * 和一个用户的 IM 会话。名字和头像取自 IMManager 已载入的资料，没有时用 id 和空头像。
 */
public class NormalConversation extends Conversation {

    private TIMConversation conversation;

    /**
     * 列表上显示的最后一条；没设过时取本地记录里的最后一条
     */
    private Message lastMessage;

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    private Message lastMessage() {
        // The history is queried only while nothing is cached; once a message is found it is
        // reused until setLastMessage replaces it. Empty history, or an element type
        // MessageFactory returns null for, makes the lookup repeat on the next call.
        if (lastMessage == null) {
            List<TIMMessage> last = new TIMConversationExt(conversation).getLastMsgs(1);
            if (last != null && last.size() > 0) {
                lastMessage = MessageFactory.getMessage(last.get(0));
            }
        }
        return lastMessage;
    }

    @Override
    public String getName() {
        FriendProfile profile = IMManager.getInstance().getProfile(identify);
        return profile == null ? identify : profile.getName();
    }

    @Override
    public String getAvatar() {
        FriendProfile profile = IMManager.getInstance().getProfile(identify);
        return profile == null ? "" : profile.getAvatarUrl();
    }

    /**
     * IM 资料里没有性别，显示为未知
     */
    @Override
    public String getGender() {
        return "";
    }

    @Override
    public String getUserType() {
        FriendProfile profile = IMManager.getInstance().getProfile(identify);
        return profile == null ? "" : profile.getUserType();
    }

    @Override
    public String getLastMessageSummary() {
        Message message = lastMessage();
        return message == null ? "" : message.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        Message message = lastMessage();
        return message == null ? 0 : message.timestamp();
    }

    @Override
    public long getUnreadNum() {
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    @Override
    public boolean isAdmin() {
        // Admin is decided by the peer id alone, compared exactly and case-sensitively.
        return "admin".equals(identify);
    }
}
