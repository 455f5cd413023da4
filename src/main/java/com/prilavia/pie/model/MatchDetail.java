package com.prilavia.pie.model;

/**
 * 意向信息详情页面model
 */
public class MatchDetail {

    public int id;

    /**
     * 租客
     */
    public User user;
    public String communities;
    public String businessAreas;
    public String businessSource; // 房源渠道 0 不限 1 个人房源 2 中介机构房源
    /**方式 1：合租 2：整租 3：不限*/
    public String rentType;
    public String price;//预算
    /**周期类型 1：周付 2：半月付 3：月付 4：季付 5：半年付 6：年付*/
    public String periodType;
    //合适入住时间
    public long expectedTime;
    //入住人数
    public int numberOfPersons;
    //看房时间
    public String checkHouseTime;
    //入住时间
    public String checkInTime;
    //偏好 , 分隔[1、电梯2、高楼层 (5层以上包括5、需要直梯)3、安静4、环境优美  (优美：绿化覆盖率较高)5、交通便利6、周边环境友好(有商场、有小区停车场、24小时营业超市)7、有明厨明卫]
    public String home;
    //过滤 , 分隔[1、隔断2、隔音差3、拥挤       (人少干净)4、支付方式有限制5、小区没有快递柜6、楼道小区杂乱   (物业不好)7、居住环境不佳(合租、面包房)/光线昏暗]
    public String recommend; //填写的，有可能为null也可能为空字符串
    //备注
    public String description;
    //    （0：未知，1:已匹配，2：找房成功，3：停止找房）
    public int feedback;

    public String requirement;

    public String subways;
    public double similar; // 相似度 0～1
    public String locations; // 位置
    public int type;
}
