/*
 * Plain data for one smart-match result; the avatar, gender and admin lists hold one entry per
 * matched person at the same index, with the flags stored as strings.
 */
package com.prilavia.im.model;

import java.util.List;

/**
 * 一次智能匹配的结果，Gson 存在偏好里（MaryManager）。
 */
public class MatchInfo {
    /**
     * 匹配的时间段，毫秒
     */
    public long startTime;
    public long endTime;
    public String text;
    /**
     * 匹配到的人的头像、性别、是否管理员，按下标对应
     */
    public List<String> avatars;
    public List<String> gender;
    public List<String> isAdmin;
    /**
     * type "1"：typeId 是房源 id（匹配到租客）；"2"：typeId 是求租 id（匹配到房源）
     */
    public String typeId;
    public String type;
    public String communityName;
    public boolean isRead;
}
