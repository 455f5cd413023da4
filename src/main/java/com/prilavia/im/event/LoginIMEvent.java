/*
 * Process-wide Observable that tells subscribers the IM login succeeded; getInstance lazily
 * creates the single instance with double-checked locking, and onLogin marks it changed and
 * notifies observers with no argument.
 */
package com.prilavia.im.event;

import java.util.Observable;

/**
 * IM 登录成功事件，订阅此事件。没有参数。
 */
public class LoginIMEvent extends Observable {

    private static volatile LoginIMEvent instance;

    private LoginIMEvent() {
    }

    public static LoginIMEvent getInstance() {
        if (instance == null) {
            synchronized (LoginIMEvent.class) {
                if (instance == null) {
                    instance = new LoginIMEvent();
                }
            }
        }
        return instance;
    }

    public void onLogin() {
        setChanged();
        notifyObservers();
    }
}
