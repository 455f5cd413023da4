package com.prilavia.pie.model;

import java.util.List;

public class PayHistory {
    public long startTime;//开始时间
    public long endTime;//结束时间
    public List<PayHistoryItem> list;//列表

    /**
     * Each item carries its own lease period, separate from the outer startTime and endTime.
     */
    public static class PayHistoryItem{
        public long paymentTime;//支付时间
        public long startTime;//租约开始时间
        public long endTime;//租约结束时间
        public int amount;//支付金额
        public String status;//支付状态
        public String statusValue;//支付状态中文
        public int depositCount;//押金个数
        public int rentCount;//租金个数
        public long shouldPayDate;//应付款时间
    }
}
