/*
 * Shows one community post with its author, text, optional image and comment list, plus a bottom
 * bar for liking, commenting and sharing. Setup runs in order: views are found, then intent extras
 * and the adapter with its header are set up, then listeners are attached. The post is fetched by
 * getData, whose result is stored in the shared dynamic field and drawn by bindData. getData is
 * called from only three places: the LoadingView refresh callback, the comment dialog's select
 * callback, and a successful comment delete. Like, comment and share actions all need a logged-in
 * user, and comment actions also need a bound mobile number.
 */
package com.prilavia.pie.view.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.model.DynamicDetail;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CommentAdapter;
import com.prilavia.pie.view.dialog.CommentDialog;
import com.prilavia.pie.view.dialog.SharePopupWindow;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.Map;

import okhttp3.Call;

public class DynamicActivity extends BaseActivity {

    /**
     * Post identifier read from the launching intent in initData; getData sends it to
     * API.dynamicDetail.
     */
    private String id;
    /**
     * When true, bindData scrolls past the header to the comments once data arrives; it defaults
     * to false if the extra is absent.
     */
    private boolean showComment;

    private CommentDialog commentPopup;
    private LoadingView loadingView;
    /**
     * Stays null until the first successful getData response, so every click handler checks it
     * before reading dynamicView.
     */
    private DynamicDetail dynamic;
    private CommentAdapter adapter;

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvList;
    private LinearLayout llBottom;
    private ImageView tvPraise;
    private ImageView tvComment;
    private ImageView tvShare;

    private View headerView;
    private TextView tvFrom;
    private TextView tvJoins;
    private LinearLayout llPerson;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvContent;
    private ImageView ivPic;


    /**
     * Launches without the showComment extra, so the screen opens at the top of the post.
     */
    public static void start(Activity context, String id) {
        Intent starter = new Intent(context, DynamicActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    /**
     * Also passes showComment, which makes bindData jump to the comment list after loading.
     */
    public static void start(Activity context, String id, boolean showComment) {
        Intent starter = new Intent(context, DynamicActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("showComment", showComment);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        initWidget();
        initData();
        initListener();
        // The loading state covers the list until getData succeeds and dismisses it, or fails and
        // switches it to the error view.
        loadingView.showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 900 is the one the like, comment and share buttons pass to the login
        // screen; after a successful login the bottom bar is re-evaluated for the new user.
        if (requestCode == 900) {
            if (resultCode == Activity.RESULT_OK) {
                showBottom();
            }
        }
    }

    private void initWidget() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        rvList = findViewById(R.id.rvList);
        llBottom = findViewById(R.id.llBottom);
        tvPraise = findViewById(R.id.tvPraise);
        tvComment = findViewById(R.id.tvComment);
        tvShare = findViewById(R.id.tvShare);

        // The header is inflated with no parent because it is handed to the adapter in initData
        // rather than attached to this layout.
        headerView = getLayoutInflater().inflate(R.layout.view_dynamic_header, null);
        tvFrom = headerView.findViewById(R.id.tvFrom);
        tvJoins = headerView.findViewById(R.id.tvJoins);
        llPerson = headerView.findViewById(R.id.llPerson);
        ivHeader = headerView.findViewById(R.id.ivHeader);
        tvName = headerView.findViewById(R.id.tvName);
        tvContent = headerView.findViewById(R.id.tvContent);
        ivPic = headerView.findViewById(R.id.ivPic);

        commentPopup = CommentDialog.newInstance(this);
        // The refresh callback reloads without reply scrolling, because isReply only applies after
        // sending a comment.
        loadingView = new LoadingView(this, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });
    }

    /**
     * Broker accounts get no like/comment/share bar; guests and other users see it.
     */
    private void showBottom() {
        User user = AccountManager.getInstance().getUser();
        if (user != null && user.isBroker) {
            llBottom.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        showComment = getIntent().getBooleanExtra("showComment", false);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this);
        rvList.setAdapter(adapter);
        // The header must be added before any data arrives so that it sits above the comments that
        // bindData later puts into the adapter.
        adapter.addHeaderView(headerView);

        showBottom();
    }

    private void initListener() {
        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dynamic != null && dynamic.dynamicView != null) {
                    GangActivity.start(DynamicActivity.this, "" + dynamic.dynamicView.infoId);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dynamic != null && dynamic.dynamicView != null) {
                    PersonPageActivity.start(DynamicActivity.this, "" + dynamic.dynamicView.userId);
                }
            }
        });
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests go to login with code 900, so onActivityResult can refresh the bar
                // afterwards; nothing is liked in that case.
                if(!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.startActivity(DynamicActivity.this, 900);
                } else {
                    TrackUtil.app_momentgood_click();
                    if (dynamic != null && dynamic.dynamicView != null) {
                        // The current liked flag picks the endpoint: a liked post is unliked and
                        // an unliked one is liked, so each tap toggles the server state.
                        if (dynamic.dynamicView.liked) {
                            HttpUtil.post(API.unliked("" + dynamic.dynamicView.id)).execute(new GsonCallback<Object>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                                }

                                @Override
                                public void onError(int ret, int code, String msg) {
                                    ToastUtil.show(msg);
                                }

                                @Override
                                public void onResponse(Object response) {
                                    // Local state changes only after the server confirms; for
                                    // example a count of 5 becomes 4 and the icon switches back to
                                    // the plain praise image.
                                    dynamic.dynamicView.liked = false;
                                    dynamic.dynamicView.likedCount--;
                                    tvPraise.setImageResource(R.drawable.bottom_praise);
                                }
                            });
                        } else {
                            HttpUtil.post(API.liked("" + dynamic.dynamicView.id)).execute(new GsonCallback<Object>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                                }

                                @Override
                                public void onError(int ret, int code, String msg) {
                                    ToastUtil.show(msg);
                                }

                                @Override
                                public void onResponse(Object response) {
                                    // Mirrors the unlike branch: the count goes from, say, 4 to 5
                                    // and the filled praise icon is shown.
                                    dynamic.dynamicView.liked = true;
                                    dynamic.dynamicView.likedCount++;
                                    tvPraise.setImageResource(R.drawable.gang_praise_f);
                                }
                            });
                        }
                    }
                }
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.startActivity(DynamicActivity.this, 900);
                } else {
                    if (dynamic != null && dynamic.dynamicView != null) {
                        showComment();
                    }
                }
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.startActivity(DynamicActivity.this, 900);
                } else {
                    if (dynamic != null && dynamic.dynamicView != null) {

                        // The share field holds a URL-encoded parameter string that is parsed into
                        // a map of keys.
                        Map<String, String> params = StringUtil.readParamsFromUrlDecode(dynamic.dynamicView.share);
                        // All seven keys must be present; if any is missing the tap does nothing,
                        // with no popup and no message.
                        if (params.containsKey("title")
                                && params.containsKey("image")
                                && params.containsKey("shareUrl")
                                && params.containsKey("content")
                                && params.containsKey("friendsCircle")
                                && params.containsKey("sina")
                                && params.containsKey("infoId")) {
                            SharePopupWindow share = new SharePopupWindow(DynamicActivity.this);
                            share.setUmWeb(params.get("title"),
                                    params.get("image"),
                                    params.get("shareUrl"),
                                    params.get("content"),
                                    params.get("friendsCircle"),
                                    params.get("sina"));
                            share.show(false);
                            TrackUtil.app_share_click("社区动态");

                            // Reports the share to the server as a separate request; its callbacks
                            // are empty, so failures here change nothing on screen.
                            HttpUtil.get(API.communityShare(params.get("infoId"))).execute(new GsonCallback<Object>() {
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
                    }
                }
            }
        });
        // After the dialog sends something it asks to scroll; the screen then reloads the post,
        // and isReply decides whether bindData scrolls to the last item.
        commentPopup.setOnSelectListener(new CommentDialog.OnSelectListener() {
            @Override
            public void onSelect(boolean scroll, boolean isReply) {
                if (scroll) {
                    getData(isReply);
                }
            }

            @Override
            public void onSendClick() {
            }
        });
    }

    /**
     * isReply is captured as final so the async callback can pass it on to bindData.
     */
    private void getData(final boolean isReply) {
        HttpUtil.post(API.dynamicDetail(id)).execute(new GsonCallback<DynamicDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                loadingView.showError();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(API.getErrorMsg(code));
                loadingView.showError();
            }

            @Override
            public void onResponse(DynamicDetail response) {
                // The response can arrive after the user has left, so views are touched only while
                // the activity is not finishing; the error branches do not make this check.
                if (!DynamicActivity.this.isFinishing()) {
                    loadingView.dismiss();
                    dynamic = response;
                    bindData(isReply);
                }
            }
        });
    }

    /**
     * Every call rewrites all header views and replaces the adapter's comments, so repeated
     * reloads after liking, commenting or deleting stay in step with the server.
     */
    private void bindData(boolean isReply) {
        if (dynamic != null) {
            tvFrom.setText(dynamic.dynamicView.infoName);
            tvJoins.setText("当前" + dynamic.dynamicView.joinCount + "人参与");

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.optionalTransform(new CircleCrop());
            // The avatar request uses a circular crop and falls back to the default head picture
            // while loading or when no image loads.
            requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
            Glide.with(this).load(dynamic.dynamicView.avatar).apply(requestOptions).into(ivHeader);
            // Gender "1" selects the boy background and "2" the girl background; any other value
            // gets the neutral one.
            if (dynamic.dynamicView.gender.equals("1")) {
                ivHeader.setBackgroundResource(R.drawable.boy_header_bg);
            } else if(dynamic.dynamicView.gender.equals("2")) {
                ivHeader.setBackgroundResource(R.drawable.girl_header_bg);
            } else {
                ivHeader.setBackgroundResource(R.drawable.unknown_header_bg);
            }

            tvName.setText(dynamic.dynamicView.nickname);
            tvContent.setText(dynamic.dynamicView.content);

            // An empty or null image URL hides the picture slot entirely instead of leaving a
            // blank placeholder.
            if (TextUtils.isEmpty(dynamic.dynamicView.image)) {
                ivPic.setVisibility(View.GONE);
            } else {
                ivPic.setVisibility(View.VISIBLE);
                RequestOptions requestOptions2 = new RequestOptions();
                // The post image uses a rounded-corner transform with 6 as its argument and a
                // loading placeholder.
                requestOptions2.optionalTransform(new GlideRoundTransform(this, 6));
                requestOptions2.apply(new RequestOptions().placeholder(R.drawable.house_loading));
                Glide.with(this).load(dynamic.dynamicView.image).apply(requestOptions2).into(ivPic);
            }

            // Comment parameters are set before the data is replaced, tagging the adapter with
            // "GANG" and this post's id.
            if (dynamic.dynamicView.messages != null) {
                adapter.setCommentParams("GANG", "" + dynamic.dynamicView.id);
                adapter.replaceData(dynamic.dynamicView.messages);
            }
            // Position 1 is used, skipping position 0, and the offset keeps the target below a
            // 44dp top strip.
            if (showComment) {
                if (adapter.getItemCount() > 0) {
                    // Converts 44dp to pixels; for example at density 2.0 the offset is 88 px, and
                    // at 3.0 it is 132 px.
                    float scale = getResources().getDisplayMetrics().density;
                    int offset = (int) (scale * 44);
                    ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(1, offset);
                }
            }

            // After a reply the list animates to the last position; with 6 items that is position
            // 5.
            if (isReply) {
                rvList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }

            // The icon is reset from the server's liked flag on every bind, overriding the
            // optimistic icon changes made by the like handler.
            if (dynamic.dynamicView.liked) {
                tvPraise.setImageResource(R.drawable.gang_praise_f);
            } else {
                tvPraise.setImageResource(R.drawable.bottom_praise);
            }

        }
    }

    /**
     * Called for a tap on a top-level comment: the user's own comment opens a delete prompt, and
     * anyone else's opens the dialog to reply to it.
     */
    public void showComment(Comment comment) {
        //登录
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
        } else {
            //绑定手机号
            if (checkBindDial()) {
                return;
            }
            // Comments whose text equals this fixed deleted-comment marker can be neither replied
            // to nor deleted.
            if ("该评论已删除".equals(comment.context)) {
                return;
            }

            User user = AccountManager.getInstance().getUser();
            // Compares ids as strings, so an exact match with the logged-in user's id is treated
            // as ownership.
            if (comment.fromUser.id.equals(user.id)) {
                showDelete(comment.id);
            } else {
                String userId = comment.fromUser.id;
                String infoId = comment.messageInfoType;
                String id = comment.messageInfoId;
                // For a top-level comment both parentId and baseId are the comment's own id, and
                // showAt is false, unlike the reply variant.
                String parentId = comment.id;
                String baseId = comment.id;
                boolean showAt = false;
                String hint = "给" + comment.fromUser.nickname + "评论";
                commentPopup.setParams(userId, infoId, id, parentId, showAt, baseId, hint, false);
                commentPopup.show();
            }
        }
    }

    /**
     * Same flow as the Comment overload, but for a reply inside a thread.
     */
    public void showComment(CommentReply commentReply) {
        //登录
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
        } else {
            //绑定手机号
            if (checkBindDial()) {
                return;
            }
            if ("该评论已删除".equals(commentReply.context)) {
                return;
            }

            User user = AccountManager.getInstance().getUser();
            if (commentReply.fromUser.id.equals(user.id)) {
                showDelete(commentReply.id);
            } else {
                String userId = commentReply.fromUser.id;
                String infoId = commentReply.messageInfoType;
                String id = commentReply.messageInfoId;
                // The reply keeps its thread's parentId while baseId points at the reply itself,
                // and showAt is true so the dialog can address the replied-to user.
                String parentId = commentReply.parentId;
                String baseId = commentReply.id;
                boolean showAt = true;
                String hint = "回复" + commentReply.fromUser.nickname;
                commentPopup.setParams(userId, infoId, id, parentId, showAt, baseId, hint, false);
                commentPopup.show();
            }
        }
    }

    /**
     * Opens the dialog for a new comment on the post itself rather than a reply; callers must make
     * sure dynamic is loaded first.
     */
    public void showComment() {
        //登录
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
        } else {
            //绑定手机号
            if (checkBindDial()) {
                return;
            }
            // Post-level comments use the "NEWS" type with empty parent and base ids, since they
            // belong to no thread.
            String userId = "" + dynamic.dynamicView.userId;
            String infoId = "NEWS";
            String id = "" + dynamic.dynamicView.id;
            String parentId = "";
            String baseId = "";
            boolean showAt = false;
            String hint = "评论";
            // The final argument is true only for this post-level comment; both reply paths pass
            // false.
            commentPopup.setParams(userId, infoId, id, parentId, showAt, baseId, hint, true);
            commentPopup.show();
        }
    }

    /**
     * Returns true when no mobile number is bound: it shows a toast and opens the binding screen
     * with code 34, and callers then stop. It returns false when a number exists.
     */
    public boolean checkBindDial() {
        boolean next;
        if (AccountManager.getInstance().mobileIsEmpty()) {
            next = true;
            ToastUtil.show("请先进行手机号绑定");
            MyBindMobileActivity.start(this, 34);
        } else {
            next = false;
        }
        return next;
    }

    /**
     * Confirms before deleting; the event is tracked as soon as the prompt opens, whether or not
     * the user confirms.
     */
    private void showDelete(final String messageId) {
        TrackUtil.app_comment_delete();
        NiftyDialog.newInstance(this)
                .withMessage("是否删除该评论？")
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete runs only when OK is pressed; cancelling sends no request.
                        HttpUtil.get(API.removeMessage(messageId)).execute(new GsonCallback<Object>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                            }

                            @Override
                            public void onError(int ret, int code, String msg) {
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onResponse(Object response) {
                                // On success the whole post is fetched again instead of the item
                                // being removed locally, so comment counts and threads match the
                                // server.
                                if (!DynamicActivity.this.isFinishing()) {
                                    getData(false);
                                }
                            }
                        });
                    }
                })
                .show();
    }
}
