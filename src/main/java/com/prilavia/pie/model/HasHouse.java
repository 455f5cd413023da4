/*
 * Holds one rental listing for list and home screens, with nested label and promotion entries, and
 * turns its coded fields into display text. Multi-valued codes in payment and rentType are
 * comma-separated. getPayment, getPayment2 and getRentType split them and join the names given by
 * PaymentEnum, PaymentEnum2 and RentTypeEnum, with nothing between the names. The getHouseInfo
 * family builds a title from room, parlor and toiletCount plus those decoded names, so the three
 * counts must stay strings that match the literals they are compared with.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class HasHouse implements Serializable {

    public String id;
    public String communityId;
    public String communityName;
    public String cityId;
    public String areaId;
    public String areaName;
    public String businessAreaId;
    public String businessAreaName;
    public String ip;
    public int userId;
    public double lat;
    public double lon;
    public long createTime;
    public long updateTime;
    /**
     * 出租单价
     */
    public String rent;

    /**
     * Room, parlor and toilet counts are strings here. The title builders compare them with the
     * text "1" and "0", so a value such as "1.0" would not take the studio branch.
     */
    public String room;
    public String parlor;
    public String toiletCount;
    /**
     * 是否有明厨明卫
     */
    public boolean hasKitchen;
    public boolean hasBalcony;
    public String rentType;
    public String payment;
    /**
     * 除一付一押一外其他付款方式描述
     */
    public String otherPayment;

    public String listImageUrl;
    public String description;
    public long readyTime;
    /**
     * 0 无效 1 有效
     */
    public int status;

    public String buildArea;
    public boolean hasShower;
    public boolean hasToilet;
    public boolean hasBed;
    public boolean hasWardrobe;
    public boolean hasTV;
    public boolean hasWasher;
    public boolean hasGas;
    public boolean hasSofa;
    public boolean hasFridge;
    public boolean hasHeating;
    public boolean hasAirConditioning;
    /**
     * 是否有电梯
     */
    public boolean hasElevator;
    public boolean hasWIFI;

    /**
     * 房源优惠标签
     */
    public List<DiscountLabel> discountLabels;

    public static class DiscountLabel implements Serializable {
        public String text;
        public String textColor;
    }

    /**
     * 房源标签
     */
    public List<NormalLabel> normalLabels;

    public static class NormalLabel implements Serializable {
        public String text;
        public String textColor;
        public String backgroudImg;
        public String backgroundColor;
    }

    /**
     * 活动
     */
    public List<Promotions> promotionsList;

    public static class Promotions implements Serializable {
        public String id;
        public String title;
    }

    public User user;

    public int pictureCount;

    public double distance;

    public boolean liked;

    public boolean redSwitch;//当前房源是否符合优惠券规则
    public String identity;//身份

    public String showOperateTime;//红包----最后一次操作优惠券的时间

    /**
     * An empty or null payment gives "". A value of only commas, such as ",", splits to an empty
     * array and also returns "". Otherwise "1,3" becomes PaymentEnum.getName("1") followed
     * directly by PaymentEnum.getName("3").
     */
    public String getPayment() {
        if (TextUtils.isEmpty(payment)) {
            return "";
        }
        String result = "";
        String[] payments = payment.split(",");
        if (payments == null || payments.length <= 0) {
            return result;
        }
        for (String payment : payments) {
            result += PaymentEnum.getName(payment);
        }
        return result;
    }

    /**
     * Parses the same way as getPayment, but each code is named through PaymentEnum2, so the two
     * methods can render the same codes differently.
     */
    public String getPayment2() {
        if (TextUtils.isEmpty(payment)) {
            return "";
        }
        String result = "";
        String[] payments = payment.split(",");
        if (payments == null || payments.length <= 0) {
            return result;
        }
        for (String payment : payments) {
            result += PaymentEnum2.getName(payment);
        }
        return result;
    }

    /**
     * Decodes the comma-separated rentType through RentTypeEnum in the same way; getHouseInfo and
     * the V2/V3 fallback branches embed this result.
     */
    public String getRentType() {
        if (TextUtils.isEmpty(rentType)) {
            return "";
        }
        String result = "";
        String[] rentTypes = rentType.split(",");
        if (rentTypes == null || rentTypes.length <= 0) {
            return result;
        }
        for (String type : rentTypes) {
            result += RentTypeEnum.getName(type);
        }
        return result;
    }

    /**
     * A 1-room, 0-parlor, 1-toilet layout is shown as 开间. Any other layout, e.g. room "2", parlor
     * "1", toiletCount "1", gives "2室1厅1卫-" followed by the rent-type names, four spaces and the
     * payment names. A null count is concatenated as the text null.
     */
    public String getHouseInfo() {
        String houseTitle;
        if ("1".equals(room) && "0".equals(parlor) && "1".equals(toiletCount)) {
            houseTitle = "开间" + '-' + getRentType() + "    " + getPayment();
        } else {
            houseTitle = room + "室" + parlor + "厅" + toiletCount + "卫" + '-' + getRentType() + "    " + getPayment();
        }
        return houseTitle;
    }

    /**
     * Branches on the whole rentType string. Exactly "3" gives the 整租 prefix and exactly "4" the
     * 开间 prefix. Anything else, including "3,4" or null, gives the 合租 prefix with decoded
     * rent-type names appended. Payment is never included.
     */
    public String getHouseInfoV2() {
        String houseTitle;
        if ("1".equals(room) && "0".equals(parlor) && "1".equals(toiletCount)) {
            if ("3".equals(rentType)) {
                houseTitle = "整租 · 开间";
            } else if ("4".equals(rentType)) {
                houseTitle = "开间 · 开间";
            } else {
                // Unlike the non-studio fallback, no dash comes before the names, so a null
                // rentType gives just "合租 · 开间".
                houseTitle = "合租 · 开间" + getRentType();
            }
        } else {
            if ("3".equals(rentType)) {
                houseTitle = "整租 · " + room + "室" + parlor + "厅" + toiletCount + "卫";
            } else if ("4".equals(rentType)) {
                houseTitle = "开间 · " + room + "室" + parlor + "厅" + toiletCount + "卫";
            } else {
                houseTitle = "合租 · " + room + "室" + parlor + "厅" + toiletCount + "卫" + '-' + getRentType();
            }
        }
        return houseTitle;
    }

    /**
     * Produces the same output as getHouseInfoV2 for every input, so a change to one title format
     * is not picked up by the other.
     */
    public String getHouseInfoV3() {
        String houseTitle;
        if ("1".equals(room) && "0".equals(parlor) && "1".equals(toiletCount)) {
            if ("3".equals(rentType)) {
                houseTitle = "整租 · 开间";
            } else if ("4".equals(rentType)) {
                houseTitle = "开间 · 开间";
            } else {
                houseTitle = "合租 · 开间" + getRentType();
            }
        } else {
            if ("3".equals(rentType)) {
                houseTitle = "整租 · " + room + "室" + parlor + "厅" + toiletCount + "卫";
            } else if ("4".equals(rentType)) {
                houseTitle = "开间 · " + room + "室" + parlor + "厅" + toiletCount + "卫";
            } else {
                houseTitle = "合租 · " + room + "室" + parlor + "厅" + toiletCount + "卫" + '-' + getRentType();
            }
        }
        return houseTitle;
    }

}
