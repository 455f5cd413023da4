// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): profile fields to fetch (kept, not used).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipSettings {
    private long flags;
    private final List<String> customTags = new ArrayList<>();

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void addCustomTag(String tag) {
        customTags.add(tag);
    }
}
