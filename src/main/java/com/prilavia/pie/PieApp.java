package com.prilavia.pie;

import android.app.Application;

import com.driver.util.App;
import com.prilavia.im.IMManager;
import com.prilavia.pie.model.Config;

/**
 * 应用入口：初始化工具库与 IM，保存服务端下发的配置（Application/config，可能为 null）
 * 和微信授权的去向（提现或登录）。
 */
public class PieApp extends Application {

    /** 腾讯 IM 的 SDK AppID */
    private static final int IM_SDK_APP_ID = 1400000001;

    private static PieApp self;
    private static Config config;
    private static boolean isStartWxForCode;

    @Override
    public void onCreate() {
        super.onCreate();
        self = this;
        App.setApp(this);
        IMManager.getInstance().init(this, IM_SDK_APP_ID);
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
