/*
 * Serializable profile of a comment or reply author; besides plain fields, setGender picks an
 * avatar background from the administrator flag and the gender code.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.pie.R;

import java.io.Serializable;

/**
 * 评论、回复人信息
 */

public class CommentUser implements Serializable {
    public int ageLabel;
    public String avatar;
    public boolean avatarModified;
    public String brand;
    public String career;
    public String favorite;
    public String gender;
    public boolean genderModified;
    public String id;
    /*****是否是管理员*****/
    public boolean isAdministrators;
    public String nickname;
    public boolean nicknameModified;
    public String organizationType;
    public String personalProfile;
    public String pushToken;
    /*****芝麻认证[true,false]*****/
    public boolean zmAuth;

    /**
     * Administrators get the admin background regardless of gender; otherwise "1" and "2" select
     * the two gender backgrounds, and any other code, such as "0", falls to the unknown
     * background.
     */
    public void setGender(ImageView tvGender) {//性别女性和男性没有标签，靠头像类型
        // A null or empty gender is written back to the field as "3" before the comparisons, so
        // equals never runs on null and the unknown background is chosen.
        if (TextUtils.isEmpty(gender)) gender = "3";
        if (isAdministrators) {
            tvGender.setBackgroundResource(R.drawable.admin_header_bg);// 管理员标识
        } else if (gender.equals("1")) {
            tvGender.setBackgroundResource(R.drawable.boy_header_bg);
        } else if (gender.equals("2")) {
            tvGender.setBackgroundResource(R.drawable.girl_header_bg);
        } else {
            tvGender.setBackgroundResource(R.drawable.unknown_header_bg);
        }
    }

}
