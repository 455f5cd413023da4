/*
 * Feed item combining the author's avatar, nickname, gender and broker flag with the post content,
 * counts and liked state. messageViewList is an unbounded wildcard list, so its elements can only
 * be read as Object.
 */
package com.prilavia.pie.model;

import java.util.List;

public class GangDynamic {
    public String avatar;
    public String content;
    public String createTime;
    public int forwardCount;
    public String gender;
    public int id;
    public String image;
    public int infoId;
    public String infoName;
    public String infoType;

    /*****是否经纪人*****/
    public boolean isBroker;
    public int joinCount;

    /****true被正常点赞*****/
    public boolean liked;
    public int likedCount;

    /*****评论个数*****/
    public int messageCount;
    public List<?> messageViewList;
    public String nickname;

    public String share;
    public int userId;
}
