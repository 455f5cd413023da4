package com.prilavia.pie.model;

/**
 * 个人主页列表项：1 动态，2 评论，3 分隔
 */
public class StateComment {
    public int type;
    public DynamicProfiles dynamicState;
    public Comment comment;
}
