/*
 * Describes one published listing or rental request, with its contract fields, as an entry in a
 * list that mixes row types. getItemType picks the row layout from type and contractType.
 * getHouseInfo builds a summary line from the room counts plus the names that getRentType and
 * getPayment look up for each comma-separated code.
 */
package com.prilavia.pie.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.driver.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class MyPublish implements MultiItemEntity, Serializable {
    public String id;//房源id
    public String url;//房源缩略图
    public String areaName;//房源区域名
    public String businessAreaName;//房源商圈名
    public String communityName;//房源小区名
    public int room;
    public int parlor;
    public int toiletCount;
    public int status;//房源状态
    //-----------------------------------租约字段
    public String contractId;//合同id
    public String lessorBonus;//房东新发起的红包
    public String authenticationStatus;//认证状态
    public String contractStatus;//租约状态
    public String contractType;//租约类型
    public String signedTime;//签约时间
    public String closeReason;//合同拒绝原因
    public String outTime;//过期时间
    public String violationReason;
    public long expectedTime;//期望入住时间
    public String updateTime;//更新时间
    public boolean isEdit;//是否被修改过
    public String createTime;//创建时间
    public boolean contractPlan;//是否活动期间
    public String promotionStatus;//活动状态
//-----------------------------------租约字段
    public String rent;//价格
    public String rentType;//出租类型
    public String description;//出租描述
    public String extend;//红包
    public String identity;//用户身份
    public String payment;//付款类型
    public boolean isNew;//是否是新消息

    public String expectedLocation;
    public String expectedLocations;
    public int startRent;
    public int endRent;
    public String bonus;
    public int areaId;
    public String type;
    public String listImageUrl;
    public int cityId;
    public List<Promotion> promotions;
    public String expectedAreas;
    public String expectedAreaNames;

    @Override
    public int getItemType() {
        // Returns 1 for a house whose contractType is "1", null or empty, and 3 for a house with
        // any other contractType. Returns 2 for a houseRequest, and 0 for any other type,
        // including null.
        if("house".equals(type)){
            if("1".equals(contractType)||StringUtil.isNullOrEmpty(contractType)){
                return 1;
            }else {
                return 3;
            }
        }else if("houseRequest".equals(type)){
            return 2;
        }
        return 0;
    }

    public String getHouseInfo(){
        // Example: room 2, parlor 1, toiletCount 1, rentType "3" and payment "1" give "2室1厅1卫-整租
        // 押一付一".
        return room+"室"+parlor+"厅"+toiletCount+"卫-"+getRentType()+"  "+getPayment();
    }

    public String getPayment(){
        String s = "";
        // Each code is mapped by PaymentEnum.getName and the names are joined with no separator,
        // so "1,5" gives "押一付一面议" and an unknown code adds "面议". split is called directly, so
        // payment must not be null.
        String[] strings = payment.split(",");
        if(strings!=null&&strings.length>0){
            for (String s1:strings){
                s = s + PaymentEnum.getName(s1);
            }
        }
        return s;
    }

    public String getRentType(){
        String s = "";
        // Works the same way as getPayment but uses RentTypeEnum, so an unmatched code adds "未知".
        // rentType must not be null.
        String[] strings = rentType.split(",");
        if(strings!=null&&strings.length>0){
            for (String s1:strings){
                s = s + RentTypeEnum.getName(s1);
            }
        }
        return s;
    }



}
