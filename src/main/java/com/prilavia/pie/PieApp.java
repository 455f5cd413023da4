package com.prilavia.pie;

import android.app.Application;

import com.driver.util.App;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.prilavia.im.IMManager;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.wxapi.WXPay;
import com.umeng.socialize.PlatformConfig;

/**
 * 应用入口：初始化工具库、IM、讯飞语音和友盟分享的微信平台，保存服务端下发的配置（Application/config，可能为 null）
 * 和微信授权的去向（提现或登录）。
 */
public class PieApp extends Application {

    /** 腾讯 IM 的 SDK AppID */
    private static final int IM_SDK_APP_ID = 1400000001;
    /** 讯飞语音的 AppID */
    private static final String IFLYTEK_APP_ID = "5a000000";
    /** 微信开放平台的 AppSecret（友盟分享/授权用） */
    private static final String WX_APP_SECRET = "";

    private static PieApp self;
    private static Config config;
    private static boolean isStartWxForCode;

    @Override
    public void onCreate() {
        super.onCreate();
        self = this;
        App.setApp(this);
        IMManager.getInstance().init(this, IM_SDK_APP_ID);
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + IFLYTEK_APP_ID);
        PlatformConfig.setWeixin(WXPay.APP_ID, WX_APP_SECRET);
    }

    public static PieApp getSelf() {
        return self;
    }

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config config) {
        PieApp.config = config;
    }

    /**
     * true：微信授权码交给 WebActivity（提现）；false：交给 MyLoginHomeActivity（登录）
     */
    public static void setIsStartWxForCode(boolean startWxForCode) {
        isStartWxForCode = startWxForCode;
    }

    public static boolean isStartWxForCode() {
        return isStartWxForCode;
    }
}
