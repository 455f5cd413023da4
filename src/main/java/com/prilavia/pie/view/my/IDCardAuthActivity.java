/*
 * Shows cash-reward text from the app config and offers three actions on a deal: send a
 * notification SMS, dial a phone number, or skip notifying and take the smaller reward. The static
 * start passes a deal id and a phone number as extras. onCreate sets the layout, then initView
 * binds the views, initData reads the extras and fills the reward labels, and initListener wires
 * the actions. The SMS and skip actions each post the stored id to the server and show a progress
 * bar until the callback returns. On success, both return to AdminiTransactionActivity with
 * argument 2.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.TipsDialogV2;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 实名认证
 */
public class IDCardAuthActivity extends BaseActivity{

    private TextView tvGetMoney;
    private TextView tvStep4;
    private TextView tvSMS;
    private TextView tvPhone;
    private TextView tvNotNotice;
    /**
     * Deal id read from the launching intent and sent as the id argument of both server posts.
     */
    private String id;
    /**
     * Number handed to the dialer. It is null if the caller passed no "phone" extra, because
     * getStringExtra returns null for a missing key.
     */
    private String phone;

    /**
     * Puts both extras under the same keys that initData reads back.
     */
    public static void start(Activity activity, String id, String phone){
        Intent intent = new Intent(activity, IDCardAuthActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_idcard_auth, 0);
        Config config = PieApp.getConfig();
        // With no config, setTitle is not called and the reward labels keep their layout text.
        if (config != null){
            setTitle("成交有礼，单单都奖" + config.rewardSwitchByHousekeeperMax + "元");
        }
        // initView must run first, because initData writes into the TextViews it looks up and
        // initListener attaches handlers to them.
        initView();
        initData();
        initListener();
    }


    private void initView() {
        tvGetMoney = findViewById(R.id.tvGetMoney);
        tvStep4 = findViewById(R.id.tvStep4);
        tvSMS = findViewById(R.id.tvSMS);
        tvPhone =findViewById(R.id.tvPhone);
        tvNotNotice = findViewById(R.id.tvNotNotice);
        // Underlines the skip label so it reads as a link.
        tvNotNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("phone");
        Config config = PieApp.getConfig();
        if (config != null) {
            // The max reward fills the two main labels and the min reward fills the skip label.
            // For example, max 50 and min 20 give "50元现金奖励已到手！" and "领取20元现金奖励".
            tvGetMoney.setText(config.rewardSwitchByHousekeeperMax + "元现金奖励已到手！");
            tvStep4.setText("您将获得" + config.rewardSwitchByHousekeeperMax + "元现金奖励。");
            tvNotNotice.setText("领取" + config.rewardSwitchByHousekeeperMin + "元现金奖励");
        }
    }

    private void initListener() {
        tvSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is tracked before the request is sent, so it is counted even when the
                // post fails.
                TrackUtil.app_jiaoyi_notice_message();
                showBar();
                // The second argument is the string "false". The call is asynchronous, and every
                // callback below dismisses the bar shown just above.
                HttpUtil.post(API.notifyLessee(id, "false"))
                        .execute(new GsonCallback<Object>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dismissBar();
                                // A transport failure shows the generic network message, while a
                                // server-reported error in the other overload shows the server's
                                // own msg.
                                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                            }

                            @Override
                            public void onError(int ret, int code, String msg) {
                                dismissBar();
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onResponse(Object response) {
                                dismissBar();
                                // On success the screen stays open behind a dialog, and nothing
                                // navigates until the user taps the dialog's button.
                                TipsDialogV2.newInstance(IDCardAuthActivity.this)
                                        .withMessage("通知短信已经发送,您也可以电话联系租户")
                                        .withButtonText("返回交易列表")
                                        .withBtnOkClick(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Finishes this screen, then opens the transaction
                                                // list with argument 2.
                                                IDCardAuthActivity.this.finish();
                                                AdminiTransactionActivity.start(IDCardAuthActivity.this, 2);
                                            }
                                        }).show();
                            }
                        });
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.app_jiaoyi_notice_phone();
                // No request or progress bar here; the dialer gets the phone extra exactly as it
                // was passed.
                AndroidUtil.dial(IDCardAuthActivity.this, phone);
            }
        });


        tvNotNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.app_jiaoyi_notice_20yuan();
                showBar();
                // Posts the deal id with the value "2". Unlike the SMS path, success shows no
                // dialog and leaves right away.
                HttpUtil.post(API.offLineSign(id, "2"))
                        .execute(new GsonCallback<Object>() {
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
                            public void onResponse(Object response) {
                                dismissBar();
                                finish();
                                AdminiTransactionActivity.start(IDCardAuthActivity.this, 2);
                            }
                        });
            }
        });
    }
}
