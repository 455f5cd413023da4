/*
 * Runs a city picker screen: a scrolling city list with an alphabet index bar, a current-location
 * header and, once loaded, a hot-city grid header. onCreate builds the list and adapters, then
 * starts a Baidu location request whose result replaces the location placeholder. getData, reached
 * through the loading view's refresh callback, fills the hot header and the sorted body list.
 * mHeaderDatas and mSourceDatas are shared by the adapter, the index bar and the sticky-title
 * decoration, so their order matters. Tapping any city ends in switchCity, which saves the choice,
 * flags the home screens for refresh and closes the picker.
 */
package com.prilavia.pie.view.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.City;
import com.prilavia.pie.model.CityHeader;
import com.prilavia.pie.model.OpenCity;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CityAdapter2;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;
import com.mcxtzhang.indexlib.CommonAdapter;
import com.mcxtzhang.indexlib.HeaderRecyclerAndFooterWrapperAdapter;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.OnItemClickListener;
import com.mcxtzhang.indexlib.ViewHolder;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectCityActivity extends BaseActivity {
    private static final String TAG = "zxt";

    private RecyclerView mRv;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;//右边的indexbar

    /**
     * Draws the floating group titles over the list; kept as a field so getData can hand it the
     * full data list after loading.
     */
    private SuspensionDecoration mDecoration;

    private CityAdapter2 mAdapter;//原生的adapter
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter; //实现了头尾布局的类.
    private List<City> mBodyDatas; //总的城市数据
    /**
     * Header entries followed by the sorted cities; the index bar and decoration walk this one
     * list, so the location and hot headers count as index positions.
     */
    private List<BaseIndexPinyinBean> mSourceDatas;
    /**
     * Position 0 is the location header made in initData; position 1 is the hot-city header
     * appended by getData, which reads it back with get(1).
     */
    private List<CityHeader> mHeaderDatas;

    private LocationClient mLocClient;
    private BDLocateListener mLocationListener;

    private LinearLayoutManager mManager;

    /**
     * Coordinates of the last good fix, kept as strings; they stay empty until a fix arrives, and
     * until then tapping the location header does nothing.
     */
    private String mLat;
    private String mLon;
    /**
     * Set by getData from the B group; stays null if the list never loaded or no name contains 北京,
     * and then the fallback dialog's button does nothing.
     */
    private City mBeiJing;
    private LoadingView loadingView;



    /**
     * Enters with the push-top animation pair; finish plays the push-bottom pair for the way out.
     */
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,SelectCityActivity.class));
        activity.overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
    }

    private Context mContext;

    /**
     * initData must run before the location listener can fire, because the listener reads
     * mHeaderDatas.get(0) and notifies mHeaderAdapter. Locating starts here whatever the
     * permission state; onRequestPermissionsResult starts the client again once permission is
     * granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("城市选择页");
        mContext = this;
        setView(R.layout.activity_select_city, 0);
        setTitle("选择城市");
        initWidget();
        initData();
        initListener();
        mLocClient = new LocationClient(PieApp.getSelf());
        mLocationListener = new BDLocateListener();
        startLocate();
        loadingView.showLoading();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the permission check repeats after the
        // user comes back from system settings.
        requestPermission();
    }

    /**
     * Only on API 23 and above, and only when coarse location is not yet granted, is the runtime
     * dialog shown; request code 215 is matched in onRequestPermissionsResult.
     */
    private void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkSelfPermission1 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 215);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 215 is handled; grantResults[0] belongs to the single permission asked for.
        // A denial that still allows a rationale does nothing here, so the next onStart asks
        // again.
        switch (requestCode) {
            case 215:
                // 用户拒绝且勾选不再提示时，引导至系统设置
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    showLocationDialog();
                } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The listener was already registered in startLocate, so starting the client
                    // again is enough to get a fix now that permission exists.
                    mLocClient.start();
                }
                break;

        }
    }

    /**
     * Offers a single OK button that opens this app's page in system settings, where location can
     * be turned on by hand.
     */
    private void showLocationDialog(){
        NiftyDialog mNiftyDialog = NiftyDialog.newInstance(this);
        mNiftyDialog
                .withTitle("提示信息")
                .withMessage("请允许获取定位权限，您可在系统设置中开启。")
                .withCancleGone()
                .withCancleTouchOutside()
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The settings screen is started from a click listener, so it is given its
                        // own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // API 9 and above use the app-details settings action with a package URI;
                        // the older branch targets the settings component by class name and passes
                        // the package as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings",  "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        mNiftyDialog.show();
    }

    /**
     * The loading view's refresh callback is the only place shown that calls getData.
     */
    private void initWidget() {
        mRv = findViewById(R.id.rv);
        loadingView = new LoadingView(this,0,new LoadingView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                });
    }

    private void initData() {
        mManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mManager);

        mSourceDatas = new ArrayList<>();
        mHeaderDatas = new ArrayList<>();
        mBodyDatas = new ArrayList<>();

        // The placeholder 定位中 stays in the top header until the first good fix replaces it; the
        // tag 定 labels this header in the index bar.
        List<City> positionCitys = new ArrayList<>();
        City mPositionCity = new City();
        mPositionCity.name = "定位中";
        positionCitys.add(mPositionCity);
        mHeaderDatas.add(new CityHeader(positionCitys, "当前定位", "定"));

        mAdapter = new CityAdapter2(this, R.layout.item_city, mBodyDatas);
        // Places header rows ahead of the body adapter's rows; bindings are chosen by layout id,
        // the grid header for hot cities and the top header for the located city.
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {//绑定数据
                switch (layoutId) {
                    case R.layout.meituan_item_header://热门城市网格所在的header
                        CityHeader cityHeader = (CityHeader) o;
                        RecyclerView recyclerView = holder.getView(R.id.rvCity);
                        // A new grid adapter is built on every bind; its cells call switchCity
                        // directly, with no open-city check.
                        recyclerView.setAdapter(new CommonAdapter<City>(mContext, R.layout.meituan_item_header_item, cityHeader.getCityList()) {
                            @Override
                            public void convert(ViewHolder holder, final City city) {
                                holder.setText(R.id.tvName, city.name);
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switchCity(city);
                                    }
                                });
                            }
                        });
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));//每行4列
                        break;
                    case R.layout.meituan_item_header_top:
                        CityHeader cityHeader3 = (CityHeader) o;
                        List<City> positionCitys = cityHeader3.getCityList();
                        TextView tvCurrent = holder.getView(R.id.tvCurrent);
                        // The location list always holds exactly one entry, the placeholder or the
                        // city set by the listener, so get(0) is safe here.
                        tvCurrent.setText(positionCitys.get(0).name);
                        tvCurrent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks the server to resolve the stored coordinates instead of
                                // using the shown name, because the server's City carries the id
                                // and the open flag switchCity needs.
                                if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                                    getLocationCity(mLat, mLon);
                                }
                            }
                        });
                        break;
                }
            }
        };

        //设置定位header
        mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top, mHeaderDatas.get(0));

        mRv.setAdapter(mHeaderAdapter);

        mTvSideBarHint = findViewById(R.id.tvSideBarHint);

        //indexbar初始化
        mIndexBar = findViewById(R.id.indexBar);
        // The offset is header rows minus header data entries: headers carrying data are already
        // in mSourceDatas. At this point both counts are 1, so the offset is 0.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());

        // Title height 60dp and font 13sp are converted to pixels with the display metrics; the
        // header offset matches the one given to the index bar.
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()))
                .setColorTitleBg(Color.TRANSPARENT)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()))
                .setColorTitleFont(Color.parseColor("#4A4A4A"))
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size()));
    }

    private void initListener() {
        // Tapping a body row switches city at once, without the open-city check used for the
        // located city.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                City city = (City) o;
                switchCity(city);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
    }

    /**
     * Both error paths show the loading view's error state; only the network failure uses the
     * generic message, while a server error shows its own msg.
     */
    private void getData() {
        HttpUtil.post(API.getNewCity()).execute(new GsonCallback<OpenCity>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(OpenCity city) {
                // The loading view is dismissed before the finishing check, so it is hidden even
                // when the rest is skipped.
                loadingView.dismiss();


                if (isFinishing()){
                    return;
                }

                // Adds the hot-city header as position 1, right after the location header.
                mHeaderDatas.add(new CityHeader(city.hot, "热门城市", "热"));
                mHeaderAdapter.setHeaderView(1, R.layout.meituan_item_header, mHeaderDatas.get(1));

                // Headers go in first and the cities after sorting, so mSourceDatas mirrors the
                // row order: with two headers, index 2 is the first city of the first letter
                // group.
                mSourceDatas.addAll(mHeaderDatas);
                mBodyDatas.addAll(city.cities.getCities());
                mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas);
                mAdapter.setDatas(mBodyDatas);
                mHeaderAdapter.notifyDataSetChanged();
                mSourceDatas.addAll(mBodyDatas);
                mIndexBar.setmSourceDatas(mSourceDatas).invalidate();
                mDecoration.setmDatas(mSourceDatas);

                // Scans the B group for the first name containing 北京, kept as the fallback offered
                // when the located city is not open.
                List<City> bList = city.cities.B;

                if (bList != null && bList.size() > 0){
                    for (City tmpCity : bList) {
                        if (tmpCity.name.contains("北京")){
                            mBeiJing = tmpCity;
                            break;
                        }

                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * Unregistering and stopping the client keeps location callbacks from reaching this destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocClient.unRegisterLocationListener(mLocationListener);
        mLocClient.stop();
    }

    /**
     * Handles a single fix: the client is stopped after any result, good or bad, so locating runs
     * once per start.
     */
    public class BDLocateListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or a longitude equal to Double.MIN_VALUE is treated as no fix and only
            // shows a toast.
            if (location != null && location.getLongitude() != Double.MIN_VALUE) {
                mLat = String.valueOf(location.getLatitude());
                mLon = String.valueOf(location.getLongitude());
                City city = new City();
                city.name = location.getCity();
                // The list inside the existing header 0 is changed in place, so the same
                // CityHeader bound at position 0 shows the new name after notifyDataSetChanged.
                CityHeader cityHeader = mHeaderDatas.get(0);
                cityHeader.getCityList().clear();
                cityHeader.getCityList().add(city);
                mHeaderAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show("请打开定位服务功能！");
            }
            mLocClient.stop();
        }
    }

    /**
     * High-accuracy mode with GPS, bd09ll coordinates, and address data requested so that getCity
     * can return a city name in the listener.
     */
    private void startLocate() {
        mLocClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * The server maps the coordinates to a City; an open value of "1" means it can be selected,
     * and any other value leads to the fallback dialog.
     */
    public void getLocationCity(String lat, String lon) {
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
            public void onResponse(City city) {
                if ("1".equals(city.open)) {
                    switchCity(city);
                } else {
                    // 如果城市未开通
                    showDialog();
                }
            }
        });
    }

    /**
     * Saves the city id and name, re-checks the sign plan without forcing it, marks both home
     * screens for refresh by key, then closes the picker with its exit animation.
     */
    public void switchCity(City city) {
        TrackUtil.app_city_click(city.name);
        PrefCache.setCity(city.id, city.name);
        // 签约计划重新获取
        SignActivityManager.getInstance().checkSignPlan(false);
        //通知刷新首页数据
        RefreshUtil.resetRefresh("HOUSE_HOME_CITY_CHANGE");
        RefreshUtil.resetRefresh("RENTER_HOME_CITY_CHANGE");
        finish();

    }

    /**
     * The network reply can arrive after the screen started finishing, so the dialog is skipped
     * then; with mBeiJing null the switch button closes nothing and changes nothing.
     */
    public void showDialog() {
        if (!isFinishing()) {
            NiftyDialog.newInstance(this)
                    .withMessage("当前城市未开通，是否切换至北京")
                    .withBtnOKText("切换")
                    .withBtnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBeiJing != null) {
                                switchCity(mBeiJing);
                            }
                        }
                    }).show();
        }
    }

}
