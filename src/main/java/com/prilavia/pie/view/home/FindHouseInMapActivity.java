/*
 * Shows rental houses on a Baidu map around a start point and fills a bottom card with the details
 * of whichever house marker is picked. The start point comes from the launching intent or, when
 * missing, from a single device location fix. From there getNearByHouses fetches houses around a
 * longitude and latitude and getMarkerList turns them into markers. Every finished pan or zoom
 * refetches around the new map centre. Marker taps and the optional house id from the intent both
 * feed setViewData, which binds the card and its click targets.
 */
package com.prilavia.pie.view.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MapHouse;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.PermissionUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.SpringScaleInterpolator;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Relies on initView running before initListener and initData, because those use the map and card
 * views that initView looks up.
 */
public class FindHouseInMapActivity extends BaseActivity {

    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private BitmapDescriptor mCurrentMarker;
    private MapView mMapView;
    /**
     * Held as strings because both the request parameters and the location callback use text;
     * setLocation and initBDMap parse them back with Double.valueOf.
     */
    private String mLat;//定位位置的纬度
    private String mLon;//定位位置的经度
    private ImageView ivHouseImg;
    private RelativeLayout rlToHouse;
    private RelativeLayout rlToPerson;
    private TextView tvCommunityName;
    private TextView tvSecondLine;
    private TextView tvPayType;
    private TextView tvRentPrice;
    private TextView tvHeadName;
    private RoundImageView rivHeadPic;
    /**
     * Zoom used for the first camera move, both for a passed-in start point and for a device fix.
     */
    private final int MAP_LEVEL = 15;
    private TextView mPopText;
    private RequestCall mRequestCall;
    private LoadingView mLoadingView;
    /**
     * True until the first successful house response, so the loading bar is dismissed once; error
     * callbacks dismiss it but leave the flag set.
     */
    private boolean isFirst = true;
    /**
     * Makes the house named by mHouseId open its card only on the first list that contains it, not
     * again on every later refetch.
     */
    private boolean isPopFirst = true;
    private AnimatorSet animatorSet;
    /**
     * Markers from the latest successful response, kept so recycleBitmap can release their icons
     * on destroy.
     */
    private ArrayList<Marker> mMarkers;
    private MapHouse mShowedBean;
    /**
     * Optional house id from the intent; when present, getMarkerList auto-selects that house's
     * marker.
     */
    private String mHouseId;
    private MyLocationData myLocationData;
    private LocationClient mLocClient;
    private BDLocateListener locationListener;

    /**
     * A lat or lon of 0 counts as "not given" in initData, and the screen then falls back to
     * device location.
     */
    public static void start(Context context, double lon,double lat, String id) {
        Intent intent = new Intent(context, FindHouseInMapActivity.class);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("地图找房页");
        setView(R.layout.activity_find_house_in_map, 0);
        mLocClient = new LocationClient(PieApp.getSelf());
        locationListener = new BDLocateListener();
        setTitle("地图");
        initView();
        initListener();
        initData();
        initBDMap();
        showBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the permission prompt can reappear after the user returns from
        // settings.
        requestPermission();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 201 + 14 is 215, the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    201 + 14);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 215) {
            // A denial where the system no longer offers a rationale is the "don't ask again"
            // case, so the user is sent to settings via a dialog instead.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean bFliter = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                if (!bFliter){
                    PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.location_permission));
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (getIntent().getDoubleExtra("lat", 0) == 0 || getIntent().getDoubleExtra("lon", 0) == 0)) {
                // No start position was passed in, so device location runs again now that it is allowed.
                mLocClient.start();
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        mHouseId = intent.getStringExtra("id");
        Double lat = intent.getDoubleExtra("lat", 0);
        Double lon = intent.getDoubleExtra("lon", 0);
        // Both coordinates must be non-zero; if either is 0, mLat and mLon stay null and initBDMap
        // starts device location.
        if (lat != 0 && lon != 0) {
            mLat = String.valueOf(lat);
            mLon = String.valueOf(lon);
        }

        // Shrinks the card from full size to 70% over one second; started on each marker
        // selection.
        ObjectAnimator oanimatorX = ObjectAnimator.ofFloat(rlToHouse, "scaleX", 1f, 0.7f);
        ObjectAnimator oanimatorY = ObjectAnimator.ofFloat(rlToHouse, "scaleY", 1f, 0.7f);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(oanimatorX, oanimatorY);
        animatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
    }

    private void initBDMap() {

        // Without a start point nothing is fetched yet; the location listener fetches houses once
        // a fix arrives.
        if ((StringUtil.isNullOrEmpty(mLat)) || (StringUtil.isNullOrEmpty(mLon))) {
            startLocate();
        } else {
            getNearByHouses(mLon, mLat);
            LatLng target = new LatLng(Double.valueOf(mLat), Double.valueOf(mLon));
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target).zoom(MAP_LEVEL).build());
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            // Zoom limits (max 18, min 10) are applied only on this branch, not after a device
            // fix.
            mBaiduMap.setMaxAndMinZoomLevel(18, 10);
        }
    }

    /**
     * Needs mLat and mLon already set, because it parses them with Double.valueOf; only the
     * location listener calls it.
     */
    private void setLocation() {

        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        //定位图层显示方式
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                mLocationMode, true, mCurrentMarker));
        //构造定位数据
        myLocationData = new MyLocationData.Builder()
                .latitude(Double.valueOf(mLat))
                .longitude(Double.valueOf(mLon))
                .build();
        //设置定位数据
        mBaiduMap.setMyLocationData(myLocationData);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(mLat), Double.valueOf(mLon)), MAP_LEVEL);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    private void initListener() {

        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            // The tracking label differs depending on whether the screen was opened with a house
            // id.
            TrackUtil.app_mappao_click(mHouseId == null ? "首页" : "详情页");
            if (View.GONE == rlToHouse.getVisibility())
                rlToHouse.setVisibility(View.VISIBLE);
            animatorSet.start();
            // The house was stored in the marker's extra bundle under "UserInfo" by getMarkerList;
            // the key must match there.
            MapHouse data = (MapHouse) marker.getExtraInfo().getSerializable("UserInfo");
            mShowedBean = data;
            setViewData(data);
            LatLng ll = marker.getPosition();

            mPopText.setText(data.communityName);


            // A negative y offset equal to the icon height places the popup above the marker image
            // rather than over it.
            int h = marker.getIcon().getBitmap().getHeight();
            mInfoWindow = new InfoWindow(mPopText, ll, -h);
            mBaiduMap.showInfoWindow(mInfoWindow);

            // Returning false leaves the tap unconsumed for the map as well.
            return false;
        }
    };

    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Guards against callbacks after onDestroy, which sets mBaiduMap to null.
            if (mBaiduMap != null && mBaiduMap.getMapStatus() != null) {
                LatLng latLng = mBaiduMap.getMapStatus().target;
                String lon = String.valueOf(latLng.longitude);
                String lat = String.valueOf(latLng.latitude);
                // Each finished pan or zoom refetches around the new centre; the previous request
                // is cancelled inside getNearByHouses.
                getNearByHouses(lon, lat);
            }
        }
    };


    private void initView() {

        // Built in code rather than inflated because it serves only as the InfoWindow content, and
        // it is reused for every popup.
        mPopText = new TextView(this.getApplicationContext());
        mPopText.setPadding(30, 20, 30, 50);
        mPopText.setBackgroundResource(R.drawable.map_popup);
        mPopText.setTextColor(Color.parseColor("#4A4A4A"));

        mMapView = findViewById(R.id.mvBaiduMap);
        ivHouseImg = findViewById(R.id.ivHouseImg);
        rlToHouse = findViewById(R.id.rlToHouse);
        rlToPerson = findViewById(R.id.rlToPerson);
        tvCommunityName = findViewById(R.id.tvCommunityName);
        tvSecondLine = findViewById(R.id.tvSecondLine);
        tvPayType = findViewById(R.id.tvPayType);
        tvRentPrice = findViewById(R.id.tvRentPrice);
        tvHeadName = findViewById(R.id.tvHeadName);
        rivHeadPic = findViewById(R.id.rivHeadPic);

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.my_map_location);

        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry uses the start or located point in mLon/mLat, not the current map centre.
                getNearByHouses(mLon, mLat);
            }
        });
    }

    public void getNearByHouses(String lon, String lat) {

        HashMap<String, String> map = new HashMap<>();
        map.put("lon", lon);
        map.put("lat", lat);

        // Only one request is in flight at a time; cancelling the old one triggers its onError
        // with a cancellation message, which is ignored below.
        if (mRequestCall != null)
            mRequestCall.cancel();

        // The local copy lets the callback test its own call, since mRequestCall may already point
        // to a newer request by the time the response arrives.
        RequestCall requestCall = mRequestCall = HttpUtil.get(API.getHousesNearBy(map));
        mRequestCall.execute(new GsonCallback<List<MapHouse>>() {
            @Override
            public void onError(Call call, Exception e, int id) {

                // Cancellation and socket-close errors come from superseded or destroyed requests,
                // so they show no toast.
                if ("Canceled".equals(e.getMessage()) || "Socket closed".equals(e.getMessage())) {

                } else {
                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    if (isFirst)
                        dismissBar();
                }
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                if (isFirst)
                    dismissBar();
            }

            @Override
            public void onResponse(List<MapHouse> data) {
                // 检查并关闭状态
                if (isFirst) {
                    isFirst = false;
                    dismissBar();
                }
                // A response from a superseded call is dropped, but only after the first-load bar
                // has been handled.
                if (requestCall.isCanceled())
                    return;
                if ((null != data) && (data.size() > 0)) {
                    // Both branches hide the card, so any previous selection is cleared on every
                    // result.
                    rlToHouse.setVisibility(View.GONE);
                } else {
                    rlToHouse.setVisibility(View.GONE);
                    ToastUtil.show("暂无数据");
                    // On an empty result the return comes before mBaiduMap.clear(), so the earlier
                    // markers stay on the map.
                    return;
                }
                if (null == mBaiduMap)
                    return;
                // Clears every overlay, including any open InfoWindow, before new markers are
                // added.
                mBaiduMap.clear();
                if (mMarkers != null)
                    mMarkers.clear();
                // Adds each house to the map as it goes, so it must run on the map's thread while
                // mBaiduMap is non-null.
                mMarkers = getMarkerList(data);
            }
        });

    }

    public ArrayList<Marker> getMarkerList(List<MapHouse> data) {
        ArrayList<Marker> list = new ArrayList<>();

        for (MapHouse bean : data) {
            LatLng latLng = new LatLng(bean.lat, bean.lon);
            BitmapDescriptor mMarker;
            // organizationType is checked before gender, so a user with organizationType "1" and
            // gender "2" gets the agency icon; any value other than "1" or "2" in both fields gets
            // the no-gender icon.
            if ("1".equals(bean.user.organizationType))
                mMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.agency_location);
            else if ("2".equals(bean.user.organizationType))
                mMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.admin_location);
            else if ("1".equals(bean.user.gender))
                mMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.boy_location);
            else if ("2".equals(bean.user.gender))
                mMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.girl_location);
            else
                mMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.no_gender_location);

            // The MapHouse travels with the marker in this bundle; onMarkerClick reads it back
            // under the same key.
            Bundle bundle = new Bundle();
            bundle.putSerializable("UserInfo", bean);

            OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                    .title(bean.communityName).icon(mMarker).extraInfo(bundle);
            Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));

            list.add(marker);
            // bean.id is compared in string form, so an intent id of "42" matches a house whose id
            // is 42.
            if (isPopFirst && (!StringUtil.isNullOrEmpty(mHouseId)) && (mHouseId.equals(String.valueOf(bean.id)))) {
                rlToHouse.setVisibility(View.VISIBLE);
                MapHouse data2 = (MapHouse) marker.getExtraInfo().getSerializable("UserInfo");
                mShowedBean = data2;
                setViewData(data2);
                LatLng ll2 = marker.getPosition();

                mPopText.setText(data2.communityName);
                int h = marker.getIcon().getBitmap().getHeight();
                mInfoWindow = new InfoWindow(mPopText, ll2, -h);
                mBaiduMap.showInfoWindow(mInfoWindow);

                animatorSet.start();
                // Clearing the flag here means a later refetch that still contains this house does
                // not reopen its card.
                isPopFirst = false;
            }

        }

        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must be forwarded the host lifecycle calls; onPause and onDestroy below do
        // the same.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Steps run before the map is destroyed so no request or location callback reaches a
        // torn-down map; mBaiduMap is then nulled for the null checks in the callbacks.
        if (mRequestCall != null)
            mRequestCall.cancel();
        mLocClient.unRegisterLocationListener(locationListener);
        mLocClient.stop();
        recycleBitmap();
        mMapView.onDestroy();
        mBaiduMap = null;
    }

    private void recycleBitmap() {
        // Only icons of the latest marker list are recycled; earlier lists were cleared, not
        // recycled.
        if (mMarkers != null && mMarkers.size() != 0) {
            for (Marker marker : mMarkers) {
                if (marker.getIcon() != null)
                    marker.getIcon().recycle();
            }
            mMarkers.clear();
        }
    }

    public void setViewData(final MapHouse bean) {
        Glide.with(this).load(bean.listImageUrl).apply(new RequestOptions().placeholder(R.drawable.pic_loading).error(R.drawable.pic_loading)).into(ivHouseImg);
        // A null or empty name shows as blank text.
        if (!StringUtil.isNullOrEmpty(bean.communityName))
            tvCommunityName.setText(bean.communityName);
        else
            tvCommunityName.setText("");
        tvSecondLine.setText("");
        // Room "1", parlor "0" and toilet "1" display as a studio; otherwise room "2", parlor "1",
        // toilet "1" builds "2室1厅1卫-", followed by the rent type and area.
        if (("1".equals(bean.room)) && ("0".equals(bean.parlor)) && ("1".equals(bean.toiletCount))) {
            tvSecondLine.append("开间-");
        } else {
            tvSecondLine.append(bean.room + "室");
            tvSecondLine.append(bean.parlor + "厅");
            tvSecondLine.append(bean.toiletCount + "卫-");
        }
        tvSecondLine.append(StringUtil.getRentType(bean.rentType));
        // A build area of "0" shows the no-data text instead of "0㎡".
        if (!"0".equals(bean.buildArea))
            tvSecondLine.append(bean.buildArea + "㎡");
        else
            tvSecondLine.append("暂无");

        tvPayType.setText("");
        if (!StringUtil.isNullOrEmpty(bean.payment))
            tvPayType.setText(StringUtil.checkPayState(bean.payment));

        // A rent of "0" shows the negotiable-rent text instead of a price.
        if (!"0".equals(bean.rent))
            tvRentPrice.setText("¥" + bean.rent + "/月");
        else
            tvRentPrice.setText("租金面议");

        User user = bean.user;
        // An empty avatar falls back to the default picture; its grey border may then be replaced
        // by the role colour chosen just below.
        if (!StringUtil.isNullOrEmpty(user.avatar)) {
            Glide.with(this).load(user.avatar).into(rivHeadPic);
        } else {
            rivHeadPic.setImageResource(R.drawable.default_head_pic);
            rivHeadPic.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }

        // Colour precedence mirrors the marker icons in getMarkerList: organizationType first,
        // then gender, then grey.
        if ("1".equals(user.organizationType)) {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#46B39A"));
            tvHeadName.setBackgroundColor(Color.parseColor("#46B39A"));
        } else if ("2".equals(user.organizationType)) {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#F1D031"));
            tvHeadName.setBackgroundColor(Color.parseColor("#F1D031"));
        } else if ("1".equals(user.gender)) {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#4A90E2"));
            tvHeadName.setBackgroundColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(user.gender)) {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#F06E5E"));
            tvHeadName.setBackgroundColor(Color.parseColor("#F06E5E"));
        } else {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#9B9B9B"));
            tvHeadName.setBackgroundColor(Color.parseColor("#9B9B9B"));
        }

        // Names longer than three characters are cut to the first three, so "abcdef" shows "abc";
        // a null or empty nickname is set as is.
        if (StringUtil.isNullOrEmpty(user.nickname) || user.nickname.length() <= 3) {
            tvHeadName.setText(user.nickname);
        } else if (user.nickname.length() > 3) {
            tvHeadName.setText(user.nickname.substring(0, 3));
        }

        // Listeners are replaced on each call and capture this bean, so the card always opens the
        // house last shown.
        rlToHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_fanglist_click("地图");
                HasHouseDetailActivity.start(FindHouseInMapActivity.this, "" + bean.id);
            }
        });

        //中介、官方查看公司页，其他用户查看个人主页
        rlToPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // organizationType values "1" and "2" open the merchant page with the user id;
                // every other user opens the personal page with the full User.
                if ("1".equals(bean.user.organizationType) || "2".equals(bean.user.organizationType)) {
                    MerchantInfoActivity.Companion.start(FindHouseInMapActivity.this, bean.user.id);
                } else {
                    PersonPageActivity.startActivity(FindHouseInMapActivity.this, bean.user);
                }
            }
        });


    }


    private void startLocate() {

        // Registered here only, so the retry in onRequestPermissionsResult depends on this having
        // run first.
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);// 打开gps
        // Requests bd09ll coordinates, the system the Baidu map uses for LatLng, so the fix can be
        // drawn without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public class BDLocateListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The SDK reports a missing fix with Double.MIN_VALUE as longitude, so that value and
            // a null location both take the fallback.
            if (location != null && location.getLongitude() != Double.MIN_VALUE) {
                mLat = String.valueOf(location.getLatitude());
                mLon = String.valueOf(location.getLongitude());
            } else {
                //默认定位北京
                mLat = "39.913607781";
                mLon = "116.405994038";
                ToastUtil.show("请打开定位服务功能！");
            }

            // Centres the map on the point before fetching houses around it.
            setLocation();
            getNearByHouses(mLon, mLat);
            // Stopping after the first callback makes locating one-shot; later moves come only
            // from map panning.
            mLocClient.stop();
        }
    }

}
