/*
 * Holds a contract signed offline, together with the house it covers and that house's images.
 */
package com.prilavia.pie.model;

import java.util.List;

public class OffLineTransaction {
    public Contract contract;
    public House house;
    public List<Image> houseImages;
    
    public static class Contract {
        public int id;
        public int houseId;
        public int userId;
        public String lesseeCertNo;//房客证件号码
        public String lesseeName;
        public String lesseeMobile;
        public int status;//签约状态
        public String communityName;//小区名字
        public String address;
        public long startTime;
        public long endTime;
        public long signDate;
        public int rentPrice;
        public String lessorCertNo;
        public int type;//签约类型
        public String lessorName;
        public int dealPlatform;//签约渠道
        public long expireDate;
        /**
         * The landlord bonus is a double, while rentPrice and deposit are whole ints.
         */
        public double lessorBonus;
        public int lessorPromotionStatus;//房东签约状态
        public int authenticationStatus;//房客认证状态
        public String contractUrl;//合同地址
        public String payment;
        public int deposit;//押金
    }

    /**
     * Inside this class, House and Image refer to these nested types, not to any top-level model
     * with the same name.
     */
    public static class House {
        public boolean hasToilet;
        public String rentType;
        public int room;
        public int parlor;
        public int toiletCount;
    }

    public static class Image {
        public String url;
    }
}
