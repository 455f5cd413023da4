/*
 * Roommate request record holding city, expected areas and location, subway line and station as
 * ids with names, and the latest move-in time. It also carries a rent range as strings,
 * requirements, a description, contact and images.
 */
package com.prilavia.pie.model;

public class FindRoommate {
    public String id;

    /*****区域id*****/
    public String cityId;

    public String expectedAreaNames;

    /*****意向小区id*****/
    public String expectedLocation;
    public String expectedLocations;

    /*****意向地铁路线*****/
    public String expectedSubwayId;
    public String expectedSubwayName;

    /*****地铁站id*****/
    public String expectedSubwayStationId;

    /*****意向地铁站*****/
    public String expectedSubwayStationName;

    /*****最晚入住时间*****/
    public long expectedTime;

    /*****是否个人相关*****/
    public String favorite;

    /*****是否只有美_逃或者进行中的美_逃才能发布美搭*****/
    public boolean forMiss;

    /*****联系电话*****/
    public String phone;

    /*****租金底价*****/
    public String startRent;

    /*****最高价（个包、合住）*****/
    public String endRent;

    /*****要求*****/
    public String requirement;

    /*****描述*****/
    public String description;

    /*****联系图片链接*****/
    public String images = "";

    /*****用户id*****/
    public String userId;

    /*****编码*****/
    public String code;

    /**
     * images and listImageUrl default to empty strings, while the other string fields start as
     * null.
     */
    public String listImageUrl = "";
}
