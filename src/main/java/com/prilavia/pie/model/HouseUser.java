/*
 * The profile of a user. Besides its plain fields, it builds display strings from ageLabel
 * (through AgeLabelEnum.getName), career, constellation, nickname and gender. It also sets a
 * header background by gender and copies subsets of itself into CommentUser and User. setGender is
 * the only method that writes a field: it replaces an empty gender with "3".
 */
package com.prilavia.pie.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.pie.R;

import java.io.Serializable;

/**
 * Every field is a String, int or boolean, so default serialization covers the whole object.
 */
public class HouseUser implements Serializable {

    public String id;
    public String avatar;
    public String nickname;
    public String constellation;        //星座
    public String gender;                //性别  数据格式，1表示男性，2表示女性;
    public int ageLabel;                //年龄标签，1表示00后，2表示90-95后，3表示85-89后，4表示80-84后，5表示70-79后
    public String background;            //背景 数据为枚举类型，东，南，西，北，中分别表示为1-5;
    public String privacy;            //用户隐私信息
    public String career;                //	职业
    public String mobileNumber;            //用户实名认证的手机号
    public String favorite;                //兴趣爱好
    public String personalProfile ;        //	个人介绍
    public String pf;            //合租池
    public String apartmentName;
    public boolean zmAuth;
    public int authenticationStatus;    //0	未认证,1	审核中,2	失败,3	成功
    public String birthday;                //生日，格式yyyy-mm-dd
    public boolean genderModified; //是否修改过用户的性别
    public boolean nicknameModified;    //是否修改过用户的昵称。
    public boolean avatarModified;    //是否修改过用户的头像
    public boolean isAdministrators;	//是否为管理员

    public boolean virtual;

    /**
     * Same layout as GangView.getPerson, except that the age text comes from
     * AgeLabelEnum.getName(ageLabel) and is used only when ageLabel > 0. Example: ageLabel 0,
     * career "teacher" and constellation "Leo" give "teacher | Leo". When ageLabel is 2 and both
     * career and constellation are empty, the result ends in the " | " separator.
     */
    public String getPerson() {
        StringBuffer buf = new StringBuffer();

        if(ageLabel > 0) {
            buf.append(AgeLabelEnum.getName(ageLabel)).append(" | ");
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

    /**
     * The parts are separated by two spaces. Career is followed by two spaces even when
     * constellation is empty, so the result can end in spaces.
     */
    public String getPersonV2() {
        StringBuffer buf = new StringBuffer();

        if(ageLabel > 0) {
            buf.append(AgeLabelEnum.getName(ageLabel)).append("  ");
        }
        if(!TextUtils.isEmpty(career)) {
            buf.append(career).append("  ");
        }
        if(!TextUtils.isEmpty(constellation)) {
            buf.append(constellation);
        }
        return buf.toString();
    }

    /**
     * Career and constellation are joined with no separator, and one comma is added only if
     * something was written. Example: "engineer" and "Leo" give "engineerLeo,", and two empty
     * values give "".
     */
    public String getShareProfession() {
        StringBuffer buf = new StringBuffer();

        if(!TextUtils.isEmpty(career)) {
            buf.append(career);
        }
        if(!TextUtils.isEmpty(constellation)) {
            buf.append(constellation);
        }
        if(buf.length() > 0) {
            buf.append(",");
        }
        return buf.toString();
    }

    /**
     * The title is built in three parts: the age label name when it is not empty, then a form of
     * address chosen by ageLabel 1 to 5 and gender "1" or "2", then one of two invitation phrases
     * picked by hasHouse. Any other ageLabel or gender adds no form of address. gender must not be
     * null when ageLabel is 1 to 5, because it is compared with equals.
     */
    public String getShareTitle(boolean hasHouse) {
        StringBuffer buf = new StringBuffer();

        if(!TextUtils.isEmpty(AgeLabelEnum.getName(ageLabel))) {
            buf.append(AgeLabelEnum.getName(ageLabel));
        }

        if(ageLabel == 1) {
            if (gender.equals("1")) {
                buf.append("叔叔");
            } else if (gender.equals("2")) {
                buf.append("阿姨");
            }
        } else if(ageLabel == 2) {
            if (gender.equals("1")) {
                buf.append("小叔叔");
            } else if (gender.equals("2")) {
                buf.append("大姐姐");
            }
	    } else if(ageLabel == 3) {
            if (gender.equals("1")) {
                buf.append("大哥哥");
            } else if (gender.equals("2")) {
                buf.append("小姐姐");
            }
	    } else if(ageLabel == 4) {
            if (gender.equals("1")) {
                buf.append("小哥哥");
            } else if (gender.equals("2")) {
                buf.append("小姑娘");
            }
	    } else if(ageLabel == 5) {
            if (gender.equals("1")) {
                buf.append("小弟弟");
            } else if (gender.equals("2")) {
                buf.append("小妹妹");
            }
	    }

        if(hasHouse) {
            buf.append("邀你来住！");
        } else {
            buf.append("邀你合租！");
        }

        return buf.toString();
    }

    /**
     * The order is: nickname and a space, then the age label name and a space when ageLabel > 0,
     * then career and "|" when career is not empty, then nickname again with a fixed suffix.
     * StringBuffer appends a null nickname as the text "null".
     */
    public String getShareTimeline() {
        StringBuffer buf = new StringBuffer();

        buf.append(nickname).append(" ");

        if(ageLabel > 0) {
            buf.append(AgeLabelEnum.getName(ageLabel)).append(" ");
        }

        if(!TextUtils.isEmpty(career)) {
            buf.append(career).append("|");
        }

        buf.append(nickname).append("合租趣");

        return buf.toString();
    }

    /**
     * A null or empty gender is written back as "3" on this object before the check, so this call
     * changes the model. "1" and "2" pick the boy and girl backgrounds, and any other value picks
     * the unknown one.
     */
    public void setGender(ImageView headerImageView) {
        if (TextUtils.isEmpty(gender)) {
            gender = "3";
        }
        if (gender.equals("1")) {
            headerImageView.setBackgroundResource(R.drawable.boy_header_bg);
        } else if (gender.equals("2")) {
            headerImageView.setBackgroundResource(R.drawable.girl_header_bg);
        } else {
            headerImageView.setBackgroundResource(R.drawable.unknown_header_bg);
        }
    }

    /**
     * Fills a new CommentUser with id, nickname, avatar and gender. The string references are
     * shared, not duplicated.
     */
    public CommentUser getCommentUser() {
        CommentUser commentUser = new CommentUser();
        commentUser.id = id;
        commentUser.nickname = nickname;
        commentUser.avatar = avatar;
        commentUser.gender = gender;

        return commentUser;
    }

    /**
     * Builds a User from the fields assigned below. genderModified, nicknameModified,
     * avatarModified, privacy, pf, apartmentName, authenticationStatus, isAdministrators and
     * virtual are not carried over.
     */
    public User getUser() {
        User user = new User();
        user.id = id;
        user.nickname = nickname;
        user.avatar = avatar;
        user.gender = gender;
        user.mobileNumber = mobileNumber;
        user.ageLabel = ageLabel;
        user.birthday = birthday;
        user.career = career;
        user.favorite = favorite;
        user.personalProfile = personalProfile;
        user.zmAuth = zmAuth;
        user.constellation = constellation;
        user.background = background;

        return user;
    }
}
