/*
 * Base for every chat entry. Subclasses set the wrapped IM message, and isSelf, timestamp and
 * remove check for null so the local kinds without one still work; status and getElement use the
 * message directly.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

/**
 * 聊天列表里的一条消息。IM 消息包着一个 TIMMessage；本地消息（MaryMessage、MatchMessage）没有，
 * getMessage() 返回 null，isSelf() 为 false。
 */
public abstract class Message {

    protected TIMMessage message;

    /**
     * 发送失败时写上的原因（如敏感词），随消息保存，列表不显示它。
     */
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message != null && message.isSelf();
    }

    /**
     * Only called for own messages, which always wrap a TIMMessage.
     */
    public TIMMessageStatus status() {
        return message.status();
    }

    /**
     * 消息时间，毫秒；TIM 的时间是秒。
     */
    public long timestamp() {
        // Converts seconds to milliseconds, e.g. 1500000000 becomes 1500000000000. A subclass
        // without a wrapped message that does not override this gets 0.
        return message == null ? 0 : message.timestamp() * 1000;
    }

    public TIMElem getElement(int i) {
        // The index must be below the message's element count; nothing is checked here.
        return message.getElement(i);
    }

    /**
     * 从本地会话记录里删掉这条消息。
     */
    public void remove() {
        if (message != null) {
            message.remove();
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 会话列表和文字气泡里显示的文字。
     */
    public abstract String getSummary();

    /**
     * 保存消息内容（图片、语音）到本地；这里的消息类型都没有要另存的内容。
     */
    public void save() {
    }
}
