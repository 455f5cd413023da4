/*
 * Shows rental houses that the server recommends for a given id and start and end time, which
 * start passes in as intent extras. onCreate lays out the views, reads the extras and shows the
 * LoadingView; the request in getData runs only through that view's refresh callback. A non-empty
 * response fills the list, while an empty or null one shows the empty layout instead. Either kind
 * of error shows a toast and puts the LoadingView into its error state. Tapping a row opens that
 * house's detail screen.
 */
package com.prilavia.pie.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.HasHouseAdapter;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HouseMatchingActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvMessage;
    private RecyclerView rvList;
    private HasHouseAdapter adapter;
    private LinearLayout llEmpty;
    private TextView tvEmptyMessage;
    private LoadingView loadingView;
    private String id;
    private String startTime;
    private String endTime;

    /**
     * The extra keys must match the ones read back in initData.
     */
    public static void start(Context context, String id, String startTime, String endTime) {
        Intent intent = new Intent(context, HouseMatchingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_matching);
        initWidget();
        initData();
        initListener();
        loadingView.showLoading();
    }

    private void initWidget() {
        // The back button id comes from the IM module's resources, not from this app's R.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        rvList = findViewById(R.id.rvList);
        llEmpty = findViewById(R.id.llEmpty);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);

        // The refresh callback is the only caller of getData, so both the first load and any retry
        // go through LoadingView.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HasHouseAdapter(this);
        rvList.setAdapter(adapter);
        tvMessage.setText("符合期望地点的附近出租");
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter data is cast to ArrayList, and the row position indexes it directly.
                HasHouse house = ((ArrayList<HasHouse>) adapter.getData()).get(position);
                HasHouseDetailActivity.start(HouseMatchingActivity.this, house.id);
            }
        });
    }

    private void getData() {
        HttpUtil.post(API.commendHouse(startTime, endTime, id)).
                execute(new GsonCallback<List<HasHouse>>() {
                    @Override
                    public void onResponse(List<HasHouse> response) {
                        // Loading is dismissed before either outcome, and then exactly one of the
                        // list or the empty layout is made visible.
                        loadingView.dismiss();
                        if (response != null && response.size() > 0) {
                            adapter.replaceData(response);
                            llEmpty.setVisibility(View.GONE);
                            rvList.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty.setVisibility(View.VISIBLE);
                            rvList.setVisibility(View.GONE);
                        }
                    }

                    // A network failure shows a generic message and a server error shows the
                    // server's text. Both leave the LoadingView in its error state so the user can
                    // retry.
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                        loadingView.showError();
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(msg);
                        loadingView.showError();
                    }
                });
    }

}
