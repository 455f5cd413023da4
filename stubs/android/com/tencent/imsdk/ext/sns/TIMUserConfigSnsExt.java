// Stands in for the Tencent IM SDK's relation settings (its Central release lacks this class): kept only.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigSnsExt extends TIMUserConfig {
    private boolean friendshipStorage;

    public TIMUserConfigSnsExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigSnsExt enableFriendshipStorage(boolean friendshipStorage) {
        this.friendshipStorage = friendshipStorage;
        return this;
    }
}
