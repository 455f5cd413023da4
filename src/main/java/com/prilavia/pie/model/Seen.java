/*
 * Holds serializable view info for a user: avatar, gender, mutual view count, user type and
 * administrator flag.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class Seen implements Serializable{
        public String avatar;
        public String gender;//性别
        public String seenCount;//互看总次数
        public String userType;//BROKERAGE找房友是中介
        public String isAdministrators;//1 是意见箱用户 0 不是
    }
