package com.prilavia.pie.model;

/**
 * Feed entry. infoId together with infoType identifies the linked content; ids are ints here.
 */
public class Dynamic {
    /*****内容*****/
    public String content;

    /*****创建时间*****/
    public long createTime;

    /*****分享次数*****/
    public int forwardCount;

    /*****动态id*****/
    public int id;

    /*****图片路径*****/
    public String image;

    /*****信息内容id*****/
    public int infoId;

    /*****信息内容类型*****/
    public String infoType;

    /*****点赞数*****/
    public int likedCount;

    /****评论数*****/
    public int messageCount;

    /*****用户id*****/
    public int userId;
}
