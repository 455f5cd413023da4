/*
 * Lets the user type an invite code and submit it for verification, with a failure or success
 * dialog as the result. The click listener trims the input and calls verifyCode only for a
 * non-empty code. On success the submit view is greyed out and made unclickable, and the success
 * dialog calls back into onSuccessClick, which replaces this screen with InviteFriendActivity.
 */
package com.prilavia.pie.view.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.InviteCodeFaildDialog;
import com.prilavia.pie.view.dialog.InviteCodeSuccessDialog;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @Description: 输入邀请码界面
 */

public class InviteCodeActivity extends BaseActivity implements InviteCodeSuccessDialog.OnSuccessClick {
    private EditText  etInputCode;
    private TextView  tvGetCodeMoney;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, InviteCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_invite_code, 0);
        setTitle("输入邀请码");
        initView();
        initListener();
    }

    /**
     * 点击验证邀请码
     */
    private void initListener() {
        tvGetCodeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_qzq_inventcode_money();
                // The code is trimmed, so input made only of spaces counts as empty and never
                // reaches the server.
                String code = etInputCode.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(code)) {
                    ToastUtil.show("请输入邀请码");
                } else {
                    verifyCode(code);
                }
            }
        });
    }

    private void initView() {
        etInputCode = findViewById(R.id.etInputCode);
        tvGetCodeMoney = findViewById(R.id.tvGetCodeMoney);
    }

    /**
     * 发送邀请码验证请求
     *
     * @param code 邀请码
     */
    private void verifyCode(String code) {
        // The progress bar is shown in onBefore, when the request starts, and each of the three
        // outcomes dismisses it.
        HttpUtil.post(API.verifyInviteCode(code)).execute(new GsonCallback<Double>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            // A transport failure shows only the generic network toast and no dialog, so the user
            // can simply tap again.
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            // A server rejection shows the server's message and also the failure dialog.
            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
                showFailedDialog();
            }

            @Override
            public void onResponse(Double response) {
                dismissBar();
                //  邀请码验证成功后禁止再次点击
                tvGetCodeMoney.setClickable(false);
                tvGetCodeMoney.setBackgroundColor(getResources().getColor(R.color.grey_9B));
                tvGetCodeMoney.setTextColor(getResources().getColor(R.color.grey_C8));
                // The reward amount shown comes from the app config's invited value, not from the
                // Double returned by the server; with no config loaded, no dialog appears.
                Config config = PieApp.getConfig();
                if (null != config) {
                    showSuccessDialog("恭喜，获得" + config.invited + "元");
                }
            }
        });
    }

    /**
     * 显示失败弹窗
     */
    private void showFailedDialog() {
        InviteCodeFaildDialog dialog = new InviteCodeFaildDialog(this);
        dialog.show();
    }

    /**
     * 展示成功弹窗
     */
    private void showSuccessDialog(String content) {
        InviteCodeSuccessDialog dialog = new InviteCodeSuccessDialog(this);
        dialog.setSuccessListener(this);
        dialog.setContent(content);
        dialog.show();
    }

    /**
     * Invoked by the success dialog through the listener registered in showSuccessDialog; this
     * screen finishes and the invite-friend screen opens in its place.
     */
    @Override
    public void onSuccessClick() {
        finish();
        InviteFriendActivity.start(InviteCodeActivity.this);
    }
}
