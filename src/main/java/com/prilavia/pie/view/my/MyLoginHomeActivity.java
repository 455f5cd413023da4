/*
 * Shows the login choice screen, where the user picks WEIXIN sign-in or phone sign-in, and reports
 * success to its caller through RESULT_OK. The WEIXIN path runs UMShareAPI authorization. The
 * authorization code then comes back through onNewIntent and is posted to the server by wxLogin.
 * The phone path and the profile-completion path run as child activities, and onActivityResult
 * gathers their results. Every success path sets RESULT_OK, finishes, and then calls
 * showApartment, which opens an apartment web page only when the caller passed the "apartment"
 * extra.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.pie.Constants;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.App;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Request;

public class MyLoginHomeActivity extends BaseActivity {
    /**
     * Request codes for the two child screens: 13 marks a finished phone login and 111 a finished
     * WEIXIN profile completion, so onActivityResult can tell them apart.
     */
    private final int MOBILE_LOGIN = 13;
    private final int WX_COMPLETE_CODE = 111;
    private ImageView ivLoginLogo, ivLoginBack, ivLoginBackground;
    private TextView tvWXLogin, tvMobileLogin;
    private TextView tvProtocol, tvPrivacyProtocol;
    /**
     * Last WX_CODE extra received through onNewIntent.
     */
    private String code;
    /**
     * Set from the "apartment" intent extra, false when absent; showApartment acts only when it is
     * true.
     */
    private boolean apartment;

    /**
     * Starts without a result, so the caller is never told whether login succeeded.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyLoginHomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The result is delivered to the fragment under the given request code.
     */
    public static void startForFragment(Fragment fragment, int code) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MyLoginHomeActivity.class);
        fragment.startActivityForResult(intent, code);
    }

    public static void startActivity(Activity activity, int code) {
        Intent intent = new Intent();
        intent.setClass(activity, MyLoginHomeActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("登录选择页");
        setView(R.layout.activity_my_login_home, 4);
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        initView();
        initListener();
        initData();
        TrackUtil.app_log_view();
    }

    private void initData() {
        // Read here, after the view setup in onCreate.
        apartment = getIntent().getBooleanExtra("apartment", false);
        AssetManager assetManager = getAssets();
        try {
            // pick a random background image from the assets
            String[] bkgArr = assetManager.list("bkg");
            Random random = new Random();
            // If the asset folder lists no files, nextInt(0) throws IllegalArgumentException,
            // which the IOException catch below does not cover.
            int i = random.nextInt(bkgArr.length);
            String imgName = bkgArr[i];
            InputStream inputStream = getAssets().open("bkg/" + imgName);
            byte[] bytes;
            try {
                // The buffer is sized from available() and filled by one read call, so the whole
                // asset is expected to arrive in that single read.
                bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
            } finally {
                inputStream.close();
            }
            // Glide decodes the raw bytes; if decoding fails, the bundled my_login_home_bg
            // drawable is shown instead.
            Glide.with(this).load(bytes).apply(new RequestOptions().error(R.drawable.my_login_home_bg)).into(ivLoginBackground);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The authorization code arrives as a new intent to this already running activity; a null
        // or empty code starts no login.
        code = intent.getStringExtra("WX_CODE");
        if (!StringUtil.isNullOrEmpty(code)) {
            wxLogin(code);
        }
    }

    private void initView() {
        ivLoginLogo = findViewById(R.id.ivLoginLogo);
        tvWXLogin = findViewById(R.id.tvWXLogin);
        tvMobileLogin = findViewById(R.id.tvMobileLogin);
        ivLoginBack = findViewById(R.id.ivLoginBack);
        ivLoginBackground = findViewById(R.id.ivLoginBackground);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvPrivacyProtocol = findViewById(R.id.tvPrivacyProtocol);

        Glide.with(this).load(R.drawable.my_home_log).into(ivLoginLogo);
    }

    private void initListener() {
        tvWXLogin.setOnClickListener(listener);
        tvMobileLogin.setOnClickListener(listener);
        ivLoginBack.setOnClickListener(listener);
        tvProtocol.setOnClickListener(listener);
        tvPrivacyProtocol.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvWXLogin:
                    TrackUtil.app_log_wechat();
                    UMShareAPI mShareAPI = UMShareAPI.get(mContext);
                    // Stops before authorization when the app is not installed, so doOauthVerify
                    // only runs with the app present.
                    if (!mShareAPI.isInstall(MyLoginHomeActivity.this, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信!");
                        return;
                    }
                    // The shared flag is reset just before authorization starts.
                    PieApp.setIsStartWxForCode(false);
                    mShareAPI.doOauthVerify(MyLoginHomeActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    break;
                case R.id.tvMobileLogin:
                    TrackUtil.app_log_phone();
                    MyLoginMobileActivity.startActivity(MyLoginHomeActivity.this, MOBILE_LOGIN);
                    break;
                case R.id.ivLoginBack:
                    finish();
                    break;
                case R.id.tvProtocol:
                    WebActivity.start(MyLoginHomeActivity.this, "https://app.example/staticPage?name=useAgreement&pf=android");
                    break;
                case R.id.tvPrivacyProtocol:
                    WebActivity.start(MyLoginHomeActivity.this, "https://app.example/staticPage?name=privacyTreaty&pf=android");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only onError reacts, with a long toast showing the throwable's message; the other callbacks
     * do nothing.
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onCancel(SHARE_MEDIA arg0, int arg1) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
            Toast.makeText(mContext, "失败：" + arg2.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored, and this screen stays open.
        if (resultCode == RESULT_OK) {
            QuTrackUtils.trackEvent("登录选择页", "app_login_success");
            TrackUtil.track("app_login_success");
            switch (requestCode) {
                case MOBILE_LOGIN:
                    // The result is set before finish, so whoever started this screen for a result
                    // receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    // Runs after finish(); the activity is only marked finishing, so the apartment
                    // page can still start on top.
                    showApartment();
                    break;
                case WX_COMPLETE_CODE:
                    setResult(RESULT_OK);
                    finish();
                    showApartment();
                    break;
            }
        }
    }

    /**
     * Needs a saved user and the apartment flag. Administrators get the open URL; other users get
     * the apply URL built with their mobile number and the app version name.
     */
    private void showApartment() {
        User user = AccountManager.getInstance().getUser();
        if (user != null && apartment) {
            if (user.isAdministrators) {
                WebActivity.start(this, Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL));
            } else {
                WebActivity.start(this, Constants.getLinkWithParams(Constants.APARTMENT_APPLY_URL, user.mobileNumber, App.getVersionName()));
            }
        }
    }

    public void wxLogin(String code) {
        // The progress bar is shown in onBefore and dismissed at the start of every response and
        // error callback.
        HttpUtil.get(API.wxLogin(code)).execute(new GsonCallback<User>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onResponse(User user) {
                dismissBar();
                TrackUtil.app_login_with_channel(App.getChannel());
                // A null user ends quietly: the bar is dismissed and no toast appears.
                if (user != null) {
                    if (user.infoCompleted) {
                        QuTrackUtils.trackEvent("登录选择页", "app_login_success");
                        TrackUtil.track("app_login_success");
                        ToastUtil.show("登录成功");
                        // The user is saved before the login action runs and before the result is
                        // set.
                        AccountManager.getInstance().saveUser(user);
                        AccountManager.getInstance().LoginAction();
                        setResult(RESULT_OK);
                        finish();
                        showApartment();
                    } else {
                        // An incomplete profile is marked as a WEIXIN account and sent for
                        // completion; its success comes back through onActivityResult as
                        // WX_COMPLETE_CODE.
                        user.isWeiXin = true;
                        MyCompleteInfoActivity.startWithUser(MyLoginHomeActivity.this, user, WX_COMPLETE_CODE);
                    }
                }
            }

            // A transport failure shows the generic network error message.
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                dismissBar();
            }

            // A server-reported error shows the server's own message.
            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                dismissBar();
            }
        });
    }

}
