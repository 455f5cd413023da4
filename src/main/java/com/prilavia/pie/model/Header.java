/*
 * Holds an avatar URL, a sex and a user type, all as strings.
 */
package com.prilavia.pie.model;

public class Header {
    /**
     * 头像
     */
    public String url;
    /**
     * 性别
     */
    public String sex;

    public String userType;

    public Header() {
    }

    /**
     * Delegates to the three-argument constructor with userType set to null.
     */
    public Header(String url, String sex) {
        this(url, sex, null);
    }

    public Header(String url, String sex, String userType) {
        this.url = url;
        this.sex = sex;
        this.userType = userType;
    }
}
