/*
 * Wraps one location client that yields a one-shot fix, then resolves that fix to a served city
 * through the backend. startLocate registers the listener and starts the client. The listener
 * stores coordinates in fields and preferences, asks the backend for the city, and then
 * unregisters and stops the client, so each startLocate gives one result. The city response sets
 * the current city in PrefCache and the open flag, then drives the tab popup and sign-plan checks.
 */
package com.prilavia.pie.manager;

import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.model.City;
import com.prilavia.pie.utils.HttpUtil;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class LocationManager {

    private static LocationManager mLocationManager;

    private LocationClient mLocClient = null;
    public BDLocateListener mLocationListener;

    /**
     * Set only when the city request returns a response; it stays false after network or server
     * errors.
     */
    private boolean hasInitCity = false;
    /**
     * -1 until the city request succeeds, then 0 for an open city and 1 otherwise.
     */
    private int cityHasOpen = -1;//0表示所在城市已开通；1表示未开通

    public boolean hasInitCity() {
        return hasInitCity;
    }

    public int isCityHasOpen() {
        return cityHasOpen;
    }

    public static LocationManager getInstance() {
        if (mLocationManager == null) {
            mLocationManager = new LocationManager();
        }
        return mLocationManager;
    }

    private LocationManager() {
        mLocClient = new LocationClient(PieApp.getSelf());

        mLocationListener = new BDLocateListener();
        // Options ask for high accuracy with GPS, bd09ll coordinates and address data; the address
        // data is what fills the city read in onReceiveLocation.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    private String longitude;//经度
    private String latitude;//纬度
    private String locationCity;//定位获得的城市

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }


    public String getLocation() {
        // Empty until a fix has arrived; otherwise "lat,lon", e.g. "39.9,116.4".
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return "";
        }
        return latitude + "," + longitude;
    }

    public String getLocationCity() {
        return locationCity;
    }

    /**
     * 实现定位回调
     */
    public class BDLocateListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null || location.getLongitude() == Double.MIN_VALUE) {
                // A missing fix, or longitude Double.MIN_VALUE, counts as failure: the stored
                // coordinates and city are cleared and the sign plan is checked without a city
                // lookup, while the in-memory fields keep any earlier values.
                PrefCache.setLat("");
                PrefCache.setLon("");
                PrefCache.setLocateCity("");
                SignActivityManager.getInstance().checkSignPlan(true);
            } else {
                locationCity = location.getCity();
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
                PrefCache.setLat(String.valueOf(location.getLatitude()));
                PrefCache.setLon(String.valueOf(location.getLongitude()));
                PrefCache.setLocateCity(locationCity);
                getLocatedCity(latitude, longitude);
            }
            // Runs on both branches, so the client stops after the first callback and startLocate
            // must be called again for a new fix.
            mLocClient.unRegisterLocationListener(mLocationListener);
            mLocClient.stop();
        }
    }

    /**
     * 定位
     */
    public void startLocate() {
        mLocClient.registerLocationListener(mLocationListener);
        mLocClient.start();
    }

    public void getLocatedCity(String lat, String lon) {
        HttpUtil.get(API.getLocationCity(lat, lon)).execute(new GsonCallback<City>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(City response) {
                // Only open equal to "1" keeps the returned city; a null response or any other
                // value falls back to city id "1" and marks the city as not open.
                if (response != null && "1".equals(response.open)) {
                    PrefCache.setCity(response.id, response.name);
                    cityHasOpen = 0;
                } else {
                    PrefCache.setCity("1", "北京");
                    cityHasOpen = 1;
                }
                // The flag and open state are updated before the popup and sign-plan calls below
                // run.
                hasInitCity = true;
                TabPopupManager.getInstance().checkOpenCity();
                TabPopupManager.getInstance().showWindow();
                SignActivityManager.getInstance().checkSignPlan(true);
            }
        });
    }
}
