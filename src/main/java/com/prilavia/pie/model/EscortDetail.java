/*
 * Escort record with a separate processing status and order status, each WAIT, SUCCESS, FAILED or
 * CANCELED per the field notes; createTime and planTime are long values.
 */
package com.prilavia.pie.model;

/**
 * Description: 逃加详情
 */
public class EscortDetail {
    public String id;
    public String orderId;
    public String status;  // 处理状态[WAIT/SUCCESS/FAILED/CANCELED]
    public String orderStatus; // 订单状态[WAIT/SUCCESS/FAILED/CANCELED]
    public String type;
    public String reason;  // 提交提示
    public String communityId;
    public String communityName;
    public long createTime;
    public String address;
    public long planTime;
    public String escortAmount;
    public String depositStatus;
    public String contact;
    public String userId;
}
