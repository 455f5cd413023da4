/*
 * Keeps the signed-in user as a lazily loaded singleton backed by a JSON string in preferences,
 * and runs the side effects of signing in and out. getUser reads and caches the stored user, while
 * saveUser and clearCache are the only methods that write the stored copy, so memory and
 * preferences stay in step. LoginAction and logout fan out to the IM, sign-plan, refresh and match
 * helpers. The network calls here ignore their errors and response bodies, except the match
 * request, which writes a message back into the saved user.
 */
package com.prilavia.pie.manager;

import android.text.TextUtils;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.pie.model.MyMatchItem;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.PushUtil;
import com.prilavia.pie.utils.RefreshUtil;
import com.driver.http.callback.GsonCallback;
import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.umeng.message.PushAgent;

import java.util.List;

import okhttp3.Call;

public class AccountManager {

    private static AccountManager accountManager;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (accountManager == null) {
            accountManager = new AccountManager();
        }
        return accountManager;
    }

    /**
     * In-memory copy of the stored user; null means either not loaded yet or signed out, and
     * getUser tells these apart by reading preferences.
     */
    private User user;//用户信息

    /**
     * 获得用户信息
     */
    public User getUser() {
        if (user != null) {
            return user;
        }
        String userJson = SharePreUtils.getString(App.getContext(), PrefCache.USER_PREF);
        // An empty value, as written by clearCache, means signed out, so null is returned and
        // nothing is cached; the next call reads preferences again.
        if (TextUtils.isEmpty(userJson)) {
            return null;
        }
        Gson gson = new Gson();
        user = gson.fromJson(userJson, User.class);
        return user;
    }

    /**
     * 判断手机号码是否为空
     */
    public boolean mobileIsEmpty() {
        User user = getUser();
        if (user != null) {
            return StringUtil.isNullOrEmpty(user.mobileNumber);
        }
        // With no user signed in this reports false, so false does not prove that a mobile number
        // exists.
        return false;
    }

    /**
     * 清空sharepreference缓存
     */
    public void clearCache() {
        user = null;
        // Writing an empty string is enough to sign out, because getUser treats an empty value as
        // no user.
        SharePreUtils.putString(App.getContext(), PrefCache.USER_PREF, "");
    }

    public void logout() {
        //退出im登录
        IMManager.getInstance().logoutIm(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
        //clear user  sharepreference
        clearCache();
        // The user is cleared right after the IM sign-out request, without waiting for its
        // callbacks, which are both empty; the sign plan is then wiped and refetched.
        SignActivityManager.getInstance().logout();
        //登出后刷新房源和求租
        RefreshUtil.resetRefresh("HOUSE_LOGIN_OR_OUT_ACTION");
        RefreshUtil.resetRefresh("RENTER_LOGIN_OR_OUT_ACTION");
        PrefCache.setLeftTime(0);
        MaryManager.getInstance().cleanMatchInfo();
    }

    //将登录状态在后台数据同步
    public void logoutRequest() {
        // Server-side sign-out, separate from logout(); every outcome is ignored, so it never
        // changes local state.
        HttpUtil.post(API.logout()).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int ret, int code, String msg) {

            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    //登录后的一些动作
    public void LoginAction() {
        RefreshUtil.resetRefresh("HOUSE_LOGIN_OR_OUT_ACTION");
        RefreshUtil.resetRefresh("RENTER_LOGIN_OR_OUT_ACTION");
        SignActivityManager.getInstance().checkSignPlan(false);
        // Reads the field rather than getUser(), so the match check and IM login run only when the
        // user is already in memory, e.g. just after saveUser.
        if (user != null) {
            //匹配通知
            AccountManager.getInstance().initMatchMessage();
            //im 登陆
            IMManager.getInstance().loginIm("" + user.id, user.IMSignature);
            PushUtil.getInstance();
        }
        // The push registration id is sent on every login, and failures are silent.
        HttpUtil.get(API.updatePushToken(PushAgent.getInstance(App.getContext()).getRegistrationId())).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int ret, int code, String msg) {

            }

            @Override
            public void onResponse(Object response) {
            }
        });
        //每日签到
        HttpUtil.get(API.everydaySignIn("false")).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int ret, int code, String msg) {

            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    public void saveUser(User user) {
        // Match fields are carried over from the in-memory user so a fresh user object does not
        // wipe an earlier match message; only the cached copy is consulted, not preferences.
        if (this.user != null) {
            user.isHasMatch = this.user.isHasMatch;
            user.matchMessage = this.user.matchMessage;
            user.matchMessageTime = this.user.matchMessageTime;
        }
        this.user = user;
        Gson gson = new Gson();
        String userJson = gson.toJson(user);
        SharePreUtils.putString(App.getContext(), PrefCache.USER_PREF, userJson);
    }

    /**
     * 判断用户是否已登录
     */
    public boolean hasLogin() {
        return getUser() != null;
    }

    /**
     * 获得token
     */
    public String getToken() {
        // Never returns null: no user and an empty token both give an empty string.
        if (getUser() == null)
            return "";
        if (TextUtils.isEmpty(getUser().token))
            return "";
        return getUser().token;
    }

    //请求后台获取匹配信息
    public void initMatchMessage() {
        User user = getUser();
        // After a match is recorded, isHasMatch survives saveUser, so later calls return here
        // until clearCache drops the user.
        if (user == null || user.isHasMatch) {
            return;
        }
        HttpUtil.get(API.getMatchList("1")).execute(new GsonCallback<List<MyMatchItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int ret, int code, String msg) {

            }

            @Override
            public void onResponse(List<MyMatchItem> response) {
                if (response != null && response.size() > 0) {
                    // The user is read again in the callback, so if sign-out happened while the
                    // request was in flight nothing is saved.
                    User user = getUser();
                    if (user != null) {
                        user.isHasMatch = true;
                        MyMatchItem itemBean = response.get(0);
                        if (itemBean.items != null && itemBean.items.size() > 0) {
                            // The count is the first entry's itemCount, used only when that entry
                            // has items; e.g. itemCount 3 puts 3 into the message.
                            user.matchMessage = "为您找到" + itemBean.itemCount + "位优质租客";
                        } else {
                            user.matchMessage = "为您匹配到优质租客";
                        }
                        user.matchMessageTime = System.currentTimeMillis();
                        getInstance().saveUser(user);
                    }
                }
            }
        });
    }
}
