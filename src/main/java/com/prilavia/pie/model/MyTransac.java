/*
 * Carries one lease contract with its rent, deposit, discount, repayment and reward data, the
 * landlord and tenant records, and the house. It is an entry in a list that mixes row types.
 * getItemType compares the signed-in user from AccountManager with lessorUser to choose the row
 * layout, and caches that user in localUser.
 */
package com.prilavia.pie.model;

import com.prilavia.pie.manager.AccountManager;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MyTransac implements MultiItemEntity, Serializable {
    public long thisPayRentTime;//本期还款时间
    public String supplement;//担保金
    public long nextPayRentTime;//下期还款时间
    public long signDate;//签约时间
    public String showContractType;//合约类型
    public String total;//总金额
    public boolean isSureBuyDeposit;//是否确定购买保证金 true：购买 false：不购买
    public boolean isNotifyLessee;//刷新活动后，是否通知房客
    public String amount;//余额
    public int nextPayOverdue;//下期还款是否逾期
    public boolean isPayDeposit;//是否支付了保证金 前端自定义的
    public boolean isDeposit;//是否需要保证金
    public String depositUrl;//保证金的合同下载地址
    public String depositId;//合同ID
    public String premiumOri;//保费原价
    public String isHasHouse;//新需求，租客退租赚钱
    public String deposit;//押金
    public String lessorBonus;//房东新发起的红包
    public boolean isDiscount;//是否折扣
    public String depositMonth;//押金对应的月份
    public String rentPrice;//房租
    public String shouldPayDate;//应付款时间
    public String closeReason;//合同拒绝原因
    public String overdue;//过期
    public String signMonth;//签约的月份
    public String discountTotal;//折扣结果
    public String address;//房租地址
    public String lessorPromotionStatus;//签约活动
    public String discountDeposit;//折扣押金
    public String payWay;//押金支付方式
    public String discountRent;//折扣房租
    public String authenticationStatus;//认证状态
    public String payReward;//房源真实驶入奖励
    public String zuQuOrderId;//租趣订单号
    public String contractPlanReward;//签约奖励
    /**
     * Boxed Long, so this and the other Long fields can be null, unlike the primitive long fields
     * below; unboxing a null one throws.
     */
    public Long createTime;
    public String communityName;
    public Lessor lessor;//房东
    public Lessee lessee;//房客
    public String premium;
    public Long payCountdown;
    public String payStatus;
    public int isFailToplimit;
    public String expireDate;
    public Long nextPayCountdown;
    /**
     * The landlord's User record; getItemType reads its id to decide whether the viewer is the
     * landlord.
     */
    public User lessorUser;
    public User lesseeUser;//房客给租趣调试的
    public User localUser;
    /**
     * Reuses the nested House type of HasHouseDetail.
     */
    public HasHouseDetail.House house;

    public String extend;
    public String contractType;
    public String contractTypeStatus;
    public String payment;
    public String areaId;
    public String id;
    public String url;
    public String status;//合同状态
    public long expiredDate; // unit:ms
    public long startTime; // 入住时间 unit:ms
    public long endTime; // 退房时间 unit:ms
    public long effectDate; // 生效时间 unit:ms

    /**
     * 用于区分类别，为一类复杂类型的列表显示进行处理
     */

    @Override
    public int getItemType() {
        // The signed-in user is fetched once and kept in localUser, so later calls reuse it; a
        // localUser that was set beforehand is used as is.
        if (localUser == null) {
            localUser = AccountManager.getInstance().getUser();
        }
        // The landlord gets 1 when contractType is "1" and 3 otherwise; any other viewer, the
        // tenant side, gets 2. localUser and lessorUser must both be non-null, and their ids are
        // compared with equals.
        if (localUser.id.equals(lessorUser.id)) {// 我是房东
            if ("1".equals(contractType)) {
                return 1;
            }
            return 3;
        } else {// 我是房客
            return 2;
        }
    }


    public static class Lessor implements Serializable {
        public String avatar;
        public String certNo;
        public String contractId;
        public String email;
        public String gender;
        public String id;
        public String mobile;
        public String name;
        public String nickname;
        public String type;
        public String userId;
    }

    public static class Lessee implements Serializable {
        public String avatar;
        public String certNo;
        public String contractId;//合同ID
        public String email;
        public String gender;//性别
        public String id;//id
        public String mobile;// 电话
        public String name;// 用户名
        public String nickname;//昵称
        public String realName;//姓名
        public String type;//类型
        public String userId;//用户id
    }
}
