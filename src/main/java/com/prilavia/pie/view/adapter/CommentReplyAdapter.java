/*
 * Renders the inline replies under one comment, one text line per reply, with user names drawn as
 * clickable spans in one color. CommentAdapter creates one per row and calls setComment before
 * each refill. A tap is routed by the tag of the clicked view: a name opens that user's merchant
 * or personal page, and "textClick" passes the reply to the hosting activity through go.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.AndroidUtil;

public class CommentReplyAdapter extends BaseQuickAdapter<CommentReply, BaseViewHolder> {
    private Activity context;
    /**
     * Parent comment of the replies now shown; the owning row sets it on each bind.
     */
    private Comment comment;

    public CommentReplyAdapter(Activity context) {
        super(R.layout.item_comment_reply);
        this.context = context;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentReply item) {
        TextView tv = helper.getView(R.id.tvContent);
        // A reply to another reply reads "from回复to：text"; for example "A", "B" and "hi" give
        // "A回复B：hi", with both names passed as clickable parts.
        if (item.isReply) {
            final String fromName = item.fromUser.nickname;
            // The full-width colon is part of toName, so the tag comparison below must match the
            // name together with the colon.
            final String toName = item.toUser.nickname + "：";
            AndroidUtil.setTextClickableSpan(tv, fromName + "回复" + toName + item.context, Color.parseColor("#4A90E2"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is compared to the name strings passed to the span helper and to the
                    // literal "textClick"; any other tag is ignored.
                    String views = (String) v.getTag();
                    if (views.equals(fromName)) {
                        if("3".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)){
                            MerchantInfoActivity.Companion.start(context,item.fromUser.id);
                        }else {
                            PersonPageActivity.start(context, item.fromUser.id);}
                    } else if (views.equals(toName)) {
                        if("3".equals(item.toUser.organizationType)|| "2".equals(item.toUser.organizationType)){
                            MerchantInfoActivity.Companion.start(context,item.toUser.id);
                        }else {
                            PersonPageActivity.start(context, item.toUser.id);}
                    } else if (views.equals("textClick")) {
                        go(comment, item);
                    }
                }
            }, fromName, toName);
        } else {
            // A direct reply reads "from：text", so only the replier's name is clickable.
            String fromName = item.fromUser.nickname + "：";
            AndroidUtil.setTextClickableSpan(tv, fromName + item.context, Color.parseColor("#4A90E2"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String views = (String) v.getTag();
                    if (views.equals(fromName)) {
                        if("3".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)){
                            MerchantInfoActivity.Companion.start(context,item.fromUser.id);
                        }else {
                            PersonPageActivity.start(context, item.fromUser.id);
                        }
                    } else if (views.equals("textClick")) {
                        go(comment, item);
                    }
                }
            }, fromName);
        }
    }

    /**
     * Forwards the reply to showComment on whichever of the three known host activities is active;
     * under any other host nothing happens.
     */
    private void go(Comment comment, CommentReply commentReply) {
        if (context instanceof HasHouseDetailActivity) {
            ((HasHouseDetailActivity) context).showComment(commentReply);
        }else if(context instanceof NoHouseDetailActivity){
            ((NoHouseDetailActivity) context).showComment(commentReply);
        }else if(context instanceof PersonPageActivity){
            ((PersonPageActivity) context).showComment(commentReply);
        }

    }
}
