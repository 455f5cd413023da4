/*
 * Takes payment for one rent order through WeChat Pay while a countdown runs. The order id, amount
 * and remaining time come from the intent. A Handler lowers the remaining time once a second, and
 * at zero the pay button is disabled. Paying asks the server for a WeChat sign and hands it to
 * WXPay. The activity closes with RESULT_OK only when a "pay_success" broadcast with code 0
 * arrives, and onDestroy stops the ticks and unregisters the receiver set up in onCreate.
 */
package com.prilavia.pie.view.trans;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.wxapi.WXPay;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * The rent cashier: the amount of a rent order, the time left to pay it (ms) and the WeChat pay
 * button. A "pay_success" broadcast with code 0 returns RESULT_OK to the caller.
 */
public class TransStandActivity extends BaseActivity {

    private TextView tvPayRestTime, tvPay;
    private String orderId;
    /**
     * Remaining time in milliseconds, lowered by 1000 on each tick.
     */
    private long restTime;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: 2500 ms left becomes 1500, then 500, then -500; the third tick shows the
            // timeout text, disables pay and stops rescheduling.
            restTime -= 1000;
            showRestTime();
            if (restTime > 0) {
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * A null time is stored as 0, which opens the screen already timed out with pay disabled.
     */
    public static void start(Activity activity, String orderId, String total, Long time, int requestCode) {
        Intent intent = new Intent(activity, TransStandActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("total", total);
        intent.putExtra("time", time == null ? 0L : time);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_trans_stand, View.VISIBLE);
        setTitle("支付租金");
        orderId = getIntent().getStringExtra("orderId");
        restTime = getIntent().getLongExtra("time", 0);
        ((TextView) findViewById(R.id.tvPayTotal)).setText("¥" + getIntent().getStringExtra("total"));
        tvPayRestTime = findViewById(R.id.tvPayRestTime);
        tvPay = findViewById(R.id.tvPay);
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        showRestTime();
        // Ticks start only when time is left; otherwise showRestTime has already shown the
        // timeout.
        if (restTime > 0) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
        // From Android 13 a receiver registered at runtime must state whether other apps may send
        // to it; RECEIVER_NOT_EXPORTED keeps this one closed to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, new IntentFilter("pay_success"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, new IntentFilter("pay_success"));
        }
    }

    private void showRestTime() {
        if (restTime > 0) {
            tvPayRestTime.setText("剩余支付时间 " + StringUtil.secToTime(restTime));
        } else {
            tvPayRestTime.setText("支付已超时，请返回重新发起支付");
            tvPay.setEnabled(false);
        }
    }

    private void pay() {
        showBar();
        HttpUtil.post(API.getPayRentWXSign(orderId)).execute(new GsonCallback<WXPayResult>() {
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
            public void onResponse(WXPayResult response) {
                dismissBar();
                // Hands the server's sign data to WXPay to start the WeChat payment; this method
                // never finishes the screen, which is left to the broadcast.
                new WXPay(TransStandActivity.this, response).startWXPay();
            }
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code defaults to 1, so only an explicit 0 counts as paid; any other code
            // leaves the screen open.
            if (intent.getIntExtra("code", 1) == 0) {
                TransStandActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so none runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
