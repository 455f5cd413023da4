/*
 * Holds one listing as shown on the map, with location, price, layout, amenity flags and owner. It
 * has no formatting methods of its own for rentType or payment.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class MapHouse implements Serializable {

    /**
     * id, room, parlor and toiletCount are ints here, whereas HasHouse stores its ids and counts
     * as strings; rent stays a string.
     */
    public int id;
    /**
     * 小区名称
     */
    public String communityName;
    /**
     * 出租类型，用 , 切割
     */
    public String rentType;

    public String payment;
    /**
     * 出租单价
     */
    public String rent;

    public double lat;
    public double lon;

    public String areaName;

    public String businessAreaName;

    public String subwayName;

    /**
     * 列表图
     */
    public String listImageUrl;

    /**
     * nearbySubways is a single string kept alongside subwayName; nothing here parses its format.
     */
    public String nearbySubways;

    public int pictureCount;


    public String ip;
    public String buildArea;

    public boolean hasShower;
    public boolean hasToilet;

    public boolean hasKitchen;

    public boolean hasWardrobe;

    public boolean hasTV;

    public boolean hasWasher;

    public boolean hasGas;

    public boolean hasSofa;

    public boolean hasFridge;

    public boolean hasHeating;

    public boolean hasAirConditioning;

    public boolean hasBalcony;

    public boolean hasElevator;

    public boolean hasWIFI;

    public String description;

    public long readyTime;

    public long createTime;

    public int cityId;

    public int areaId;

    public int businessAreaId;

    public int communityId;

    public int parlor;

    public int room;

    public int userId;

    public User user;

    public int status;

    public int toiletCount;
}
