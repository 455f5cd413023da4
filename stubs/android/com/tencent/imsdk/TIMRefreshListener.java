// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): conversation list refresh events.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
