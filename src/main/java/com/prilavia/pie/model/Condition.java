/*
 * Serializable filter option with an id, a display name and an optional short name; the
 * no-argument constructor leaves all three null.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

/**
 * 筛选条件，id 为 "-1" 表示不限
 */
public class Condition implements Serializable {

    public String id;
    public String name;
    public String shortName;

    public Condition() {
    }

    public Condition(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Condition(String id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }
}
