/*
 * Pairs a boxed time value, which may be null, with an order id.
 */
package com.prilavia.pie.model;

public class PayMode {
    public Long time;
    public String zuQuOrderId;//租趣订单ID
}
