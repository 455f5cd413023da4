/*
 * Shows the current user's order list on one screen. onCreate must call initView before
 * initListener, because initView creates the adapter that the listener is attached to. Only
 * getMyOrders fetches the list, and its single caller is the LoadingView retry callback. Each
 * result either fills the list or replaces it with the no-data text, and tapping an order opens
 * its match detail by id.
 */
package com.prilavia.pie.view.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyOrder;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.view.adapter.MyOrderAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 我的订单页面
 */
public class MyOrderListActivity extends BaseActivity {

    private RecyclerView rvListView;
    private MyOrderAdapter mOrderAdapter;
    private LoadingView mLoadingView;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("我的订单页");
        setView(R.layout.activity_my_orders, 0);
        setTitle("订单");
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        mOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyOrder myOrder= (MyOrder) adapter.getItem(position);
                // MyMatchDetailActivity receives only the order id.
                MyMatchDetailActivity.start(MyOrderListActivity.this,myOrder.id);
            }
        });
    }

    private void initData() {
        // This only puts the full-screen LoadingView into its loading state. The request itself
        // starts only from the callback registered in initView.
        mLoadingView.showLoading();
    }

    private void initView() {
        rvListView = findViewById(R.id.rvListView);
        tvNoData = findViewById(R.id.tvNoData);
        LinearLayoutManager rlManager = new LinearLayoutManager(this);
        rvListView.setLayoutManager(rlManager);
        mOrderAdapter = new MyOrderAdapter();
        rvListView.setAdapter(mOrderAdapter);
        // The callback runs getMyOrders again, so each retry sends a new request.
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyOrders();
            }
        });
    }

    /**
     * 我的订单列表
     */
    private void getMyOrders() {
        HttpUtil.get(API.getMatchOrders()).execute(new GsonCallback<List<MyOrder>>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both failure paths switch the loading view to its error state, which leaves any
                // further attempt to its retry callback.
                mLoadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                mLoadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<MyOrder> response) {
                mLoadingView.dismiss();
                if (response != null && response.size() > 0) {
                    rvListView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    // The adapter appends, so a repeated success adds rows to what the list
                    // already holds instead of replacing them.
                    mOrderAdapter.addData(response);
                } else {
                    rvListView.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

            }
        });
    }

}
