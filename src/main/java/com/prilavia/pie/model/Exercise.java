package com.prilavia.pie.model;

/**
 * Times here are strings, not long timestamps. PROCESSING or END arrives in the field named
 * statue.
 */
public class Exercise {
    /*****战力值*****/
    public String combatPower;

    /*****创建时间*****/
    public String createTime;

    /*****结束时间*****/
    public String endTime;

    /*****对应任务图片（/images/list）*****/
    public String image;

    /*****对应任务id*****/
    public String infoId;

    /*****对应任务类型*****/
    public String infoType;

    /*****任务名称*****/
    public String name;

    /*****开始时间*****/
    public String startTime;

    /*****任务状态[PROCESSING, END]*****/
    public String statue;

    /*****对应链接地址*****/
    public String url;
}
