/*
 * Plain data for one system-assistant push, created in code with its text and millisecond time;
 * the other fields are set afterwards.
 */
package com.prilavia.im.model;

/**
 * 系统助手（会话 "56"）的一条推送，Gson 存在偏好里（MaryManager）。
 */
public class PushInfo {
    /**
     * 显示的文字
     */
    public String text;
    /**
     * 点击进入的去处："transactionList"、"myPublication"、"apartment"，空串表示没有
     */
    public String goType = "";
    public boolean isRead;
    /**
     * 毫秒
     */
    public long time;

    public PushInfo(String text, long time) {
        this.text = text;
        this.time = time;
    }
}
