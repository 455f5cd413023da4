// Stands in for the iFlytek speech SDK's parameter names (vendor SDK with native code; no microphone here).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
}
