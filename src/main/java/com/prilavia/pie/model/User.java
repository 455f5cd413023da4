/*
 * Serializable user profile used for the logged-in user and for others, with derived display
 * helpers. getAge and getAgeLabel both map the integer age label through AgeLabelEnum. getPerson
 * joins age, career and constellation with vertical bars. setGender picks a header background from
 * the gender code.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.pie.R;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户与其他用户的资料。isHasMatch、matchMessage、matchMessageTime 只在客户端使用。
 */
public class User implements Serializable {

    public String id;
    public String nickname;
    public String avatar;
    public String gender;                //性别 1男 2女 3未知
    public String mobileNumber;
    public String birthday;              //生日，格式yyyy-mm-dd
    public String career;                //职业
    public String careerName;
    public String constellation;         //星座
    public String favorite;              //兴趣爱好，逗号分隔
    public String personalProfile;       //个人介绍
    public String background;
    public String privacy;               //"0"/"1"
    public String organizationType;      //"1"/"2" 商户
    public String realName;
    public String certNo;
    public String brand;
    public String apartmentName;
    public String mainBussinessArea;
    public String mainCommunity;
    public String invitationCode;
    public String schoolId;
    public String schoolName;
    public String userCityId;
    public String userCityName;
    public String userProvincesId;
    public String userProvincesName;
    public String wxId;
    public String token;
    public String IMSignature;
    public String matchMessage;

    public int ageLabel;                 //年龄标签，见 AgeLabelEnum
    public int authenticationStatus;     //0未认证,1审核中,2失败,3成功
    public long matchMessageTime;

    public boolean zmAuth;
    public boolean isAdministrators;     //是否为管理员
    public boolean isBroker;
    public boolean agreePaymentTerms;
    public boolean goldBroker;
    public boolean hasPackage;
    public boolean hasContract;
    public boolean hasDeposit;
    public boolean hasExpectation;
    public boolean infoCompleted;
    public boolean isWeiXin;
    public boolean isHasMatch;

    public List<HasHouse.NormalLabel> normalLabels;

    /**
     * 年代名称，如 "85后"；没有年龄标签时为空串。
     */
    public String getAge() {
        return AgeLabelEnum.getName(ageLabel);
    }

    /**
     * Returns the same value as getAge.
     */
    public String getAgeLabel() {
        return AgeLabelEnum.getName(ageLabel);
    }

    public String getPerson() {
        // Each part is appended only when present, so the result is empty when no part applies.
        StringBuffer buf = new StringBuffer();

        // The age part appears only for a positive label and always carries its trailing bar; e.g.
        // a positive label, career "Designer" and constellation "Leo" give "<age name> | Designer
        // | Leo".
        if (ageLabel > 0) {
            buf.append(AgeLabelEnum.getName(ageLabel)).append(" | ");
        }
        if (!TextUtils.isEmpty(career)) {
            buf.append(career);
        }
        // The bar between career and constellation is added only when both are non-empty.
        if (!TextUtils.isEmpty(career) && !TextUtils.isEmpty(constellation)) {
            buf.append(" | ");
        }
        if (!TextUtils.isEmpty(constellation)) {
            buf.append(constellation);
        }
        return buf.toString();
    }

    public void setGender(ImageView headerImageView) {
        // An empty or null gender is rewritten to "3" on this object, so calling this changes the
        // field as well as the view.
        if (TextUtils.isEmpty(gender)) {
            gender = "3";
        }
        // Any value other than "1" or "2", including "3", gets the unknown background.
        if (gender.equals("1")) {
            headerImageView.setBackgroundResource(R.drawable.boy_header_bg);
        } else if (gender.equals("2")) {
            headerImageView.setBackgroundResource(R.drawable.girl_header_bg);
        } else {
            headerImageView.setBackgroundResource(R.drawable.unknown_header_bg);
        }
    }
}
