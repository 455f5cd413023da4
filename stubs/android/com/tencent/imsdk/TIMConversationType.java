// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): conversation kinds (only C2C is relayed).
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
