/*
 * Shows the notifications screen, which has three tabs: comments, likes and shares, and
 * collections. Each tab has its own header row, list, adapter, pull-to-refresh helper and page
 * counter, and only one list is visible at a time. The showType field picks the tab, and
 * showType() switches the views and starts a refresh. The three fetch methods either fill their
 * list page by page or, in background mode, only store the first item's time in PrefCache. The
 * fragment also observes TabRefreshEvent while resumed and uses popups to reply to or report the
 * sender of a comment.
 */
package com.prilavia.pie.view.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.model.Collection;
import com.prilavia.pie.model.NotifyComment;
import com.prilavia.pie.model.Praise;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TempData;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.adapter.NotifyCollectionAdapter;
import com.prilavia.pie.view.adapter.NotifyCommentAdapter;
import com.prilavia.pie.view.adapter.NotifyPraiseAdapter;
import com.prilavia.pie.view.dialog.CommentDialog;
import com.prilavia.pie.view.dialog.ReplyPopup;
import com.prilavia.pie.view.dialog.ReportPopup;
import com.prilavia.pie.view.dialog.TipsDialog;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LineDecoration;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * 通知Tab：留言、赞、收藏
 */
public class NotifyFragment extends BaseFragment implements Observer {

    /**
     * The view fields come in groups of three, always in the order comment, praise, collection,
     * matching showType values 1, 2 and 3.
     */
    private LinearLayout llComment, llPraise,llCollection;
    private TextView tvComment, tvPraise,tvCollection;
    private ImageView ivComment, ivPraise,ivCollection;
    private SwipeRefreshLayout refreshComment, refreshPraise,refreshCollection;
    private RecyclerView rvComment, rvPraise,rvCollection;
    /**
     * One empty-state panel is shared by all three tabs; whichever fetch comes back empty sets its
     * message and hides all three lists.
     */
    private LinearLayout llEmpty;
    private TextView tvEmptyMessage, tvGo;

    private NotifyCommentAdapter commentAdapter;
    private NotifyPraiseAdapter praiseAdapter;
    private NotifyCollectionAdapter collectionAdapter;
    private int showType;  //1：评论，2：赞，3：收藏
    /**
     * Each helper wraps one SwipeRefreshLayout; initListener attaches that tab's refresh and
     * load-more handlers to it.
     */
    private SwipeRefreshHelper swipeHelperComment;
    private SwipeRefreshHelper swipeHelperPraise;
    private SwipeRefreshHelper swipeHelperCollection;
    /**
     * Each counter holds the next page to request for its tab. A refresh resets it to 1, and each
     * displayed response advances it by one.
     */
    private int commentPage = 1;
    private int praisePage = 1;
    private int collectionPage = 1;

    /**
     * These popups are built once in initWidget and reused for every comment the user taps.
     */
    private ReplyPopup replyPopup;
    private ReportPopup reportPopup;
    private CommentDialog commentPopup;
    /**
     * Set by showSelectWindow and read by both the reply and report listeners; each listener
     * returns early while it is still null.
     */
    private NotifyComment replyComment;  //需要回复的评论

    /**
     * The tab number is stored under the "type" argument key, which initData reads back into
     * showType.
     */
    public static NotifyFragment newInstance(int type) {
        NotifyFragment notifyFragment = new NotifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        notifyFragment.setArguments(bundle);
        return notifyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here. initWidget finds the views, initData reads the tab and builds
        // the helpers, and initListener attaches handlers to those helpers, all before showType()
        // calls autoRefresh on one of them.
        View view = inflater.inflate(R.layout.fragment_notify, null);
        initWidget(view);
        initData();
        initListener();
        // When no user is logged in, nothing is requested, and the comment container set visible
        // in initWidget stays empty.
        if (AccountManager.getInstance().hasLogin()) {
            showType();
            getMaxTime();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered only between onResume and onPause, so tab refresh events that
        // arrive while the fragment is paused are not received.
        TabRefreshEvent.getInstance().addObserver(this);
        // Opening this screen clears the stored unread comment count and asks the host to redraw
        // its badge; the cast assumes the host is a TabActivity.
        TempData.resetCommentUnreadCount();
        if (getActivity() != null) {
            ((TabActivity) getActivity()).showCommentUnread();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TabRefreshEvent.getInstance().deleteObserver(this);
    }

    private void initWidget(View view) {
        llComment = (LinearLayout) view.findViewById(R.id.llComment);
        tvComment = (TextView) view.findViewById(R.id.tvComment);
        ivComment = (ImageView) view.findViewById(R.id.ivComment);
        llPraise = (LinearLayout) view.findViewById(R.id.llPraise);
        tvPraise = (TextView) view.findViewById(R.id.tvPraise);
        ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
        llCollection = (LinearLayout) view.findViewById(R.id.llCollection);
        tvCollection = (TextView) view.findViewById(R.id.tvCollection);
        ivCollection = (ImageView) view.findViewById(R.id.ivCollection);

        refreshComment = (SwipeRefreshLayout) view.findViewById(R.id.refreshComment);
        rvComment = (RecyclerView) view.findViewById(R.id.rvComment);
        refreshPraise = (SwipeRefreshLayout) view.findViewById(R.id.refreshPraise);
        rvPraise = (RecyclerView) view.findViewById(R.id.rvPraise);

        refreshCollection = (SwipeRefreshLayout) view.findViewById(R.id.refreshCollection);
        rvCollection = (RecyclerView) view.findViewById(R.id.rvCollection);

        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
        tvEmptyMessage = (TextView) view.findViewById(R.id.tvEmptyMessage);
        tvGo = (TextView) view.findViewById(R.id.tvGo);

        // The popups are bound to the host activity, so getActivity() must be non-null when the
        // view is created.
        replyPopup = new ReplyPopup(getActivity());
        reportPopup = new ReportPopup(getActivity());
        commentPopup = CommentDialog.newInstance(getActivity());

        // Sets the default visibility to the comment list; showType() replaces it once a user is
        // logged in.
        refreshComment.setVisibility(View.VISIBLE);
        refreshPraise.setVisibility(View.GONE);
        refreshCollection.setVisibility(View.GONE);
    }

    private void initData() {
        // Bundle.getInt returns 0 when the key is missing, and 0 matches no case in showType(), so
        // the tab header would stay unstyled.
        showType = getArguments().getInt("type");

        // All three refresh spinners use the same color resource.
        refreshComment.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeHelperComment = new SwipeRefreshHelper(refreshComment);

        refreshPraise.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeHelperPraise = new SwipeRefreshHelper(refreshPraise);


        refreshCollection.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeHelperCollection = new SwipeRefreshHelper(refreshCollection);

        // The likes list uses a divider with a left margin, while the other two lists use a taller
        // divider with no margin.
        rvPraise.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPraise.addItemDecoration(LineDecoration.getDefDecoration(getActivity(), R.color.divider_color_ed,
                R.dimen.divider_height, false, R.dimen.divider_left_margin, -1));
        praiseAdapter = new NotifyPraiseAdapter(getActivity());
        rvPraise.setAdapter(praiseAdapter);

        rvComment.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvComment.addItemDecoration(LineDecoration.getDefDecoration(getActivity(), R.color.divider_color_f4,
                R.dimen.divider_height9, false));
        // The comment and collection adapters also receive this fragment, unlike the praise
        // adapter, which gets only the activity.
        commentAdapter = new NotifyCommentAdapter(getActivity(), this);
        rvComment.setAdapter(commentAdapter);

        rvCollection.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCollection.addItemDecoration(LineDecoration.getDefDecoration(getActivity(), R.color.divider_color_f4,
                R.dimen.divider_height9, false));
        collectionAdapter = new NotifyCollectionAdapter(getActivity(), this);
        rvCollection.setAdapter(collectionAdapter);
    }

    /**
     * Each case styles the chosen tab's label, shows only that tab's indicator and swipe
     * container, and then starts that tab's refresh. Any value outside 1 to 3 leaves the views
     * unchanged.
     */
    private void showType() {
        switch (showType) {
            case 1:  //评论
                tvCollection.setTextColor(Color.parseColor("#9B9B9B"));
                tvComment.setTextColor(Color.parseColor("#4A4A4A"));
                tvPraise.setTextColor(Color.parseColor("#9B9B9B"));
                ivComment.setVisibility(View.VISIBLE);
                ivPraise.setVisibility(View.INVISIBLE);
                ivCollection.setVisibility(View.INVISIBLE);

                refreshComment.setVisibility(View.VISIBLE);
                refreshPraise.setVisibility(View.GONE);
                refreshCollection.setVisibility(View.GONE);
                swipeHelperComment.autoRefresh();

                break;
            case 2:
                tvCollection.setTextColor(Color.parseColor("#9B9B9B"));
                tvComment.setTextColor(Color.parseColor("#9B9B9B"));
                tvPraise.setTextColor(Color.parseColor("#4A4A4A"));
                ivComment.setVisibility(View.INVISIBLE);
                ivPraise.setVisibility(View.VISIBLE);
                ivCollection.setVisibility(View.INVISIBLE);
                refreshComment.setVisibility(View.GONE);
                refreshPraise.setVisibility(View.VISIBLE);
                refreshCollection.setVisibility(View.GONE);
                swipeHelperPraise.autoRefresh();
                break;
            case 3:
                tvCollection.setTextColor(Color.parseColor("#4A4A4A"));
                tvComment.setTextColor(Color.parseColor("#9B9B9B"));
                tvPraise.setTextColor(Color.parseColor("#9B9B9B"));
                ivComment.setVisibility(View.INVISIBLE);
                ivPraise.setVisibility(View.INVISIBLE);
                ivCollection.setVisibility(View.VISIBLE);
                refreshComment.setVisibility(View.GONE);
                refreshPraise.setVisibility(View.GONE);
                refreshCollection.setVisibility(View.VISIBLE);
                swipeHelperCollection.autoRefresh();
                break;
        }
    }

    private void initListener() {
        // Each header click sets showType before calling showType(), so the switch sees the new
        // tab. The click is then logged with the tab's label.
        llComment.setOnClickListener(new View.OnClickListener() { //留言
            @Override
            public void onClick(View v) {
                showType = 1;
                showType();
                TrackUtil.app_notice_tab("留言");
            }
        });

        llPraise.setOnClickListener(new View.OnClickListener() { //赞和分享
            @Override
            public void onClick(View v) {
                showType = 2;
                showType();
                TrackUtil.app_notice_tab("赞和分享");
            }
        });

        llCollection.setOnClickListener(new View.OnClickListener() { //收藏
            @Override
            public void onClick(View v) {
                showType = 3;
                showType();
                TrackUtil.app_notice_tab("收藏");
            }
        });

        // A pull-to-refresh reloads page 1, and a load-more request fetches the next page. Both
        // pass isShow=true, so the results reach the list.
        swipeHelperComment.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getCommentData(true, true);
            }
        });

        swipeHelperComment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getCommentData(false, true);
            }
        });

        swipeHelperPraise.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getPraiseData(true, true);
            }
        });

        swipeHelperPraise.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getPraiseData(false, true);
            }
        });

        swipeHelperCollection.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getCollection(true, true);
            }
        });
        swipeHelperCollection.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getCollection(false, true);
            }
        });

        // The button on the empty panel opens TabActivity at tab 0.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabActivity.start(getActivity(), 0);
            }
        });

        // The reply popup reports the chosen action as a string: "reply" opens the comment dialog,
        // "report" opens the report popup, and any other value does nothing.
        replyPopup.setOnSelectListener(new ReplyPopup.OnSelectListener() {
            @Override
            public void onSelect(String content) {
                if (content.equals("reply")) { //回复
                    // replyComment is only set through showSelectWindow, so a selection made
                    // before any comment was tapped is ignored.
                    if (replyComment == null) return;
                    // Replying needs a bound mobile number; without one the user sees a toast, the
                    // bind screen opens, and no dialog is shown.
                    if (AccountManager.getInstance().mobileIsEmpty()) {
                        ToastUtil.show("请先进行手机号绑定");
                        MyBindMobileActivity.start(getActivity(), 34);
                        return;
                    }
                    String messageInfoToMember = replyComment.fromUser.id; //对方Id
                    String messageInfoType = replyComment.messageInfoType;
                    String messageInfoId = replyComment.messageInfoId;
                    String messageTargetCommentId;  //被回复的评论id
                    // The thread id is the parent id when one is present and not "0", and
                    // otherwise the comment's own id. For example, a reply with id "90" and
                    // parentId "57" targets thread 57 with target id 90, while a top-level comment
                    // with parentId "0" and id "42" uses 42 for both.
                    if (!TextUtils.isEmpty(replyComment.parentId) && !"0".equals(replyComment.parentId)) {
                        messageTargetCommentId = replyComment.parentId;
                    } else {
                        messageTargetCommentId = replyComment.id;
                    }
                    String messageTargetId = replyComment.id; //回复目标Id(基础评论Id或回复Id)
                    String hint = "回复" + replyComment.fromUser.nickname;
                    // The reply is flagged as base only when the tapped comment carries a
                    // baseMessage.
                    boolean isBase = false;
                    if (replyComment.baseMessage != null) {
                        isBase = true;
                    }
                    commentPopup.setParams(messageInfoToMember, messageInfoType, messageInfoId, messageTargetCommentId,
                            isBase, messageTargetId, hint, false);
                    commentPopup.show();
                } else if (content.equals("report")) { //举报
                    // The report popup opens without changing replyComment, so its listener acts
                    // on the same comment the reply popup was opened for.
                    reportPopup.showOnAnchor(getActivity().findViewById(android.R.id.content), 4, 0);
                }
            }
        });

        reportPopup.setOnSelectListener(new ReportPopup.OnSelectListener() {
            @Override
            public void onSelect(String content) {
                if (replyComment == null) return;
                String userId = replyComment.fromUser.id;
                // Maps the report option to a numeric reason: intermediary 1, ad 2, noFriendly 3,
                // other 4. An unmatched option keeps -1, and the value is sent as its decimal
                // string.
                int reason = -1;
                if (content.equals("intermediary")) {
                    reason = 1;
                } else if (content.equals("ad")) {
                    reason = 2;
                } else if (content.equals("noFriendly")) {
                    reason = 3;
                } else if (content.equals("other")) {
                    reason = 4;
                }
                // The confirmation dialog is shown before the report request is sent. The request
                // callbacks do nothing, so the dialog appears whatever the server returns.
                TipsDialog.newInstance(getActivity())
                        .withMessage("已收到您的举报\n我们会快马加鞭核实并解决该问题！")
                        .withTitle("提交成功").show();
                //举报用户请求
                HttpUtil.get(API.report(userId, reason + "")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object data) {

                    }

                    @Override
                    public void onError(int ret, int code, String msg) {

                    }

                    @Override
                    public void onError(Call call, Exception err, int id) {

                    }
                });
            }
        });
    }

    /**
     * 弹窗
     */
    public void showSelectWindow(final NotifyComment comment) {
        // A comment whose text equals the deleted-message placeholder opens no popup, and
        // replyComment keeps its previous value.
        if ("该留言已删除".equals(comment.context)) return; //留言已被删除
        replyComment = comment;
        // The comment is saved before the popup opens so that a later reply or report choice knows
        // which comment it applies to.
        replyPopup.showOnAnchor(getActivity().findViewById(android.R.id.content), 4, 0);
    }

    /**
     * 获取评论消息
     */
    private void getCommentData(final boolean isRefresh, final boolean isShow) {
        // isRefresh chooses page 1 and a full list replace rather than appending. isShow chooses
        // between updating the UI and only recording the first item's sentTime. Background calls
        // with isShow=false still reset commentPage to 1 but never advance it.
        if (isRefresh) {
            commentPage = 1;
        }
        HttpUtil.get(API.messageByLoginUserId(commentPage + "")).execute(new GsonCallback<List<NotifyComment>>() {
            @Override
            public void onResponse(List<NotifyComment> data) {
                if (isShow) {
                    // A response that arrives after the fragment is detached is dropped before the
                    // page counter changes.
                    if (getActivity() == null) return;
                    commentPage++;
                    if (isRefresh) {
                        swipeHelperComment.refreshComplete();
                        // An empty or null first page switches to the empty panel instead of the
                        // list.
                        if (data != null && data.size() > 0) {
                            PrefCache.setMaxCommentTime(data.get(0).sentTime); //本地存储获取的最大notifyTime
                            commentAdapter.replaceData(data);
                            // A full page is 20 items. For example, a refresh returning 20 items
                            // enables load-more and leaves commentPage at 2; a load-more then
                            // returning 7 items appends them, turns load-more off and leaves
                            // commentPage at 3.
                            swipeHelperComment.setLoadMoreEnable(data.size() >= 20);
                            rvComment.scrollToPosition(0);
                            llEmpty.setVisibility(View.GONE);
                            refreshComment.setVisibility(View.VISIBLE);
                            refreshPraise.setVisibility(View.GONE);
                            refreshCollection.setVisibility(View.GONE);
                        } else {
                            tvEmptyMessage.setText("还没有小伙伴留言过\n快去增长人气吧~");
                            llEmpty.setVisibility(View.VISIBLE);
                            refreshComment.setVisibility(View.GONE);
                            refreshPraise.setVisibility(View.GONE);
                            refreshCollection.setVisibility(View.GONE);
                        }
                    } else if (data != null) {
                        commentAdapter.addData(data);
                        swipeHelperComment.loadMoreComplete(data.size() >= 20);
                    } else {
                        swipeHelperComment.loadMoreComplete(false);
                    }
                } else { //只获取最大更新时间
                    if (data != null && data.size() > 0) {
                        PrefCache.setMaxCommentTime(data.get(0).sentTime); //本地存储获取的最大notifyTime
                    }
                }
            }

            // A server-side error shows the server's message; a transport failure, handled below,
            // shows the generic network message. In both cases the spinner or load-more state is
            // only cleared when the UI is being updated.
            @Override
            public void onError(int ret, int code, String msg) {
                if (isShow) {
                    ToastUtil.show(msg);
                    if (isRefresh) {
                        swipeHelperComment.refreshComplete();
                    } else {
                        swipeHelperComment.loadMoreComplete(false);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception err, int id) {
                if (isShow) {
                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    if (isRefresh) {
                        swipeHelperComment.refreshComplete();
                    } else {
                        swipeHelperComment.loadMoreComplete(false);
                    }
                }

            }
        });
    }

    /**
     * 获取赞和分享消息
     */
    private void getPraiseData(final boolean isRefresh, final boolean isShow) {
        // Follows the same flow as getCommentData, but uses the likes endpoint, stores likeTime
        // through setMaxLikeTime, and has its own empty message and page counter.
        if (isRefresh) {
            praisePage = 1;
        }
        HttpUtil.get(API.getLikeNotifications(praisePage + "")).execute(new GsonCallback<List<Praise>>() {
            @Override
            public void onResponse(List<Praise> data) {
                if (isShow) {
                    // A detached fragment drops the response before praisePage is advanced.
                    if (getActivity() == null) return;
                    praisePage++;
                    if (isRefresh) {
                        swipeHelperPraise.refreshComplete();

                        if (data != null && data.size() > 0) {
                            PrefCache.setMaxLikeTime(data.get(0).likeTime); //本地存储获取的最大notifyTime
                            praiseAdapter.replaceData(data);
                            // Uses the same 20-item full-page rule as the comment list to decide
                            // whether load-more stays enabled.
                            swipeHelperPraise.setLoadMoreEnable(data.size() >= 20);
                            rvPraise.scrollToPosition(0);
                            llEmpty.setVisibility(View.GONE);
                            refreshComment.setVisibility(View.GONE);
                            refreshPraise.setVisibility(View.VISIBLE);
                            refreshCollection.setVisibility(View.GONE);
                        } else {
                            // The shared empty panel replaces all three lists, with wording
                            // specific to likes.
                            tvEmptyMessage.setText("还没有小伙伴点赞\n快去增长人气吧~");
                            llEmpty.setVisibility(View.VISIBLE);
                            refreshComment.setVisibility(View.GONE);
                            refreshPraise.setVisibility(View.GONE);
                            refreshCollection.setVisibility(View.GONE);
                        }
                    } else if (data != null) {
                        praiseAdapter.addData(data);
                        swipeHelperPraise.loadMoreComplete(data.size() >= 20);
                    } else {
                        swipeHelperPraise.loadMoreComplete(false);
                    }
                } else { //只获取最大更新时间
                    // Background mode stores only the first item's likeTime, leaving the list and
                    // praisePage untouched.
                    if (data != null && data.size() > 0) {
                        PrefCache.setMaxLikeTime(data.get(0).likeTime); //本地存储获取的最大notifyTime
                    }
                }
            }

            // Errors only touch the UI when isShow is true, so failed background calls from
            // getMaxTime stay silent.
            @Override
            public void onError(int ret, int code, String msg) {
                if (isShow) {
                    ToastUtil.show(msg);
                    if (isRefresh) {
                        swipeHelperPraise.refreshComplete();
                    } else {
                        swipeHelperPraise.loadMoreComplete(false);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception err, int id) {
                if (isShow) {
                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    if (isRefresh) {
                        swipeHelperPraise.refreshComplete();
                    } else {
                        swipeHelperPraise.loadMoreComplete(false);
                    }
                }
            }
        });
    }


    /**
     * 获取收藏消息
     */
    private void getCollection(final boolean isRefresh, final boolean isShow) {
        // Follows the same flow as getCommentData for the collection tab, storing likeTime through
        // setMaxCollectionTime.
        if (isRefresh) {
            collectionPage = 1;
        }
        HttpUtil.get(API.passiveLikeList(collectionPage + "")).execute(new GsonCallback<List<Collection>>() {
            @Override
            public void onResponse(List<Collection> data) {
                if (isShow) {
                    // A detached fragment drops the response before collectionPage is advanced.
                    if (getActivity() == null) return;
                    collectionPage++;
                    if (isRefresh) {
                        swipeHelperCollection.refreshComplete();

                        if (data != null && data.size() > 0) {
                            PrefCache.setMaxCollectionTime(data.get(0).likeTime); //本地存储获取的最大notifyTime
                            collectionAdapter.replaceData(data);
                            // Load-more stays enabled only when a full page of 20 items comes
                            // back.
                            swipeHelperCollection.setLoadMoreEnable(data.size() >= 20);
                            rvCollection.scrollToPosition(0);
                            llEmpty.setVisibility(View.GONE);
                            refreshComment.setVisibility(View.GONE);
                            refreshPraise.setVisibility(View.GONE);
                            refreshCollection.setVisibility(View.VISIBLE);
                        } else {
                            // The shared empty panel replaces all three lists, with wording
                            // specific to collections.
                            tvEmptyMessage.setText("还没有小伙伴收藏哦");
                            llEmpty.setVisibility(View.VISIBLE);
                            refreshComment.setVisibility(View.GONE);
                            refreshPraise.setVisibility(View.GONE);
                            refreshCollection.setVisibility(View.GONE);
                        }
                    } else if (data != null) {
                        collectionAdapter.addData(data);
                        swipeHelperCollection.loadMoreComplete(data.size() >= 20);
                    } else {
                        swipeHelperCollection.loadMoreComplete(false);
                    }
                } else { //只获取最大更新时间
                    // Background mode stores only the first item's likeTime, leaving the list and
                    // collectionPage untouched.
                    if (data != null && data.size() > 0) {
                        PrefCache.setMaxCollectionTime(data.get(0).likeTime); //本地存储获取的最大notifyTime
                    }
                }
            }

            // Errors only touch the UI when isShow is true, so failed background calls from
            // getMaxTime stay silent.
            @Override
            public void onError(int ret, int code, String msg) {
                if (isShow) {
                    ToastUtil.show(msg);
                    if (isRefresh) {
                        swipeHelperCollection.refreshComplete();
                    } else {
                        swipeHelperCollection.loadMoreComplete(false);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception err, int id) {
                if (isShow) {
                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    if (isRefresh) {
                        swipeHelperCollection.refreshComplete();
                    } else {
                        swipeHelperCollection.loadMoreComplete(false);
                    }
                }
            }
        });
    }

    /**
     * 只获取留言、赞、收藏各自的最大时间并存储到本地
     */
    private void getMaxTime() {
        // Sends three independent background requests, each for page 1, and each resets its own
        // page counter to 1. onCreateView only calls this for a logged-in user.
        getCommentData(true, false);
        getPraiseData(true, false);
        getCollection(true, false);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The event payload is cast to int, so it must be an Integer; only position 3 refreshes
        // this screen.
        if ((observable instanceof TabRefreshEvent)) {
            int position = (int) data;
            if (position == 3) {
                // The current tab's list is made visible and the empty panel hidden before the
                // refresh result arrives; the fetch shows the panel again if the result is empty.
                if (showType == 1) { //1：评论
                    swipeHelperComment.autoRefresh();
                    llEmpty.setVisibility(View.GONE);
                    refreshComment.setVisibility(View.VISIBLE);
                    refreshPraise.setVisibility(View.GONE);
                    refreshCollection.setVisibility(View.GONE);
                } else if (showType == 2) {  //赞
                    swipeHelperPraise.autoRefresh();
                    llEmpty.setVisibility(View.GONE);
                    refreshComment.setVisibility(View.GONE);
                    refreshPraise.setVisibility(View.VISIBLE);
                    refreshCollection.setVisibility(View.GONE);
                } else { //收藏
                    swipeHelperCollection.autoRefresh();
                    llEmpty.setVisibility(View.GONE);
                    refreshComment.setVisibility(View.GONE);
                    refreshPraise.setVisibility(View.GONE);
                    refreshCollection.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
