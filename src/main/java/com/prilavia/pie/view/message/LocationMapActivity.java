/*
 * Reads the coordinates and a description from the intent that start builds and fills the name and
 * address views. It then puts a marker on the map and animates the camera to it. The MapView's
 * resume, pause and destroy calls are forwarded from the activity's own lifecycle, which the map
 * needs in order to run and to free its resources.
 */
package com.prilavia.pie.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.base.library.BaseActivity;
import com.prilavia.pie.R;

/**
 * Shows a place sent in a chat: a marker on the map and its name and address (desc is
 * "name@@@@address", as ChatActivity sends it).
 */
public class LocationMapActivity extends BaseActivity {

    public static void start(Context context, double longitude, double latitude, String desc) {
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("desc", desc);
        context.startActivity(intent);
    }

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.chat_activity_location_map, View.VISIBLE);
        setTitle(getString(R.string.chat_location_title));

        // LatLng takes latitude first, although start takes longitude first. Missing extras
        // default to 0, 0.
        LatLng point = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        String desc = getIntent().getStringExtra("desc");
        // "A@@@@B" gives the name A and the address B. Text without the separator gives one part
        // and an empty address, and so does "A@@@@", because split drops trailing empty strings. A
        // null desc gives an empty name.
        String[] parts = desc == null ? new String[]{""} : desc.split("@@@@");
        ((TextView) findViewById(R.id.tvName)).setText(parts[0]);
        ((TextView) findViewById(R.id.tvAddress)).setText(parts.length > 1 ? parts[1] : "");

        mapView = findViewById(R.id.mapView);
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.chat_ic_location_point)));
        // The zoom level is fixed at 17 whatever the place is.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map pauses before super.onPause, and it is destroyed before super.onDestroy, the
        // reverse of the order used in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
