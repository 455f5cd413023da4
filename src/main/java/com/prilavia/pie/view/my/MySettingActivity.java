/*
 * Builds a settings screen that shows the app version and image cache size and handles clearing
 * the cache, feedback, logout, the community rules page, store rating and update checks. onCreate
 * sets the layout, then finds views, attaches one shared click listener and fills in data, in that
 * order, because the listener and data steps use the fields that initView assigns. Login state
 * from AccountManager decides whether the logout entry is shown, and onActivityResult shows it
 * again after a login started from the feedback entry. The update check posts to the server and
 * compares versions; for a newer build it offers a dialog that downloads the package into the
 * cache folder and opens it.
 */
package com.prilavia.pie.view.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.UpdateInfo;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.WebActivity;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.driver.gilde.GlideUtil;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.FileUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.io.File;

import okhttp3.Call;

public class MySettingActivity extends BaseActivity {


    /**
     * View references assigned in initView; they stay null until onCreate has called it, so
     * nothing may touch them earlier.
     */
    private ImageView iv_back;
    private LinearLayout ll_clear_cache;
    private TextView tv_clear_cache;
    private TextView tv_feedback;
    private TextView tv_exit_login;
    private TextView tv_community_rule;
    private TextView tv_comment_app;
    private LinearLayout ll_update_app;
    private TextView tv_app_version;


    /**
     * Uses startActivityForResult so the calling fragment receives the RESULT_OK that the logout
     * branch sets before finishing.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MySettingActivity.class);
        fragment.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_setting, 0);
        setTitle("设置");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        ll_clear_cache = findViewById(R.id.ll_clear_cache);
        tv_clear_cache = findViewById(R.id.tv_clear_cache);
        tv_feedback = findViewById(R.id.tv_feedback);
        tv_exit_login = findViewById(R.id.tv_exit_login);
        tv_community_rule = findViewById(R.id.tv_community_rule);
        tv_comment_app = findViewById(R.id.tv_comment_app);
        ll_update_app = findViewById(R.id.ll_update_app);
        tv_app_version = findViewById(R.id.tv_app_version);
    }

    private void initListener() {
        iv_back.setOnClickListener(listener);
        ll_clear_cache.setOnClickListener(listener);
        tv_feedback.setOnClickListener(listener);
        tv_exit_login.setOnClickListener(listener);
        tv_community_rule.setOnClickListener(listener);
        tv_comment_app.setOnClickListener(listener);
        ll_update_app.setOnClickListener(listener);
    }

    /**
     * The logout entry is hidden when no account is logged in, and getCacheSize fills the cache
     * label once the size lookup reports back.
     */
    private void initData() {
        tv_app_version.setText("当前版本 " + App.getVersionName());
        if (!AccountManager.getInstance().hasLogin())
            tv_exit_login.setVisibility(View.GONE);
        getCacheSize();
    }

    /**
     * A single listener handles every clickable view, choosing its action from the clicked view's
     * id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.ll_clear_cache:
                    // The label is reset to 0M before GlideUtil.cleanCache runs; the size is not
                    // measured again afterwards.
                    tv_clear_cache.setText("0M");
                    GlideUtil.cleanCache(MySettingActivity.this);
                    break;
                case R.id.tv_feedback:
                    if (!AccountManager.getInstance().hasLogin()) {
                        // Request code 1 is the value onActivityResult checks to show the logout
                        // entry after a successful login.
                        MyLoginHomeActivity.startActivity(MySettingActivity.this, 1);
                    } else {
                        MyFeedBackActivity.start(MySettingActivity.this);
                    }
                    break;
                case R.id.tv_exit_login:
                    // The server logout request is issued before local account state is cleared,
                    // then RESULT_OK tells the caller that login state changed.
                    AccountManager.getInstance().logoutRequest();
                    AccountManager.getInstance().logout();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.tv_community_rule:
                    WebActivity.start(MySettingActivity.this, Constants.getLinkWithParams("https://app.example/staticPage?name=shequrule&pf=android&cityId=%s"));
                    break;
                case R.id.tv_comment_app:
                    String appPckName = getPackageName();
                    launchAppDetail(appPckName, "");
                    break;
                case R.id.ll_update_app:
                    checkUpdate();
                default:
                    break;
            }
        }
    };

    /**
     * Converts the byte count reported by GlideUtil into megabytes with one decimal, e.g.
     * "3145728" gives 3145728 / 1024 / 1024 = 3.0 and shows "3.0M".
     */
    public void getCacheSize() {
        GlideUtil.getCacheSize(this, new GlideUtil.SearchCacheSizeListener() {
            @Override
            public void onFinish(String size) {
                double mBps = Double.valueOf(size) / 1024 / 1024;
                // An exact zero gets the plain "0M" label, so an empty cache reads the same as it
                // does right after clearing.
                if (mBps == 0) {
                    tv_clear_cache.setText("0M");
                } else {
                    tv_clear_cache.setText(String.format("%.1f", mBps) + "M");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code 1 used by the feedback branch; the logout entry hidden in
        // initData is shown again once the login screen returns RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tv_exit_login.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the market details page for appPkg; an empty marketPkg leaves the package unset, so
     * the system picks the handler for the market URI.
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (StringUtil.isNullOrEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!StringUtil.isNullOrEmpty(marketPkg))
                intent.setPackage(marketPkg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUpdate() {
        HttpUtil.post(API.checkUpdate()).execute(new GsonCallback<UpdateInfo>() {

            @Override
            public void onResponse(final UpdateInfo response) {
                // A newer build is offered only when the server version is strictly greater than
                // the installed version code, e.g. 12 against an installed 12 shows the up-to-date
                // toast. A finishing activity or a null response shows the same toast instead of a
                // dialog.
                if (isFinishing() || response == null || response.version <= App.getVersionCode()) {
                    ToastUtil.show("当前版本为最新版本");
                    return;
                }
                NiftyDialog dialog = NiftyDialog.newInstance(MySettingActivity.this).withMessage("有新版本哦！\n" + response.tips)
                        .withBtnOKText("立即下载").withOkColor(getResources().getColor(R.color.common_red))
                        .withBtnOkClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // showBar receives the inverse of forceUpgrade, so the flag that
                                // makes the update mandatory also sets this argument to false.
                                showBar(!response.forceUpgrade);
                                ToastUtil.show("下载中，请稍后");
                                // The package is written as update.apk in the app cache folder,
                                // replacing the name used by any earlier download.
                                OkHttpUtils.get().url(response.downloadPath).build().execute(new FileCallBack(FileUtil.getCacheFolder(MySettingActivity.this).getAbsolutePath(), "update.apk") {
                                    @Override
                                    public void inProgress(float progress, long total, int id) {
                                        super.inProgress(progress, total, id);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // On a forced upgrade the screen finishes even when the
                                        // download fails, so it cannot stay open without the
                                        // update.
                                        dismissBar();
                                        ToastUtil.show("下载失败");
                                        if (response.forceUpgrade)
                                            finish();
                                    }

                                    @Override
                                    public void onResponse(File file, int id) {
                                        dismissBar();
                                        // The downloaded file is passed to AndroidUtil.openFile;
                                        // for a forced upgrade the screen then closes.
                                        AndroidUtil.openFile(MySettingActivity.this, file);
                                        if (response.forceUpgrade)
                                            finish();
                                    }
                                });
                            }

                        });
                // A forced upgrade hides the cancel button and blocks back-press dismissal, so the
                // download button is the only way to leave the dialog.
                if (response.forceUpgrade) {
                    dialog.withCancleGone();
                    dialog.setCancelable(false);
                }
                dialog.show();

            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show("检查更新失败");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("检查更新失败");
            }
        });
    }
}
