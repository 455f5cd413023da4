// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a conversation with one peer, holding its messages (oldest first) and unread count in memory.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message here at once (status Sending) and relays it; the callback comes on the main thread. */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        message.conversation = this;
        message.status = TIMMessageStatus.Sending;
        message.time = System.currentTimeMillis() / 1000;
        if (!messages.contains(message)) {
            messages.add(message);
        }
        TIMManager.getInstance().send(this, message, callBack);
    }

    /** Up to count messages older than last (all when last is null), newest first, on the main thread. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = last == null ? messages.size() : messages.indexOf(last);
        if (end < 0) {
            end = messages.size();
        }
        final List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(page);
                }
            });
        }
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            list.add(messages.get(i));
        }
        return list;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    /** Marks every message read (the given one is ignored: all up to now are read). */
    public void setReadMessage(TIMMessage message, final TIMCallBack callBack) {
        for (TIMMessage m : messages) {
            m.read = true;
        }
        TIMManager.getInstance().markRead(this);
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }
}
