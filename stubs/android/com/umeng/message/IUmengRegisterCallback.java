// Stands in for Umeng push's registration callback (the served 6.0.1 aar fails bytecode verification here and needs native libraries).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
