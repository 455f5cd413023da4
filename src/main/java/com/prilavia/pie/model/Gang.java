/*
 * The gang page payload. GangView holds the gang's name, image and counts, its owner's profile
 * fields, the dynamic posts (the same GangDynamic type that GangAdapter renders) and the joined
 * users. ShareInfo holds the share texts. appId, timestamp, url, signature, nonceStr and
 * jsapi_ticket travel alongside as plain strings.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;

import java.util.List;

public class Gang {
    public String appId;
    public String timestamp;
    public String url;
    public String signature;
    public String nonceStr;
    public String jsapi_ticket;
    public GangView gangView;
    public ShareInfo shareInfo;    //分享信息

    public static class GangView {
        public String name;
        public boolean isBroker;
        public int id;
        public String avatar;
        public String image;    //图片

        public String ageLabel;    //个人页面信息
        public String constellation;
        public String nickname;
        public String career;
        public int totalCount;

        public int combatPower;    //活跃度
        public int joinCount;    //浏览量
        public int userId;    //用户id
        public String gender;    //性别  数据格式，1表示男性，2表示女性,3表示未知

        public String declaration;	//声明
        public List<GangDynamic> dynamicList;
        public List<CommentUser> joinUserList;    //浏览用户信息

        /**
         * Builds "age | career | constellation" from the parts that are not empty. The separator
         * after ageLabel is added whenever ageLabel is not empty, but the separator before
         * constellation needs both career and constellation. Example: ageLabel "A", an empty
         * career and constellation "Leo" give "A | Leo".
         */
        public String getPerson() {
            StringBuffer buf = new StringBuffer();

            if(!TextUtils.isEmpty(ageLabel)) {
                buf.append(ageLabel).append(" | ");
            }
            if(!TextUtils.isEmpty(career)) {
                buf.append(career);
            }
            if(!TextUtils.isEmpty(career) && !TextUtils.isEmpty(constellation)) {
                buf.append(" | ");
            }
            if(!TextUtils.isEmpty(constellation)) {
                buf.append(constellation);
            }
            return buf.toString();
        }

    }

    public static class ShareInfo {
        public String title;
        public String image;
        public String shareUrl;
        public String content;
        public String friendsCircle;
        public String sina;
    }

}
