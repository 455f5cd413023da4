// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): log levels (nothing is logged).
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
