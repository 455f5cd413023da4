/*
 * Offers ways to invite friends: share a poster image to WeChat or its moments feed, view the
 * poster as a QR code overlay, send an SMS, or copy the user's own invite code. The reward info
 * request supplies the poster URL, SMS text and the scrolling invite feed, and is issued from the
 * loading view's refresh callback. The invite code comes from the cached user, or from a user-info
 * request when the cached code is empty. A WeChat share sets a flag that makes onResume show a
 * red-envelope dialog once, when the user returns.
 */
package com.prilavia.pie.view.money;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.ShareInviteCode;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.ShareUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.SendMoneyDialogV2;
import com.prilavia.pie.view.weidgets.AutoScrollView;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.http.callback.GsonCallback;
import com.driver.util.FileUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import okhttp3.Call;

/**
 * @Description: 邀请好友界面
 */

public class InviteFriendActivity extends BaseActivity {
    /**
     * Set when a WeChat share is started and cleared in onResume, so the dialog appears at most
     * once per share.
     */
    private boolean isShowDialog = false;
    private TextView tvUserInviteCode;      // 本人邀请码
    private TextView tvCopyCode;            // 复制邀请码
    // 微信邀请
    private TextView tvWXInvite;
    // 微信朋友圈邀请
    private TextView tvCircleInvite;
    // 二维码邀请
    private TextView tvQRCodeInvite;
    // 短信邀请
    private TextView tvSMSInvite;
    // 二维码容器
    private RelativeLayout rlPosterContainer;
    private ImageView ivPoster;             // 二维码图片
    private AutoScrollView asvHead;         // 邀请动态滚动展示
    private TextView tvInvitedHint;         // 吸引好友提示
    /**
     * Filled by getRewardInfo; the QR-code overlay and shareTask both load from this URL.
     */
    private String mSharePicUrl;
    private LoadingView mLoadingView; // 数据加载
    private String mSmsMessage;             // 后台配置的短信息内容
    private UMShareListener shareListener;  // 分享回调监听

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, InviteFriendActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_invite_friend, 0);
        setTitle("邀请好友");
        initView();
        initListener();
        initData();
    }

    /**
     * Runs again when the user comes back from the WeChat share; the flag is reset before the
     * dialog is built, so later resumes do not show it again. The dialog also needs a config with
     * non-empty summerRedEnvelopesTips text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isShowDialog){
            isShowDialog = false;
            if(PieApp.getConfig() != null && !TextUtils.isEmpty(PieApp.getConfig().summerRedEnvelopesTips)) {
            SendMoneyDialogV2.newInstance(InviteFriendActivity.this).withMessage(PieApp.getConfig().summerRedEnvelopesTips)
                    .withBtnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.app_qzq_red_popup_click();
                            if(AccountManager.getInstance().hasLogin()){
                                WebActivity.start(InviteFriendActivity.this, Constants.SEND_MONEY_URL);
                            } else {
                                TabActivity.start(InviteFriendActivity.this,2);
                            }
                        }
                    })
                    .show();
        }
        }

    }

    /**
     * 控件初始化数据
     */
    private void initData() {
        // The hint text is set only when a config is loaded.
        Config config = PieApp.getConfig();
        if (null != config) {
            tvInvitedHint.setText(config.inviteFriend);
        }
        User user = AccountManager.getInstance().getUser();
        if (null != user) {
            // A cached user with no invite code triggers a request whose response fills the code
            // view and updates the stored user.
            if (StringUtil.isNullOrEmpty(user.invitationCode)) {
                getUser(user.id);
            } else {
                tvUserInviteCode.setText(user.invitationCode);
            }
        }
        mLoadingView.showLoading();
    }

    /**
     * 控件点击事件监听集合
     */
    private void initListener() {
        tvWXInvite.setOnClickListener(listener);
        tvCircleInvite.setOnClickListener(listener);
        tvQRCodeInvite.setOnClickListener(listener);
        tvSMSInvite.setOnClickListener(listener);
        tvCopyCode.setOnClickListener(listener);
        rlPosterContainer.setOnClickListener(listener);
        ivPoster.setOnClickListener(listener);
        // One listener is shared by both WeChat share types; it only shows a toast for success,
        // failure or cancel.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.show("分享取消");
            }
        };
    }

    private void initView() {
        tvUserInviteCode = findViewById(R.id.tvUserInviteCode);
        tvCopyCode = findViewById(R.id.tvCopyCode);
        tvWXInvite = findViewById(R.id.tvWXInvite);
        tvCircleInvite = findViewById(R.id.tvCircleInvite);
        tvQRCodeInvite = findViewById(R.id.tvQRCodeInvite);
        tvSMSInvite = findViewById(R.id.tvSMSInvite);
        rlPosterContainer = findViewById(R.id.rlPosterContainer);
        ivPoster = findViewById(R.id.ivPoster);
        // The poster overlay starts hidden and is shown only by the QR-code option.
        rlPosterContainer.setVisibility(View.GONE);
        asvHead = findViewById(R.id.asvHead);
        tvInvitedHint = findViewById(R.id.tvInvitedHint);
        // The refresh callback re-requests the reward info, so retrying from the error state
        // reloads the poster URL, SMS text and feed.
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRewardInfo();
            }
        });
    }

    /**
     * Both error paths put the loading view into its error state; success dismisses it and, when
     * the body is non-null, stores the poster URL and SMS text and feeds the scroll view.
     */
    private void getRewardInfo() {
        HttpUtil.get(API.rewardInfo()).execute(new GsonCallback<ShareInviteCode>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                mLoadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(ShareInviteCode response) {
                mLoadingView.dismiss();
                if (null != response) {
                    mSharePicUrl = response.qrcode;
                    mSmsMessage = response.message;
                    asvHead.setData(response.dynamic);
                }
            }
        });
    }

    /**
     * One click listener serves every option, dispatching on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvWXInvite:   //  点击微信分享
                    TrackUtil.app_qzq_invite_wechat();
                    // Both WeChat options check for the WeChat app before doing anything else, so
                    // without it only a toast appears.
                    if (UMShareAPI.get(InviteFriendActivity.this).isInstall(InviteFriendActivity
                            .this, SHARE_MEDIA.WEIXIN)) {
                        // Set before the share starts so that returning from WeChat triggers the
                        // dialog in onResume.
                        isShowDialog = true;
                        shareTask(1);
                    } else ToastUtil.show("您还未安装微信");
                    break;
                case R.id.tvCircleInvite:   //  点击微信朋友圈分享
                    TrackUtil.app_qzq_invite_moments();
                    if (UMShareAPI.get(InviteFriendActivity.this).isInstall(InviteFriendActivity
                            .this, SHARE_MEDIA.WEIXIN)) {
                        isShowDialog = true;
                        shareTask(2);
                    } else ToastUtil.show("您还未安装微信");
                    break;
                case R.id.tvQRCodeInvite:   //  点击二维码邀请
                    TrackUtil.app_qzq_invite_code();
                    // The overlay is shown first, and the post_loading drawable serves as a
                    // thumbnail until the poster from mSharePicUrl arrives.
                    rlPosterContainer.setVisibility(View.VISIBLE);
                    Glide.with(InviteFriendActivity.this)
                            .load(mSharePicUrl)
                            .thumbnail(Glide.with(InviteFriendActivity.this)
                                    .load(R.drawable.post_loading))
                            .into(ivPoster);
                    break;
                case R.id.tvSMSInvite:      //  点击短信邀请
                    TrackUtil.app_qzq_invite_message();
                     // Uses the SMS text from the reward info response.
                     smsOpera(mSmsMessage);
                    break;
                case R.id.tvCopyCode:       //  点击复制邀请码
                    // Copies whatever text the code view currently shows.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", tvUserInviteCode.getText
                            ());
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.show("已复制邀请码");
                    break;
                // Tapping the overlay background closes it.
                case R.id.rlPosterContainer: //邀请图片点击事件
                    rlPosterContainer.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * 分享
     *
     * @param type 分享类型
     */
    private void shareTask(int type) {
        // Downloads the poster into the cache folder under a file name built from the current time
        // in milliseconds, so each share writes a new file, then hands the local path to the
        // WeChat share helper.
        showBar();
        OkHttpUtils.get()
                .url(mSharePicUrl)
                .build()
                .execute(new FileCallBack(FileUtil.getCacheFolder(InviteFriendActivity.this, "DCIM/Camera").getAbsolutePath
                        (), System.currentTimeMillis() + ".jpg") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("图片下载失败");
                        dismissBar();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        dismissBar();
                        if (null != InviteFriendActivity.this) {
                            // Type 1 comes from the WeChat friend option and type 2 from the
                            // moments option; any other value downloads the file but shares
                            // nothing.
                            if (type == 1) {
                                ShareUtils.sharePicToWX(InviteFriendActivity.this, response
                                        .getAbsolutePath(), shareListener);
                            } else if (type == 2) {
                                ShareUtils.sharePicToWXCircle(InviteFriendActivity.this, response
                                        .getAbsolutePath(), shareListener);
                            }
                        }
                    }
                });
    }

    /**
     * 短信邀请
     * @param smsInfo 短信内容
     */
    private void smsOpera(String smsInfo) {
        // The smsto: URI with no number opens the messaging app with the body pre-filled and the
        // recipient left for the user to choose.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", smsInfo);
        startActivity(intent);
    }

    /**
     * 网络请求 获取用户信息
     *
     * @param userId 用户Id
     */
    private void getUser(String userId) {
        // Both error paths only show a toast, which leaves the code view unchanged.
        HttpUtil.get(API.getUserInfo(userId)).execute(new GsonCallback<User>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(User response) {
                // The fetched user is stored, so the next visit can read the invite code from the
                // cache and skip this request.
                tvUserInviteCode.setText(response.invitationCode);
                // 保存用户信息
                AccountManager.getInstance().saveUser(response);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the poster overlay is open, the first back press only closes it.
        if (rlPosterContainer.getVisibility() == View.VISIBLE) {
            rlPosterContainer.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    protected void handleHeaderBack() {
        // The header back button follows the same rule as the system back press.
        if (rlPosterContainer.getVisibility() == View.VISIBLE) {
            rlPosterContainer.setVisibility(View.GONE);
        } else
            super.handleHeaderBack();
    }

    @Override
    protected void onDestroy() {
        // The scroll view is stopped before the activity is torn down.
        asvHead.destroy();
        super.onDestroy();

    }
}
