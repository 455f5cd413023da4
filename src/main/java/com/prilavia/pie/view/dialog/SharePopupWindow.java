/*
 * Shows a full-screen share sheet over an Activity and sends its content to WeChat chat, WeChat
 * Moments, QQ, Weibo or the clipboard. Callers fill in the share data with setUmWeb, setPicPath,
 * setShareType, setId and setMiniProgramType, then call show or showWx. Both of these place the
 * button area above the bottom of the activity content, play the entry and staggered shake
 * animations, and hide the buttons that do not apply. One click listener routes each button to
 * ShareUtils, and the Umeng callbacks in shareListener close the popup when a share finishes,
 * fails or is cancelled. The share fields are read only at click time, so they can change between
 * shows.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.ShareUtils;
import com.prilavia.pie.utils.SpringScaleInterpolator;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享弹框
 */
public class SharePopupWindow extends PopupWindow {

    private View view;
    private Activity mActivity;
    private TextView ivWXFriend;//微信好友
    private TextView ivWXCircle;//微信朋友圈
    private TextView ivQQ;//qq好友
    private TextView ivSina;//新浪微博
    private TextView ivCopyLink;//复制链接
    private View vCopySpace; //复制链接之前的空格
    private View vSinaSpace; //新浪微博之前的空格
    private View vQQSpace;//QQ之前的空格
    private RelativeLayout rlAllButton;
    private RelativeLayout rlBackground;//背景
    private Animation mShowAnimation, mHideAnimation;//显示和隐藏动画

    /**
     * Rebuilt on each WeChat Moments or QQ click from url, the title text and thumb, so it only
     * ever holds the object from the latest click.
     */
    private UMWeb web;//友盟分享对象

    //分享内容
    private String title;
    /**
     * Must be either a String image URL, where null or empty falls back to the launcher icon, or
     * an Integer drawable resource id, because the Moments and QQ branches cast any non-String
     * value to Integer.
     */
    private Object thumb;
    private String url;
    private String content;
    private String wxCircleContent;
    private String sinaContent;
    private String mId = "";//小程序的id
    private int miniProgramType = 0;//小程序分享类型，0 时按普通网页分享

    private ViewGroup mViewGroup;

    public SharePopupWindow(final Activity activity) {
        super(activity);

        mActivity = activity;

        // Inflated without a parent view; the window size comes from the MATCH_PARENT width and
        // height set below, and the margins of rlAllButton are adjusted later in show or showWx.
        view = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_for_share, null);
        rlAllButton = (RelativeLayout) view.findViewById(R.id.rlAllButton);
        ivWXFriend = (TextView) view.findViewById(R.id.ivWXFriend);
        ivWXCircle = (TextView) view.findViewById(R.id.ivWXCircle);
        ivQQ = (TextView) view.findViewById(R.id.ivQQ);
        ivSina = (TextView) view.findViewById(R.id.ivSina);
        ivCopyLink = (TextView) view.findViewById(R.id.ivCopyLink);
        vCopySpace = view.findViewById(R.id.vCopySpace);
        vSinaSpace = view.findViewById(R.id.vSinaSpace);
        vQQSpace = view.findViewById(R.id.vQQSpace);


        rlBackground = (RelativeLayout) view.findViewById(R.id.rlBackground);

        mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        mHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);


        // 设置视图
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置背景
        this.setBackgroundDrawable(new ColorDrawable(0x50000000));
        // 设置焦点
        this.setFocusable(true);
        // 设置外部点击消失
        this.setOutsideTouchable(true);
        // Lets the full-screen window extend past the screen bounds instead of being clamped to
        // the visible display area.
        this.setClippingEnabled(false);
        this.setTouchable(true);

        // listener and shareListener are field initializers, which Java runs before this
        // constructor body even though they are declared further down, so they are non-null here;
        // all six views share the one listener, which switches on the view id.
        ivWXFriend.setOnClickListener(listener);
        ivWXCircle.setOnClickListener(listener);
        ivQQ.setOnClickListener(listener);
        ivSina.setOnClickListener(listener);
        ivCopyLink.setOnClickListener(listener);
        rlBackground.setOnClickListener(listener);
    }

    //隐藏分享view
    private void setParentGone() {
        // Only rlBackground is hidden, and nothing in this class sets it back to VISIBLE.
        rlBackground.setVisibility(View.GONE);
    }

    //分享类型
    private int mShareType = 0;

    /**
     * A value of 1 selects picture sharing from mFilePath, which limits the sheet to the two
     * WeChat buttons and routes them to the picture-share methods; any other value shares the web
     * link.
     */
    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    //选用图片的地址
    private String mFilePath = "";

    //选用图片的地址
    public void setPicPath(String filePath) {
        // Read only when mShareType is 1, by the two WeChat picture-share calls.
        mFilePath = filePath;
    }

    /**
     * title and content are used for WeChat chat and QQ, wxCircleContent alone becomes the Moments
     * title, and sinaContent is the whole Weibo payload; url is also what the copy-link button
     * puts on the clipboard.
     */
    public void setUmWeb(String title, Object thumb, String url, String content, String wxCircleContent, String sinaContent) {
        this.title = title;
        this.thumb = thumb;          //如果是String类型，那么当作网络地址加载图片，如果是Integer类型，那么当作id加载图片
        this.url = url;
        this.content = content;
        this.wxCircleContent = wxCircleContent;
        this.sinaContent = sinaContent;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * A value of 0 shares an ordinary web page through ShareUtils.shareToWX; any other value is
     * passed with mId to ShareUtils.shareToWXMiniApp.
     */
    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    /**
     * isShowCopyLink toggles the copy button and its spacer on every call, but QQ and Weibo are
     * only ever hidden here and never shown again, so once a picture share has hidden them they
     * stay hidden on this instance.
     */
    public void show(boolean isShowCopyLink) {
        View contentView = mActivity.getWindow().getDecorView();
        ViewGroup parent = (ViewGroup) contentView.findViewById(android.R.id.content);
        // The first child of the content frame is the activity's root layout; its height feeds the
        // margin, and it is the anchor view passed to showAtLocation.
        View screenView = parent.getChildAt(0);

        //按钮区域从底部向上弹出
        rlAllButton.startAnimation(mShowAnimation);

        //SDK17以上，调整按钮区域的底部边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Masks the system UI visibility down to a single bit and compares it with
            // View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, so the check is true only when that layout
            // flag is set on the decor view.
            int flags = contentView.getSystemUiVisibility() & 0x00000400;
            int heightPixel = DisplayUtils.getHeightPixel(mActivity);
            //处于全屏模式时不需要减去状态栏的高度
            ViewGroup.MarginLayoutParams relLp = (ViewGroup.MarginLayoutParams) rlAllButton.getLayoutParams();
            // The bottom margin is the height from DisplayUtils.getHeightPixel minus the space the
            // content takes. Example: with 1920 reported, content 1776 and status bar 72, the
            // margin is 1920 - (1776 + 72) = 72 when not fullscreen, and 1920 - 1776 = 144 when
            // fullscreen.
            if (flags == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                relLp.setMargins(0, 0, 0, heightPixel - screenView.getHeight());
            } else {
                relLp.setMargins(0, 0, 0, heightPixel - (screenView.getHeight() + DisplayUtils.getStatusBarHeight(mActivity)));
            }
            // Assigned back so the layout picks up the changed margins; below API 17 the margins
            // stay as the layout file set them.
            rlAllButton.setLayoutParams(relLp);
        }

        // Gravity.BOTTOM with zero offsets on a MATCH_PARENT window places it over the whole
        // activity window.
        showAtLocation(screenView, Gravity.BOTTOM, 0, 0);

        //按钮摇摆效果
        showShakeAnimation(ivWXFriend, 1);
        // Orders 1 to 5 give start offsets of 50 to 250 ms, so the five buttons begin moving one
        // after another in this call order.
        showShakeAnimation(ivWXCircle, 2);
        showShakeAnimation(ivQQ, 3);
        showShakeAnimation(ivSina, 4);
        showShakeAnimation(ivCopyLink, 5);

        if (isShowCopyLink) {
            ivCopyLink.setVisibility(View.VISIBLE);
            vCopySpace.setVisibility(View.VISIBLE);
        } else {
            ivCopyLink.setVisibility(View.GONE);
            vCopySpace.setVisibility(View.GONE);
        }
        //图片分享，仅显示微信
        if (mShareType == 1){
            // Overrides isShowCopyLink, so copy link stays hidden for picture shares whatever the
            // caller passed.
            ivCopyLink.setVisibility(View.GONE);
            vCopySpace.setVisibility(View.GONE);
            ivSina.setVisibility(View.GONE);
            vSinaSpace.setVisibility(View.GONE);
            ivQQ.setVisibility(View.GONE);
            vQQSpace.setVisibility(View.GONE);
        }

    }

    //仅显示微信
    public void showWx() {
        // Same placement and animations as show, but it always hides copy link, Weibo and QQ
        // regardless of mShareType, leaving only the two WeChat buttons.
        View contentView = mActivity.getWindow().getDecorView();
        ViewGroup parent = (ViewGroup) contentView.findViewById(android.R.id.content);
        View screenView = parent.getChildAt(0);

        //按钮区域从底部向上弹出
        rlAllButton.startAnimation(mShowAnimation);

        //SDK17以上，调整按钮区域的底部边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int flags = contentView.getSystemUiVisibility() & 0x00000400;
            int heightPixel = DisplayUtils.getHeightPixel(mActivity);
            //处于全屏模式时不需要减去状态栏的高度
            ViewGroup.MarginLayoutParams relLp = (ViewGroup.MarginLayoutParams) rlAllButton.getLayoutParams();
            if (flags == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                relLp.setMargins(0, 0, 0, heightPixel - screenView.getHeight());
            } else {
                relLp.setMargins(0, 0, 0, heightPixel - (screenView.getHeight() + DisplayUtils.getStatusBarHeight(mActivity)));
            }
            rlAllButton.setLayoutParams(relLp);
        }

        showAtLocation(screenView, Gravity.BOTTOM, 0, 0);

        //按钮摇摆效果
        showShakeAnimation(ivWXFriend, 1);
        showShakeAnimation(ivWXCircle, 2);
        showShakeAnimation(ivQQ, 3);
        showShakeAnimation(ivSina, 4);
        showShakeAnimation(ivCopyLink, 5);

        ivCopyLink.setVisibility(View.GONE);
        vCopySpace.setVisibility(View.GONE);

        ivCopyLink.setVisibility(View.GONE);
        vCopySpace.setVisibility(View.GONE);

        ivSina.setVisibility(View.GONE);
        vSinaSpace.setVisibility(View.GONE);

        ivQQ.setVisibility(View.GONE);
        vQQSpace.setVisibility(View.GONE);

    }

    /**
     * Passed to the picture shares, Moments, QQ and Weibo; the plain WeChat chat and mini program
     * calls get no listener, so those paths close the popup right after the call.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Success closes the popup silently; onError and onCancel also dismiss after a long
            // toast, and onError appends the throwable's message to the text.
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享取消", Toast.LENGTH_LONG).show();
            dismiss();
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivWXFriend:
                    // Checked through UMShareAPI before any WeChat share; without WeChat
                    // installed, a toast is shown and the popup closes without sharing.
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信");
                        dismiss();
                        return;
                    }
                    // Picture mode shares mFilePath; otherwise miniProgramType picks either the
                    // ordinary web share or the mini program share, which also takes mId.
                    if (mShareType == 1){
                        ShareUtils.sharePicToWX(mActivity, mFilePath, shareListener);
                    }else {
                        if (miniProgramType == 0){
                            ShareUtils.shareToWX(mActivity, url, title, content, thumb);
                        }else {
                            ShareUtils.shareToWXMiniApp(mActivity, url, title, content, thumb, mId, miniProgramType);
                        }
                    }
                    // Dismissed right after the call in all three branches; only the picture share
                    // also receives shareListener, whose callbacks call dismiss as well.
                    dismiss();
                    break;

                case R.id.ivWXCircle:
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信");
                        dismiss();
                        return;
                    }
                    if (mShareType == 1){
                        ShareUtils.sharePicToWXCircle(mActivity, mFilePath, shareListener);
                    }else {
                        // Moments uses wxCircleContent as the only title and sets no description;
                        // the thumb handling matches the QQ branch below.
                        web = new UMWeb(url);
                        web.setTitle(wxCircleContent);
                        //如果是String类型，那么当作网络地址加载图片，如果是Integer类型，那么当作id加载图片
                        if (thumb instanceof String) {
                            // A null or empty URL string falls back to the app launcher icon; a
                            // thumb that is not a String is unboxed as a drawable resource id.
                            if (!StringUtil.isNullOrEmpty((String) thumb)) {
                                web.setThumb(new UMImage(mActivity, (String) thumb));
                            } else {
                                //缩略图为空时使用默认图标
                                web.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
                            }
                        } else {
                            web.setThumb(new UMImage(mActivity, (Integer) thumb));
                        }
                        // This branch does not dismiss; the popup stays open with rlBackground
                        // hidden until shareListener reports a result, an error or a cancel.
                        setParentGone();
                        ShareUtils.shareToWXCircle(mActivity, web, shareListener);
                    }
                    break;

                case R.id.ivQQ:
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ)) {
                        ToastUtil.show("您还未安装QQ");
                        dismiss();
                        return;
                    }
                    // Unlike Moments, QQ gets title and content as the title and the description.
                    web = new UMWeb(url);
                    web.setTitle(title);
                    web.setDescription(content);
                    //如果是String类型，那么当作网络地址加载图片，如果是Integer类型，那么当作id加载图片
                    if (thumb instanceof String) {
                        if (!StringUtil.isNullOrEmpty((String) thumb)) {
                            web.setThumb(new UMImage(mActivity, (String) thumb));
                        } else {
                            //缩略图为空时使用默认图标
                            web.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
                        }
                    } else {
                        web.setThumb(new UMImage(mActivity, (Integer) thumb));
                    }
                    setParentGone();
                    ShareUtils.shareToQQ(mActivity, web, shareListener);
                    // QQ dismisses right after the hand-off instead of waiting for shareListener.
                    dismiss();
                    break;

                case R.id.ivSina:
                    // Weibo has no install check here and sends only sinaContent; like Moments, it
                    // waits for shareListener to dismiss.
                    setParentGone();
                    ShareUtils.shareToWB(mActivity, sinaContent, shareListener);
                    break;

                case R.id.ivCopyLink:
                    //复制链接到粘贴板
                    ClipboardManager clipboardCopy = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies url, not the title or content, as a plain-text clip.
                    ClipData clipData = ClipData.newPlainText("Label", url);
                    clipboardCopy.setPrimaryClip(clipData);
                    ToastUtil.show("已复制链接");
                    dismiss();
                    break;

                case R.id.rlBackground:
                    // Tapping the dim background plays the slide-out animation and dismisses only
                    // when it ends, so the buttons leave before the window disappears. The
                    // listener is set on the shared mHideAnimation each time, replacing any
                    // earlier one.
                    rlAllButton.startAnimation(mHideAnimation);
                    mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
            }
        }
    };

    //控制控件位移的动画效果
    private void showShakeAnimation(View v, final int order) {
        // Moves the view from its place to 20 pixels lower on the Y axis over 2000 ms, shaped by
        // SpringScaleInterpolator(0.1f). With no fillAfter set, the view returns to its layout
        // position when the animation ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, 20f);
        translateAnimation.setInterpolator(new SpringScaleInterpolator(0.1f));
        translateAnimation.setDuration(2000);
        // Staggers the start by 50 ms times order, so order 3 starts 150 ms after the call.
        translateAnimation.setStartOffset(50 * order);

        v.startAnimation(translateAnimation);
    }
}
