/*
 * Shows one comment, passed in the intent, as a header above the list of its replies, and lets the
 * user reply to either or delete their own. onCreate reads the extras and builds the header,
 * dialog and LoadingView. It then attaches the adapter, binds the header and wires the listeners.
 * getData replaces the reply list and is called by the LoadingView retry, by the dialog when it
 * reports a refresh, and after a reply is deleted. Both showComment overloads check login, a bound
 * mobile number and the deleted-text marker before offering delete for the user's own message or
 * opening the reply dialog.
 */
package com.prilavia.pie.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CommentReply2Adapter;
import com.prilavia.pie.view.dialog.CommentDialog;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class CommentReplyActivity extends BaseActivity {


    /**
     * The comment travels as a Serializable extra, so Comment must be serializable for this to
     * work.
     */
    public static void start(Context context, Comment comment, String messageInfoType, String messageInfoId) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra("comment", comment);
        intent.putExtra("messageInfoType", messageInfoType);
        intent.putExtra("messageInfoId", messageInfoId);
        context.startActivity(intent);
    }

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvList;

    private CommentDialog commentPopup;
    private CommentReply2Adapter commentAdapter;
    private View headerView;

    private ImageView ivLine;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvReplyTime;
    private TextView tvReply;

    private Comment comment;
    private String messageInfoType;
    private String messageInfoId;

    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        // comment must be present, because bindParentData and the listeners read comment.fromUser
        // without a null check.
        comment = (Comment) getIntent().getSerializableExtra("comment");
        messageInfoType = getIntent().getStringExtra("messageInfoType");
        messageInfoId = getIntent().getStringExtra("messageInfoId");
        initWidget();
        initData();
        initListener();

        loadingView.showLoading();
    }

    private void initWidget() {
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        rvList = findViewById(R.id.rvList);

        // The header is inflated without a parent because the adapter adds it as a header row in
        // initData.
        headerView = getLayoutInflater().inflate(R.layout.view_comment_reply_header, null);
        ivLine = headerView.findViewById(R.id.ivLine);
        ivHeader = headerView.findViewById(R.id.ivHeader);
        tvName = headerView.findViewById(R.id.tvName);
        tvReplyTime = headerView.findViewById(R.id.tvReplyTime);
        tvReply = headerView.findViewById(R.id.tvReply);
        ivLine.setVisibility(View.GONE);

        commentPopup = CommentDialog.newInstance(this);

        // A retry reloads the replies without scrolling.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });

    }


    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentReply2Adapter(this);
        rvList.setAdapter(commentAdapter);
        // The header counts in getItemCount(), which is what lets getData scroll to the last reply
        // with getItemCount() - 1.
        commentAdapter.addHeaderView(headerView);

        bindParentData();
    }

    private void bindParentData() {
        RequestOptions options = RequestOptions.circleCropTransform();
        // Avatars are cropped to a circle, and the default head picture shows while loading or
        // when there is no image.
        options = options.apply(new RequestOptions().placeholder(R.drawable.default_head_pic));
        Glide.with(this).load(comment.fromUser.avatar)
                .apply(options)
                .into(ivHeader);
        comment.fromUser.setGender(ivHeader);
        tvName.setText(comment.fromUser.nickname);
        tvReplyTime.setText(TimeUtil.formatTimeForDayOrTime(comment.sentTime));
        tvReply.setText(comment.context);
    }


    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule as the history list applies: "1" or "2" opens the merchant page,
                // and anything else opens the personal page.
                if ("1".equals(comment.fromUser.organizationType) || "2".equals(comment.fromUser.organizationType)) {
                    MerchantInfoActivity.Companion.start(CommentReplyActivity.this, comment.fromUser.id);
                } else {
                    PersonPageActivity.start(CommentReplyActivity.this, comment.fromUser.id);
                }
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment text goes through showComment, so the user either replies to
                // the comment or, if it is their own, is offered its deletion.
                showComment(comment);
            }
        });
        commentPopup.setOnSelectListener(new CommentDialog.OnSelectListener() {
            @Override
            public void onSelect(boolean refresh, boolean isReply) {
                // The dialog's isReply flag becomes goBottom, so after a reply is posted the
                // reloaded list scrolls to its end.
                if (refresh) {
                    getData(isReply);
                }
            }

            @Override
            public void onSendClick() {

            }
        });
    }

    private void getData(final boolean goBottom) {
        HttpUtil.get(API.commentReply("" + comment.id)).execute(new GsonCallback<List<CommentReply>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<CommentReply> response) {
                // The loading view is dismissed even when the activity is finishing, and only the
                // list updates are skipped.
                loadingView.dismiss();
                if (isFinishing()) {
                    return;
                }
                // A null response leaves both the list and the title unchanged.
                if (response != null) {
                    commentAdapter.replaceData(response);
                    tvTitle.setText(response.size() + "条回复");
                    if (goBottom) {
                        // For example, 3 replies plus the header give 4 items, so position 3
                        // scrolls to the last reply.
                        rvList.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Returns true after sending the user to bind a mobile number; callers must then stop and show
     * nothing.
     */
    public boolean checkBindDial() {
        if (AccountManager.getInstance().mobileIsEmpty()) {
            ToastUtil.show("请先进行手机号绑定");
            MyBindMobileActivity.start(CommentReplyActivity.this, 34);
            return true;
        }
        return false;
    }

    public void showComment(final Comment comment) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }

        if (checkBindDial()) {
            return;
        }
        // showDelete writes this text into a deleted parent comment, so tapping a deleted message
        // does nothing.
        if ("该留言已删除".equals(comment.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        // This relies on hasLogin() meaning getUser() is non-null. The user's own comment offers
        // deletion, and anyone else's opens the reply dialog.
        if (comment.fromUser.id.equals(user.id)) {
            showDelete(true, comment.id);
        } else {
            // For the top comment, its own id fills both id slots with false. The reply overload
            // instead passes parentId and its own id with true. The hint text uses the activity's
            // comment field.
            commentPopup.setParams(
                    comment.fromUser.id,
                    comment.messageInfoType,
                    comment.messageInfoId,
                    comment.id,
                    false,
                    comment.id,
                    "给" + this.comment.fromUser.nickname + "留言",
                    true);
            commentPopup.show();
        }
    }

    public void showComment(final CommentReply reply) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        if ("该留言已删除".equals(reply.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (reply.fromUser.id.equals(user.id)) {
            showDelete(false, reply.id);
        } else {
            commentPopup.setParams(
                    reply.fromUser.id,
                    reply.messageInfoType,
                    reply.messageInfoId,
                    reply.parentId,
                    true,
                    reply.id,
                    "回复" + reply.fromUser.nickname,
                    true);
            commentPopup.show();
        }
    }

    private void showDelete(final boolean isParent, final String messageId) {
        // The event is recorded as soon as the confirm dialog is shown, even if the user then
        // cancels.
        TrackUtil.app_comment_delete();
        NiftyDialog.newInstance(this)
                .withMessage("是否删除该留言？")
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                                if (isFinishing()) {
                                    return;
                                }
                                // A deleted parent is updated locally by rebinding the header with
                                // the marker text and leaving the replies in place. A deleted
                                // reply instead reloads the list without scrolling.
                                if (isParent) {
                                    comment.context = "该留言已删除";
                                    bindParentData();
                                } else {
                                    getData(false);
                                }
                            }
                        });

                    }
                }).show();
    }


}
