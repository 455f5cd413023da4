/*
 * Read-only view over an IM user profile that substitutes fallbacks for missing data: the
 * identifier for an empty nickname, and an empty string for a missing avatar or user type.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMUserProfile;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * IM 用户资料
 */
public class FriendProfile {

    private TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getIdentify() {
        return profile.getIdentifier();
    }

    /**
     * 昵称，没有昵称时是 identifier
     */
    public String getName() {
        String name = profile.getNickName();
        return name == null || name.isEmpty() ? profile.getIdentifier() : name;
    }

    public String getAvatarUrl() {
        return profile.getFaceUrl() == null ? "" : profile.getFaceUrl();
    }

    /**
     * 自定义资料字段 Tag_Profile_Custom_Type（IMManager 登记的），没有时是空串
     */
    public String getUserType() {
        Map<String, byte[]> custom = profile.getCustomInfo();
        // Both a missing map and a missing key give the empty string, so callers never get null
        // from this method.
        if (custom == null || custom.get("Tag_Profile_Custom_Type") == null) {
            return "";
        }
        // The raw bytes are decoded as UTF-8.
        return new String(custom.get("Tag_Profile_Custom_Type"), Charset.forName("UTF-8"));
    }
}
