/*
 * Maps numeric age-label codes 1 to 5 to their display strings. getName(int) scans every constant
 * and returns the first matching name, or an empty string for an unknown code. For example, 3
 * yields "85后" and 0 yields "".
 */
package com.prilavia.pie.model;

/**
 * Description: 年代标签枚举类
 */
public enum AgeLabelEnum {
    BEFORE_EIGHTY(1, "80前"),
    AFTER_EIGHTY(2, "80后"),
    AFTER_EIGHTY_FIVE(3, "85后"),
    AFTER_NINETY(4, "90后"),
    AFTER_NINETY_FIVE(5, "95后");

    private int index;
    private String name;

    AgeLabelEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public static String getName(int index) {
        for (AgeLabelEnum ageLabel : AgeLabelEnum.values()) {
            if (ageLabel.getIndex() == index) {
                return ageLabel.getName();
            }
        }
        return "";
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
