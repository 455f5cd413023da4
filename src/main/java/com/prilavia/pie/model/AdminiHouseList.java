package com.prilavia.pie.model;

import java.util.List;

/**
 * 管理员评论,可发布列表页
 */

public class AdminiHouseList {
    /***** 房源 *****/
    public List<MyPublish> list;
}
