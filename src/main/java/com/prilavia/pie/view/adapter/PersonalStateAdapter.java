/*
 * Renders a mixed list on a personal page, where each StateComment's type picks the layout: 1 is a
 * state entry, 2 is a comment with nested replies, and 3 is a divider with nothing to bind. State
 * rows show the date, the content, a label chosen from dynamicType and an optional picture.
 * Comment rows show the author, text and time, a link to more replies once there are more than
 * three, and a nested RecyclerView of replies driven by CommentReplyAdapter. The Activity must be
 * a PersonPageActivity, because tapping a comment's text casts it in order to call showComment.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.model.DynamicProfiles;
import com.prilavia.pie.model.StateComment;
import com.prilavia.pie.view.home.CommentReplyActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

import java.util.ArrayList;

public class PersonalStateAdapter extends BaseQuickAdapter<StateComment, BaseViewHolder> {

    private Activity activity;
    /**
     * Layout position just before the comment row whose divider is hidden. It stays 0 until
     * setHideLinePos is called, which hides the line at position 1.
     */
    private int pos;
    /**
     * Holds only the nested adapter of the most recently bound comment row; each row's own adapter
     * lives on that row's RecyclerView.
     */
    private CommentReplyAdapter commentReplyAdapter;

    public PersonalStateAdapter(Activity activity) {
        // No layout id is passed here, because layouts come from the type delegate registered
        // below.
        super(null);
        this.activity = activity;
        // The delegate is set before registerItemType so that it can map each entity's type field
        // to a registered layout.
        setMultiTypeDelegate(new MultiTypeDelegate<StateComment>() {
            @Override
            protected int getItemType(StateComment entity) {
                return entity.type;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_personal_state)
                .registerItemType(2, R.layout.item_comment)
                .registerItemType(3, R.layout.item_comment_divider);
    }

    /**
     * This does not rebind visible rows; the new position applies only to rows bound afterwards.
     */
    public void setHideLinePos(int pos) {
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, StateComment item) {
        switch (helper.getItemViewType()) {
            case 1:
                DynamicProfiles dynamicState = item.dynamicState;
                helper.setText(R.id.tvStateDate, TimeUtil.formatTimeMCDC(dynamicState.createTime));
                helper.setText(R.id.tvStateSign, dynamicState.content);
                // An unknown or null dynamicType clears the label, so a recycled row never shows a
                // stale one.
                if ("PUBLISH_DYNAMIC".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "发布动态");
                } else if ("UPDATE_SIGNATURE".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "更新签名");
                } else if ("PUBLISH_HOUSE".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "发布房源");
                } else if ("REGISTER".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "加入趣租房");
                } else if ("PUBLISH_HOUSE_REQUEST".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "发布求租");
                } else {
                    helper.setText(R.id.tvStateType, "");
                }
                ImageView ivStatePic = helper.getView(R.id.ivStatePic);
                TextView ivStateSign = helper.getView(R.id.tvStateSign);
                // With a picture, the content is capped at three lines; without one, the cap is
                // lifted and the image view is removed. Both are set on every bind because rows
                // are recycled.
                if (!StringUtil.isNullOrEmpty(dynamicState.url)) {
                    ivStatePic.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(dynamicState.url).into(ivStatePic);
                    ivStateSign.setMaxLines(3);
                } else {
                    ivStateSign.setMaxLines(Integer.MAX_VALUE);
                    ivStatePic.setVisibility(View.GONE);
                }
                break;
            case 2:
                final Comment comment = item.comment;
                // Example: after setHideLinePos(4), only the comment at layout position 5 hides
                // its line.
                if (helper.getLayoutPosition() == pos + 1) {
                    helper.setVisible(R.id.ivLine, false);
                } else {
                    helper.setVisible(R.id.ivLine, true);
                }
                RequestOptions options = new RequestOptions();
                options.optionalTransform(new CircleCrop());
                options.apply(options.placeholder(R.drawable.default_head_pic));
                Glide.with(activity).load(comment.fromUser.avatar).apply(options).into((ImageView) helper.getView(R.id.ivHeader));
                comment.fromUser.setGender(((ImageView) helper.getView(R.id.ivHeader)));
                helper.setText(R.id.tvName, comment.fromUser.nickname);
                helper.setText(R.id.tvContent, comment.context);
                helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(comment.sentTime));
                // Example: replyCount 5 shows the link with the text for 5 replies, while 3 or
                // fewer hides it.
                if (comment.replyCount > 3) {
                    helper.setGone(R.id.tvMoreComment, true);
                    helper.setText(R.id.tvMoreComment, "更多" + comment.replyCount + "条回复");
                } else {
                    helper.setGone(R.id.tvMoreComment, false);
                }
                RecyclerView rvList = helper.getView(R.id.rvList);
                rvList.setFocusable(false);
                // A recycled comment row keeps its nested adapter, so the adapter is created on
                // the first bind only and reused afterwards.
                if (rvList.getAdapter() == null) {
                    rvList.setLayoutManager(new LinearLayoutManager(activity));
                    commentReplyAdapter = new CommentReplyAdapter(activity);
                    rvList.setAdapter(commentReplyAdapter);
                } else {
                    commentReplyAdapter = (CommentReplyAdapter) rvList.getAdapter();
                }
                commentReplyAdapter.setComment(comment);
                // An empty list is still passed when there are no replies, so that a recycled
                // nested list drops the previous comment's replies.
                if (comment.reply != null && comment.reply.size() > 0) {
                    commentReplyAdapter.replaceData(comment.reply);
                } else {
                    commentReplyAdapter.replaceData(new ArrayList<CommentReply>());
                }

                helper.getView(R.id.tvMoreComment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment != null) {
                            // Opens the full reply thread, passing the "PERSONAL_HOME_PAGE" source
                            // and the comment's id.
                            CommentReplyActivity.start(activity, comment, "PERSONAL_HOME_PAGE", comment.id);
                        }
                    }
                });
                helper.getView(R.id.tvContent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PersonPageActivity) activity).showComment(comment);
                    }
                });
                helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonPageActivity.start(activity, comment.fromUser.id);
                    }
                });
                break;
            default:
                break;
        }
    }
}
