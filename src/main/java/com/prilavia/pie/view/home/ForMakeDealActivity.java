/*
 * Shows a promotion page: on creation it records page-view tracking, binds the views, wires the
 * button and list clicks, then fetches promotion data once and fills a deadline label and a house
 * list. The adapter gets data only in the getList response, so the list stays empty if the request
 * fails. Tapping a list item opens that house's detail page. The all-houses button opens
 * HouseActivity filtered by a fixed source condition.
 */
package com.prilavia.pie.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.DealPromotion;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.HasHouseAdapter;
import com.base.library.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

public class ForMakeDealActivity extends BaseActivity {
    private TextView tvDeadLine;
    private ImageView ivForHeader;
    private RecyclerView rvHouseList;
    private HasHouseAdapter mAdapter;
    private ImageView ivToAllHouse;


    /**
     * Launches the page with no extras; nothing in onCreate reads the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForMakeDealActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("成交得礼包页");
        setView(R.layout.activity_for_make_deal, 0);
        setTitle("成交得礼包");
        TrackUtil.track("yy_sep_home_show");
        // initView must run first, because initListener uses ivToAllHouse and the getList callback
        // writes to tvDeadLine and mAdapter.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        ivToAllHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("成交得礼包页","yy_sep_home_all");
                TrackUtil.track("yy_sep_home_all");
                // The Condition reaches HouseActivity as the houseSourceCondition extra, which
                // takes precedence there over every other launch extra when it picks the list
                // fragment.
                HouseActivity.startBySource(mContext, new Condition("4", "金牌经纪人"));
            }
        });
    }

    private void initData() {
        getList();
    }

    private void initView() {
        tvDeadLine = findViewById(R.id.tvDeadLine);
        ivForHeader = findViewById(R.id.ivForHeader);
        rvHouseList = findViewById(R.id.rvHouseList);
        ivToAllHouse = findViewById(R.id.ivToAllHouse);
        mAdapter = new HasHouseAdapter(ForMakeDealActivity.this);
        rvHouseList.setLayoutManager(new LinearLayoutManager(ForMakeDealActivity.this));
        rvHouseList.setAdapter(mAdapter);
        rvHouseList.setNestedScrollingEnabled(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuTrackUtils.trackEvent("成交得礼包页","yy_sep_home_click");
                TrackUtil.track("yy_sep_home_click");
                // The item is cast to HasHouse and passed whole as the "house" extra, so HasHouse
                // must be Serializable or Parcelable for putExtra to accept it.
                HasHouse hasHouse = (HasHouse) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(mContext, HasHouseDetailActivity.class);
                intent.putExtra("house", hasHouse);
                mContext.startActivity(intent);
            }
        });
    }


    private void getList() {
        HttpUtil.get(API.getPromotions()).execute(new GsonCallback<DealPromotion>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress bar shown here is dismissed in each of the three outcome callbacks
                // below.
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int arg2) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(DealPromotion model) {
                dismissBar();
                // The deadline text and the list are filled independently, so a response with
                // roleInfo but no item views still updates the label.
                if (model != null && model.roleInfo != null)
                    tvDeadLine.setText(model.roleInfo.promotionsTime);
                if (model != null && model.promotionsItemViews != null && model.promotionsItemViews.size() > 0) {
                    // Only the first promotion group's itemWrapper is shown and any further groups
                    // are ignored; addData appends, which works here because getList runs once per
                    // onCreate on an empty adapter.
                    mAdapter.addData(model.promotionsItemViews.get(0).itemWrapper);
                }
            }
        });
    }
}
