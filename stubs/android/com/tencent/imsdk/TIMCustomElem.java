// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): an element of app-defined bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
