/*
 * Binds each top-level comment row: round avatar, name, text and time, a "more replies" link, and
 * a nested RecyclerView that lists the comment's inline replies through a CommentReplyAdapter. A
 * recycled holder keeps its nested adapter, which is fetched back and refilled on every bind. Taps
 * on the link, the text and the avatar open the reply screen, hand the comment to the hosting
 * detail activity, or open the author's profile. setCommentParams should be called before any link
 * tap, since its two values are passed on to the reply screen.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.view.home.CommentReplyActivity;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

import java.util.ArrayList;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    private Activity context;
    /**
     * Overwritten on every bind with the nested adapter of the row being bound, so it only ever
     * refers to the last bound row.
     */
    private CommentReplyAdapter commentReplyAdapter;
    /**
     * Stored by setCommentParams and read only when the more-replies link opens the reply screen;
     * both values stay null until that setter runs.
     */
    private String messageInfoType;
    private String messageInfoId;

    public CommentAdapter(Activity context) {
        super(R.layout.item_comment);
        this.context = context;
    }
    public void setCommentParams(String messageInfoType,String messageInfoId){
        this.messageInfoType=messageInfoType;
        this.messageInfoId=messageInfoId;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        // Only the row at layout position 1 hides its divider, and every other row sets it visible
        // again, because holders are reused across positions.
        if (helper.getLayoutPosition() == 1) {
            helper.setVisible(R.id.ivLine, false);
        } else {
            helper.setVisible(R.id.ivLine, true);
        }
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.fromUser.avatar).apply(options).into((ImageView) helper.getView(R.id.ivHeader));
        item.fromUser.setGender((ImageView) helper.getView(R.id.ivHeader));
        helper.setText(R.id.tvName, item.fromUser.nickname);
        helper.setText(R.id.tvContent, item.context);
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));
        // The link appears only above three replies: replyCount 5 shows "更多5条回复", while a count of
        // 3 hides it.
        if (item.replyCount > 3) {
            helper.setGone(R.id.tvMoreComment, true);
            helper.setText(R.id.tvMoreComment, "更多" + item.replyCount + "条回复");
        } else {
            helper.setGone(R.id.tvMoreComment, false);
        }
        RecyclerView rvList = helper.getView(R.id.rvList);
        rvList.setFocusable(false);
        // A fresh holder gets a layout manager and adapter once; later binds cast the existing
        // adapter back instead of building a new one.
        if (rvList.getAdapter() == null) {
            rvList.setLayoutManager(new LinearLayoutManager(context));
            commentReplyAdapter = new CommentReplyAdapter(context);
            rvList.setAdapter(commentReplyAdapter);
        } else {
            commentReplyAdapter = (CommentReplyAdapter) rvList.getAdapter();
        }
        // The parent comment is set first so that text taps in the nested rows forward the right
        // comment.
        commentReplyAdapter.setComment(item);
        // An empty list is still passed when there are no replies, which clears the replies left
        // over from the comment this holder showed before.
        if (item.reply != null && item.reply.size() > 0) {
            commentReplyAdapter.replaceData(item.reply);
        } else {
            commentReplyAdapter.replaceData(new ArrayList<>());
        }
        helper.getView(R.id.tvMoreComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null)
                    CommentReplyActivity.start(context, item,messageInfoType,messageInfoId);
            }
        });
        // Only the two detail activities receive the tap; under any other host it does nothing.
        helper.getView(R.id.tvContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof HasHouseDetailActivity) {
                    ((HasHouseDetailActivity) context).showComment(item);
                }else if(context instanceof NoHouseDetailActivity){
                    ((NoHouseDetailActivity) context).showComment(item);
                }
            }
        });
        // Organization type "1" or "2" opens the merchant page; any other value, null included,
        // opens the personal page.
        helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(item.fromUser.organizationType)||"2".equals(item.fromUser.organizationType)){
                    MerchantInfoActivity.Companion.start(context, item.fromUser.id);
                }else {
                    PersonPageActivity.start(context, item.fromUser.id);
                }
            }
        });

    }
}
