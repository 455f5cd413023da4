/*
 * Lists rental requests matched to a community and a time window that the caller passes through
 * start. onCreate sets up views and the adapter, then shows the LoadingView. getData runs only
 * from that view's refresh callback and posts API.commendHouseRequest. It fills the adapter, shows
 * the empty layout, or shows a toast and the error state. Tapping a row opens
 * NoHouseDetailActivity with that request's id.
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
import com.prilavia.pie.model.NoHouseInfo;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.NoHouseAdapter;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 求租
 */

public class RenterMatchingActivity extends BaseActivity {

    private RecyclerView rvList;
    private NoHouseAdapter adapter;
    private LoadingView loadingView;
    private LinearLayout llEmpty;
    private TextView tvEmptyMessage;
    private TextView tvMessage;
    private TextView tvTitle;

    private String id;
    private String startTime;
    private String endTime;
    private String communityName;

    private ImageView ivBack;

    /**
     * initData reads the extras back under these same keys.
     */
    public static void start(Context context, String id, String startTime, String endTime, String communityName) {
        Intent intent = new Intent(context, RenterMatchingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("communityName", communityName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renter_matching);
        initWidget();
        initData();
        initListener();

        // Only the loading state is shown here; the request itself is made through the LoadingView
        // refresh callback.
        loadingView.showLoading();
    }

    private void initWidget() {
        // The back button's id comes from the com.prilavia.im module's resources, not this
        // module's R.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        rvList = findViewById(R.id.rvList);
        llEmpty = findViewById(R.id.llEmpty);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        // This refresh callback is the only caller of getData, so every fetch, including retries
        // after an error, goes through it.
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
        communityName = getIntent().getStringExtra("communityName");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoHouseAdapter(this);
        rvList.setAdapter(adapter);

        // A null community extra is concatenated as the text "null"; for "X" the header reads "求租
        // X 附近".
        tvMessage.setText("求租 " + communityName + " 附近");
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
                // position indexes the list the adapter currently holds, which getData replaced on
                // the last success.
                ArrayList<NoHouseInfo.NoHouse> datas = (ArrayList<NoHouseInfo.NoHouse>) adapter.getData();
                NoHouseInfo.NoHouse data = datas.get(position);
                NoHouseDetailActivity.start(RenterMatchingActivity.this, data.id);

            }
        });
    }
    private void getData() {
        // Arguments go in the order startTime, endTime, id.
        HttpUtil.post(API.commendHouseRequest(startTime, endTime, id)).execute(new GsonCallback<List<NoHouseInfo.NoHouse>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows the generic NET_ERROR message, while the overload
                // below shows the server's own message; both leave the error state up.
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                loadingView.showError();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                loadingView.showError();
            }

            @Override
            public void onResponse(List<NoHouseInfo.NoHouse> response) {
                // The loader is dismissed first; a null or empty list shows the empty layout and
                // hides the list, otherwise replaceData swaps in the new rows.
                loadingView.dismiss();
                if (response == null || response.size() <= 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                } else {
                    adapter.replaceData(response);
                    llEmpty.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
