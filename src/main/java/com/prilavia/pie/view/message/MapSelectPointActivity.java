/*
 * Lets the user pick a place from a map and hands it back to the caller. A one-time location fix
 * moves the map to the user. Each time the map stops moving, its centre is reverse-geocoded, and
 * the nearby places that come back replace the list, with the first one selected. The list clicks,
 * the geocode result and the send button all share the selected index, and send returns the place
 * at that index. The activity passes its own lifecycle calls on to the map view.
 */
package com.prilavia.pie.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.base.library.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilavia.pie.R;
import com.prilavia.pie.view.adapter.MapAddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place to send in a chat: the map starts at my location, the places near the map's centre
 * are listed, and "发送" returns the chosen one as the Parcelable extra "INFO".
 */
public class MapSelectPointActivity extends BaseActivity {

    /**
     * Opened for a result, so the caller gets the chosen place back in onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MapSelectPointActivity.class), requestCode);
    }

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private GeoCoder geoCoder;
    private MapAddressAdapter adapter;
    /**
     * Index, into the adapter's current data, of the place that send returns; it starts on the
     * first row.
     */
    private int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.chat_activity_map_select_point, View.VISIBLE);
        setTitle(getString(R.string.chat_location_title));
        setRightText(getString(R.string.chat_send));

        mapView = findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        RecyclerView rvAddress = findViewById(R.id.rvAddress);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MapAddressAdapter();
        rvAddress.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The index and the adapter's highlighted row are kept in step, and the full
                // refresh redraws both the old and the new highlighted row.
                selected = position;
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A new list replaces the old one, so the old index could point past its end or at
                // a different place; selection and highlight both go back to the first row.
                selected = 0;
                adapter.setPosition(0);
                // A null result or any error code lists nothing, which also leaves send with
                // nothing to return.
                List<PoiInfo> pois = result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        ? null : result.getPoiList();
                adapter.replaceData(pois != null ? pois : new ArrayList<PoiInfo>());
            }
        });
        // Moving the map lists the places around its new centre.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // This runs after a drag by the user and also after the animation to the located
                // point, so the first list appears once the map has moved to the user.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
            }
        });

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping at the first fix keeps later fixes from pulling the map back while the
                // user is moving it.
                locationClient.stop();
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
            }
        });
        locationClient.start();
    }

    @Override
    protected void handleHeaderRightBtn() {
        // With no places listed there is nothing to send, so the tap is ignored and the screen
        // stays open.
        if (adapter.getData().isEmpty()) {
            return;
        }
        PoiInfo info = adapter.getData().get(selected);
        setResult(RESULT_OK, new Intent().putExtra("INFO", info));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and releases the geocoder and the map before the activity goes
        // away.
        locationClient.stop();
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
