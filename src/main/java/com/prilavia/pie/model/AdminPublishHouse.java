package com.prilavia.pie.model;

/**
 * 管理员评论,判断是否可发布房源
 */
public class AdminPublishHouse {
    /*****
     * 管理员回复消息是否可发布房源
     *****/
    public boolean administratorsIsPublishHouse;
}
