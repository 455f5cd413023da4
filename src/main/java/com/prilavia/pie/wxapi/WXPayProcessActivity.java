/*
 * Bridges a caller's startActivityForResult and WeChat pay. onCreate sets the failure result,
 * listens for the pay broadcast, then asks the server for the order; a good order goes to WXPay,
 * and only the broadcast can turn the result to RESULT_OK before finishing.
 */
package com.prilavia.pie.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;

import okhttp3.Call;

/**
 * 推荐匹配的支付流程：向服务端要订单（Match/generateOrder），拉起微信支付，
 * 收到支付成功的广播才以 RESULT_OK 返回；其余情况（下单失败、没有微信、支付失败）RESULT_CANCELED。
 */
public class WXPayProcessActivity extends Activity {

    private static final String EXTRA_ID = "id";

    public static void startForResult(Activity activity, String id, int requestCode) {
        Intent intent = new Intent(activity, WXPayProcessActivity.class);
        intent.putExtra(EXTRA_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "code" defaults to 1 and so counts as a failure, like any
            // nonzero code.
            if (intent.getIntExtra("code", 1) == 0) {
                WXPayProcessActivity.this.setResult(RESULT_OK);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so every early finish (network error, refusal, no WeChat) reports a cancel.
        setResult(RESULT_CANCELED);
        // The flag overload exists from API 33 and limits the receiver to broadcasts from within
        // the app; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, new IntentFilter("pay_success"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, new IntentFilter("pay_success"));
        }
        HttpUtil.get(API.matchWXPay(getIntent().getStringExtra(EXTRA_ID))).execute(new GsonCallback<WXPayResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                finish();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                finish();
            }

            @Override
            public void onResponse(WXPayResult response) {
                // The user may have left while the order loaded; no payment starts then.
                if (isFinishing()) {
                    return;
                }
                if (!new WXPay(WXPayProcessActivity.this, response).startWXPay()) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(payReceiver);
    }
}
