/*
 * Process-wide Observable that broadcasts an int tab index. getInstance uses double-checked
 * locking on a volatile field; onRefresh sets the changed flag before notifying, and observers run
 * synchronously on the calling thread.
 */
package com.prilavia.pie.manager.event;

import java.util.Observable;

/**
 * 刷新Tab事件
 */

public class TabRefreshEvent extends Observable {
    private static volatile TabRefreshEvent instance;

    public static TabRefreshEvent getInstance() {
        if (instance == null) {
            synchronized (TabRefreshEvent.class) {
                if (instance == null)
                    instance = new TabRefreshEvent();
            }
        }
        return instance;
    }

    public void onRefresh(int index) {
        setChanged();
        notifyObservers(index);
    }
}
