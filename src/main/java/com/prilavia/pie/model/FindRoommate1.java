/*
 * Listing entry wrapping a FindRoommate request with its match count, image and reward flag.
 */
package com.prilavia.pie.model;

public class FindRoommate1 {
    /*****该需求被匹配数量*****/
    public String conformHouseCount;

    /*****求租需求*****/
    public FindRoommate houseRequest;

    public String image;

    /*****是否被填充*****/
    public boolean reward;
}
