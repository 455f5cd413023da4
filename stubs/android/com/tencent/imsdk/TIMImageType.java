// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): image sizes.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
