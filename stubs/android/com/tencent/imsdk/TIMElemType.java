// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): message element kinds.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, Location
}
