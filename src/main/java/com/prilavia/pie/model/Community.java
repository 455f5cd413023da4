/*
 * Response wrapper holding a list of community records, each in the nested Communitys class.
 */
package com.prilavia.pie.model;

import java.util.List;

public class Community {

    /*****小区列表*****/
    public List<Communitys> communitys;

    /**
     * Community record with the same fields as CommunityNew except that it has no state field; it
     * holds location, pricing, ratios and listing counts.
     */
    public static class Communitys {
        /*****所属商圈*****/
        public String areaId;
        /*****所属商圈名*****/
        public String areaName;
        /*****售价*****/
        public double avgPrice;
        /*****建筑类型*****/
        public String buildingType;
        /*****创建日期*****/
        public int builtDate;
        /*****小区所属商圈*****/
        public String businessAreaId;
        public String businessAreaName;
        /**
         * City id is an int here, while the ds-prefixed ids below are strings.
         */
        public int cityId;
        public String developer;
        /*****以下字段与搜房保持一致*****/
        public String dsAreaId;
        public String dsBusinessAreaId;
        public String dsCityId;
        /*****绿化率*****/
        public double greeningRate;
        public String id;
        /*****经纬度*****/
        public double lat;
        /**
         * Longitude as a double, read with lat above as a coordinate pair.
         */
        public double lon;
        public String letter;
        public String listName;
        /*****地址*****/
        public String address;
        /*****小区名*****/
        public String name;
        /*****附近地铁路线*****/
        public String nearbySubways;
        /*****在线租房房源*****/
        public int onlineRentHouseCount;
        /*****在线售卖房源*****/
        public int onlineSecondHandHouseCount;
        /*****容积率*****/
        public double plotRatio;
        /*****连接小区**/
        public String url;
    }
}
