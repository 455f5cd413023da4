/*
 * Lists the logged-in user's activities fetched from the server, with an empty-state layout whose
 * button opens TabActivity with argument 1. onCreate binds the views and creates the adapter,
 * attaches the row-click handler, reads the user id, and then shows the loading view. Within this
 * class, only the LoadingView's refresh callback calls getMyActivities, and only when a user id is
 * present. The response either fills the RecyclerView or swaps it for the no-data layout. Tapping
 * a row opens GangActivity with that row's infoId.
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

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Exercise;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.adapter.MyActivityAdapter;
import com.prilavia.pie.view.community.GangActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 我的活动
 */
public class MyActivitiesActivity extends BaseActivity {

    private RecyclerView rvMyActivities;
    private LoadingView mLoadingView;
    private LinearLayout llNODataView;
    private TextView tvLookActivities ;
    private MyActivityAdapter mAdapter;
    /**
     * Stays null when AccountManager has no user, and in that case the refresh callback sends no
     * request.
     */
    private String mUserId;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyActivitiesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_activities, 0);
        setTitle("我的活动");
        initView();
        // initListener must follow initView because it uses mAdapter, which initView creates.
        // initData sets mUserId, which the refresh callback checks.
        initListener();
        initData();
        mLoadingView.showLoading();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only Exercise items, which is what
                // getMyActivities adds.
                Exercise bean = (Exercise) mAdapter.getItem(position);
                GangActivity.start(MyActivitiesActivity.this,bean.infoId);
            }
        });
    }

    private void initData() {
        User user = AccountManager.getInstance().getUser();
        if (user != null){
            mUserId = user.id;
        }
    }

    private void initView() {
        llNODataView = findViewById(R.id.llNODataView);
        tvLookActivities = findViewById(R.id.tvLookActivities);
        rvMyActivities = findViewById(R.id.rvMyActivities);
        rvMyActivities.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyActivityAdapter(this);
        rvMyActivities.setAdapter(mAdapter);

        // This LoadingView drives the loading and error states; its refresh listener is the entry
        // point for fetching.
        mLoadingView = new LoadingView(this, 44 , new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null or empty id skips the request entirely.
                if (!StringUtil.isNullOrEmpty(mUserId)){
                    getMyActivities(mUserId);
                }
            }
        });

        tvLookActivities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabActivity.start(MyActivitiesActivity.this,1);
            }
        });
    }

    public void getMyActivities(String id) {
        HttpUtil.get(API.getMyActivities(id))
                .execute(new GsonCallback<List<Exercise>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both error paths switch the loading view to its error state. A transport
                        // failure shows the generic network message, and a server error shows the
                        // server's msg.
                        mLoadingView.showError();
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        mLoadingView.showError();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(List<Exercise> response) {
                        // The loading view is dismissed before the list is checked, so an empty
                        // result still clears it.
                        mLoadingView.dismiss();
                        // A null or empty list counts as no data; for example, an empty list hides
                        // the RecyclerView and shows llNODataView.
                        if (response != null && response.size() > 0){
                            llNODataView.setVisibility(View.GONE);
                            rvMyActivities.setVisibility(View.VISIBLE);
                            // addData appends to whatever the adapter already holds instead of
                            // replacing it.
                            mAdapter.addData(response);
                        }else{
                            llNODataView.setVisibility(View.VISIBLE);
                            rvMyActivities.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
