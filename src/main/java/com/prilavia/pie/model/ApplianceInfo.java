/*
 * Plain data holder carrying only an appliance name, with no behavior.
 */
package com.prilavia.pie.model;

public class ApplianceInfo {
    /*****家电名称*****/
    public String name;
}
