/*
 * Takes a four-character verification code for the number in the PHONE extra and submits it to
 * bind that number to the account. onCreate must run initData before popDialog, because the dialog
 * is built with mPhoneNumber. The dialog calls sendSuccess, which starts the resend countdown on
 * tvRestTime. Four single-character boxes pass focus forward as they fill and backward on delete,
 * and any non-empty text in the fourth box joins all four and posts them through bindMobile. On
 * success the cached user is updated and RESULT_OK goes back with MOBILE and IsBroker, while error
 * code 10125 logs the user out instead.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.BindMobile;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.dialog.PicCodeDialog;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 输入验证码
 */
public class MyBindMobileTwoActivity extends BaseActivity implements PicCodeDialog.OnSendStatusListener {

	private ImageView ivBack;
	private ImageView ivNextStep;
	private TextView tvMobileNumber;
	private EditText etNumber1;
	private ImageView ivCode1;
	private EditText etNumber2;
	private ImageView ivCode2;
	private EditText etNumber3;
	private ImageView ivCode3;
	private EditText etNumber4;
	private ImageView ivCode4;
	private TextView tvRestTime; //剩余时间
	private TextView tvErrorMessage; //错误信息

	/**
	 * Drives the resend countdown on tvRestTime. It is created in initView, started by
	 * sendSuccess, and cancelled and cleared in onDestroy.
	 */
	private CountDownButtonHelper mCountDownButtonHelper;

	private String mPhoneNumber; //手机号

	/**
	 * The PHONE key must match the one initData reads. The requestCode comes back with the result
	 * that bindMobile's success path sets.
	 */
	public static void start(Activity activity, int requestCode, String phone) {
		Intent intent = new Intent();
		intent.setClass(activity, MyBindMobileTwoActivity.class);
		intent.putExtra("PHONE", phone);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bind_mobile_two);
		DisplayUtils.setScreenFullStateBar(this);
		DisplayUtils.setStatusBarBlack(this);
		initView();
		initListener();
		initData();

		// All four indicators start in the unchecked style before etNumber1 takes focus, so only
		// the focused box's indicator is turned black by its listener.
		ivCode1.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
		ivCode2.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
		ivCode3.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
		ivCode4.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
		etNumber1.requestFocus();
		popDialog();
	}
	private void popDialog() {
		PicCodeDialog codeDialog = PicCodeDialog.newInstance(this, mPhoneNumber);
		codeDialog.setSendStatusListener(this);
		codeDialog.show();
	}

	private void initData() {
		mPhoneNumber = getIntent().getStringExtra("PHONE");
		tvMobileNumber.setText(mPhoneNumber);
	}
	private void initListener() {
		// Each box's focus listener paints its indicator black while focused and back to unchecked
		// when focus leaves, so the dark indicator follows the cursor.
		etNumber1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivCode1.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
				} else {
					ivCode1.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
				}
			}
		});
		etNumber1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String firstNumber = s.toString();
				// Once the first box holds a character it stops taking focus by touch and hands
				// focus to box two, and the same repeats down the chain. The user therefore cannot
				// tap back into a filled box, and only a delete reopens it. Clearing a box with
				// setText("") also lands here, but empty text moves nothing.
				if (!StringUtil.isNullOrEmpty(firstNumber)) {
					etNumber1.setFocusableInTouchMode(false);
					etNumber2.requestFocus();
				}
			}
		});
		etNumber2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivCode2.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
				} else {
					ivCode2.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
				}
			}
		});
		etNumber2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String secondNumber = s.toString();
				if (!StringUtil.isNullOrEmpty(secondNumber)) {
					etNumber2.setFocusableInTouchMode(false);
					etNumber3.requestFocus();
				}
			}
		});
		etNumber2.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting on key release, delete in box two reopens box one for touch, focuses it
				// and clears it. Returning false lets the normal delete still act on box two.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
					etNumber1.setFocusableInTouchMode(true);
					etNumber1.requestFocus();
					etNumber1.setText("");
				}
				return false;
			}
		});
		etNumber3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivCode3.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
				} else {
					ivCode3.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
				}
			}
		});
		etNumber3.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String thirdNumber = s.toString();
				if (!StringUtil.isNullOrEmpty(thirdNumber)) {
					etNumber3.setFocusableInTouchMode(false);
					etNumber4.requestFocus();
				}
			}
		});
		etNumber3.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Mirrors box two's handler one step later: delete here reopens, focuses and
				// empties box two.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
					etNumber2.setFocusableInTouchMode(true);
					etNumber2.requestFocus();
					etNumber2.setText("");
				}
				return false;
			}
		});
		etNumber4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivCode4.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
					// Puts the cursor at the end of box four's text whenever it gains focus.
					etNumber4.setSelection(etNumber4.getText().length());
				} else {
					ivCode4.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
				}
			}
		});
		etNumber4.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String forthNumber = s.toString();
				// Any non-empty text in the last box counts as complete input: the next-step image
				// lights up, the keyboard hides, and the four boxes are joined before the request.
				// For example, "1","2","3","4" becomes "1234". Emptying the box greys the image
				// again.
				if (!StringUtil.isNullOrEmpty(forthNumber)) {
					ivNextStep.setImageResource(R.drawable.verify_code_next);
					AndroidUtil.hideSoftInput(MyBindMobileTwoActivity.this);
					String code = etNumber1.getText().toString() + etNumber2.getText().toString()
							+ etNumber3.getText().toString() + etNumber4.getText().toString();
						bindMobile(code);
				} else {
					ivNextStep.setImageResource(R.drawable.verify_code_gray);
				}
			}
		});
		etNumber4.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete is consumed on key down while box four has text, so the default deletion
				// never runs and the key-up branch below still sees the character.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
						&& !StringUtil.isNullOrEmpty(etNumber4.getText().toString())) {
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
					String value = etNumber4.getText().toString();
					// Trace: box four holds "4". The first delete clears it on key up and focus
					// stays. The second delete finds the box empty, so focus moves to box three,
					// which is reopened and cleared. Clearing fires the watcher with empty text,
					// which greys the image.
					if (!StringUtil.isNullOrEmpty(value)) {
						etNumber4.setText("");
					} else {
						etNumber3.setFocusableInTouchMode(true);
						etNumber3.requestFocus();
						etNumber3.setText("");
					}
				}
				return false;
			}
		});
		tvRestTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the countdown text opens a new dialog for the same number, and a
				// successful send restarts the countdown through sendSuccess.
				PicCodeDialog codeDialog = PicCodeDialog.newInstance(MyBindMobileTwoActivity.this, mPhoneNumber);
				codeDialog.setSendStatusListener(MyBindMobileTwoActivity.this);
				codeDialog.show();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive() && getCurrentFocus() != null &&
						getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
			}
		});
	}

	private void initView() {
		ivBack = ((ImageView) findViewById(com.prilavia.im.R.id.ivBack));
		ivNextStep = ((ImageView) findViewById(R.id.ivNextStep));
		tvMobileNumber = ((TextView) findViewById(R.id.tvMobileNumber));
		etNumber1 = ((EditText) findViewById(R.id.etNumber1));
		ivCode1 = ((ImageView) findViewById(R.id.ivCode1));
		etNumber2 = ((EditText) findViewById(R.id.etNumber2));
		ivCode2 = ((ImageView) findViewById(R.id.ivCode2));
		etNumber3 = ((EditText) findViewById(R.id.etNumber3));
		ivCode3 = ((ImageView) findViewById(R.id.ivCode3));
		etNumber4 = ((EditText) findViewById(R.id.etNumber4));
		ivCode4 = ((ImageView) findViewById(R.id.ivCode4));
		tvRestTime = ((TextView) findViewById(R.id.tvRestTime));
		tvErrorMessage = findViewById(R.id.tvErrorMessage);

		// When the countdown finishes its text turns red, and sendSuccess sets it back to grey
		// each time it starts.
		mCountDownButtonHelper = new CountDownButtonHelper(tvRestTime, "", "秒后重发", "再次发送", 60, 1);
		mCountDownButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
			@Override
			public void onFinish() {
				tvRestTime.setTextColor(getResources().getColor(R.color.common_red));
			}
		});
	}


	/**
	 * 绑定新手机号得到验证码后，请求接口验证用户输入的是否正确
	 */
	private void bindMobile(String code) {
		// Posts the number and the joined code. onBefore shows the progress bar, and each of the
		// three callbacks below dismisses it first, whatever the outcome.
		HttpUtil.post(API.bindMobile(mPhoneNumber, code)).execute(new GsonCallback<BindMobile>() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				showBar();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				dismissBar();
				// A transport failure shows only a generic network toast, and the boxes keep their
				// content.
				ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
			}

			@Override
			public void onError(int ret, int code, String msg) {
				dismissBar();
				// Error code 10125 stores the server msg in TabActivity's static fields so
				// that screen can show it. It then logs out on the server and locally, and opens
				// TabActivity. Any other error shows msg under the boxes.
				if (10125 == code){
					TabActivity.mNeedDialogInMy = true;
					TabActivity.mNeedDialogContent = msg;
					//去首页，提示黑名单弹窗
					AccountManager.getInstance().logoutRequest();
					AccountManager.getInstance().logout();
					TabActivity.start(MyBindMobileTwoActivity.this, 3);
				}else {
					tvErrorMessage.setText(msg);
				}
			}

			@Override
			public void onResponse(BindMobile bindMobile) {
				dismissBar();
				ToastUtil.show("绑定成功");
				// The cached user gets the server's isBroker flag and the new number and is then
				// saved, so later checks of mobileNumber, such as the deposit page's gate, see the
				// binding.
				User user = AccountManager.getInstance().getUser();
				user.isBroker = bindMobile.isBroker;
				user.mobileNumber = mPhoneNumber;
				AccountManager.getInstance().saveUser(user);
				// When started from MyBindMobileActivity, these extras arrive there under request
				// code 28 and are forwarded to its caller.
				Intent intent = new Intent();
				intent.putExtra("MOBILE", mPhoneNumber);
				intent.putExtra("IsBroker", bindMobile.isBroker);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown from updating tvRestTime after the screen is destroyed.
		mCountDownButtonHelper.cancel();
		mCountDownButtonHelper = null;
	}

	@Override
	public void sendSuccess() {
		tvRestTime.setTextColor(getResources().getColor(R.color.grey_9B));
		mCountDownButtonHelper.start();
	}
}
