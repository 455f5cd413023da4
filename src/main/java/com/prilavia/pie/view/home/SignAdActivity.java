/*
 * Promotion landing page for signing, with a full-screen image and one button that routes the user
 * by account state. Logged-out users go to login, and logged-in users without a mobile number go
 * to binding. Everyone else opens SignLesseeActivity with request code 23. When that screen
 * returns RESULT_OK, this page hands RESULT_OK back to its own caller and finishes.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

/**
 * 签约广告页
 */
public class SignAdActivity extends BaseActivity {
    private ImageView ivSignAd;
    private TextView tvToLesseeSign;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SignAdActivity.class);
        context.startActivity(intent);
    }

    /**
     * Use this form when the caller needs to learn that a signing finished; this page only sets
     * RESULT_OK through the request-code-23 path.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SignAdActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_sign_ad, 4);

        DisplayUtils.setScreenFullStateBar(this);

        initView();
        initListener();
    }

    private void initView() {
        ivSignAd = findViewById(R.id.ivSignAd);
        tvToLesseeSign = findViewById(R.id.tvToLesseeSign);

        // Glide decodes the large background drawable off the main thread and scales it to fit the
        // view.
        Glide.with(this).load(R.drawable.sign_ad_bg).into(ivSignAd);
    }

    private void initListener() {
        tvToLesseeSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackUtil.track("app_qianyue_togo_click");
                // The user object is only read after the login check passes, and the mobile-number
                // check comes before signing is allowed.
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(SignAdActivity.this);
                } else {
                    User user = AccountManager.getInstance().getUser();
                    if (StringUtil.isNullOrEmpty(user.mobileNumber)) {
                        MyBindMobileActivity.start(SignAdActivity.this, 0);
                    } else {
                        SignLesseeActivity.start(SignAdActivity.this, 23);
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the signing screen is passed on. Results from other
        // screens are ignored, so after logging in or binding a number the user taps the button
        // again.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
