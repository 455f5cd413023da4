/*
 * Thin wrappers over Umeng ShareAction: each builds the media for one platform and calls share()
 * on the given Activity. Cards built here get their thumbnail through thumb(), while methods
 * taking a UMWeb leave its preparation to the caller. Only the methods with a listener parameter
 * register a callback, so the others report no result.
 */
package com.prilavia.pie.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 经友盟分享发到微信、朋友圈、小程序、QQ、微博。thumb 为图片地址（String）或资源 id（Integer）。
 */
public class ShareUtils {

    public static void shareToWX(Activity activity, String url, String title, String content, Object thumb) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(thumb(activity, thumb));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
    }

    /**
     * 微信小程序卡片；id 为小程序原始 id，miniProgramType 为正式版/开发版/体验版（友盟分享替身不区分）
     */
    public static void shareToWXMiniApp(Activity activity, String url, String title, String content, Object thumb, String id, int miniProgramType) {
        // id is stored as the UMMin user name, and the card goes out through the WEIXIN platform
        // like a web link.
        UMMin min = new UMMin(url);
        min.setTitle(title);
        min.setDescription(content);
        min.setThumb(thumb(activity, thumb));
        min.setUserName(id);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(min).share();
    }

    public static void shareToWXCircle(Activity activity, UMWeb web, UMShareListener listener) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(listener).share();
    }

    public static void shareToQQ(Activity activity, UMWeb web, UMShareListener listener) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(listener).share();
    }

    public static void shareToWB(Activity activity, String text, UMShareListener listener) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(text).setCallback(listener).share();
    }

    public static void sharePicToWX(Activity activity, String filePath, UMShareListener listener) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(new UMImage(activity, new File(filePath)))
                .setCallback(listener).share();
    }

    public static void sharePicToWXCircle(Activity activity, String filePath, UMShareListener listener) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(new UMImage(activity, new File(filePath)))
                .setCallback(listener).share();
    }

    /**
     * Sends plain text with no media and no callback.
     */
    public static void shareDepositToWx(Activity activity, String text) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(text).share();
    }

    private static UMImage thumb(Activity activity, Object thumb) {
        // A String is passed to UMImage as an image address and an Integer as a drawable resource
        // id; anything else, null included, gives no thumbnail.
        if (thumb instanceof String) {
            return new UMImage(activity, (String) thumb);
        }
        if (thumb instanceof Integer) {
            return new UMImage(activity, (Integer) thumb);
        }
        return null;
    }
}
