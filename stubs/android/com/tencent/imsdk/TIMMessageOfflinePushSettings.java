// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a message's push text (kept; there is no push here).
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    private String descr;

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
