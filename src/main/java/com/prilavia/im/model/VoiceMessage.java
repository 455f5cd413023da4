/*
 * Wraps a voice IM message, either received or built from a recorded file and duration, and
 * records whether it was played as a boolean preference keyed by the sound element's uuid.
 */
package com.prilavia.im.model;

import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * 语音消息。收到的语音是否听过，按语音的 uuid 记在偏好里。
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长，秒
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    public boolean isRead() {
        return SharePreUtils.getBoolean(App.getContext(), readKey(), false);
    }

    public void setRead() {
        SharePreUtils.putBoolean(App.getContext(), readKey(), true);
    }

    private String readKey() {
        // Casts element 0 to a sound element, which holds for messages MessageFactory routes here;
        // this class only ever writes true under this key.
        return "VOICE_READ_" + ((TIMSoundElem) getElement(0)).getUuid();
    }
}
