/*
 * Models one rental contract: ids for the house, the contract and both users, payment text, start
 * and end times, deposit and rent price as doubles, and sign and expiry dates. It nests the
 * contract parties (Lessee, Lessor), a House snapshot and the profiles of both users (LesseeUser,
 * LessorUser). Nothing here computes or checks values; every class is a plain field holder.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class LesseeSign implements Serializable {
    /**
     * Party records tied to the contract by contractId. Lessee also carries name, mobile and
     * certNo, while Lessor has only ids, type and gender.
     */
    public Lessee lessee;
    public Lessor lessor;
    public House house;
    public int houseId;
    public int id;
    public int requestUserId;
    public int userId;
    public String payment;
    public long startTime;
    public long endTime;
    /**
     * deposit and rentPrice are doubles here, while HasHouse keeps rent as a string.
     */
    public double deposit;
    public String supplement;
    public int status;
    public double rentPrice;
    /**
     * signDate and expireDate are separate from startTime and endTime; this class does not relate
     * them.
     */
    public long signDate;
    public long expireDate;
    public LesseeUser lesseeUser;
    public LessorUser lessorUser;
    public String communityName;
    public String address;

    public static class Lessee {
        public int id;
        public int userId;
        public int contractId;
        public String name;
        public String mobile;
        public String certNo;
        public String type;
        public int gender;
    }

    public static class Lessor {
        public int id;
        public int userId;
        public int contractId;
        public String type;
        public int gender;
    }

    /**
     * House snapshot in which rent and buildArea are doubles and room, parlor and the location ids
     * are ints, unlike the string fields of HasHouse.
     */
    public static class House {
        public int parlor;
        public String subwayName;
        public long updateTime;
        public int areaId;
        public double lon;
        public String description;
        /**
         * 	* 出租类型 1：合租 2：独卧
         */
        public String rentType;
        public double lat;
        public int id;
        /**
         * 列表图
         */
        public String listImageUrl;
        /**
         * * 0 已下线
         * * 1 待审核
         * * 2 未通过
         * * 3 待发布
         * * 4 已发布
         */
        public int status;
        /**
         * 支持多选，使用逗号隔开
         */
        public String payment;
        /**
         * 出租单价
         */
        public double rent;
        public long readyTime;
        public int businessAreaId;
        public long createTime;
        public int cityId;
        public int communityId;
        public String areaName;
        public String communityName;
        public int userId;
        public String businessAreaName;
        public int room;
        public int pictureCount;
        public String violationReason;
        public String ip;
        /**
         * 建筑面积(平方)
         */
        public double buildArea;
        public long outTime;
    }

    /**
     * Profile of the lessee user. Unlike LessorUser, it has unionId and pushToken but no
     * mobileNumber or favorite.
     */
    public static class LesseeUser {
        public String pf;
        public boolean virtual;
        public String nickname;
        public String unionId;
        public String personalProfile;
        public String background;
        public String constellation;
        public int ageLabel;

        public boolean zmAuthPushed;
        public boolean nicknameModified;
        public boolean genderModified;
        public boolean avatarModified;

        public boolean infoCompleted;
        public int zmScore;
        public String birthday;
        public boolean zmAuth;
        public String avatar;
        public boolean forbidden;
        public int id;
        public boolean flag;
        public String career;
        public String pushToken;
        public int privacy;
        public int gender;
    }

    /**
     * Profile of the lessor user, carrying mobileNumber and favorite, which LesseeUser lacks.
     */
    public static class LessorUser {
        public String pf;
        public boolean virtual;
        public String favorite;
        public String nickname;
        public String background;
        public String constellation;
        public String mobileNumber;
        public int ageLabel;

        public boolean zmAuthPushed;
        public boolean nicknameModified;
        public boolean genderModified;
        public boolean avatarModified;
        public boolean infoCompleted;
        public int zmScore;
        public String birthday;
        public String personalProfile;
        public boolean zmAuth;
        public String avatar;
        public boolean forbidden;
        public int id;
        public boolean flag;
        public int privacy;
        public String career;
        public int gender;
    }

}
