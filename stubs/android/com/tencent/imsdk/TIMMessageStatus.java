// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): message send states.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
