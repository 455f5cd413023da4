/*
 * Queues the home tab's startup popups (app update, wallet offer, city switch) and shows at most
 * one of them per sequence, in a fixed order. initHomepagePopup stores the activity and starts the
 * checks. Two of them finish asynchronously over HTTP, and each records a true/false result in a
 * shared status map and then calls showWindow. showWindow walks the order list from the current
 * key: it waits while a result is missing, skips entries marked false and shows the first one
 * marked true. The file also seeds one-time assistant messages and fetches config and match
 * summaries for the message centre.
 */
package com.prilavia.pie.manager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.prilavia.im.MaryManager;
import com.prilavia.im.model.MatchInfo;
import com.prilavia.im.model.PushInfo;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.MatchActionInfo;
import com.prilavia.pie.model.SignPlan;
import com.prilavia.pie.model.UpdateInfo;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.NotifyUtil;
import com.prilavia.pie.utils.PermissionUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.dialog.WalletDialog;
import com.base.library.NiftyDialog;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.FileUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class TabPopupManager {
    private static TabPopupManager manager;
    /**
     * Activity used to build dialogs. It is set by initHomepagePopup, and popups are skipped while
     * it is null or finishing.
     */
    private TabActivity context;
    /**
     * Per-popup decision. A missing key means its check has not reported yet, true means show it,
     * false means skip it or it was already shown.
     */
    private static HashMap<String, Boolean> mWindowsStatus = new HashMap<>();
    /**
     * Priority order walked by showWindow. DEPOSIT is not in it, so the queue never reaches it.
     */
    private static List<String> mWindowOrders = new LinkedList<>();
    /**
     * Key of the popup showWindow is waiting on. It becomes "NONE" after a popup is shown and ""
     * after the last entry is skipped; neither is in the order list.
     */
    private static String mCurrentWindow;

    public static final String CHECK_UPDATE = "CHECK_UPDATE";
    public static final String DEAL_DIALOG = "DEAL_DIALOG";
    public static final String DEPOSIT = "DEPOSIT";
    public static final String CHANGE_CITY = "CHANGE_CITY";

    static {
        mWindowOrders.add(CHECK_UPDATE);
        mWindowOrders.add(DEAL_DIALOG);
        mWindowOrders.add(CHANGE_CITY);
        mCurrentWindow = mWindowOrders.get(0);
    }


    private UpdateInfo updateInfo = null;
    private SignPlan signPlan = null;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls still
     * create only one.
     */
    public static synchronized TabPopupManager getInstance() {
        if (manager == null) {
            manager = new TabPopupManager();
        }
        return manager;
    }

    private TabPopupManager() {
    }

    /**
     * 初始化首页弹窗信息
     */
    public void initHomepagePopup(TabActivity context) {
        this.context=context;
        checkUpdate();
        checkConfig();
        checkOpenCity();
        checkMary();

    }

    /**
     * Called after each check reports, so results may arrive in any order. Example: the update
     * check reports false first, so the queue moves to DEAL_DIALOG; if config has not returned,
     * that status is null and this returns, and the config callback later calls back in and
     * resumes at DEAL_DIALOG.
     */
    public void showWindow(){
        if(mWindowsStatus.get(mCurrentWindow)==null){//窗口状态记录还未发生变化，返回
            return;
        }
        if(mWindowsStatus.get(mCurrentWindow)){
            showSpecificPopup(mCurrentWindow);
            // Ends the queue after one popup: "NONE" has no status unless one is stored under that
            // key, so later calls return at the null check.
            mCurrentWindow="NONE";
        }else{
            setNextWindowAndShow();
        }

    }

    /**
     * Advances one slot and retries, recursing through consecutive false entries. Past the last
     * entry the key becomes "", which has no status, so later calls stop.
     */
    private void setNextWindowAndShow(){
        int index = mWindowOrders.indexOf(mCurrentWindow);
        if(index==mWindowOrders.size()-1){//已经到最后一个，停止
            mCurrentWindow = "";
        }else {
            mCurrentWindow = mWindowOrders.get(index + 1);
            showWindow();
        }
    }

    public void setSignPlan(SignPlan signPlan) {
        this.signPlan = signPlan;
    }

    /**
     * Lets other code store a popup decision by key; it takes effect the next time showWindow
     * runs.
     */
    public void setCheckResult(String windowName,boolean result){
        mWindowsStatus.put(windowName,result);
    }

    private void showSpecificPopup(String key){
        if(context==null||context.isFinishing()){
            return;
        }
        switch (key) {
            case DEPOSIT:
                break;
            case CHECK_UPDATE:
                // Marks the update popup as consumed before showing it, so it is not queued again.
                if (updateInfo != null && !context.isFinishing()&&context != null) {
                    mWindowsStatus.put(CHECK_UPDATE, false);
                    final NiftyDialog dialog = NiftyDialog.newInstance(context);
                    dialog.withCancle(false);
                    dialog.withTitle("版本升级").withMessage(updateInfo.tips).withBtnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Downloading needs storage permission; without it the user is sent to
                            // the permission settings dialog and the dialog stays open.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                PermissionUtil.showSetPermissionDialog(context, context.getResources().getString(R.string.storage_permission));
                                return;
                            }
                            if(!AndroidUtil.checkInstallPermission(context)){
                                return;
                            }

                            // Hides OK so the download cannot be started twice. A non-forced
                            // upgrade closes the dialog at once, while a forced one keeps the
                            // dialog on screen.
                            dialog.withOkGone();
                            ToastUtil.show("下载中，请稍后");
                            if (!updateInfo.forceUpgrade) {
                                dialog.dismiss();
                            }
                            // An empty download path ends the tap here, after OK has already been
                            // hidden.
                            if (StringUtil.isNullOrEmpty(updateInfo.downloadPath)) {
                                return;
                            }
                            OkHttpUtils
                                    .get()
                                    .url(updateInfo.downloadPath)
                                    .build()
                                    .execute(new FileCallBack(FileUtil.getCacheFolder(context).getAbsolutePath(), "update.apk") {
                                        @Override
                                        public void inProgress(float progress, long total, int id) {
                                            super.inProgress(progress, total, id);
                                            // Progress is a 0–1 fraction scaled to percent, for
                                            // example 0.42 becomes 42 in the notification.
                                            NotifyUtil.notifyProgress((int) (progress * 100));
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtil.show("下载失败");
                                            // Clears the progress notification, id 9001, as the
                                            // success path does too. A failed forced upgrade
                                            // closes the tab activity, because the user may not
                                            // keep using this version.
                                            NotifyUtil.cancel(9001);
                                            if (updateInfo.forceUpgrade && context != null) {
                                                context.finish();
                                            }
                                        }

                                        @Override
                                        public void onResponse(File file, int id) {
                                            if (App.getContext() != null) {
                                                // Installs through the application context, so it
                                                // does not depend on the activity still being open.
                                                AndroidUtil.installApk(App.getContext(), file);
                                            }
                                            NotifyUtil.cancel(9001);
                                        }
                                    });
                        }
                    });
                    // A forced upgrade hides the cancel button and blocks back and outside taps,
                    // leaving OK as the only action.
                    if (updateInfo.forceUpgrade) {
                        dialog.withCancleGone();
                        dialog.withCancle(false);
                        dialog.setCancelable(false);
                    }
                    if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        dialog.withCancle(false);
                    }
                    dialog.show();
                }
                break;
            case DEAL_DIALOG:
                // Records DEAL_DIALOG as shown, then opens the wallet dialog.
                if (!context.isFinishing()&&context != null) {
                    mWindowsStatus.put(DEAL_DIALOG, false);
                    new WalletDialog(context).show();
                }
                break;
            case CHANGE_CITY:
                if(!context.isFinishing()&&context != null){
                    mWindowsStatus.put(CHANGE_CITY,false);
                    // Asks about switching city; only the switch button is left visible.
                    NiftyDialog niftyDialog=NiftyDialog.newInstance(context).withMessage("当前城市未开通，是否切换至北京").withBtnOKText("切换");
                    niftyDialog.withCancleGone();
                    niftyDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查当前城市是否已开通
     */
    public void checkOpenCity() {
        // isCityHasOpen is read once per branch. A result of 1 queues the city-switch popup and 0
        // skips it; any other value leaves the status missing, so the queue waits at CHANGE_CITY.
        if(LocationManager.getInstance().isCityHasOpen()==1){
            mWindowsStatus.put(CHANGE_CITY,true);
        }
        else if(LocationManager.getInstance().isCityHasOpen()==0){
            mWindowsStatus.put(CHANGE_CITY,false);
        }
    }

    private void checkMary(){
        // Each flag is set before its message is posted, so later calls skip the message. The
        // welcome message goes to the assistant chat, and the chat tip text depends on whether
        // config carries an imHint.
        if (!PrefCache.getMarryTipHasShow()) {
            PrefCache.setMarryTipHasShow();
            MaryManager.getInstance().putPushInfo(new PushInfo("Hi！我是趣租房。\n • 线上签约，安全方便，电子版合约同具法律效力\n • 智能推荐匹配，定制化你的需求，出租求租效率加倍\n" +
                    "希望您有个愉快的租房生活！", System.currentTimeMillis()));
        }
        if (!PrefCache.getChatTipHasSet()) {
            PrefCache.setChatTipHasSet();
            if (PieApp.getConfig()==null||StringUtil.isNullOrEmpty(PieApp.getConfig().imHint)){
                MaryManager.getInstance().putChatTip(new PushInfo("在聊天过程中，要求您先加微信的，都是微商诈骗，请勿上当受骗！为了您的微信安全，请通过趣租房私信或电话与对方沟通，同时请", System.currentTimeMillis()));
            }else {
                MaryManager.getInstance().putChatTip(new PushInfo("在聊天过程中不要透露银行账号等个人信息如您受到骚扰请", System.currentTimeMillis()));
            }

        }
    }

    private void checkUpdate() {
        HttpUtil.post(API.checkUpdate()).execute(new GsonCallback<UpdateInfo>() {
            @Override
            public void onResponse(UpdateInfo updateInfo) {
                // Offers the update only when the server's version number is higher than the
                // installed version code. A null body or equal version marks it false so the queue
                // can move on.
                if(updateInfo!=null&&updateInfo.version> App.getVersionCode()){
                    TabPopupManager.this.updateInfo = updateInfo;
                    mWindowsStatus.put(CHECK_UPDATE,true);
                }else {
                    mWindowsStatus.put(CHECK_UPDATE,false);
                }
                showWindow();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
               // Both error callbacks mark the update as not needed and advance, so a failed
               // request does not stall the queue.
               mWindowsStatus.put(CHECK_UPDATE, false);
                showWindow();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                mWindowsStatus.put(CHECK_UPDATE, false);
                showWindow();
            }
        });
    }

    private void checkConfig(){
        HttpUtil.post(API.config()).execute(new GsonCallback<Config>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mWindowsStatus.put(DEAL_DIALOG,false);
                showWindow();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                mWindowsStatus.put(DEAL_DIALOG,false);
                showWindow();
            }

            @Override
            public void onResponse(Config config) {
                // Stores the config even when it is null. promotionsFlagQt decides whether the
                // wallet popup is queued, and showAd is persisted for the loading screen.
                PieApp.setConfig(config);
                if (config!=null){
                    PrefCache.setLoadingAdSwitch(config.showAd);
                    mWindowsStatus.put(DEAL_DIALOG,config.promotionsFlagQt);
                }else {
                    mWindowsStatus.put(DEAL_DIALOG,false);
                }
                getInstance().showWindow();
            }
        });
    }

    /**
     * Fetches config only if none is cached. Failures are ignored and no popup status changes.
     */
    public void hasInitSuccess() {
        if (PieApp.getConfig() == null) {
            HttpUtil.post(API.config()).execute(new GsonCallback<Config>() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                    }

                                                    @Override
                                                    public void onError(int ret, int code, String msg) {
                                                    }

                                                    @Override
                                                    public void onResponse(Config config) {
                                                        PieApp.setConfig(config);
                                                    }
                                                }

            );
        }

    }

    /**
     * Skips the request only when the user is logged in and the stored start time is below 1000;
     * logged-out users get nothing. Otherwise it asks for matches between the stored time and now.
     */
    public void checkSeen() {
        long timeLeft = PrefCache.getLeftTime();
        long timeRight=System.currentTimeMillis();
        if (AccountManager.getInstance().hasLogin()&&(timeLeft<1000)) {
            return;
        } else if(AccountManager.getInstance().hasLogin()) {
            HttpUtil.get(API.commend(String.valueOf(timeLeft),String.valueOf(timeRight),"0")).execute(new GsonCallback<MatchActionInfo>() {
                @Override
                public void onResponse(MatchActionInfo matchActionInfo) {
                    if(matchActionInfo!=null){
                        // Matched houses become a type "2" summary keyed by the user's own house
                        // request id.
                        if(matchActionInfo.houses!=null&&matchActionInfo.houses.size()>0){
                            MatchInfo info=new MatchInfo();
                            info.endTime=matchActionInfo.endTime;
                            info.startTime=matchActionInfo.startTime;
                            info.text=matchActionInfo.houseMessage;
                            info.avatars=new LinkedList<>();
                            info.gender=new LinkedList<>();
                            info.isAdmin=new LinkedList<>();
                            info.typeId = matchActionInfo.houseRequest.id;
                            info.type = "2";
                            for(int i=0;i<matchActionInfo.houses.size();i++){
                                User user=matchActionInfo.houses.get(i).user;
                                info.gender.add(user.gender);
                                info.avatars.add(user.avatar);
                                info.isAdmin.add(String.valueOf(user.isAdministrators));
                                // Stops after index 6, giving at most seven parallel gender,
                                // avatar and admin entries; for example 10 matches yield 7
                                // entries.
                                if(i==6){//提供七个头像地址
                                    break;
                                }
                            }
                             MaryManager.getInstance().putMatchInfo(info);
                        }
                        // Matched requests become a type "1" summary keyed by the user's house and
                        // its community name.
                        if(matchActionInfo.houseRequests!=null&&matchActionInfo.houseRequests.size()>0){
                            MatchInfo info=new MatchInfo();
                            info.endTime=matchActionInfo.endTime;
                            info.startTime=matchActionInfo.startTime;
                            info.text=matchActionInfo.houseRequestMessage;
                            info.avatars=new LinkedList<>();
                            info.gender=new LinkedList<>();
                            info.isAdmin=new LinkedList<>();
                            info.type = "1";
                            info.typeId = matchActionInfo.house.id;
                            info.communityName = matchActionInfo.house.communityName;
                            for(int i=0;i<matchActionInfo.houseRequests.size();i++){
                                User user=matchActionInfo.houseRequests.get(i).user;
                                info.gender.add(user.gender);
                                info.avatars.add(user.avatar);
                                info.isAdmin.add(String.valueOf(user.isAdministrators));
                                if(i==6){//提供七个头像地址
                                    break;
                                }
                            }
                            MaryManager.getInstance().putMatchInfo(info);
                        }
                        // Refreshes the unread badge after the summaries are posted, only when an
                        // activity is attached.
                        if(context!=null) {
                            context.checkMsgUnread();
                        }
                    }
                }
                @Override
                public void onError(int ret, int code, String msg) {
                }
                @Override
                public void onError(Call call, Exception e, int id) {
                }
            });
        }
    }

    public void checkDepositShow() {
    }
}
