// Stands in for the iFlytek speech SDK's error (vendor SDK with native code; no microphone here).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No audio input device: the only error this stand-in reports. */
    public static final int ERROR_NO_AUDIO_DEVICE = 20006;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "（错误码：" + errorCode + "）" : getMessage();
    }
}
