// Stands in for the iFlytek speech SDK's init listener (vendor SDK with native code; no microphone here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
