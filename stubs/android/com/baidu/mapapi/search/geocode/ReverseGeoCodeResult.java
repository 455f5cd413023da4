// Stands in for the Baidu reverse geocoding result (vendor server not reachable): the places near the point, nearest first, and the address of the nearest.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, List<PoiInfo> poiList) {
        this.location = location;
        this.poiList = poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return poiList.isEmpty() ? "" : poiList.get(0).address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
