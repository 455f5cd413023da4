/*
 * Response wrapper around a list of MyTransac items, with no logic.
 */
package com.prilavia.pie.model;

import java.util.List;

/**
 * 管理员评论,可发布列表页
 */

public class AdminiTransList {
    public List<MyTransac> list;
}
