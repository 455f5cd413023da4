/*
 * Maps payment-term codes "0" to "7" to their display names, and names back to codes.
 */
package com.prilavia.pie.model;

public enum PaymentEnum {
    NONE("0","不限"),

    MONTH("1","押一付一"),

    QUARTER("2","押一付三"),

    HALFYEAR("3","押一付六"),

    YEAR("4","年付"),

    DISCUSS("5","面议"),

    TWO("6", "押一付二"),

    THREE("7", "押二付三");

    private  String index;
    private  String name;

    PaymentEnum(String value, String desc) {
        this.index = value;
        this.name = desc;
    }

    /**
     * Unmatched codes, including null, fall back to "面议", the same name code "5" has.
     */
    public static String getName(String vlaue) {
        for(PaymentEnum paymode: PaymentEnum.values())
            if(paymode.getIndex().equals(vlaue))
                return paymode.getName();
        return "面议";
    }

    /**
     * Reverse lookup by exact display name, e.g. "押一付二" gives "6"; returns null when no constant
     * matches.
     */
    public static String getIndex(String name) {
        for(PaymentEnum paymode: PaymentEnum.values())
            if(paymode.getName().equals(name))
                return paymode.getIndex();
        return null;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
