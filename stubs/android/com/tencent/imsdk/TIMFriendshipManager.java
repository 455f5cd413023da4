// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): profiles, from the backend's im/profiles.
package com.tencent.imsdk;

import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The callback comes on the main thread. */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        TIMManager.getInstance().getUsersProfile(identifiers, callBack);
    }
}
