/*
 * Result of saving an offline transaction: the saved contract, with lease, payment and party
 * details plus a contract URL, and a message.
 */
package com.prilavia.pie.model;

/**
 * 线下交易保存结果
 */
public class UnderLineTransaction {
    public Contract contract;
    public String msg;

    /** 保存后的合同：字段同 OffLineTransaction.Contract，id 为文本 */
    public static class Contract {
        public String id;
        public int status;//签约状态
        public String communityName;
        public String address;
        public long startTime;
        public long endTime;
        public int rentPrice;
        public int deposit;
        public String payment;
        public int dealPlatform;
        public String lesseeName;
        public String lesseeMobile;
        public String lesseeCertNo;
        public String lessorName;
        public String lessorCertNo;
        public int authenticationStatus;
        public String contractUrl;
    }
}
