// Stands in for the Tencent IM SDK's per-user relation result (its Central release lacks this class).
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    private final String identifier;

    TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
