/*
 * Collects a new mobile number and passes it to MyBindMobileTwoActivity for code verification,
 * then relays that screen's result to its own caller. onCreate runs initView before initListener
 * because the listeners read the views that initView looks up. Typing enables the next-step image
 * once there are eleven characters after spaces are removed. A click then checks the stricter
 * pattern and starts step two with request code 28.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.QuTrackUtils;
import com.base.library.BaseActivity;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import java.util.regex.Pattern;

/**
 * 更改绑定的手机号
 */
public class MyBindMobileActivity extends BaseActivity {

	private ImageView ivNextStep;
	private ImageView ivBack;
	private EditText etMobile; //输入的手机号
	private TextView tvError; //错误信息
	/**
	 * Holds the space-free number taken on the last next-step click. It is the value passed to
	 * step two, including from the animation's end callback.
	 */
	private String mMobile;

	/**
	 * The caller's requestCode comes back as RESULT_OK with step two's MOBILE and IsBroker extras
	 * once binding succeeds. Backing out returns RESULT_CANCELED.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, MyBindMobileActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 动画集
	 */
	private AnimationSet mAnimationSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuTrackUtils.trackPageView("绑定手机页");
		setView(R.layout.activity_bind_mobile, 4);
		DisplayUtils.setScreenFullStateBar(this);		
		DisplayUtils.setStatusBarBlack(this);
		initView();
		initListener();
		initAnimation();
		etMobile.requestFocus();
	}
	/**
	 * Scales the view to 40% on both axes and shifts it 600 px left and down by half of 60 dp in
	 * pixels, over 500 ms. When it ends it opens step two with mMobile, so mMobile must be set
	 * before the set is started.
	 */
	private void initAnimation() {
		//动画
		mAnimationSet = new AnimationSet(true);

		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f);
		mAnimationSet.addAnimation(scale);
		TranslateAnimation translate = new TranslateAnimation(.0f, -600.0f, .0f, DisplayUtils.dip2px(this, 60) / 2);
		mAnimationSet.addAnimation(translate);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MyBindMobileTwoActivity.start(MyBindMobileActivity.this, 28, mMobile);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mAnimationSet.setDuration(500);
	}

	private void initListener() {
		//点击下一步
		ivNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed before matching, so "123 4567 8901" becomes "12345678901", a
				// 1 followed by ten digits, which passes. Eleven digits that start with any other
				// digit enable the button but fail here and show the error text.
				mMobile = etMobile.getText().toString().replace(" ","");
				if (!Pattern.matches("^1\\d{10}$", mMobile)) {//手机号格式不正确
					tvError.setText("手机号格式不正确");
				} else { //开始下一步
					MyBindMobileTwoActivity.start(MyBindMobileActivity.this, 28, mMobile);
				}
			}
		});
		//返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when a focused view with a window token exists. The
				// screen then finishes without setting a result.
				if (imm.isActive() && getCurrentFocus() != null &&
						getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
			}
		});
		etMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = s.toString().replace(" ","");
				// Length is counted after spaces are removed. Only exactly 11 remaining characters
				// enable the button; empty or shorter text keeps it grey and unclickable.
				if (StringUtil.isNullOrEmpty(phone) || phone.length() != 11) {
					ivNextStep.setImageResource(R.drawable.verify_code_gray);
					ivNextStep.setClickable(false);
				} else {
					ivNextStep.setImageResource(R.drawable.verify_code_next);
					ivNextStep.setClickable(true);
				}
			}
		});
	}
	/**
	 * spring circular
	 */
	CircularProgressDrawable mProgress;
	private void initView() {
		mProgress = new CircularProgressDrawable(this);
		mProgress.setBackgroundColor(getResources().getColor(R.color.common_red));
		mProgress.setAlpha(0xFF);
		mProgress.setColorSchemeColors(getResources().getColor(R.color.white));
		mProgress.setCenterRadius(60);
		mProgress.setStrokeWidth(8);

		tvError = ((TextView) findViewById(R.id.tvError));

		//返回按钮
		ivBack = ((ImageView) findViewById(com.prilavia.im.R.id.ivBack));
		etMobile = ((EditText) findViewById(R.id.etMobile));
		ivNextStep = ((ImageView) findViewById(R.id.ivNextStep));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 28 with RESULT_OK is forwarded, and step two's intent reaches this
		// screen's caller unchanged. A cancelled step two leaves this screen open for another try.
		if(requestCode == 28 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
