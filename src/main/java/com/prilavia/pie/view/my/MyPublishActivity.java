/*
 * Lists the entries the user has published and lets them start a new house or house-request entry
 * after a server check. The first load goes through the full-screen LoadingView. Each later
 * onResume refetches behind the progress bar, and the isLoading flag of getMyPublish tells the
 * callbacks which of the two indicators to close. The adapter is created on the first non-empty
 * response, together with its item-click and on/off listeners, and later responses only replace
 * its data. getCanPublish gates both publish buttons and chooses the next screen by entry type and
 * administrator status.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.AdminPublishHouse;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.adapter.MyPublishAdapter;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;
import com.prilavia.pie.view.publish.NoHousePublishActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 我的发布房源 Activity
 */
public class MyPublishActivity extends BaseActivity implements MyPublishAdapter.OnAndOffListener {

    private LoadingView mLoadingView;
    private MyPublishAdapter mMyPublishAdapter;
    private LinearLayout llNODataView;
    private RecyclerView rvMyPublishHouse;
    private TextView tvHasHouse;
    private TextView tvNoHouse;
    private final int HAS_HOUSE = 1;
    private final int NO_HOUSE = 2;
    /**
     * Lets onResume skip the resume that directly follows onCreate, where the LoadingView is
     * already in its loading state.
     */
    private boolean isFirst=true;
    /**
     * Set as onDestroy begins and read through getDestroied.
     */
    private boolean isDestroied=false;

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, MyPublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("我的发布页");
        setView(R.layout.activity_my_publish, 0);
        setTitle("我的发布");
        initView();
        initListener();
        mLoadingView.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first refetches with showBar and isLoading false, so the
        // callbacks close that bar instead of the LoadingView.
        if(!isFirst){
            showBar();
            getMyPublish(false);
        }
        isFirst=false;
    }

    private void initListener() {
        tvHasHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = AccountManager.getInstance().getUser();
                // Taps do nothing without a logged-in user id. The type string picks which branch
                // of getCanPublish's response handler runs.
                if (user != null && !StringUtil.isNullOrEmpty(user.id)) {
                    getCanPublish(user.id, "HOUSE");
                }
            }
        });

        tvNoHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = AccountManager.getInstance().getUser();
                if (user != null && !StringUtil.isNullOrEmpty(user.id)) {
                    getCanPublish(user.id, "HOUSE_REQUEST");
                }

            }
        });
    }

    private void initView() {
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry always takes the LoadingView path, with isLoading set to true.
                getMyPublish(true);
            }
        });
        llNODataView= findViewById(R.id.llNODataView);
        rvMyPublishHouse = findViewById(R.id.rvMyPublishHouse);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMyPublishHouse.setLayoutManager(layoutManager);
        tvHasHouse = findViewById(R.id.tvHasHouse);
        tvNoHouse = findViewById(R.id.tvNoHouse);
    }

    /**
     * 请求我的租房列表
     *
     * @param isLoading 是否是加载
     */
    public void getMyPublish(final boolean isLoading) {
        // With isLoading true, the LoadingView is dismissed or switched to its error state; with
        // false, only the progress bar is closed. Network failures show a fixed toast text, while
        // server errors show the message the server sent back.
        HttpUtil.get(API.getMyPublish()).execute(new GsonCallback<List<MyPublish>>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isLoading) {
                    mLoadingView.showError();
                }else{
                    dismissBar();
                }
                ToastUtil.show("网络错误");
            }

            @Override
            public void onError(int ret, int code, String msg) {
                if (isLoading) {
                    mLoadingView.showError();
                }else{
                    dismissBar();
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<MyPublish> response) {
                if (isLoading) {
                    mLoadingView.dismiss();
                }else{
                    dismissBar();
                }
                if (response != null && response.size() > 0) {
                    llNODataView.setVisibility(View.GONE);
                    rvMyPublishHouse.setVisibility(View.VISIBLE);
                    // The adapter is built once, so its listeners are registered a single time,
                    // and every later response goes through replaceData.
                    if (mMyPublishAdapter == null) {
                        mMyPublishAdapter = new MyPublishAdapter(MyPublishActivity.this, response);
                        mMyPublishAdapter.setOnAndOffListener(MyPublishActivity.this);
                        rvMyPublishHouse.setAdapter(mMyPublishAdapter);
                        mMyPublishAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                MyPublish myPublish = (MyPublish) adapter.getItem(position);
                                // Type values other than "house" and "houseRequest" neither track
                                // nor navigate.
                                if("house".equals(myPublish.type)){
                                    TrackUtil.app_fanglist_click("我的发布");
                                    // Entries whose contractType is "3" are tracked but open no
                                    // detail screen.
                                    if(!"3".equals(myPublish.contractType)){
                                        HasHouseDetailActivity.start(MyPublishActivity.this, myPublish.id);
                                    }
                                }else if("houseRequest".equals(myPublish.type)){
                                    TrackUtil.app_renlist_click("我的发布");
                                    NoHouseDetailActivity.start(MyPublishActivity.this,myPublish.id);
                                }


                            }
                        });
                    } else {
                        mMyPublishAdapter.replaceData(response);
                    }
                }else{
                    // An empty result hides the list but leaves the adapter's previous rows in
                    // place.
                    llNODataView.setVisibility(View.VISIBLE);
                    rvMyPublishHouse.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAndOffListener() {
        // MyPublishAdapter calls this through OnAndOffListener. It only switches the LoadingView
        // to its loading state.
        mLoadingView.showLoading();
    }

    @Override
    protected void onDestroy() {
        isDestroied=true;
        super.onDestroy();
    }

    public boolean getDestroied(){
        return isDestroied;
    }

    private void getCanPublish(String userId, final String type) {
        // Posts the check for userId and type. The progress bar shown in onBefore is closed first
        // on every outcome.
        HttpUtil.post(API.getCanPublish(userId, type)).execute(new GsonCallback<AdminPublishHouse>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminPublishHouse response) {
                dismissBar();
                // The HOUSE branch splits on the administrator flag. An administrator who has
                // already published goes to the editor with empty arguments, one who has not goes
                // to the web page for APARTMENT_OPEN_URL, and any other user goes to
                // IdentifyChoiceActivity.
                if (type.equals("HOUSE")) {
                    TrackUtil.app_fangrepost_click("我的发布");
                    User user = AccountManager.getInstance().getUser();
                    if(user!=null&&user.isAdministrators){
                        //跳转官方填写
                        //如果已经在官方填写
                        if(response.administratorsIsPublishHouse){
                            HasHousePublishActivity.startForEdit(MyPublishActivity.this,"","");
                        }else {
                            WebActivity.start(MyPublishActivity.this, Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL));
                        }
                    }else{
                        IdentifyChoiceActivity.start(MyPublishActivity.this);
                    }
                } else if (type.equals("HOUSE_REQUEST")) {
                    TrackUtil.app_renrepost_click("我的发布");
                    // House requests skip the administrator check and always open the publish form
                    // with an empty argument.
                    NoHousePublishActivity.start(MyPublishActivity.this,"");
                }
            }
        });
    }


}
