package com.prilavia.pie.model;

/**
 * 线下交易保存结果
 */
public class UnderLineTransaction {
    public OffLineTransaction.Contract contract;
    public String msg;
}
