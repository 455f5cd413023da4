// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): log-in state events.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
