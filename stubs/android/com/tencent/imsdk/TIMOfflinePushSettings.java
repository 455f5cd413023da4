// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): offline push switch (kept; there is no push here).
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
