/*
 * Region record for first- and second-level areas; the four-argument constructor stores its city
 * argument in name.
 */
package com.prilavia.pie.model;

/**
 * 一级、二级地区
 */

public class Area2 {
    public Area2() {
    }

    public Area2(String id, String city, String path, String pinyin) {
        this.id = id;
        this.name = city;
        this.path = path;
        this.pinyin = pinyin;
    }

    public String id;
    public String name;
    public String path;
    public String pinyin;
}
