/*
 * Profile activity entry with content, creation time, dynamic id and type, image url and owning
 * user id.
 */
package com.prilavia.pie.model;

public class DynamicProfiles {

    /*****动态描述内容*****/
    public String content;

    /*****记录实体创建时间*****/
    public long createTime;

    /*****动态信息id*****/
    public String dynamicId;

    /*****动态类型*****/
    public String dynamicType;

    public int id;

    /*****图片地址*****/
    public String url;

    /*****用户id*****/
    public int userId;
}
