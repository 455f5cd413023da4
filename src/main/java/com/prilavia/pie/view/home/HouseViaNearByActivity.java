/*
 * Lets the user pick a place either by dragging a map or by typing a keyword, then opens
 * HouseActivity with the chosen coordinate and label. On creation it makes one location request;
 * the fix, or a fixed fallback pair, is kept as strings in mLat/mLon, centres the map and starts a
 * reverse geocode whose first POI address fills tvAddress. Each time a map movement finishes, the
 * new centre is reverse geocoded again, so tvAddress follows the map centre. Typed text sends
 * city-limited suggestion requests, and the results that carry coordinates fill the list that both
 * confirm paths read. The shared mIsDestroyed flag makes the map and geocoder callbacks ignore
 * anything arriving after onDestroy.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CompanyListAdapter;
import com.base.library.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索公司/地点
 */
public class HouseViaNearByActivity extends BaseActivity {

    private TextView tvAddress;//当前地址text
    private EditText etMyCompany;
    private TextView tvSearchOkClick;
    private RelativeLayout rlMap;
    private MapView mvBdMap;
    private ImageView ivMoveLocation;
    private TextView tvMapOKClick;
    private RecyclerView rvSearchList;
    private Animation mAnimation;
    private LocationClient mLocClient;
    /**
     * Registered in startLocate and unregistered in onDestroy before the client is stopped.
     */
    private BDLocateListener locationListener;//定位监听
    private MyLocationConfiguration.LocationMode mLocationMode;
    private BaiduMap mBaiduMap;//百度地图实例
    /**
     * Coordinates are stored as decimal strings by the location listener and parsed back with
     * Double.valueOf in setLocation, so both must be set before setLocation runs.
     */
    private String mLat;
    private String mLon;
    private BitmapDescriptor mCurrentMarker;
    private MyLocationData myLocationData;
    /**
     * Shared by the location callback and the map-status listener; every reverse geocode result
     * from it arrives in gcrListener.
     */
    private GeoCoder mSearch;// 地理编码搜索

    /**
     * Zoom used when centring on the located point; it lies inside the 12 to 18 range set in
     * initView.
     */
    private static final int MAP_LEVEL = 15;
    private CompanyListAdapter mAdapter;
    /**
     * One option object is reused for every request: the city is fixed once in initBdSearch and
     * only the keyword changes per keystroke.
     */
    private SuggestionSearchOption mSuggestionSearchOption;
    private SuggestionSearch mSuggestionSearch;

    private ImageView ivBack;

    /**
     * Launches with no extras; the screen finds its own position through the location client.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, HouseViaNearByActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        setView(R.layout.activity_house_via_nearby, 4);

        // The location client is built with the application object from PieApp.getSelf rather than
        // this activity.
        mLocClient = new LocationClient(PieApp.getSelf());
        locationListener = new HouseViaNearByActivity.BDLocateListener();

        mSearch = GeoCoder.newInstance();
        // Moves the centre pin icon 50 pixels upward over 500 ms; it is replayed each time a map
        // movement ends, as a visual cue that a new address is being looked up.
        mAnimation = new TranslateAnimation(0, 0, 0, -50f);
        mAnimation.setDuration(500);

        // Order matters: initView must fill the view fields and mBaiduMap before the adapter and
        // listeners use them, and initData runs last so gcrListener is already attached when the
        // first location triggers a reverse geocode.
        initView();
        initAdapter();
        initBdSearch();
        initListener();
        initData();
    }

    private void initBdSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(suggestionResultListener);
        // The city name is read from PrefCache once at creation, and citylimit(true) keeps
        // suggestions inside that city.
        mSuggestionSearchOption = new SuggestionSearchOption()
                .citylimit(true)
                .city(PrefCache.getCity().name);
    }

    private void initAdapter() {
        mAdapter = new CompanyListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvSearchList.setLayoutManager(manager);
        rvSearchList.setAdapter(mAdapter);
    }

    private void initData() {
        startLocate();
    }

    private void initListener() {
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        mSearch.setOnGetGeoCodeResultListener(gcrListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvMapOKClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current map centre and whatever tvAddress shows, which is empty when
                // the last reverse geocode found no POI.
                LatLng target = mBaiduMap.getMapStatus().target;
                HouseActivity.start(HouseViaNearByActivity.this, target, tvAddress.getText().toString());
            }
        });
        tvSearchOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no suggestions HouseActivity is opened without a location; otherwise the
                // first entry is used, whose pt is non-null because suggestionResultListener drops
                // entries without one.
                List<SuggestionResult.SuggestionInfo> data = mAdapter.getData();
                if (data.size() == 0) {
                    HouseActivity.start(HouseViaNearByActivity.this);
                } else {
                    SuggestionResult.SuggestionInfo suggestionInfo = data.get(0);
                    HouseActivity.start(HouseViaNearByActivity.this, suggestionInfo.pt, suggestionInfo.key);
                }
            }
        });

        etMyCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records an analytics event when the search box is tapped; it does not
                // change the search state.
                TrackUtil.track("app_home_gongsi_search","type", "无结果页面");
            }
        });
        etMyCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so whitespace-only input counts as empty: it hides
                // and clears the list, while typing "  ab " requests suggestions for "ab"; results
                // come back asynchronously in suggestionResultListener.
                String key = s.toString().trim();
                if (StringUtil.isNullOrEmpty(key)) {
                    rvSearchList.setVisibility(View.GONE);
                    mAdapter.replaceData(new ArrayList<>());
                } else {
                    rvSearchList.setVisibility(View.VISIBLE);
                    mSuggestionSearchOption.keyword(key);
                    mSuggestionSearch.requestSuggestion(mSuggestionSearchOption);
                }
            }
        });
        etMyCompany.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the list is shown again only if the box holds text, measured
                // untrimmed, so spaces alone also reveal it; losing focus changes nothing.
                if (b) {
                    if (etMyCompany.getText().toString().length() != 0) {
                        rvSearchList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are the SuggestionInfo objects put in by suggestionResultListener, each
                // with a non-null pt.
                SuggestionResult.SuggestionInfo item = (SuggestionResult.SuggestionInfo) adapter.getItem(position);
                HouseActivity.start(HouseViaNearByActivity.this, item.pt, item.key);
            }
        });
    }

    private void initView() {
        ivBack = findViewById(R.id.ivBack);
        tvAddress = findViewById(R.id.tvAddress);
        etMyCompany = findViewById(R.id.etMyCompany);
        tvSearchOkClick = findViewById(R.id.tvSearchOkClick);
        rlMap = findViewById(R.id.rlMap);
        mvBdMap = findViewById(R.id.mvBdMap);
        ivMoveLocation = findViewById(R.id.ivMoveLocation);
        tvMapOKClick = findViewById(R.id.tvMapOKClick);
        rvSearchList = findViewById(R.id.rvSearchList);
        mvBdMap.showZoomControls(false);
        mvBdMap.showScaleControl(false);
        mBaiduMap = mvBdMap.getMap();
        // Sets the zoom range to 18 at most and 12 at least.
        mBaiduMap.setMaxAndMinZoomLevel(18, 12);

        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.my_map_location);
    }

    /**
     * Called from the location callback once mLat/mLon are set; it turns on the location layer
     * with the custom marker, places the location dot and animates the map to that point at
     * MAP_LEVEL.
     */
    private void setLocation() {
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;//设置定位模式
        mBaiduMap.setMyLocationEnabled(true);//开启地图的定位图层
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                mLocationMode, true, mCurrentMarker));//配置定位图层显示方式
        myLocationData = new MyLocationData.Builder()
                .latitude(Double.valueOf(mLat))
                .longitude(Double.valueOf(mLon))
                .build();
        mBaiduMap.setMyLocationData(myLocationData);
        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(Double.valueOf(mLat),
                        Double.valueOf(mLon)), MAP_LEVEL);
        mBaiduMap.animateMapStatus(mapstatusupdate);
    }

    /**
     * Set at the start of onDestroy and checked by the map-status and geocoder callbacks so they
     * do not touch views after teardown.
     */
    private boolean mIsDestroyed;

    @Override
    protected void onDestroy() {
        // Raised before anything is destroyed so any callback arriving during teardown returns
        // early.
        mIsDestroyed = true;
        mvBdMap.onDestroy();
        mLocClient.unRegisterLocationListener(locationListener);
        mLocClient.stop();
        mSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    /**
     * The listener is registered before start so the first fix is not missed; the options ask for
     * high accuracy with GPS, bd09ll coordinates to match the Baidu map, and address and nearby
     * POI data.
     */
    private void startLocate() {
        //注册监听函数
        mLocClient.registerLocationListener(locationListener);

        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);//是否返回地址信息
        option.setIsNeedLocationPoiList(true);//是否返回附近POI列表信息
        //设置locationClientOption
        mLocClient.setLocOption(option);

        //开始定位
        mLocClient.start();
    }

    public class BDLocateListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            if (loc == null || loc.getLongitude() == Double.MIN_VALUE) {
                mLat = "39.913607781";
                mLon = "116.405994038";
            } else {
                mLat = String.valueOf(loc.getLatitude());
                mLon = String.valueOf(loc.getLongitude());
            }

            // Reverse geocoding the point fills tvAddress through gcrListener, while setLocation
            // moves the map there.
            LatLng mlatLng = new LatLng(Double.valueOf(mLat), Double.valueOf(mLon));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(mlatLng));
            setLocation();
            // Stopping after the first callback makes locating one-shot, so later fixes never pull
            // the map away from where the user has dragged it.
            mLocClient.stop();
        }
    }

    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener =
            new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                }

                // Fires when a drag, zoom or animation settles; it plays the pin animation and
                // reverse geocodes the new centre, whose result replaces tvAddress.
                @Override
                public void onMapStatusChangeFinish(MapStatus arg0) {
                    if (mIsDestroyed) {
                        return;
                    }
                    ivMoveLocation.startAnimation(mAnimation);
                    LatLng target = mBaiduMap.getMapStatus().target;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(target));

                }
            };
    /**
     * Holds the first POI of the latest reverse geocode, or null after a result with an empty POI
     * list.
     */
    private PoiInfo mCurrentPoiInfo;
    private OnGetGeoCoderResultListener gcrListener =
            new OnGetGeoCoderResultListener() {

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    if (mIsDestroyed) {
                        return;
                    }
                    // On error only a toast is shown, so tvAddress keeps the previous address.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.show("没有查询到地址");
                        return;
                    }

                    List<PoiInfo> poiList = result.getPoiList();
                    // A null POI list returns silently, leaving both tvAddress and mCurrentPoiInfo
                    // unchanged.
                    if(poiList==null){
                        return;
                    }
                    // An empty list, unlike a null one, clears the displayed address and the
                    // stored POI.
                    if (poiList.size() == 0) {
                        ToastUtil.show("附近没有地址");
                        mCurrentPoiInfo = null;
                        tvAddress.setText("");
                        return;
                    }
                    // The first POI is taken as the address for the centre point.
                    mCurrentPoiInfo = poiList.get(0);
                    tvAddress.setText(mCurrentPoiInfo.address);
                }

                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    if (mIsDestroyed) {
                        return;
                    }
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.show("没有结果");
                    } else {
                        // 获取经纬度
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result.getLocation());
                        mBaiduMap.animateMapStatus(u);
                        ToastUtil.show(result.getAddress());

                    }
                }
            };

    /**
     * Handles suggestion replies for the keyword set in afterTextChanged, replacing the list
     * wholesale on each reply.
     */
    OnGetSuggestionResultListener suggestionResultListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult result) {
            if (result == null || result.getAllSuggestions() == null) {
                return;
            }
            // A reply that arrives after the box was cleared is dropped, so a late response cannot
            // refill the list that afterTextChanged emptied.
            if (StringUtil.isNullOrEmpty(etMyCompany.getText().toString().trim())) {
                return;
            }
            List<SuggestionResult.SuggestionInfo> allSuggestions = result.getAllSuggestions();
            List<SuggestionResult.SuggestionInfo> suggestionInfos = new ArrayList<>();
            // Only entries with coordinates are kept, because both the list click and the search
            // confirm pass pt on to HouseActivity.
            for (SuggestionResult.SuggestionInfo info : allSuggestions) {
                if (info.pt != null) {
                    suggestionInfos.add(info);
                }
            }
            mAdapter.replaceData(suggestionInfos);

        }
    };

}
