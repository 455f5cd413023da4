/*
 * Models the house detail screen: a House record with its own formatting methods, the image list,
 * recommended listings, promotions, comments and contract flags. Unlike HasHouse, House keeps
 * room, parlor and toiletCount as ints, so its titles compare numbers and an unset count reads 0.
 * House's text builders route coded fields through getRentType and getPayment, which split comma
 * lists and join the names from RentTypeEnum and PaymentEnum. getShareContent and getTitle add a
 * location part only when StringUtil.isNullOrEmpty does not report it.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;

import com.driver.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已有房源详情页面model
 */
public class HasHouseDetail implements Serializable {

    /**
     * 房源展示相关字段
     */
    public House house;
    /**
     * Gallery images for the detail page. House.pictureCount is a separate number and is not
     * derived from this list's size.
     */
    public ArrayList<Image> image;

    public List<HasHouse> recommendHouses;

    /**
     * 其他属性字段
     */
    public boolean isBroker;
    public User user;
    public boolean liked;

    /**
     * Two promotion lists coexist. promotionsList uses the nested Promotions type with id and
     * title, while promotions uses the separate Promotion type.
     */
    public List<Promotions> promotionsList;

    /**
     * 房源看点
     */
    public String brightPoints;

    /**
     * 看房流程
     */
    public Seen seen;

    /**
     * 评论
     */
    public List<Comment> messages;

    public List<Promotion> promotions;

    public boolean alterBonus;

    public boolean houseIsContract;
    public boolean loginUserIsContract;
    public boolean loginUserIsBuyInsurance;
    public String contractUrl;

    /**
     * Listing record with display helpers. cityId, room, parlor, toiletCount and identity are ints
     * here, while rent and buildArea stay strings.
     */
    public static class House implements Serializable {
        public String id;
        public int cityId;
        public String areaId;
        public String areaName;
        public String businessAreaId;
        public String businessAreaName;
        public String communityId;
        public String communityName;

        public String requirement;

        /**
         * 是否可以短租
         */
        public boolean isShort;

        /**
         * 是否为公寓
         */
        public boolean isApartment;

        /**
         * 租金
         */
        public String rent;

        /**
         * 所属用户的身份
         */
        public int identity;

        public long signedTime;

        public boolean contractPlan;

        public double lat;

        public double lon;

        public int status;

        public String subwayName;

        /**
         * 出租类型 1：合租 2：独卧
         */
        public String rentType;

        public int room;
        public int parlor;
        public int toiletCount;
        public String buildArea;
        public boolean hasShower;
        public boolean hasToilet;
        public boolean hasKitchen;
        /**
         * 阳台
         */
        public boolean hasBalcony;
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

        public String payment;
        public String otherPayment;
        /**
         * 列表图
         */
        public String listImageUrl;

        public String description;
        public long readyTime;
        public long updateTime;

        public int userId;

        public long createTime;

        public int pictureCount;

        public String ip;

        /**
         * An empty or null rentType gives "". Otherwise each comma-separated code is named by
         * RentTypeEnum and the names are joined with nothing between them, so "1,2" yields
         * getName("1") then getName("2").
         */
        public String getRentType() {
            String result = "";
            if (TextUtils.isEmpty(rentType)) {
                return result;
            }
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
         * Uses the same split-and-join as getRentType, through PaymentEnum. A payment of only
         * commas, such as ",", splits to an empty array and returns "".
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
         * Identical to getPayment, except that the names come from PaymentEnum2.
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
         * Example: areaName "A", an empty businessAreaName, communityName "C" and rent "3000" give
         * "A-C " + rent-type names + a line break + "3000元/月 " + payment names + " ". The
         * rent-type segment and its line break are always present, even when empty.
         */
        public String getShareContent() {
            StringBuffer sb = new StringBuffer();
            if (!StringUtil.isNullOrEmpty(areaName)) {
                sb.append(areaName).append("-");
            }
            if (!StringUtil.isNullOrEmpty(businessAreaName)) {
                sb.append(businessAreaName).append("-");
            }
            if (!StringUtil.isNullOrEmpty(communityName)) {
                sb.append(communityName).append(" ");
            }

            sb.append(getRentType()).append("\n");

            if (!StringUtil.isNullOrEmpty(rent)) {
                sb.append(rent).append("元/月").append(" ");
            }

            sb.append(getPayment()).append(" ");

            return sb.toString();
        }

        /**
         * The area and business-area parts are optional and carry a trailing dash, but
         * communityName is appended unconditionally. StringBuffer appends a null String as "null",
         * so a missing community yields e.g. "A-B-null".
         */
        public String getTitle() {
            StringBuffer sb = new StringBuffer();
            if (!StringUtil.isNullOrEmpty(areaName)) {
                sb.append(areaName).append("-");
            }
            if (!StringUtil.isNullOrEmpty(businessAreaName)) {
                sb.append(businessAreaName).append("-");
            }

            sb.append(communityName);

            return sb.toString();
        }

        // 获取户型信息
        public String getHouseType() {
            // The toilet count is omitted: room 2 and parlor 1 give "2室1厅-" plus the rent-type
            // names. The studio layout gets no special case here.
            StringBuffer sb = new StringBuffer();

            sb.append(room).append("室").append(parlor).append("厅").append("-").append(getRentType());

            return sb.toString();
        }

        /**
         * Follows the same rule as HasHouse.getHouseInfo, but with int comparisons and no payment
         * part: 1/0/1 gives "开间-" plus the rent-type names.
         */
        public String getHouseInfo() {
            if (1 == room && 0 == parlor && 1 == toiletCount) {
                return "开间" + '-' + getRentType();
            } else {
                return room + "室" + parlor + "厅" + toiletCount + "卫" + '-' + getRentType();
            }
        }

        /**
         * Pairs the space-separated subway lines with stations by position: "L1 L2" and "S1 S2"
         * give "L1-S1 / L2-S2". If either string is empty or the two counts differ, the result is
         * "".
         */
        public String getExpectedLocations() {
            if (TextUtils.isEmpty(subwayName) || TextUtils.isEmpty(subwayStationName)) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            String[] strLines = subwayName.split(" ");
            String[] strStations = subwayStationName.split(" ");
            if (strLines != null && strStations != null && strLines.length == strStations.length) {

                for (int i = 0; i < strLines.length; i++) {
                    sb.append(strLines[i] + "-" + strStations[i]);
                    if (i < strLines.length - 1) {
                        sb.append(" / ");
                    }
                }
            }

            return sb.toString();
        }

        /**
         * Space-separated station names, one per entry of subwayName and in the same order.
         * getExpectedLocations needs the two lists to be the same length.
         */
        public String subwayStationName;
    }

    public static class Promotions implements Serializable {
        public String id;
        public String title;
    }
}
