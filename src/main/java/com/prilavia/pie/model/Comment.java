/*
 * Serializable comment record holding author and recipient both as CommentUser objects and as ids,
 * plus the id and type of the item it belongs to, a parentId and a sentTime. Nested CommentReply
 * entries are kept alongside a separate replyCount; the class has no logic.
 */
package com.prilavia.pie.model;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
    /*****评论内容*****/
    public String context;

    /*****评论人信息*****/
    public CommentUser fromUser;

    /*****评论人id*****/
    public String fromUserId;

    /*****评论id*****/
    public String id;

    /*****评论信息id*****/
    public String messageInfoId;

    /*****评论信息类型*****/
    public String messageInfoType;

    /*****父id*****/
    public String parentId;

    /*****评论回复信息：CommentReply*****/
    public List<CommentReply> reply;

    /*****评论数（回复数）*****/
    public int replyCount;

    /*****发送时间*****/
    public long sentTime;

    /*****被回复人信息*****/
    public CommentUser toUser;

    /*****评论发送给谁（通常情况下都是当前用户）*****/
    public String toUserId;
}
