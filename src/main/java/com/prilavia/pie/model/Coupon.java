/*
 * Coupon entry whose date, amount and status are all kept as strings.
 */
package com.prilavia.pie.model;

public class Coupon {
    /*****日期*****/
    public String date;

    /*****金额*****/
    public String money;

    /*****状态*****/
    public String status;
}
