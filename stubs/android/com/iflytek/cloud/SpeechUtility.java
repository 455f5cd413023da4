// Stands in for the iFlytek speech SDK's initialiser (vendor SDK with native code; no microphone here): does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
