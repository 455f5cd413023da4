// Stands in for the Baidu map SDK's overlay description (vendor SDK with native renderer).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
