/*
 * A user entry in browsing history, with flags for published listings.
 */
package com.prilavia.pie.model;

/**
 * 浏览记录中的用户
 */
public class SeenHistory extends User {
    public boolean isPublishHouse;
    public boolean isPublishHouseRequest;
}
