package com.prilavia.pie.model;

import java.util.List;

/**
 * Match summary for one house listing. Nothing here keeps itemCount equal to items.size(), so read
 * each one where it is meant.
 */
public class MyMatchItem {
    public String id;
    public String desc; // 匹配的原因
    public String keywords; // 描述匹配关键词, 用于搜索匹配公式
    public int itemCount; // 匹配了几个用户
    public List<Item> items; // 匹配列表

    public String houseId; // 房源单的id
    public String communityName; // 小区名
    public String price; // 租金预估
    public String status; //匹配的状态
    public long deadline; // 匹配到期时间
    public String deliveryTime; // 交付时间
    public String houseUserId; // 房源单创建人的userId
    public String communityId;

    /**
     * Ids are mixed: requestId is an int, while id, houseId and requestUserId are Strings.
     */
    public static class Item {
        public int requestId; // 求租单的id
        public String requestUserId; // 求租人的userId
        public String requestUserNickname; // 求租人的昵称
        public String requestUserAvatar; // 求租人头像url
        public String requestUserGender; // 求租人性别
        public String requestUserCareer; // 求租人职业
        public int requestUserAgeLabel; // 求租人年龄段, 1: 小于25岁, 2: 25~35岁, 3: 大于35岁
        public String id; // 匹配关系的输入
        public double similar; // 订单匹配相似度
        public String houseId; // 房源id
        public String houseUserId; // 房源单创建人的userId
        public String deliveryTime; // 交付时间
        public String price; // 租金预估
        public String gender; // 性别
        /**
         * Refers to the nested MyMatchItem.Request below.
         */
        public MyMatchItem.Request request; // 求租单
    }

    public static class Request{
        public String businessSource; // 经营类型, 个房/合住
        public String businessAreaNames; // 期望位置
        public String priceRange; // 租金范围, 3到6千
    }
}
