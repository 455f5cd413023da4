/*
 * Static helpers that send analytics events through MobclickAgent using the application context.
 */
package com.prilavia.pie.utils;

import com.driver.util.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 第二套埋点：分类 + 动作（+ 标签、值）与页面浏览，同样经 MobclickAgent 发出。
 * 事件 id 为动作名，分类、标签、值作为属性。
 */
public class QuTrackUtils {

    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null, null);
    }

    public static void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, null);
    }

    public static void trackEvent(String category, String action, String label, String value) {
        HashMap<String, String> hashMap = new HashMap<>();
        // category is always put, even when null; label and value are added only when non-null.
        hashMap.put("category", category);
        if (label != null) {
            hashMap.put("label", label);
        }
        if (value != null) {
            hashMap.put("value", value);
        }
        // Calls that differ only in category, label or value share one event id, since action is
        // the id.
        MobclickAgent.onEvent(App.getContext(), action, hashMap);
    }

    public static void trackPageView(String page) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", page);
        // Every page shares the event id page_view; the page name is only an attribute.
        MobclickAgent.onEvent(App.getContext(), "page_view", hashMap);
    }
}
