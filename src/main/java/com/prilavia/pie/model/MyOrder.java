package com.prilavia.pie.model;

import java.util.List;

/**
 * Unlike MyMatchItem, houseId, houseUserId and communityId are ints and deliveryTime is a long, so
 * values cannot be copied across without conversion.
 */
public class MyOrder {
    public  int houseId; // 房源id
    public  int houseUserId; // 房源创建人id
    public String price; // 价格
    public int communityId; // 小区id
    public String id;
    public String desc; // 匹配的原因
    public String keywords; // 描述匹配关键词, 用于搜索匹配公式
    public int itemCount; // 匹配了几个用户
    public List<Item> items; // 匹配列表
    public String status; // 匹配状态
    public long paymentTime; // 已支付的时间 unit: ms
    public long deadline; // 匹配到期时间
    public long deliveryTime; // 交付时间
    public String zuquOderId;// 租趣Oder ID
    public String communityName; // 小区名

    /**
     * requestUserId is an int here but a String in MyMatchItem.Item.
     */
    public static class Item {
        public int id;
        public String requestUserAvatar;  // 求租人头像url
        public String requestUserGender; // 求租人性别
        public String requestUserCareer; // 求租人职业
        public String requestUserNickname; // 求租人昵称
        public int requestUserId; // 求租人id
        public int requestUserAgeLabel; // 求租人年龄段, 1: 小于25岁, 2: 25~35岁, 3: 大于35岁
        public double similar; // 匹配相似度
        public long deliveryTime;
    }
}
