/*
 * Process-wide Observable that relays the IM account-status callbacks to subscribers. init
 * registers it as the status listener on a TIMUserConfig. Each callback marks it changed and
 * notifies observers with one of two string constants, so observers compare the argument against
 * FORCE_OFFLINE or USER_SIG_EXPIRED.
 */
package com.prilavia.im.event;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.Observable;

/**
 * IM 账号状态事件：被挤下线或签名过期，订阅此事件。参数是 FORCE_OFFLINE 或 USER_SIG_EXPIRED。
 */
public class UserStatusEvent extends Observable implements TIMUserStatusListener {

    public static final String FORCE_OFFLINE = "forceOffline";
    public static final String USER_SIG_EXPIRED = "userSigExpired";

    private static volatile UserStatusEvent instance;

    private UserStatusEvent() {
    }

    public static UserStatusEvent getInstance() {
        if (instance == null) {
            synchronized (UserStatusEvent.class) {
                if (instance == null) {
                    instance = new UserStatusEvent();
                }
            }
        }
        return instance;
    }

    public void init(TIMUserConfig config) {
        config.setUserStatusListener(this);
    }

    @Override
    public void onForceOffline() {
        // setChanged must come first, because java.util.Observable skips notification while the
        // changed flag is clear.
        setChanged();
        notifyObservers(FORCE_OFFLINE);
    }

    @Override
    public void onUserSigExpired() {
        setChanged();
        notifyObservers(USER_SIG_EXPIRED);
    }
}
