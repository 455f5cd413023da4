/*
 * Wraps one page of listing results: a total count, the HasHouse entries, two further counters and
 * the users who posted rental requests.
 */
package com.prilavia.pie.model;

import java.io.Serializable;
import java.util.List;

public class HasHouseInfo implements Serializable {

    public int count;

    public List<HasHouse> houses;

    public int accurateCount;
    public int showCount;

    /**
     * 发布意向的租客
     */
    public List<User> houseRequestUsers;
}
