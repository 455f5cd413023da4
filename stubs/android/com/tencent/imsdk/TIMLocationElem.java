// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a location element.
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
    String desc = "";
    double longitude;
    double latitude;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Location;
    }
}
