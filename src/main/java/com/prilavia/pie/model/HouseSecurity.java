/*
 * Holds one security or certification row: name and description text, an icon resource id, a type,
 * and an authentication name with its own icon resource.
 */
package com.prilavia.pie.model;

public class HouseSecurity {

    public HouseSecurity() {
    }

    /**
     * Sets all six fields; the no-argument constructor leaves the strings null and the ints 0.
     */
    public HouseSecurity(String name, String des, int res, int type, String authName, int authRes) {
        this.name = name;
        this.des = des;
        this.res = res;
        this.type = type;
        this.authName = authName;
        this.authRes = authRes;
    }

    /**
     * 0 房产
     * 1 公司
     * 2 签订时间
     */
    public String name;
    /**
     * 时间描述
     */
    public String des;

    /**
     * 标准图标
     */
    public int res;

    public int type;

    /**
     * 认证身份:
     * 1 业主
     * 2 经纪人
     * 3 管家
     * 4 转租人
     */
    public String authName;

    public int authRes;
}
