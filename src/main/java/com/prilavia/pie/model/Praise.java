/*
 * Records one like: the liking user, the liked user and dynamic, the like type and the time.
 */
package com.prilavia.pie.model;

public class Praise {
    public int  id;

    public int  likeInfoId;//点赞id,关联点赞的动态ID

    public String  likeInfoType;//点赞类型，暂时只有DYNAMIC

    public int  likedUserId;//被点赞的用户ID

    public String  likeType;//点赞类型

    public long  likeTime;//点赞时间

    public Dynamic  dynamic;

    public int userId;

    public CommentUser user;
}
