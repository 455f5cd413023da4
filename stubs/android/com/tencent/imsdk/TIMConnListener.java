// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): connection events.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
