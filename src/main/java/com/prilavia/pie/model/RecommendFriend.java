/*
 * A serializable profile summary for a recommended friend that repeats a subset of HouseUser's
 * fields. Here id is an int, while HouseUser.id is a String, so the value must be converted when
 * moving between the two.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class RecommendFriend implements Serializable {

    public int id;
    public String avatar;
    public String nickname;
    public String gender;                //性别  数据格式，1表示男性，2表示女性;
    public int ageLabel;                //年龄标签，1表示00后，2表示90-95后，3表示85-89后，4表示80-84后，5表示70-79后
    public String career;                //	职业
    public String mobileNumber;            //用户实名认证的手机号
    public String favorite;                //兴趣爱好
    public String personalProfile ;        //	个人介绍
    public String pf;            //合租池
    public boolean zmAuth;
    public String birthday;                //生日，格式yyyy-mm-dd
    public boolean genderModified; //是否修改过用户的性别
    public boolean nicknameModified;    //是否修改过用户的昵称。
    public boolean avatarModified;    //是否修改过用户的头像
}
