/*
 * Shows the payment records for the payment id passed in through start(). onCreate builds the
 * widgets, attaches the adapter with a header, hooks up the back button and then shows the loading
 * view. getData, run from the loading view's refresh callback, fetches the list as a PayHistory;
 * on success it fills the start date in the header and the end date in the footer, hands the list
 * to the adapter and attaches the footer. Both error callbacks switch the loading view to its
 * error state and show a toast.
 */
package com.prilavia.pie.view.my;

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
import com.prilavia.pie.model.PayHistory;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.PayHistoryAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class PayHistoryActivity extends BaseActivity {

    private RecyclerView rvList;

    private ImageView ivBack;

    private TextView tvTitle;

    private View headerView;
    private TextView tvStartTime;

    private View footerView;
    private TextView tvEndTime;

    private PayHistoryAdapter historyAdapter;

    private LoadingView loadingView;

    private String payId;

    /**
     * The id travels in the "payId" extra, which onCreate reads back before any request is made.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, PayHistoryActivity.class);
        intent.putExtra("payId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_history);
        // Read before getData can run, since the request URL is built from it.
        payId = getIntent().getStringExtra("payId");
        initWidget();
        initData();
        initListener();

        loadingView.showLoading();
    }

    private void initWidget() {
        // The back button id comes from the com.prilavia.im module's resources, not this module's.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);

        rvList = findViewById(R.id.rvList);

        // Header and footer are two separate inflations of the same layout, each with its own
        // tvTime label for the start and end dates.
        headerView = getLayoutInflater().inflate(R.layout.view_pay_history_header, null);
        tvStartTime = headerView.findViewById(R.id.tvTime);

        footerView = getLayoutInflater().inflate(R.layout.view_pay_history_header, null);
        tvEndTime = footerView.findViewById(R.id.tvTime);

        // getData is reached only through this refresh callback in this class.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new PayHistoryAdapter();
        rvList.setAdapter(historyAdapter);

        // Only the header is attached here; the footer is added once data arrives, so it sits
        // below the list.
        historyAdapter.addHeaderView(headerView);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A transport failure shows the generic network error message, while a server-reported error
     * shows the message it returned.
     */
    private void getData() {
        HttpUtil.get(API.contractPaymentList(payId)).execute(new GsonCallback<PayHistory>() {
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
            public void onResponse(PayHistory response) {
                // The loading view is dismissed even when the response is null, and in that case
                // nothing else is filled in.
                loadingView.dismiss();
                if (response != null) {
                    tvStartTime.setText("开始日期 " + TimeUtil.formatTimeForChineseFromLong(response.startTime));
                    tvEndTime.setText("终止日期 " + TimeUtil.formatTimeForChineseFromLong(response.endTime));

                    historyAdapter.replaceData(response.list);

                    // Added on every successful response, after replaceData, so the end date
                    // follows the records.
                    historyAdapter.addFooterView(footerView);
                }
            }
        });
    }
}
