/*
 * Static unread-comment count shared within the process; it is not saved, so a new process starts
 * at 0.
 */
package com.prilavia.pie.utils;

/**
 * 进程内的临时数据：评论未读数
 */
public class TempData {

    private static int commentUnreadCount;

    public static int getCommentUnreadCount() {
        return commentUnreadCount;
    }

    public static void setCommentUnreadCount(int count) {
        commentUnreadCount = count;
    }

    public static void resetCommentUnreadCount() {
        commentUnreadCount = 0;
    }
}
