/*
 * Serializable rental-request record holding rent, rental type and payment, room counts, location
 * and school ids with their names, and contact data. It also carries a contract end time and a set
 * of boolean amenity flags; it has no logic.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class FindRoom implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while the field layout remains compatible.
     */
    private static final long serialVersionUID = 1L;

    public String id;

    /*****租金价格*****/
    public String rent = "";

    /*****租房方式*****/
    public String rentType = "";

    /*****付款方式*****/
    public String payment = "";

    /*****居室数（取整数）*****/
    public int room;

    /*****厅数（取整数）*****/
    public int parlor;

    /*****卫生间（取整数）*****/
    public int toiletCount;

    /*****意向户型id*****/
    public String identity;

    /*****区域id*****/
    public String cityId;

    /*****所属区域*****/
    public String areaId;

    /*****所属商圈*****/
    public String businessAreaId;

    /*****意向小区*****/
    public String communityId;

    /*****代码*****/
    public String code;

    /*****联系电话*****/
    public String phone;

    public String areaName;

    public String businessAreaName;

    public String communityName;

    /**
     * userCityId through userProvincesName carry a second city and province, each as an id plus
     * its name.
     */
    public String userCityId;

    public String userCityName;

    public String userProvincesId;

    public String userProvincesName;

    public String schoolId;

    public String schoolName;
    // 合同时间截止日
    public long readyTime;
    //是否合同
    public boolean contractPlan;

    // Ta的优势
    public String requirement;

    public String description;

    public String buildArea;

    /**
     * The amenity flags from here to hasToilet default to false, so an object built in code lists
     * no amenities until they are set.
     */
    public boolean hasBed;

    public boolean hasWasher;

    public boolean hasFridge;

    public boolean hasAirConditioning;

    public boolean hasHeating;

    public boolean hasGas;

    public boolean hasKitchen;

    public boolean hasBalcony;

    public boolean hasElevator;

    public boolean hasTV;

    public boolean hasWardrobe;

    public boolean hasShower;

    public boolean hasSofa;

    public boolean hasWIFI;

    public boolean hasToilet;

    public boolean forMiss;

    public String favorite;

    /**
     * images and listImageUrl default to empty strings, like rent, rentType and payment, so these
     * read as empty text rather than null on a new object.
     */
    public String images = "";

    public String listImageUrl = "";
}
