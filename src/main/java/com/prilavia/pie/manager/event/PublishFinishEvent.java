/*
 * Process-wide Observable that hands an int index to every registered observer. getInstance uses
 * double-checked locking on a volatile field; onNewMessage calls setChanged first because
 * Observable ignores notifyObservers while its changed flag is clear.
 */
package com.prilavia.pie.manager.event;

import java.util.Observable;

/**
 * 发布完成事件
 */

public class PublishFinishEvent extends Observable {
    private static volatile PublishFinishEvent instance;

    public static PublishFinishEvent getInstance() {
        if (instance == null) {
            synchronized (PublishFinishEvent.class) {
                if (instance == null)
                    instance = new PublishFinishEvent();
            }
        }
        return instance;
    }

    public void onNewMessage(int index) {
        setChanged();
        notifyObservers(index);
    }
}
