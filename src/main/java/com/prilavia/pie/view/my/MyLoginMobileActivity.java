/*
 * Collects a phone number for login, checks it, and hands it to MyLoginMobileTwoActivity under
 * request code 43. A TextWatcher toggles the next button's image and clickability once the number
 * reaches 11 digits, ignoring spaces. The click handler then strips spaces and checks the pattern.
 * When step two returns RESULT_OK, this screen passes RESULT_OK up to its own caller and finishes,
 * which completes the MOBILE_LOGIN request of the login choice screen. The back button hides the
 * soft keyboard before finishing.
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
import com.prilavia.pie.utils.TrackUtil;
import com.base.library.BaseActivity;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import java.util.regex.Pattern;

public class MyLoginMobileActivity extends BaseActivity {
    private EditText etMobile;
    private TextView tvError;
    private ImageView ivBack;
    CircularProgressDrawable mProgress;
    private ImageView ivNextStep;
    /**
     * Space-free number taken from the field on each next click; it is also what onAnimationEnd
     * passes to step two.
     */
    private String mMobile;
    private AnimationSet mAnimationSet;

    public static void startActivity(Activity activity, int code) {
        Intent intent = new Intent();
        intent.setClass(activity, MyLoginMobileActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_bind_mobile, 4);
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        initView();
        initListener();
        initAnimation();
        etMobile.requestFocus();
    }

    private void initView() {
        // Spinner drawable in white on the common red background, radius 60 and stroke 8.
        mProgress = new CircularProgressDrawable(this);
        mProgress.setBackgroundColor(getResources().getColor(R.color.common_red));
        mProgress.setAlpha(255);
        mProgress.setColorSchemeColors(getResources().getColor(R.color.white));
        mProgress.setCenterRadius(60);
        mProgress.setStrokeWidth(8);
        tvError = findViewById(R.id.tvError);
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        etMobile = findViewById(R.id.etMobile);
        ivNextStep = findViewById(R.id.ivNextStep);
    }

    private void initAnimation() {
        mAnimationSet = new AnimationSet(true);
        // Shrinks to 40% in both axes around the top-left corner, since no pivot is given.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f);
        mAnimationSet.addAnimation(scaleAnimation);
        // Moves 600 px left and down by half of 60dp converted to pixels.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -600f, 0, DisplayUtils.dip2px(this, 60) / 2);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens step two with the same request code, 43, as the direct click path.
                MyLoginMobileTwoActivity.start(MyLoginMobileActivity.this, 43, mMobile);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Both scale and translate run over 500 ms, because the set shares its duration with its
        // children.
        mAnimationSet.setDuration(500);
    }

    private void initListener() {
        ivNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed, so "138 0013 8000" becomes "13800138000".
                mMobile = etMobile.getText().toString().replace(" ", "");
                // Accepts exactly 11 digits starting with 1: "13800138000" passes, while
                // "23800138000" or a 10-digit number shows the format error.
                if (!Pattern.matches("^1\\d{10}$", mMobile)) {
                    tvError.setText("手机号格式不正确");
                } else {
                    // The error text is not cleared here; it keeps any earlier message.
                    MyLoginMobileTwoActivity.start(MyLoginMobileActivity.this, 43, mMobile);
                    TrackUtil.app_login_phone_next();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard only when a focused view with a window token exists, so
                // hideSoftInputFromWindow never gets a null token.
                InputMethodManager imm = (InputMethodManager) MyLoginMobileActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive() && MyLoginMobileActivity.this.getCurrentFocus() != null) {
                    if (MyLoginMobileActivity.this.getCurrentFocus().getWindowToken() != null)
                        imm.hideSoftInputFromWindow(MyLoginMobileActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                MyLoginMobileActivity.this.finish();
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
                String str = s.toString().replace(" ", "");
                // The length here counts the text with spaces removed. The button's enabled state
                // is only a hint; the pattern check on click decides whether the number is
                // accepted.
                if (!StringUtil.isNullOrEmpty(str) && str.length() == 11) {
                    ivNextStep.setImageResource(R.drawable.verify_code_next);
                    ivNextStep.setClickable(true);
                } else {
                    ivNextStep.setImageResource(R.drawable.verify_code_gray);
                    ivNextStep.setClickable(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step two's success under code 43 becomes this screen's RESULT_OK; any other result keeps
        // the screen open so the number can be edited.
        if (resultCode == RESULT_OK && requestCode == 43) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
