/*
 * Rent range option with an id, a display name and integer min and max bounds.
 */
package com.prilavia.pie.model;

/**
 * 租金区间
 */
public class PriceModel {
    public String id;
    public String name;
    public int min;
    public int max;

    public PriceModel(String id, String name, int min, int max) {
        this.id = id;
        this.name = name;
        this.min = min;
        this.max = max;
    }
}
