/*
 * Serializable reply to a Comment, mirroring its fields plus an isReply flag and with no reply
 * list of its own, so replies do not nest further.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class CommentReply implements Serializable {
    /*****回复内容*****/
    public String context;

    /*****回复人信息*****/
    public CommentUser fromUser;

    public String fromUserId;

    public String id;

    public boolean isReply;
    public String messageInfoId;
    public String messageInfoType;
    public String parentId;
    public long sentTime;

    /*****被回复人信息*****/
    public CommentUser toUser;
    public String toUserId;
}
