/*
 * Commercial request combining a district, business area, free-text description and target
 * community.
 */
package com.prilavia.pie.model;

public class BusinessNeed {
    /*****城区*****/
    public Area2 area;

    /*****商圈*****/
    public Area2 businessArea;

    /*****需求描述*****/
    public String description;

    /*****意向小区*****/
    public CommunityNew community;
}
