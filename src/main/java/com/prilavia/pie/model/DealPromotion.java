/*
 * Promotion payload: role information strings plus a list of Wrapper groups, each holding HasHouse
 * items.
 */
package com.prilavia.pie.model;

import java.util.List;

public class DealPromotion {
    /*****角色信息*****/
    public RoleInfo roleInfo;
    public List<Wrapper> promotionsItemViews;


    public static class Wrapper {
        public List<HasHouse> itemWrapper;
    }

    public static class RoleInfo {
        public String assignHouse;
        public String exchangeType;
        public String explain;
        public String promotionsTime;
    }
}
