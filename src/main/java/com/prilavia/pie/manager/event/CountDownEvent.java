/*
 * A process-wide java.util.Observable for countdown ticks. Callers get the single instance through
 * getInstance and push the remaining time through onTick. Each registered observer then receives
 * that time as its update argument.
 */
package com.prilavia.pie.manager.event;

import java.util.Observable;

/**
 * 倒计时监听者
 */
public class CountDownEvent extends Observable {
    /**
     * This field is volatile so that the double-checked lock in getInstance never gives another
     * thread a partly built instance.
     */
    private volatile static CountDownEvent instance;

    public static CountDownEvent getInstance() {
        if (instance == null) {
            synchronized (CountDownEvent.class) {
                if (instance == null) {
                    instance = new CountDownEvent();
                }
            }
        }
        return instance;
    }

    public void onTick(long remainTime, int hour) {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag afterwards, so every tick must set it again. Observers run on the calling
        // thread, and remainTime reaches them boxed as a Long.
        setChanged();// 1.设置变化
        notifyObservers(remainTime);// 2.通知一声
    }

}
