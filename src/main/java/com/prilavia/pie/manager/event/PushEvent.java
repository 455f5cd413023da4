/*
 * Process-wide Observable that delivers each pushed MaryMessage to its observers. With the
 * constructor private, getInstance, using double-checked locking on a volatile field, is the only
 * way to obtain the instance; onNewPush sets the changed flag so notifyObservers really delivers.
 */
package com.prilavia.pie.manager.event;

import com.prilavia.im.model.MaryMessage;

import java.util.Observable;

/**
 * Push事件,订阅此消息
 */
public class PushEvent extends Observable {

    private static volatile PushEvent instance;

    private PushEvent() {
    }

    public static PushEvent getInstance() {
        if (instance == null) {
            synchronized (PushEvent.class) {
                if (instance == null) {
                    instance = new PushEvent();
                }
            }
        }
        return instance;
    }

    public void onNewPush(MaryMessage msg) {
        setChanged();
        notifyObservers(msg);
    }
}
