/*
 * The sign-plan payload: a contractPlan flag, the House being signed, and two Promotion lists, one
 * for applied promotions and one for those that may be shown.
 */
package com.prilavia.pie.model;

import java.util.List;

public class SignPlanDetail {

    public boolean contractPlan;  //是否为意向签约
    public House house;
    public List<Promotion> promotions;    //使用的营销活动
    public List<Promotion> showPromotions;    //可以展现的营销活动

    /**
     * The listing fields of the house: location ids and names, rent and payment as strings, area
     * as a double, room counts, amenity flags, coordinates, and status and identity codes.
     */
    public static class House {
        public String id;
        public int userId;
        public String rent;
        public String ip;
        public String listImageUrl;
        public double buildArea;
        public String rentType;
        public int cityId;
        public int areaId;
        public String areaName;
        public int businessAreaId;
        public String businessAreaName;
        public String nearbySubways;
        public String subwayName;
        public String subwayStationName;
        public int communityId;
        public String communityName;
        public String description;
        public String payment;
        public long createTime;
        public long updateTime;
        /**
         * This is separate from the outer SignPlanDetail.contractPlan. The two are independent
         * fields, and nothing here keeps them equal.
         */
        public boolean contractPlan;
        /**
         * Each has* flag is a plain boolean, so any amenity that is not set after construction
         * reads as false.
         */
        public boolean hasKitchen;
        public boolean hasFridge;
        public boolean hasWIFI;
        public boolean hasWasher;
        public boolean hasBalcony;
        public boolean hasAirConditioning;
        public boolean hasHeating;
        public boolean hasGas;
        public boolean hasToilet;
        public boolean hasShower;
        public boolean hasTV;
        public boolean hasBed;
        public boolean hasSofa;
        public boolean hasWardrobe;
        public boolean hasElevator;
        public long signedTime;	//合租时间
        public long readyTime;
        public int status; //起源单为-100;0为初始状态（新建）；100为发布状态;200为草稿状态(编辑中)；1000为暂存状态(编辑中);2000为三个月正常房源缺省态图片;3000为特价房;1000000为删除态;
        public int identity;//房源状态，1表示业主，2表示房东，3表示经纪人
        public double lon;
        public double lat;
        public int pictureCount;
        public int room;
        public int parlor;
        public int toiletCount;
        public String violationReason;		//房源违规原因
    }

}
