/*
 * Subway line or station with its id, name and city id.
 */
package com.prilavia.pie.model;

/**
 * 地铁线路或站点
 */
public class Subway {
    public String id;
    public String name;
    public String cityId;
}
