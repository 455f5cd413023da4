package com.prilavia.im.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 消息事件：收到的和自己发出的消息，订阅此事件。参数是 TIMMessage，可为 null（只刷新）。
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private boolean listening;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * IMManager calls this after each login with a fresh config that it never applies, so the
     * listener is added to TIMManager itself, once.
     */
    public void init(TIMUserConfig config) {
        if (!listening) {
            listening = true;
            TIMManager.getInstance().addMessageListener(this);
        }
    }

    /**
     * Returns false so other listeners also get the messages.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            onNewMessage(message);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
