// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): new message events.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
