/*
 * Wraps the Tencent IM SDK as one shared instance: init configures the SDK and user config, and
 * loginIm signs in and schedules retries through a main-thread handler. Every query or send method
 * first calls checkLogin, which only starts an asynchronous login from the stored credentials. A
 * call made while logged out therefore returns its empty result at once and can succeed only on a
 * later call. Profiles fetched for conversation peers are cached in friends and read back by
 * getProfile, with RefreshEvent signalled on each refresh.
 */
package com.prilavia.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.prilavia.im.event.LoginIMEvent;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.event.RefreshEvent;
import com.prilavia.im.event.UserStatusEvent;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.FriendProfile;
import com.prilavia.im.model.NormalConversation;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMFriendshipSettings;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.ArrayList;
import java.util.List;

/**
 * im模块的管理类
 */
public class IMManager {
    //最近联系人加载信息数量
    public static final int LAST_MESSAGE_NUM = 20;
    //单例
    private static volatile IMManager instance;
    //当前登陆的身份
    private  String identify;
    /**
     * Held only until a login succeeds or logoutIm runs; both clear it to an empty string.
     */
    private String userSig;
    /**
     * Cache of the last successful profile fetch; stays null until one succeeds and is replaced
     * wholesale each time.
     */
    private List<TIMUserProfile> friends;

    /**
     * Delay in milliseconds before the next login retry; doubled on each failure and reset to 60
     * seconds on success.
     */
    public int login_retry_interval = 30 * 1000;

    private IMManager() {
    }
    private boolean hasLogin = false;
    private boolean Logining = false;//是否正在登录IM
    /**
     * Any message, whatever its what value, triggers a login attempt on the main thread.
     */
    private Handler handler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            checkLogin();
        }
    };
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance =new IMManager();
                }
            }
        }
        return instance;
    }

    public void setMary(String id) {
        this.identify= id;
    }

    public  String getIdentify() {
        return identify;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    /**
     * 初始化IM
     *
     * @param context
     * @param id
     */
    public void init(Context context, int id) {
        TIMSdkConfig config = new TIMSdkConfig(id);
        config.enableLogPrint(false).setLogLevel(TIMLogLevel.DEBUG);
        TIMManager.getInstance().init(context, config);
        //基础用户配置
        TIMUserConfig userConfig = new TIMUserConfig();
        UserStatusEvent.getInstance().init(userConfig);
        userConfig = new TIMUserConfigMsgExt(userConfig)
                //开启消息存储，关闭已读回执
                .enableStorage(true)
                .enableReadReceipt(false)
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onDisconnected(int i, String s) {
                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                    }
                });
        userConfig = new TIMUserConfigSnsExt(userConfig)
                //开启关系链存储
                .enableFriendshipStorage(true);;
        // 设置自定义的管理项
        TIMFriendshipSettings userSetting = new TIMFriendshipSettings();
        //设置资料字段标志
        userSetting.setFlags(69L);
        //添加自定义资料字段
        userSetting.addCustomTag("Tag_Profile_Custom_Type");
        //设置用户管理项
        userConfig.setFriendshipSettings(userSetting);
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    /**
     * 登陆IM
     *
     * @param identify
     * @param userSig
     */
    public void loginIm(final String identify, final String userSig) {
        if (TextUtils.isEmpty(identify) || TextUtils.isEmpty(userSig) || hasLogin) {
            return;
        }
        // Credentials are stored before the in-progress check, so a call during a pending login
        // updates what the next retry uses without starting a second login.
        this.identify = identify;
        this.userSig = userSig;
        if (Logining) {
            return;
        }
        Logining = true;
        TIMManager.getInstance().login(identify, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                hasLogin = false;
                Logining = false;
                // Starting from 30000, failures give delays of 60000, 120000, 240000 and 480000
                // ms. The next doubling reaches 960000, which is not under ten minutes, so retries
                // stop after four.
                login_retry_interval += login_retry_interval;
                if (login_retry_interval < 10 * 60 * 1000 && !TextUtils.isEmpty(identify) && !TextUtils.isEmpty(userSig))
                    handler.sendEmptyMessageDelayed(0, login_retry_interval);
            }

            @Override
            public void onSuccess() {
                login_retry_interval =60 * 1000;
                // With the stored credentials cleared, checkLogin cannot sign in again by itself
                // after a later logout; a fresh loginIm call with credentials is needed.
                IMManager.this.identify = "";
                IMManager.this.userSig = "";
                hasLogin = true;
                Logining = false;
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                settings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(settings);
                LoginIMEvent.getInstance().onLogin();
                //用户配置
                TIMUserConfig userConfig = new TIMUserConfig();
                //初始化消息监听
                MessageEvent.getInstance().init(userConfig);
                //初始化刷新监听
                RefreshEvent.getInstance().init(userConfig);
            }
        });
    }

    /**
     * 登出IM
     */
    public void logoutIm(TIMCallBack callBack) {
        // Credentials are cleared first, so checkLogin finds nothing to log in with afterwards.
        identify ="";
        userSig ="";
        if (hasLogin) {
            hasLogin = false;
            TIMManager.getInstance().logout(callBack);
        }
    }

    /**
     * 获取最近会话
     */
    public List<Conversation> getConversation(boolean fileMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<Conversation> conversations = new ArrayList<>();
        if (!checkLogin()) {
            return conversations;
        }
        //遍历会话列表添加会话
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
        List<String> users = new ArrayList<>();
        // Only one-to-one conversations are returned. When fileMsg is set, each one asks for its
        // single latest message through callBack, and the peers' profiles are refreshed
        // afterwards.
        for (TIMConversation conversation : conversationList){
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            if(conversation.getType() != TIMConversationType.C2C){
                //消息列表只处理C2C
                continue;
            }
            users.add(conversation.getPeer());
            conversations.add(new NormalConversation(conversation));
            if (fileMsg)
                conversationExt.getMessage(1, null, callBack);
        }
        if (fileMsg)
            getUsersProfile(users);
        return conversations;
    }

    /**
     * @Des 获取用户资料
     * @Param [callBack]
     */
    public void getUserProfile(final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (!checkLogin()) {
            return;
        }
        List<String> users = new ArrayList<>();
        // Collects peers of every conversation type, unlike getConversation, which keeps only C2C.
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()){
            users.add(conversation.getPeer());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                if (callBack != null)
                    callBack.onError(i, s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                friends = timUserProfiles;
                // The cache is updated and RefreshEvent fired before the caller's callback runs.
                RefreshEvent.getInstance().onRefresh();
                if (callBack != null)
                    callBack.onSuccess(timUserProfiles);
            }
        });
    }

    /**
     * @Des 获取用户资料
     * @Param [users]
     */
    public void getUsersProfile(List<String> users) {
        if (!checkLogin()) {
            return;
        }
        // A null list means all current conversation peers; failures are ignored and leave the
        // cached profiles as they were.
        if (users == null) {
            users = new ArrayList<>();
            for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()){
                users.add(conversation.getPeer());
            }
        }
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                friends = timUserProfiles;
                RefreshEvent.getInstance().onRefresh();
            }
        });
    }

    /**
     * 获取用户资料
     *
     * @param id
     * @return
     */
    public FriendProfile getProfile(String id) {
        // Returns null when logged out, before any profile fetch succeeds, or when no cached
        // profile matches; each match is wrapped in a new FriendProfile.
        if (!checkLogin() || friends == null) {
            return null;
        }
        for (TIMUserProfile profile: friends) {
            if (id.equals(profile.getIdentifier())) {
                return new FriendProfile(profile);
            }
        }
        return null;
    }

    /**
     * 获取会话
     *
     * @param id
     * @return
     */
    public TIMConversation getConversation(String id) {
        if (!checkLogin()) {
            return null;
        }
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
    }

    public void getMessage(TIMConversation conversation, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        if (!checkLogin()) {
            // The callback still gets an answer while logged out, a null list, so a caller waiting
            // on it is not left without a reply.
            if (callBack !=null)
                callBack.onSuccess(null);
            return;
        }
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        // Loads up to LAST_MESSAGE_NUM (20) messages relative to last.
        conversationExt.getMessage(LAST_MESSAGE_NUM, last, callBack);
    }

    public void sendMessage(TIMConversation conversation, TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        // While logged out the message is dropped and callBack is never called.
        if (!checkLogin()) {
            return;
        }
        // Attaches the push description shown when the recipient is offline.
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setDescr("你收到了一条新私信");
        message.setOfflinePushSettings(settings);
        conversation.sendMessage(message, callBack);
    }

    public void deleteConversation(String id) {
        if (!checkLogin()) {
            return;
        }
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, id);
    }

    public void delBlackList(String to_user_id) {
        if (!checkLogin()) {
            return;
        }
        ArrayList<String> list =new ArrayList<>();
        list.add(to_user_id);
        // Removes one user from the blacklist; both success and failure are ignored.
        TIMFriendshipManagerExt.getInstance().delBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * 检测登陆状态，未登录登录
     */
    public boolean checkLogin() {
        // Returns the state from before any login started here completes, so the first call while
        // logged out yields false.
        if (!hasLogin)
            loginIm(identify, userSig);
        return hasLogin;
    }
}
