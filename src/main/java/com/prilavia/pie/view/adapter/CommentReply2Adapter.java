/*
 * Binds rows of replies on the reply screen, showing each replier's round avatar, name, time and
 * text. Tapping the avatar opens a merchant page or a personal page depending on the replier's
 * organization type. Tapping the text passes the reply to the host's showComment when the host is
 * a CommentReplyActivity.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.view.home.CommentReplyActivity;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

public class CommentReply2Adapter extends BaseQuickAdapter<CommentReply, BaseViewHolder> {
    private Context context;

    public CommentReply2Adapter(Context context) {
        super(R.layout.item_comment_reply2);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentReply item) {
        // The divider is hidden only at layout position 1 and shown everywhere else, so a reused
        // holder never keeps the hidden state.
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
        helper.setText(R.id.tvReplyTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));
        helper.setText(R.id.tvReply, item.context);
        helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here types "3" and "2" select the merchant page; every other value, null
                // included, goes to the personal page.
                if("3".equals(item.fromUser.organizationType)||"2".equals(item.fromUser.organizationType)){
                    MerchantInfoActivity.Companion.start(context, item.fromUser.id);
                }else {
                    PersonPageActivity.start(context, item.fromUser.id);
                }
            }
        });
        helper.getView(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Under any other host the tap is ignored.
                if (context instanceof CommentReplyActivity) {
                    ((CommentReplyActivity) context).showComment(item);
                }
            }
        });

    }
}
