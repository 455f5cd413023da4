/*
 * Hosts the four main-tab fragments, each added lazily under the tag "tab" plus its index and
 * afterwards only shown or hidden, never replaced. Intents select the tab at once and park a
 * sub-page index until onResumeFragments, where the badges and the pending My-tab dialog are also
 * refreshed. As an Observer of TabRefreshEvent and CountDownEvent it reacts to tab refreshes and
 * countdown ticks, registering in onCreate and deregistering in onDestroy.
 */
package com.prilavia.pie.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.prilavia.im.IMManager;
import com.prilavia.im.model.Conversation;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.LocationManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.manager.TabPopupManager;
import com.prilavia.pie.manager.event.CountDownEvent;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TempData;
import com.prilavia.pie.view.dialog.SignCountDownDialog;
import com.prilavia.pie.view.home.HomeFragment;
import com.prilavia.pie.view.message.MessageFragment;
import com.prilavia.pie.view.money.MoneyFragment;
import com.prilavia.pie.view.my.MyMainFragment;
import com.driver.http.callback.GsonCallback;

import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * 主页：底部四个标签 0 首页、1 消息、2 趣赚钱、3 我的。
 * start(ctx, tab, sub) 的 sub 交给有子页的标签（消息页 MessageFragment.showType）。
 * 再点当前标签发出 TabRefreshEvent；首页刷新时显示当前城市，签约倒计时走动时更新倒计时浮标。
 */
public class TabActivity extends BaseActivity implements Observer {

    private static final String EXTRA_TAB = "tab";
    private static final String EXTRA_SUB = "sub";
    /**
     * Indexed by tab number; must stay parallel to TAB_TEXT_IDS and to the cases in newFragment.
     */
    private static final int[] TAB_IDS = {R.id.shell_tab_home, R.id.shell_tab_message, R.id.shell_tab_money, R.id.shell_tab_my};
    private static final int[] TAB_TEXT_IDS = {R.id.shell_tab_home_text, R.id.shell_tab_message_text, R.id.shell_tab_money_text, R.id.shell_tab_my_text};

    /** 为 true 时，下次打开"我的"标签弹出 mNeedDialogContent（如被强制下线的原因） */
    public static boolean mNeedDialogInMy;
    /**
     * Static, so these survive the activity being recreated within the process; showNeedDialog
     * clears both after showing.
     */
    public static String mNeedDialogContent;

    /**
     * -1 until handleIntent in onCreate selects a tab.
     */
    private int mCurrentTab = -1;
    private int mPendingSub = -1;
    private TextView tvMsgCount;
    private View vMsgDot;
    private View vCountDown;

    public static void start(Context context, int tab) {
        start(context, tab, -1);
    }

    public static void start(Context context, int tab, int sub) {
        Intent intent = new Intent(context, TabActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, closing activities above it and
        // delivering the extras to onNewIntent, instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_SUB, sub);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_activity_tab);
        tvMsgCount = findViewById(R.id.shell_tab_message_count);
        vMsgDot = findViewById(R.id.shell_tab_message_dot);
        vCountDown = findViewById(R.id.shell_count_down);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the shown tab refreshes it through TabRefreshEvent, which also
                    // reaches update here; any other tab is selected and may then show the My-tab
                    // dialog.
                    if (index == mCurrentTab) {
                        TabRefreshEvent.getInstance().onRefresh(index);
                    } else {
                        selectTab(index);
                        showNeedDialog();
                    }
                }
            });
        }
        vCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignCountDownDialog.newInstance(TabActivity.this).show();
            }
        });
        // Selects the tab from the launch intent; its sub index waits for onResumeFragments.
        handleIntent(getIntent());

        TabPopupManager.getInstance().initHomepagePopup(this);
        TabPopupManager.getInstance().checkSeen();
        TabRefreshEvent.getInstance().addObserver(this);
        CountDownEvent.getInstance().addObserver(this);
        LocationManager.getInstance().startLocate();
        // 已登录用户启动时同样登录 IM、注册推送
        if (AccountManager.getInstance().hasLogin()) {
            AccountManager.getInstance().LoginAction();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PrefCache.setLeftTime(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // The event singletons would otherwise keep a reference to this destroyed activity and
        // keep calling update on it.
        TabRefreshEvent.getInstance().deleteObserver(this);
        CountDownEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        Fragment home = getSupportFragmentManager().findFragmentByTag(tag(0));
        // A CountDownEvent only toggles the badge; otherwise data is taken as the refreshed tab
        // index, and for tab 0 the home fragment's tvCity shows the cached city once its view
        // exists.
        if (observable instanceof CountDownEvent) {
            showCountDown();
        } else if ((int) data == 0 && home != null && home.getView() != null) {
            ((TextView) home.getView().findViewById(R.id.tvCity)).setText(PrefCache.getCity().name);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the latest intent rather than the one that created
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int tab = intent.getIntExtra(EXTRA_TAB, 0);
        // Missing or out-of-range tabs fall back to 0: tab 7 and tab -1 both open Home.
        selectTab(tab < 0 || tab >= TAB_IDS.length ? 0 : tab);
        // Stored rather than applied, since the target fragment's view may not exist yet.
        mPendingSub = intent.getIntExtra(EXTRA_SUB, -1);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The sub index is used once and then cleared, even when the current tab is not
        // MessageFragment or its view is missing, so in those cases it is dropped.
        if (mPendingSub >= 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag(mCurrentTab));
            if (fragment instanceof MessageFragment && fragment.getView() != null) {
                ((MessageFragment) fragment).showType(mPendingSub);
            }
            mPendingSub = -1;
        }
        // Badges and the dialog are refreshed on every resume, so changes made on other screens
        // show up on return.
        showNeedDialog();
        checkMsgUnread();
        showCommentUnread();
        showCountDown();
    }

    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(tag(i));
            if (i == index) {
                // Fragments are created once; after recreation the FragmentManager has restored
                // them under their tags, so they are found rather than added again.
                if (fragment == null) {
                    transaction.add(R.id.shell_tab_content, newFragment(i), tag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            ((TextView) findViewById(TAB_TEXT_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.shell_tab_selected : R.color.shell_tab_normal));
        }
        // Runs synchronously so the new fragment can be found by tag right away, and allows state
        // loss so a call after onSaveInstanceState does not throw.
        transaction.commitNowAllowingStateLoss();
        mCurrentTab = index;
    }

    private static String tag(int index) {
        return "tab" + index;
    }

    private static Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return new MessageFragment();
            case 2:
                return new MoneyFragment();
            case 3:
                return new MyMainFragment();
            default:
                // Index 0 and any unexpected value give HomeFragment.
                return new HomeFragment();
        }
    }

    private void showNeedDialog() {
        // The dialog shows only on the My tab, once per raised flag, and not while finishing.
        if (mCurrentTab != 3 || !mNeedDialogInMy || isFinishing()) {
            return;
        }
        // The flag is cleared before showing, so the click path and the resume path cannot both
        // show it.
        mNeedDialogInMy = false;
        final NiftyDialog dialog = NiftyDialog.newInstance(this);
        dialog.withMessage(mNeedDialogContent).withCancleGone().withBtnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
        mNeedDialogContent = null;
    }

    /**
     * 消息标签上的 IM 未读数（各会话未读之和）；已登录时再问服务器通知页上次看过之后有无新的评论、赞、收藏
     */
    public void checkMsgUnread() {
        if (AccountManager.getInstance().hasLogin()) {
            // The three PrefCache times tell the server what was last seen; a true reply sets the
            // comment count to 1, and false or null sets it to 0.
            HttpUtil.get(API.hasNewMessages(String.valueOf(PrefCache.getMaxCommentTime()), String.valueOf(PrefCache.getMaxLikeTime()),
                    String.valueOf(PrefCache.getMaxCollectionTime()))).execute(new GsonCallback<Boolean>() {
                // Both error kinds are ignored, so the red dot keeps its previous state.
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onError(int ret, int code, String msg) {
                }

                @Override
                public void onResponse(Boolean hasNew) {
                    TempData.setCommentUnreadCount(Boolean.TRUE.equals(hasNew) ? 1 : 0);
                    showCommentUnread();
                }
            });
        }
        // The IM count is computed whether or not the user is logged in and does not wait for the
        // server reply.
        long unread = 0;
        for (Conversation conversation : IMManager.getInstance().getConversation(false, null)) {
            unread += conversation.getUnreadNum();
        }
        if (unread > 0) {
            // Counts above 99 are capped for display: 150 shows as "99+".
            tvMsgCount.setText(unread > 99 ? "99+" : String.valueOf(unread));
            tvMsgCount.setVisibility(View.VISIBLE);
        } else {
            tvMsgCount.setVisibility(View.GONE);
        }
    }

    /**
     * 消息标签上的评论未读红点
     */
    public void showCommentUnread() {
        vMsgDot.setVisibility(TempData.getCommentUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 签约倒计时浮标：有进行中的签约奖励时显示，点开 SignCountDownDialog
     */
    public void showCountDown() {
        // Visibility follows SignActivityManager each time; called on resume and on every
        // CountDownEvent.
        vCountDown.setVisibility(SignActivityManager.getInstance().isShowCountDown() ? View.VISIBLE : View.GONE);
    }

    public void hideCountDown() {
        // Only hides the badge; the next resume or countdown tick may show it again.
        vCountDown.setVisibility(View.GONE);
    }
}
