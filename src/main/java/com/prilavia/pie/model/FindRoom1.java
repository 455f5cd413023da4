/*
 * Listing entry for a room-seeking request: the FindRoom in house, a delegation count, an image, a
 * reward flag, and delivery, the newest house offer tied to it. MatchItem summarizes that offer
 * and nests Item entries. Each Item links a house to the request and requesting user it was
 * matched with, along with a double similar value.
 */
package com.prilavia.pie.model;

import java.util.List;

/**
 * 找房 列表
 */

public class FindRoom1 {
    /*****该需求被委托出去的次数*****/
    public String conformHouseRequestCount;

    /*****发布信息中最新一条房源内容（最多展示3条，无数据的时候不展示，自己发布的消息房源返回（null））*****/
    public MatchItem delivery;

    public String image;

    /*****是否被填充*****/
    public boolean reward;

    /**
     * The underlying request; a new FindRoom starts with empty-string rent and image fields.
     */
    public FindRoom house;

    public static class MatchItem {
        /*****小区id*****/
        public String communityId;
        /*****小区名称*****/
        public String communityName;
        /*****合同截至日期*****/
        public String deadline;
        /*****提交房源时间*****/
        public String deliveryTime;
        /*****房源描述*****/
        public String desc;
        /*****房源id*****/
        public String houseId;
        /*****发布房源用户id*****/
        public String houseUserId;
        /*****房源id*****/
        public String id;
        /*****房源item数据量*****/
        public int itemCount;
        /**
         * Offer items; itemCount is a separate field and is not computed from this list here.
         */
        public List<Item> items;
        /*****价格*****/
        public String price;
        /*****状态*****/
        public String status;

        public static class Item {
            public String deliveryTime;
            /*****房源id*****/
            public String houseId;
            /*****发布房源用户id*****/
            public String houseUserId;
            /*****房源item id*****/
            public String id;
            public String price;
            /**
             * Request summary for this item; requestUser and the requestUser-prefixed fields below
             * carry the requester both as an object and as flat values.
             */
            public Request request;
            /*****信息来源：需求id*****/
            public int requestId;
            /*****信息来源：发布需求用户信息*****/
            public User requestUser;
            /*****信息来源：发布需求用户年代标签*****/
            public int requestUserAgeLabel;
            /*****信息来源：发布需求用户头像*****/
            public String requestUserAvatar;
            /*****信息来源：发布需求用户职业*****/
            public String requestUserCareer;
            /*****信息来源：发布需求用户性别*****/
            public String requestUserGender;
            /*****信息来源：发布需求用户id*****/
            public String requestUserId;
            /*****信息来源：发布需求用户昵称*****/
            public String requestUserNickname;
            /**
             * Match value as a double; this class enforces no range on it.
             */
            public double similar;
        }

        /**
         * Summary of the source request as three strings: business area names, source and price
         * range.
         */
        public static class Request {
            public String businessAreaNames;
            public String businessSource;
            public String priceRange;
        }
    }
}
