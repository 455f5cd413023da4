/*
 * Names of the preference files that hold user data and guide state.
 */
package com.prilavia.pie.manager;

public class PreferenceConstants {

    /**用户信息偏好文件*/
    public static final String USER_PREF = "user_pref_1";

    /**引导偏好文件*/
    public static final String GUIDE_PREF = "guide_pref_1";



}
