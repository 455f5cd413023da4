/*
 * Shows the list of chat conversations, keeps it current from several event sources and pins two
 * special entries at the top. While resumed, the fragment observes message, refresh, push and
 * login events, and update routes each one to updateMessage, sortConversation or
 * refreshConversation. refreshConversation rebuilds the shared conversations list from IMManager,
 * inserts the "56" and "admin" entries when they are absent, and sends every identifier to
 * getForbiddenUser, which later deletes the blocked ones. Every path ends in sortConversation,
 * which orders the list and hands it to the adapter, so the screen reflects a change only after
 * that call.
 */
package com.prilavia.pie.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.event.LoginIMEvent;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.event.RefreshEvent;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.MatchInfo;
import com.prilavia.im.model.MatchMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.MessageFactory;
import com.prilavia.im.model.NormalConversation;
import com.prilavia.im.model.PushInfo;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.event.PushEvent;
import com.prilavia.pie.model.MaryConversation;
import com.prilavia.pie.model.MatchConversation;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.PushUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.adapter.ConversationAdapter;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.base.library.BaseFragment;
import com.base.library.view.LineDecoration;
import com.driver.http.callback.GsonCallback;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

public class ChatListFragment extends BaseFragment implements Observer {

    private View rootView;
    private RecyclerView rvMag;
    private ConversationAdapter conversationAdapter;
    /**
     * Working list shared by every update path. refreshConversation replaces it on each resume and
     * login event, and the other methods change it in place, so it stays null until the first
     * refreshConversation.
     */
    private List<Conversation> conversations;

    private TextView tvMessageLogin;
    private LinearLayout llMessageLogin;
    /**
     * Created in initData, which runs from onCreateView on the main thread, so the delayed
     * forbidden-user pass posted here runs on the UI thread.
     */
    private Handler handler;

    public static ChatListFragment newInstance() {
        Bundle args = new Bundle();
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then reused. When the fragment's view is
        // recreated, the cached view is first detached from its old parent, because a view can
        // have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_list, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are dropped here and added again in onResume, so events that arrive while
        // paused are not applied; the refreshConversation call in onResume catches up on them.
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        PushEvent.getInstance().deleteObserver(this);
        LoginIMEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        PushEvent.getInstance().addObserver(this);
        LoginIMEvent.getInstance().addObserver(this);
        // The login prompt shows only when the config requires login and no account is logged in;
        // a null config hides it.
        if (PieApp.getConfig() != null && PieApp.getConfig().loginControl && !AccountManager.getInstance().hasLogin()) {
            llMessageLogin.setVisibility(View.VISIBLE);
        } else {
            llMessageLogin.setVisibility(View.GONE);
        }
        refreshConversation();
        PushUtil.getInstance().reset();
    }

    /**
     * 初始化UI控件
     *
     * @param view
     */
    private void initWidget(View view) {
        rvMag = view.findViewById(R.id.rvMag);
        llMessageLogin = view.findViewById(R.id.llMessageLogin);
        tvMessageLogin = view.findViewById(R.id.tvMessageLogin);
    }

    private void initData() {
        handler = new Handler();
        rvMag.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationAdapter = new ConversationAdapter(getActivity(), this);
        rvMag.addItemDecoration(LineDecoration.getDefDecoration(getActivity(), R.color.divider_color_ed, R.dimen.divider_height, true, R.dimen.divider_left_margin, -1));
        rvMag.setAdapter(conversationAdapter);
    }

    private void initListener() {
        tvMessageLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click tracks both the show and the click events. Request code 470 is matched
                // in onActivityResult to track a successful login.
                TrackUtil.track("app_login_show_message");
                TrackUtil.track("app_login_click_message");
                QuTrackUtils.trackEvent("消息列表页", "app_login_click_message");
                MyLoginHomeActivity.startForFragment(ChatListFragment.this, 470);
            }
        });
    }

    /**
     * Applies one incoming IM message to the list. A null message only re-sorts, and system
     * conversations are ignored. Otherwise the list is scanned from the end for the entry with the
     * same identifier; only the first match is changed, then the loop breaks. When no entry
     * matches, a new NormalConversation is appended and user profiles are requested.
     */
    public void updateMessage(TIMMessage message) {
        if (message == null) {
            //sort
            sortConversation();
            return;
        }
        //系统消息，不显示
        if (message.getConversation().getType() == TIMConversationType.System) {
            return;
        }

        // Becomes the new entry when nothing matches, and the replacement when an existing "56"
        // MaryConversation is outdated.
        NormalConversation conversation = new NormalConversation(message.getConversation());

        boolean isExit = false;
        for (int i = conversations.size() - 1; i >= 0; i--) {
            Conversation c = conversations.get(i);
            Message messages = MessageFactory.getMessage(message);

            //如果找到了同一个会话
            if (!conversation.getIdentify().equals(c.getIdentify())) {
                continue;
            }
            isExit = true;

            // For the "56" entry, the incoming message competes with the newest stored say and
            // match items, and the entry switches to the type that holds the newest item.
            if (c.getIdentify().equals("56")) {
                //柠檬君已经在列表中
                if (c instanceof MaryConversation) {
                    MaryConversation maryConversation = (MaryConversation) c;
                    // An existing MaryConversation is replaced by the plain conversation only when
                    // the message is newer than what it already shows.
                    if (messages.timestamp() > maryConversation.getLastMessageTime()) {
                        conversation.setLastMessage(messages);
                        conversations.remove(i);
                        conversations.add(conversation);
                    }
                } else if (c instanceof NormalConversation) {
                    //更新裸露的柠檬君会话
                    conversation = (NormalConversation) c;
                    conversation.setLastMessage(messages);

                    // The plain entry first takes the message. Then the last element of each
                    // stored list is taken as that list's candidate.
                    MaryMessage marySayMessage = null;
                    List<PushInfo> marrySays = MaryManager.getInstance().getMarrySays();
                    if (marrySays != null && marrySays.size() > 0) {
                        marySayMessage = new MaryMessage(marrySays.get(marrySays.size() - 1));
                    }

                    MatchMessage matchMessage = null;
                    List<MatchInfo> matchInfos = MaryManager.getInstance().getMatchInfos();
                    if (matchInfos != null && matchInfos.size() > 0) {
                        matchMessage = new MatchMessage(matchInfos.get(matchInfos.size() - 1));
                    }


                    MaryConversation maryConversation = new MaryConversation("56");
                    // Example: a say at 200, a match at 150 and a message at 180. The say beats
                    // the match and is newer than 180, so the entry becomes a MaryConversation
                    // showing the say. With the message at 250 instead, the plain entry would
                    // stay.
                    if (marySayMessage != null && matchMessage != null) {
                        if (marySayMessage.timestamp() > matchMessage.timestamp()) {
                            if (marySayMessage.timestamp() > messages.timestamp()) {
                                maryConversation.setLastMessage(marySayMessage);
                                conversations.remove(i);
                                conversations.add(maryConversation);
                            }
                        } else {
                            if (matchMessage.timestamp() > messages.timestamp()) {
                                maryConversation.setLastMessage(matchMessage);
                                conversations.remove(i);
                                conversations.add(maryConversation);
                            }
                        }
                    } else if (marySayMessage != null) {
                        if (marySayMessage.timestamp() > messages.timestamp()) {
                            maryConversation.setLastMessage(marySayMessage);
                            conversations.remove(i);
                            conversations.add(maryConversation);
                        }
                    } else if (matchMessage != null) {
                        if (matchMessage.timestamp() > messages.timestamp()) {
                            maryConversation.setLastMessage(matchMessage);
                            conversations.remove(i);
                            conversations.add(maryConversation);
                        }
                    }
                }
            } else if (c.getIdentify().equals("admin")) {
                //更新admin
                if (c instanceof MatchConversation) {
                    //只更新时间和摘要
                    MatchConversation matchConversation = (MatchConversation) c;
                    matchConversation.setLastMessage(messages);
                } else if (c instanceof NormalConversation) {
                    //更新裸露的admin会话
                    conversation = (NormalConversation) c;
                    conversation.setLastMessage(messages);
                }
            } else {
                // Any other identifier is cast to NormalConversation and takes the message as its
                // last one.
                conversation = (NormalConversation) c;
                conversation.setLastMessage(messages);
            }
            break;
        }

        if (!isExit) {
            conversation.setLastMessage(MessageFactory.getMessage(message));
            conversations.add(conversation);
            sortConversation();
            // Only a newly added entry triggers the profile request, and it is made with a null
            // callback, so no result is handled here.
            IMManager.getInstance().getUsersProfile(null);
        } else {
            sortConversation();
        }

    }

    /**
     * Applies a pushed message to the "56" entry only; other identifiers are skipped. If no "56"
     * entry exists, nothing is added, but the list is still re-sorted. A plain entry becomes a
     * MaryConversation only when the push is newer than its last message.
     */
    public void updateMessage(MaryMessage message) {
        for (int i = conversations.size() - 1; i >= 0; i--) {
            Conversation c = conversations.get(i);
            if (!c.getIdentify().equals("56")) {
                continue;
            }
            //柠檬君已经在列表中
            if (c instanceof MaryConversation) {
                //只更新时间和摘要
                MaryConversation maryConversation = (MaryConversation) c;
                if (message.timestamp() > maryConversation.getLastMessageTime()) {
                    maryConversation.setLastMessage(message);
                }
            } else if (c instanceof NormalConversation) {
                //更新裸露的柠檬君会话
                NormalConversation conversation = (NormalConversation) c;

                MaryConversation maryConversation = new MaryConversation("56");
                if (message.timestamp() > conversation.getLastMessageTime()) {
                    maryConversation.setLastMessage(message);
                    // Removing by object instead of by index is equivalent here because the loop
                    // breaks right after.
                    conversations.remove(c);
                    conversations.add(maryConversation);
                }
            }
            break;
        }
        sortConversation();
    }

    /**
     * Rebuilds the list from IMManager and adds the pinned entries when they are absent. The
     * callback passes only the first returned message to updateMessage, and errors are ignored.
     */
    private void refreshConversation() {
        conversations = IMManager.getInstance().getConversation(true, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages != null && timMessages.size() > 0) {
                    TIMMessage message = timMessages.get(0);
                    updateMessage(message);
                }
            }
        });

        boolean isMary = false;
        boolean isAdmin = false;
        // Collects the identifiers comma-separated with no trailing comma, e.g. "a,b,c". An empty
        // list gives an empty string, which getForbiddenUser skips.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            if (i == (conversations.size() - 1)) {
                sb.append(conversation.getIdentify());
            } else {
                sb.append(conversation.getIdentify()).append(",");
            }
            if (conversation.getIdentify().equals("56")) {
                isMary = true;
            }
            if (conversation.getIdentify().equals("admin")) {
                isAdmin = true;
            }
        }
        getForbiddenUser(sb.toString());

        //最后加入柠檬君
        if (!isMary) {
            MaryConversation maryConversation = new MaryConversation("56");

            MaryMessage marySayMessage = null;
            List<PushInfo> marrySays = MaryManager.getInstance().getMarrySays();
            if (marrySays != null && marrySays.size() > 0) {
                marySayMessage = new MaryMessage(marrySays.get(marrySays.size() - 1));
            }

            MatchMessage matchMessage = null;
            List<MatchInfo> matchInfos = MaryManager.getInstance().getMatchInfos();
            if (matchInfos != null && matchInfos.size() > 0) {
                matchMessage = new MatchMessage(matchInfos.get(matchInfos.size() - 1));
            }

            if (marySayMessage != null && matchMessage != null) {
                // A tie goes to the match item because the comparison is strict.
                maryConversation.setLastMessage(marySayMessage.timestamp() > matchMessage.timestamp() ? marySayMessage : matchMessage);
            } else if (marySayMessage != null) {
                maryConversation.setLastMessage(marySayMessage);
            } else if (matchMessage != null) {
                maryConversation.setLastMessage(matchMessage);
            }
            conversations.add(0, maryConversation);
        }

        final User user = AccountManager.getInstance().getUser();
        if(user!=null && !isAdmin && user.isHasMatch){
            MatchConversation matchConversation = new MatchConversation();
            matchConversation.setLastMessage(new Message() {
                @Override
                public String getSummary() {
                    return user.matchMessage;
                }

                @Override
                public long timestamp() {
                    return user.matchMessageTime;
                }

                @Override
                public void save() {

                }
            });
            // Index 1 is always in range: either a "56" entry was already in the list or one was
            // just inserted at 0. The synthetic last message reads its summary and time from the
            // logged-in user, and its save does nothing.
            conversations.add(1,matchConversation);
        }
        sortConversation();
    }

    /**
     * Sorts the list and pushes the whole of it to the adapter. Code that changes the list relies
     * on this call to refresh the screen.
     */
    public void sortConversation() {
        // 按时间排序
        sortList();
        conversationAdapter.replaceData(conversations);
    }

    /**
     * Removes the entry from the list only; the screen changes at the next sortConversation or
     * replaceData.
     */
    public void removeConversation(Conversation conversation) {
        conversations.remove(conversation);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Payloads are cast by event type: MessageEvent carries a TIMMessage, where null means
        // re-sort only, and PushEvent carries a MaryMessage.
        if (observable instanceof MessageEvent) {
            updateMessage((TIMMessage) o);
        } else if (observable instanceof RefreshEvent) {
            sortConversation();
        } else if (observable instanceof PushEvent) {
            updateMessage((MaryMessage) o);
        } else if (observable instanceof LoginIMEvent) {
            refreshConversation();
        }
    }

    /**
     * Sorts newest first, with "56" pinned first and "admin" second by giving them near-maximal
     * times. Example: other entries at 300 and 100 are ordered 300 then 100, both below the two
     * pinned entries.
     */
    private void sortList() {
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation t1, Conversation t2) {
                long time1;
                long time2;
                //柠檬君置顶。
                if (t1.getIdentify().equals("56")) {
                    time1 = Long.MAX_VALUE;
                } else if (t1.getIdentify().equals("admin")) {
                    //系统消息置顶
                    time1 = Long.MAX_VALUE - 10;
                } else {
                    time1 = t1.getLastMessageTime();
                }
                if (t2.getIdentify().equals("56")) {
                    time2 = Long.MAX_VALUE;
                } else if (t2.getIdentify().equals("admin")) {
                    //系统消息置顶
                    time2 = Long.MAX_VALUE - 10;
                } else {
                    time2 = t2.getLastMessageTime();
                }
                //最新的排在最前
                if (time2 > time1) {
                    return 1;
                } else if (time2 == time1) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Asks the server which of the given identifiers are forbidden. After a 500 ms delay on the
     * main-thread handler, it deletes each matching C2C conversation with its local messages,
     * removes it from the list, refreshes the adapter and has the hosting TabActivity recheck
     * unread messages. Request errors are ignored.
     */
    private void getForbiddenUser(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        HttpUtil.post(API.filterForbiddenUser(ids)).
                execute(new GsonCallback<List<String>>() {
                    @Override
                    public void onResponse(final List<String> response) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The activity check skips the pass once the fragment is detached,
                                // and the backward loop keeps the indices valid while entries are
                                // removed.
                                if (response != null && response.size() > 0 && getActivity() != null) {
                                    for (int i = conversations.size() - 1; i >= 0; i--) {
                                        Conversation conversation = conversations.get(i);
                                        if (response.contains(conversation.getIdentify())) {
                                            //删除会话
                                            TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getIdentify());
                                            conversations.remove(conversation);
                                            conversationAdapter.replaceData(conversations);
                                            ((TabActivity) getActivity()).checkMsgUnread();
                                        }
                                    }
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {

                    }

                    @Override
                    public void onError(int ret, int code, String msg) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started with code 470 is tracked.
        if (requestCode == 470 && resultCode == Activity.RESULT_OK) {
            QuTrackUtils.trackEvent("消息列表页", "app_login_success_message");
            TrackUtil.track("app_login_success_message");
        }
    }
}
