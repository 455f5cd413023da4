/*
 * Pairs a User with a House holder that only counts listings.
 */
package com.prilavia.pie.model;

public class Merchant {
    public User user;
    /**
     * "housePages":{"count":10}
     */
    public House housePages;
    public static class House{
        public int count;
    }
}
