/*
 * Uses the same codes as PaymentEnum, but code "5" reads "付款方式面议" and only the code-to-name lookup
 * exists.
 */
package com.prilavia.pie.model;

public enum PaymentEnum2 {
    NONE("0","不限"),

    MONTH("1","押一付一"),

    QUARTER("2","押一付三"),

    HALFYEAR("3","押一付六"),

    YEAR("4","年付"),

    DISCUSS("5","付款方式面议"),

    TWO("6", "押一付二"),

    THREE("7", "押二付三");

    private  String index;
    private  String name;

    PaymentEnum2(String value, String desc) {
        this.index = value;
        this.name = desc;
    }

    /**
     * An unmatched or null code falls back to "付款方式面议", the same text code "5" has.
     */
    public static String getName(String vlaue) {
        for(PaymentEnum2 paymode: PaymentEnum2.values())
            if(paymode.getIndex().equals(vlaue))
                return paymode.getName();
        return "付款方式面议";
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
