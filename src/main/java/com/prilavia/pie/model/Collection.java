package com.prilavia.pie.model;

/**
 * 我的收藏
 */

public class Collection {
    /*****收藏id*****/
    public int id;
    /*****点赞信息id*****/
    public int likeInfoId;
    /*****点赞信息类型*****/
    public String likeInfoType;
    /*****点赞时间*****/
    public long likeTime;
    /*****点赞类型*****/
    public String likeType;
    /*****被点赞用户id*****/
    public int likedUserId;
    /*****点赞人信息*****/
    public CommentUser user;
    /*****点赞用户id*****/
    public int userId;
}
