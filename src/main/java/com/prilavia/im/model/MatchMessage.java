/*
 * Local chat entry built from a MatchInfo with no wrapped IM message; its summary is the match
 * text and its time is the match end time.
 */
package com.prilavia.im.model;

/**
 * 智能匹配结果的本地消息，来自 MatchInfo，不经过 IM。
 */
public class MatchMessage extends Message {

    private MatchInfo info;

    public MatchMessage(MatchInfo info) {
        this.info = info;
    }

    public MatchInfo getInfo() {
        return info;
    }

    @Override
    public String getSummary() {
        return info.text;
    }

    /**
     * 匹配结束的时间
     */
    @Override
    public long timestamp() {
        return info.endTime;
    }
}
