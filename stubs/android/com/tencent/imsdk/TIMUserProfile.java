// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a user's profile, from the backend's im/profiles.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;

    TIMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The backend keeps no custom profile fields. */
    public Map<String, byte[]> getCustomInfo() {
        return new HashMap<>();
    }
}
