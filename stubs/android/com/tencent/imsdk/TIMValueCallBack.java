// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a callback with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
