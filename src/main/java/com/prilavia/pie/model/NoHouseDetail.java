/*
 * Holds the detail page data for one rental request: the request itself, its author, comments,
 * pictures and similar requesters. The nested HouseRequest turns its space-separated area,
 * location and subway fields into display text by pairing the i-th tokens of two fields. It also
 * builds a share text from the first location and the rent range.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NoHouseDetail {

    public boolean isBroker;//是否是经纪人

    public boolean liked;

    public boolean alterBonus;//是否能赚钱

    public HouseRequest houseRequest;//无房无求详情

    public List<Comment> messages;//评论列表

    public User user;//求租用户

    public Seen seen;//无房无求看见

    /**
     * Declared as a list of Object, so its elements have no fixed type here.
     */
    public LinkedList<Object> pics;//求租用户图片

    public ArrayList<Image> image;//求租房客需要的画像

    public List<NoHouseInfo.NoHouse> nearbyRentFriend;//相似找房友

    public static class HouseRequest {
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
        public String requirement;//合租//整租

        /**
         * Returns "" when either field is null or empty. Tokens are paired by position, so "A B"
         * with "x y" gives "A-x / B-y".
         */
        public String getExpectedLocations(){
            if(TextUtils.isEmpty(expectedAreaNames)||TextUtils.isEmpty(expectedLocations)){
                return "";
            }
            StringBuffer sb = new StringBuffer();
            String[] strings1 = expectedAreaNames.split(" ");
            String[] strings2 = expectedLocations.split(" ");
            // If the two fields split into different token counts, nothing is appended and the
            // result is "".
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
         * Pairs subway lines with stations the same way: "L1 L2" with "S1 S2" gives "L1-S1 /
         * L2-S2".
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

        /**
         * Only the first pair is used: "A B" with "x y" gives "A-x", and unequal token counts give
         * "".
         */
        public String getExpectedLocation(){
            if(TextUtils.isEmpty(expectedAreaNames)||TextUtils.isEmpty(expectedLocations)){
                return "";
            }
            StringBuffer sb = new StringBuffer();
            String[] strings1 = expectedAreaNames.split(" ");
            String[] strings2 = expectedLocations.split(" ");
            if(strings1!=null&&strings2!=null&&strings1.length==strings2.length){
                if(strings1.length>0){
                    sb.append(strings1[0]+"-"+strings2[0]);
                }
            }
            return sb.toString();
        }

        /**
         * Builds two lines: the first expected location after "求租地点：", then the rent budget.
         */
        public String getShareContent(){
            StringBuffer sb = new StringBuffer();
            sb.append("求租地点：");
            sb.append(getExpectedLocation());
            sb.append("\n");
            // A maximum above 8000 is shown as open-ended: startRent 5000 and endRent 10000 give
            // "5000元以上", while 3000 and 6000 give "3000-6000元".
            if(endRent>8000){
                sb.append("租金预算：");
                sb.append(startRent+"元以上");
            }else {
                sb.append("租金预算：");
                sb.append(startRent+"-"+endRent+"元");
            }

            return sb.toString();
        }


    }
}
