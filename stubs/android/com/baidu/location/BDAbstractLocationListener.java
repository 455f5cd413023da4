// Stands in for the Baidu location SDK's listener (vendor SDK with native code, no GPS here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
