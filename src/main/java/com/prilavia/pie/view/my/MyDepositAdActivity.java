/*
 * Shows a full-screen deposit promotion image with two action buttons and a close button. Each
 * action button first records its own tracking event and then routes by account state. A user who
 * is not logged in goes to login, and a logged-in user without a mobile number goes to
 * MyBindMobileActivity with request code 11. Only a user with a number reaches the button's target
 * screen.
 */
package com.prilavia.pie.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.home.HouseActivity;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

/**
 * 我的押金广告页
 */
public class MyDepositAdActivity extends BaseActivity {

	private ImageView ivDepositAd, ivClose, ivBtn1, ivBtn2;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyDepositAdActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_deposit_ad);
		DisplayUtils.setScreenFullStateBar(this);		
		initView();
		initListener();
		Glide.with(this).load(R.drawable.deposit_below).into(ivDepositAd);
	}
	private void initListener() {
		//帮我找房
		ivBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackUtil.track("app_yajin_zhaofang");
				if (!AccountManager.getInstance().hasLogin()) {
					MyLoginHomeActivity.start(MyDepositAdActivity.this);
				} else if (StringUtil.isNullOrEmpty(AccountManager.getInstance().getUser().mobileNumber)){
					MyBindMobileActivity.start(MyDepositAdActivity.this, 11);
				} else {
					HouseActivity.start(MyDepositAdActivity.this);
				}
			}
		});
		//已签约房源
		ivBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackUtil.track("app_yajin_yiqianyue");
				if (!AccountManager.getInstance().hasLogin()) {
					MyLoginHomeActivity.start(MyDepositAdActivity.this);
				} else if (StringUtil.isNullOrEmpty(AccountManager.getInstance().getUser().mobileNumber)){
					MyBindMobileActivity.start(MyDepositAdActivity.this, 11);
				} else {
					MyLesseeDepositActivity.start(MyDepositAdActivity.this);
				}
			}
		});
		// Close only finishes, since this screen is started without a request code and returns
		// nothing.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		ivDepositAd = ((ImageView) findViewById(R.id.ivDepositAd));
		ivClose = ((ImageView) findViewById(R.id.ivClose));
		ivBtn1 = ((ImageView) findViewById(R.id.ivBtn1));
		ivBtn2 = ((ImageView) findViewById(R.id.ivBtn2));
	}
}
