/*
 * Runs a two-tab message screen that swaps a child fragment inside flContainer: a chat list or a
 * notification list. showMsg and showNotify restyle both tabs, replace the child fragment and show
 * or hide the "all read" button. isShowNotify records which tab is active, so onResume can fall
 * back to the chat tab once the user is logged out. The root view is inflated once and reused
 * whenever the fragment's view is recreated, and showType lets the host pick a tab by a numeric
 * code.
 */
package com.prilavia.pie.view.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.event.RefreshEvent;
import com.prilavia.im.model.Conversation;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TempData;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.base.library.BaseFragment;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消息
 */

public class MessageFragment extends BaseFragment {

    private TextView tvMsg;
    private FrameLayout flMsg;
    private TextView tvNotify;
    private ImageView ivNewNotify;
    private FrameLayout flNotify;
    private View rootView;
    private TextView tvAllRead;
    private FrameLayout flContainer;

    /**
     * True only while the notification tab is shown; showNotify sets it, showMsg clears it, and
     * onResume reads it.
     */
    private boolean isShowNotify = false;
    private int selected = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only the first time; after that the cached rootView is returned
        // as is, so widgets and listeners are not rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            // A reused rootView can still be attached to its old container, and a view may have
            // only one parent, so it is detached before the framework adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        QuTrackUtils.trackPageView("消息页");
        MobclickAgent.onPageStart("消息");
        // The new-notification dot shows only while TempData holds a positive comment unread
        // count.
        if (TempData.getCommentUnreadCount() > 0) {
            ivNewNotify.setVisibility(View.VISIBLE);
        } else {
            ivNewNotify.setVisibility(View.GONE);
        }

        // The notification tab requires login, so a logged-out user who left it open is moved back
        // to the chat tab.
        if (!AccountManager.getInstance().hasLogin()) {
            if (isShowNotify) {
                showMsg();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息");
    }

    private void initWidget(View view) {
        flMsg = view.findViewById(R.id.flMsg);
        tvMsg = view.findViewById(R.id.tvMsg);
        flNotify = view.findViewById(R.id.flNotify);
        tvNotify = view.findViewById(R.id.tvNotify);
        ivNewNotify = view.findViewById(R.id.ivNewNotify);
        tvAllRead = view.findViewById(R.id.tvAllRead);
        flContainer = view.findViewById(R.id.flContainer);
    }

    private void initData() {
        showMsg();
    }

    private void initListener() {
        // Marks everything read: each conversation returned by getConversation, then MaryManager's
        // data, then the host's unread badge, then a refresh broadcast.
        tvAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Conversation> cs = IMManager.getInstance().getConversation(false, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {

                    }
                });
                // getConversation may return null, in which case only the conversation loop is
                // skipped.
                if (cs != null) {
                    for (Conversation conversation : cs) {
                        conversation.readAllMessage();
                    }
                }
                MaryManager.getInstance().setAllRead();
                // getActivity is null when the fragment is detached; the cast assumes the host is
                // a TabActivity.
                if (getActivity() != null) {
                    ((TabActivity) getActivity()).checkMsgUnread();
                }
                RefreshEvent.getInstance().onRefresh();
            }
        });
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMsg();

                QuTrackUtils.trackEvent( "消息页", "app_message_tab", "私信");
                TrackUtil.app_message_tab("私信");
            }
        });
        tvNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotify(1);

                QuTrackUtils.trackEvent(  "消息页", "app_message_tab", "通知");
                TrackUtil.app_message_tab("通知");
            }
        });
    }

    private void showMsg() {
        isShowNotify = false;
        // The selected tab gets the "_f" background and orange text; the other gets "_n" and grey.
        flMsg.setBackgroundResource(R.drawable.msg_left_stroke_f);
        tvMsg.setTextColor(Color.parseColor("#FF7A23"));
        flNotify.setBackgroundResource(R.drawable.msg_right_stroke_n);
        tvNotify.setTextColor(Color.parseColor("#9B9B9B"));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.flContainer, ChatListFragment.newInstance());
        // commitAllowingStateLoss lets this run even after state was saved, since showMsg is also
        // reached from onResume; each call builds a new ChatListFragment.
        transaction.commitAllowingStateLoss();

        tvAllRead.setVisibility(View.VISIBLE);
    }

    private void showNotify(int type) {
        // Logged-out users are sent to the login screen and the current tab stays unchanged.
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(getActivity());
            return;
        }
        isShowNotify = true;
        // Opening notifications clears the local unread count and dot, then asks the TabActivity
        // to update its badge.
        ivNewNotify.setVisibility(View.GONE);
        TempData.resetCommentUnreadCount();
        if (getActivity() != null) {
            ((TabActivity) getActivity()).showCommentUnread();
        }

        flMsg.setBackgroundResource(R.drawable.msg_left_stroke_n);
        tvMsg.setTextColor(Color.parseColor("#9B9B9B"));
        flNotify.setBackgroundResource(R.drawable.msg_right_stroke_f);
        tvNotify.setTextColor(Color.parseColor("#FF7A23"));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.flContainer, NotifyFragment.newInstance(type));
        // Plain commit throws IllegalStateException if the host state was already saved.
        transaction.commit();

        tvAllRead.setVisibility(View.GONE);
    }

    /**
     * Codes map 1 to the chat tab and 2, 3, 4 to notification types 1, 2, 3; for example
     * showType(3) calls showNotify(2), which creates NotifyFragment.newInstance(2). Any other code
     * does nothing.
     */
    public void showType(int type) {
        switch (type) {
            case 1:
                showMsg();
                break;
            case 2:
                showNotify(1);
                break;
            case 3:
                showNotify(2);
                break;
            case 4:
                showNotify(3);
                break;
        }
    }

}
