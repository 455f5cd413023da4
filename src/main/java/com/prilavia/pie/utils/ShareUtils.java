package com.prilavia.pie.utils;

import android.app.Activity;

import com.driver.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享到微信、朋友圈、小程序、QQ、微博。友盟分享替身只能查客户端是否安装（总是答未安装），
 * 没有发出分享的请求：这里提示用户未安装并以 onError 回调，内容不发出。
 */
public class ShareUtils {

    public static void shareToWX(Activity activity, String url, String title, String content, Object thumb) {
        share(activity, SHARE_MEDIA.WEIXIN, null);
    }

    public static void shareToWXMiniApp(Activity activity, String url, String title, String content, Object thumb, String id, int miniProgramType) {
        share(activity, SHARE_MEDIA.WEIXIN, null);
    }

    public static void shareToWXCircle(Activity activity, UMWeb web, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
    }

    public static void shareToQQ(Activity activity, UMWeb web, UMShareListener listener) {
        share(activity, SHARE_MEDIA.QQ, listener);
    }

    public static void shareToWB(Activity activity, String text, UMShareListener listener) {
        share(activity, SHARE_MEDIA.SINA, listener);
    }

    public static void sharePicToWX(Activity activity, String filePath, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    public static void sharePicToWXCircle(Activity activity, String filePath, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
    }

    public static void shareDepositToWx(Activity activity, String text) {
        share(activity, SHARE_MEDIA.WEIXIN, null);
    }

    private static void share(Activity activity, SHARE_MEDIA media, UMShareListener listener) {
        if (!UMShareAPI.get(activity).isInstall(activity, media)) {
            ToastUtil.show(media == SHARE_MEDIA.QQ ? "您还未安装QQ!" : media == SHARE_MEDIA.SINA ? "您还未安装微博!" : "您还未安装微信!");
            if (listener != null) {
                listener.onError(media, new Throwable("not installed"));
            }
        }
    }
}
