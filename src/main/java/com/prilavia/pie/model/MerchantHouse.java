package com.prilavia.pie.model;

import java.util.List;

/**
 * Every field, counts and room numbers included, is a String, so callers parse before doing
 * arithmetic.
 */
public class MerchantHouse {
    public String count;

    public List<House> houses;

    public static class House{
        public String id;//房源id
        public String listImageUrl;//图片地址
        public String businessAreaName;//商圈
        public String communityName;//小区
        public String areaName;//区域
        public String room;//房
        public String parlor;//厅
        public String toiletCount;//卫
        public String price;//价格
        public String rentType;//合租 整租
    }
}
