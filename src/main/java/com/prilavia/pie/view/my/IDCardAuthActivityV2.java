/*
 * Shows the offline reward amount from the app config and opens a GetRedPacketDialog when the
 * reward label is tapped. It takes no extras, initView both binds and fills the two labels, and
 * initData is empty. The back key and the header back button both go through go(), which only
 * finishes the activity.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.base.library.BaseActivity;

public class IDCardAuthActivityV2 extends BaseActivity{

    private TextView tvGetMoney;
    private TextView tvSMS;

    public static void start(Activity activity){
        Intent intent = new Intent(activity,IDCardAuthActivityV2.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_idcard_authv2, 0);
        Config config = PieApp.getConfig();
        // Without config the title is not set.
        if (config != null){
            setTitle("成交有礼，单单都奖" + config.rewardSwitchOffline + "元");
        }
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvGetMoney = findViewById(R.id.tvGetMoney);
        tvSMS = findViewById(R.id.tvSMS);

        Config config = PieApp.getConfig();
        // Without config both labels keep their layout text.
        if (config != null) {
            tvGetMoney.setText(config.rewardSwitchOffline + "元现金奖励已到手！");
            tvSMS.setText("领取" + config.rewardSwitchOffline + "元");
        }
    }

    private void initData() {
    }

    /**
     * Sends the back key through go(), so it behaves exactly like the header back button.
     */
    @Override
    public void onBackPressed() {
        go();
    }

    @Override
    protected void handleHeaderBack() {
        go();
    }

    private void go() {
        finish();
    }

    private void initListener() {
        tvSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, with this activity as its context.
                new GetRedPacketDialog(IDCardAuthActivityV2.this).show();
            }
        });
    }
}
