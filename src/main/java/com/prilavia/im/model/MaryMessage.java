/*
 * Local chat entry built from a PushInfo with no wrapped IM message, so the inherited field stays
 * null; its summary and time come straight from the push's text and millisecond time.
 */
package com.prilavia.im.model;

/**
 * 系统助手的本地消息，来自 PushInfo，不经过 IM。
 */
public class MaryMessage extends Message {

    private PushInfo info;
    /**
     * 提示样式：居中一行，不显示气泡
     */
    private boolean isTips;

    public MaryMessage(PushInfo info) {
        // Defaults to the normal bubble style.
        this(info, false);
    }

    public MaryMessage(PushInfo info, boolean isTips) {
        this.info = info;
        this.isTips = isTips;
    }

    public PushInfo getInfo() {
        return info;
    }

    public boolean isTips() {
        return isTips;
    }

    @Override
    public String getSummary() {
        return info.text;
    }

    @Override
    public long timestamp() {
        return info.time;
    }
}
