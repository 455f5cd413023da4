/*
 * Runs the second step of phone-number login. It shows the number passed in by `start`, opens a
 * picture-code dialog that sends the SMS code, and collects that code in four `EditText` boxes.
 * Focus moves forward when a box gets text and backward on the delete key. When the fourth box
 * gets text, the four boxes are joined and posted with the number to the login API. A complete
 * profile is saved and the screen closes with `RESULT_OK`. An incomplete profile goes first to
 * `MyCompleteInfoActivity`, whose result is passed on through `onActivityResult`.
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
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.PicCodeDialog;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 手机号登录 输入验证码
 */
public class MyLoginMobileTwoActivity extends BaseActivity implements PicCodeDialog.OnSendStatusListener {
    /**
     * Request code for the profile-completion screen. `onActivityResult` matches on it to pass
     * that screen's result back to this screen's caller.
     */
    private final int MOBILE_COMPLETE_CODE = 110;
    private ImageView ivBack;
    private TextView tvMobileNumber;
    private EditText etNumber1;
    private EditText etNumber2;
    private EditText etNumber3;
    private EditText etNumber4;
    private ImageView ivCode1;
    private ImageView ivCode2;
    private ImageView ivCode3;
    private ImageView ivCode4;
    private TextView tvRestTime;
    private TextView tvErrorMessage;
    private ImageView ivNextStep;
    private CountDownButtonHelper mCountDownButtonHelper;
    /**
     * Read from the "PHONE" extra in `initData`. It is shown on screen, handed to the picture-code
     * dialog and sent with the typed code.
     */
    private String mPhoneNumber;

    /**
     * Starts this screen for a result under the caller's request code. The extra key "PHONE" must
     * match the one read in `initData`.
     */
    public static void start(Activity activity, int requestCode, String PhoneNumber) {
        Intent intent = new Intent();
        intent.setClass(activity, MyLoginMobileTwoActivity.class);
        intent.putExtra("PHONE", PhoneNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("登录验证码填写页");
        setView(R.layout.activity_my_bind_mobile_two, 4);
        // The order matters: `initData` fills `mPhoneNumber` before `initUI` and `popDialog` read
        // it, and `initView` looks up the views before `initListener` attaches to them.
        initData();
        initView();
        initListener();
        initUI();
        popDialog();
    }

    private void popDialog() {
        // Each call builds a new dialog and registers this activity as its listener, so a
        // successful send reaches `sendSuccess` and starts the countdown. It is called once at
        // creation and again on each tap of `tvRestTime`.
        PicCodeDialog dialog = PicCodeDialog.newInstance(MyLoginMobileTwoActivity.this, mPhoneNumber);
        dialog.setSendStatusListener(MyLoginMobileTwoActivity.this);
        dialog.show();
    }

    private void initUI() {
        tvMobileNumber.setText(mPhoneNumber);
    }

    private void initData() {
        mPhoneNumber = getIntent().getStringExtra("PHONE");
    }

    private void initView() {
        // This id comes from the `com.prilavia.im.R` class, not this module's `R`.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);

        tvMobileNumber = findViewById(R.id.tvMobileNumber);

        etNumber1 = findViewById(R.id.etNumber1);
        ivCode1 = findViewById(R.id.ivCode1);
        etNumber2 = findViewById(R.id.etNumber2);
        ivCode2 = findViewById(R.id.ivCode2);
        etNumber3 = findViewById(R.id.etNumber3);
        ivCode3 = findViewById(R.id.ivCode3);
        etNumber4 = findViewById(R.id.etNumber4);
        ivCode4 = findViewById(R.id.ivCode4);

        tvRestTime = findViewById(R.id.tvRestTime);

        tvErrorMessage = findViewById(R.id.tvErrorMessage);
        ivNextStep = findViewById(R.id.ivNextStep);

        // The helper drives `tvRestTime` with the given texts and the values 60 and 1. It is built
        // here but only started in `sendSuccess`.
        mCountDownButtonHelper = new CountDownButtonHelper(tvRestTime, "", "秒后重发", "再次发送", 60, 1);
        mCountDownButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

            @Override
            public void onFinish() {
                // Red marks the end of the countdown; `sendSuccess` sets the color back to grey
                // when a new code goes out.
                tvRestTime.setTextColor(getResources().getColor(R.color.common_red));
            }
        });
    }

    private void initListener() {
        // Each box gets the same focus handling: the focused box's indicator image gets the solid
        // background and the others get the unchecked one.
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
                // A filled box stops being touch-focusable and focus jumps to the next box, so a
                // filled box can't be tapped back into. Only the delete-key handlers on the
                // following box make it focusable again.
                if (!StringUtil.isNullOrEmpty(s.toString())) {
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
                if (!StringUtil.isNullOrEmpty(s.toString())) {
                    etNumber2.setFocusableInTouchMode(false);
                    etNumber3.requestFocus();
                }
            }
        });

        // Box 2 has focus only while it is empty, after box 1 was filled. For example, type "5" in
        // box 1, then press delete: box 1 becomes focusable again, takes focus and is cleared.
        // Returning false lets the key event carry on to the `EditText`'s own handling.
        etNumber2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
                if (!StringUtil.isNullOrEmpty(s.toString())) {
                    etNumber3.setFocusableInTouchMode(false);
                    etNumber4.requestFocus();
                }
            }
        });

        etNumber3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
                    // Puts the caret after any text already in box 4 whenever it regains focus.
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
                // Any non-empty text in box 4 logs in right away. The code is joined in box order,
                // so boxes holding "1", "2", "3" and "4" send "1234". Every change that leaves box
                // 4 non-empty sends another login request.
                if (!StringUtil.isNullOrEmpty(s.toString())) {
                    ivNextStep.setImageResource(R.drawable.verify_code_next);
                    AndroidUtil.hideSoftInput(MyLoginMobileTwoActivity.this);

                    String code = etNumber1.getText().toString() + etNumber2.getText().toString() + etNumber3.getText().toString() + etNumber4.getText().toString();
                    login(mPhoneNumber, code);

                } else {
                    // Clearing box 4 greys the next-step icon again.
                    ivNextStep.setImageResource(R.drawable.verify_code_gray);
                }
            }
        });

        etNumber4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While box 4 has text, the key-down of delete is consumed so the `EditText`
                // doesn't delete by itself, and the key-up clears the box through `setText`. For
                // example, with "7" in box 4, the first delete clears it, the icon goes grey and
                // no login is sent. A second delete finds box 4 empty, so box 3 is made focusable,
                // focused and cleared.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && !StringUtil.isNullOrEmpty(etNumber4.getText().toString())) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!StringUtil.isNullOrEmpty(etNumber4.getText().toString())) {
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

        // Tapping the countdown text opens a new picture-code dialog to request another code.
        tvRestTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing, but only when the input method is
                // active and the focused view has a window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 判断是否隐藏键盘
                if (imm.isActive()) {
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });
    }


    private void login(String phoneNumber, String code) {
        // The progress bar shown here is dismissed in each callback below.
        showBar();
        HttpUtil.post(API.mobileLogin(phoneNumber, code)).execute(new GsonCallback<User>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                // A server-side error shows the server's msg inline, under the boxes.
                dismissBar();
                tvErrorMessage.setText(msg);
            }

            @Override
            public void onResponse(User response) {
                // This runs for every successful response before the null check, so the bar is
                // gone even when the response is null. A null response leaves the screen open with
                // nothing else done.
                dismissBar();
                TrackUtil.app_login_with_channel(App.getChannel());
                if (response != null) {
                    // When `infoCompleted` is set, the user is saved, `LoginAction` runs, and the
                    // screen closes with `RESULT_OK`.
                    if (response.infoCompleted) {
                        TrackUtil.app_log_phone_ensure();
                        // 保存当前用户信息
                        AccountManager.getInstance().saveUser(response);
                        AccountManager.getInstance().LoginAction();
                        ToastUtil.show("登录成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        QuTrackUtils.trackEvent("登录验证码填写页", "app_log_phone_yixiaobu");
                        TrackUtil.track("app_log_phone_yixiaobu");
                        // Otherwise the returned user is sent to the profile-completion screen
                        // with `isWeiXin` set to false. This screen stays open until that result
                        // comes back.
                        response.isWeiXin = false;
                        MyCompleteInfoActivity.startWithUser(MyLoginMobileTwoActivity.this, response, MOBILE_COMPLETE_CODE);
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the completion request code is handled. This screen finishes whatever that screen
        // returns, but passes `RESULT_OK` on only when completion succeeded.
        switch (requestCode) {
            case MOBILE_COMPLETE_CODE:
                if (resultCode == RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    public void sendSuccess() {
        tvRestTime.setTextColor(getResources().getColor(R.color.grey_9B));
        mCountDownButtonHelper.start();
    }
}
