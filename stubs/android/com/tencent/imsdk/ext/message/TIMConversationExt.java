// Stands in for the Tencent IM SDK's conversation messages (its Central release lacks this class): reads and marks the in-memory messages of the conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getMessage(count, last, callBack);
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return conversation.getLastMsgs(count);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public void setReadMessage(TIMMessage message, TIMCallBack callBack) {
        conversation.setReadMessage(message, callBack);
    }
}
