/*
 * Holds a page of rental requests with their users and counts. Each NoHouse formats its
 * space-separated location fields for display in one of three ways: the locations alone, locations
 * paired with area names by position, or subway lines paired with stations.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoHouseInfo implements Serializable{

    public int count;//互看次数

    public int showCount;

    public int accurateCount;//准确推荐个数

    public List<NoHouse> houseRequests;//起租房源

    public List<User> users;//用户

    public static class NoHouse implements Serializable{
        public String id;//无房无求id
        public int cityId;//城市id
        public String expectedAreaNames;//区域名
        public String expectedLocation;//期望位置
        public String expectedLocations;//多个位置
        public String expectedSubwayName;//地铁
        public String expectedSubwayStationName;//地铁站
        public int userId;//用户id
        public int startRent;//最低租
        public int endRent;//最高租
        public long expectedTime;//期望时间
        public int status;//状态
        public long createTime;//创建时间
        public String description;//备注
        public String listImageUrl;//列表图片
        public String showOperateTime;//显示操作时间
        public User user;//求租用户
        public int seenCount;//互看次数
        public boolean liked;

        /**
         * Joins the space-separated locations with "/", so "x y z" gives "x/y/z".
         * expectedLocations must not be null, since it is split without a check.
         */
        public String getExpectedLocations(){
            StringBuffer sb = new StringBuffer();
            String[] strings = expectedLocations.split(" ");
            if(strings!=null&&strings.length>0){
                for(int i = 0;i<strings.length;i++) {
                    sb.append(strings[i]);
                    if(i<strings.length-1){
                        sb.append("/");
                    }
                }
            }
            return sb.toString();
        }

        /**
         * Pairs area names with locations by position, as getExpectedSubways does, but without its
         * empty check, so both fields must be non-null.
         */
        public String getExpectedLocationsV2(){
            StringBuffer sb = new StringBuffer();
            String[] strings1 = expectedAreaNames.split(" ");
            String[] strings2 = expectedLocations.split(" ");
            List<String> list = new ArrayList<>();
            // Example: "A B" with "x y" gives "A-x / B-y", while "A" with "x y" gives "".
            if(strings1!=null&&strings2!=null&&strings1.length==strings2.length){
                for(int i = 0;i<strings1.length;i++) {
                    sb.append(strings1[i]+"-"+strings2[i]);
                    if(i<strings1.length-1){
                        sb.append(" / ");
                    }
                }
            }
            return sb.toString();
        }

        /**
         * Returns "" if either subway field is null or empty. Otherwise lines and stations are
         * paired by position, "L1 L2" with "S1 S2" giving "L1-S1 / L2-S2", and unequal counts give
         * "".
         */
        public String getExpectedSubways(){
            if(TextUtils.isEmpty(expectedSubwayName)||TextUtils.isEmpty(expectedSubwayStationName)){
                return "";
            }
            StringBuffer sb = new StringBuffer();
            String[] strings1 = expectedSubwayName.split(" ");
            String[] strings2 = expectedSubwayStationName.split(" ");
            if(strings1!=null&&strings2!=null&&strings1.length==strings2.length){
                for(int i = 0;i<strings1.length;i++) {
                    sb.append(strings1[i]+"-"+strings2[i]);
                    if(i<strings1.length-1){
                        sb.append(" / ");
                    }
                }
            }
            return sb.toString();
        }
    }
}
