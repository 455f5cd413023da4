/*
 * Shows the detail of one escorted house-viewing request, fetched from the server by service id,
 * and switches the screen between three layouts depending on the request's status. start() passes
 * the id and a dialog flag as extras, onCreate() reads them along with the configured deposit
 * amount, and initView() binds the views and creates the LoadingView. The request itself is sent
 * from the LoadingView's refresh listener, which calls getDetail(). The response handler fills in
 * the address and time, then hands the data to exactly one of the three state methods, or closes
 * the screen for an unknown status.
 */
package com.prilavia.pie.view.escort;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.EscortDetail;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.EscortSuccessDialog;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class EscortDetailActivity extends BaseActivity {
    /**
     * Service id from the "serviceId" extra, reused by every refresh of the detail.
     */
    private String mId;
    private TextView tvEscortStatus;
    private TextView tvSeeHouseAddress;
    private TextView tvSeeHouseTime;
    private TextView tvStatus1;
    private LinearLayout llStatus2;
    private TextView tvDepositPrice;
    private TextView tvRestPrice;
    private TextView tvCantReturn;
    private TextView tvCloseReason;
    private TextView tvBottomHint;
    private LoadingView mLoadingView;
    /**
     * From the "showDialog" extra and never reset, so every response in the ongoing state shows
     * the success dialog again while it is true.
     */
    private boolean mNeedShowDialog = false;
    /**
     * Read once from the app config rather than from the response; it is an empty string when the
     * config is null, so the price texts then show no number before the unit.
     */
    private String mDepositPrice;

    /**
     * The extra keys written here must match the ones read back in onCreate().
     */
    public static void start(Activity context, String id, boolean needShowDialog) {
        Intent intent = new Intent();
        intent.putExtra("serviceId", id);
        intent.putExtra("showDialog", needShowDialog);
        intent.setClass(context, EscortDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_escort_detail, 0);
        setTitle("陪同看房");
        mId = getIntent().getStringExtra("serviceId");
        mNeedShowDialog = getIntent().getBooleanExtra("showDialog", false);
        // Set before initView() and initData() so that it is ready before any response handler
        // formats a price.
        mDepositPrice = PieApp.getConfig() == null ? "" : PieApp.getConfig().escortDeposit;
        initView();
        initData();
    }

    private void initData() {
        // Only switches to the loading state; the fetch runs from the refresh listener, so
        // initView() must run first or mLoadingView is still null.
        mLoadingView.showLoading();
    }

    private void initView() {
        tvEscortStatus = findViewById(R.id.tvEscortStatus);
        tvSeeHouseAddress = findViewById(R.id.tvSeeHouseAddress);
        tvSeeHouseTime = findViewById(R.id.tvSeeHouseTime);
        tvStatus1 = findViewById(R.id.tvStatus1);
        llStatus2 = findViewById(R.id.llStatus2);
        tvDepositPrice = findViewById(R.id.tvDepositPrice);
        tvRestPrice = findViewById(R.id.tvRestPrice);
        tvCantReturn = findViewById(R.id.tvCantReturn);
        tvCloseReason = findViewById(R.id.tvCloseReason);
        tvBottomHint = findViewById(R.id.tvBottomHint);
        // The listener reads the mId field at call time, so a retry always asks for the same
        // service.
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail(mId);
            }
        });
    }

    private void getDetail(String id) {
        HttpUtil.get(API.escortDetail(id))
                .execute(new GsonCallback<EscortDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoadingView.showError();
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        mLoadingView.showError();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(EscortDetail response) {
                        // Dismissed before the guard so the loading state does not stay on screen
                        // even when nothing is rendered.
                        mLoadingView.dismiss();
                        // A finishing activity is skipped so that views are not updated on a
                        // screen that is closing.
                        if (response == null || isFinishing()) {
                            return;
                        }

                        tvSeeHouseAddress.setText("看房地址：" + response.communityName + response.address);
                        String mPlanTime = TimeUtil.ymdhmTimeChineseFormat(response.planTime);
                        tvSeeHouseTime.setText("看房时间：" + mPlanTime);
                        // For example, status "FINISHED" with depositStatus "RETURNED" goes to the
                        // completed layout, while "FINISHED" with any other or a null
                        // depositStatus goes to the closed, non-refundable layout.
                        if ("ONGOING".equals(response.status)) {
                            setOnGongingStatus(response);
                        } else if ("FINISHED".equals(response.status)) {
                            if ("RETURNED".equals(response.depositStatus)) {
                                setCompletedStatus(response);
                            } else {
                                setFinishedStatus(response);
                            }
                        } else {
                            // Any other status, null included, cannot be rendered, so the user is
                            // told and the screen closes.
                            ToastUtil.show("不支持的状态，请升级版本！");
                            finish();
                            return;
                        }
                    }
                });
    }

    // 等待看房
    private void setOnGongingStatus(EscortDetail response) {
        // Each state method hides the views that belong to the other states and fills in only its
        // own.
        llStatus2.setVisibility(View.GONE);
        tvCantReturn.setVisibility(View.GONE);
        tvCloseReason.setVisibility(View.GONE);
        tvEscortStatus.setText("状态：等待陪同看房");
        tvEscortStatus.setTextColor(getResources().getColor(R.color.common_red));
        tvStatus1.setText("看房押金：" + mDepositPrice + "元");
        tvBottomHint.setText("看房押金：在提交陪同看房后，平台将暂时收取押金"
                + mDepositPrice
                + "元，待看房完成后，将直接返还到余额，支持随时提现。如需取消，请拨打客服电话13800000000");
        if (mNeedShowDialog) {
            new EscortSuccessDialog(this).show();
        }
    }

    // 已完成看房
    private void setCompletedStatus(EscortDetail response) {
        tvStatus1.setVisibility(View.GONE);
        tvBottomHint.setVisibility(View.GONE);
        tvCantReturn.setVisibility(View.GONE);
        tvCloseReason.setVisibility(View.GONE);
        tvEscortStatus.setText("状态：已完成看房");
        tvEscortStatus.setTextColor(getResources().getColor(R.color.green_0B4));
        // Shows the configured deposit as the amount that has been returned.
        tvDepositPrice.setText(mDepositPrice + "元");

        tvRestPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent before the web page opens, so each tap is counted
                // even if the page fails to load.
                TrackUtil.track("app_miss_kanfang_yue");
                WebActivity.start(EscortDetailActivity.this, Constants.MISS_MONEY_URL);
            }
        });
    }

    // 不能退款
    private void setFinishedStatus(EscortDetail response) {
        tvStatus1.setVisibility(View.GONE);
        llStatus2.setVisibility(View.GONE);
        tvEscortStatus.setText("状态：已结束，申请已关闭");
        tvEscortStatus.setTextColor(getResources().getColor(R.color.black_4A));
        tvCantReturn.setText("看房押金：" + mDepositPrice + "元（无法退还）");
        // Plain string concatenation, so a null reason is displayed as the text "null".
        tvCloseReason.setText("关闭原因：" + response.reason);
        tvBottomHint.setText("如有疑问，请拨打客服电话：139 0000 0000");
    }
}
