// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a callback without value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
