/*
 * Maps rent-type codes "1" to "4" to display names for the kind of room being let.
 */
package com.prilavia.pie.model;

public enum RentTypeEnum {
    MASTER_ROOM("1","主卧"),

    SECOND_ROOM("2","次卧"),

    WHOLE("3","整租"),

    OPEN_ROOM("4","开间");

    private  String index;
    private  String name;

    RentTypeEnum(String value, String desc) {
        this.index = value;
        this.name = desc;
    }

    /**
     * Any other code, including null, returns "未知"; MyPublish.getRentType calls this once for each
     * comma-separated code.
     */
    public static String getName(String vlaue) {
        for(RentTypeEnum rentmode: RentTypeEnum.values())
            if(rentmode.getIndex().equals(vlaue))
                return rentmode.getName();
        return "未知";
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
