/*
 * Holds one comment notification with its sender, recipient, the replied-to message and the linked
 * dynamic.
 */
package com.prilavia.pie.model;

public class NotifyComment {
    public String id;
    public  String parentId;
    public  long sentTime;
    public  CommentUser fromUser;
    public  int fromUserId;
    public  CommentUser toUser;
    public  int toUserId;

    public  String context; // 留言内容

    public  int replyCount;

    public  String messageInfoType; //消息类型，
    public  String messageInfoId; //消息id

    public CommentReply baseMessage; //回复的评论
    public  Dynamic dynamic;

    public String getCommentType(){
        // Maps messageInfoType to a section label and returns "" for any other value; a null type
        // throws, because equals is called on it.
        if(messageInfoType.equals("HOUSE")){
            return "我的房源";
        }
        if(messageInfoType.equals("HOUSE_REQUEST")){
            return "我的求租";
        }
        if(messageInfoType.equals("PERSONAL_HOME_PAGE")){
            return "我的主页";
        }
        return "";
    }
}
