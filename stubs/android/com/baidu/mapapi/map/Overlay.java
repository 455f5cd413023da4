// Stands in for the Baidu map SDK's overlay (vendor SDK with native renderer): kept by BaiduMap, not drawn.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
