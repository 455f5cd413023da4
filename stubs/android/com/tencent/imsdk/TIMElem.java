// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a message element.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
