/*
 * Binds each instant-messaging conversation row: name, last message time and summary, a round
 * avatar with a background chosen by user type or gender, and an unread badge. Two identities are
 * handled specially: "admin" shows a fixed system picture and title and opens the match list,
 * while "56" skips the phone-binding check; neither row can be swiped open. Swiping other rows
 * reveals a delete button that removes the row, deletes the conversation and its local messages
 * through the Tencent IM SDK, tells the owning ChatListFragment, and asks the hosting TabActivity
 * to recheck unread messages.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.im.model.Conversation;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.message.ChatListFragment;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyMatchListActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.view.EasySwipeMenuLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;

public class ConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {
    /**
     * Avatar padding of 3 density-independent pixels converted to pixels and truncated by the int
     * cast: density 2.0 gives 6, density 1.5 gives 4.
     */
    private int padding;
    private Activity context;
    private ChatListFragment fragment;

    public ConversationAdapter(Activity context, ChatListFragment fragment) {
        super(R.layout.item_msg);
        this.context = context;
        this.fragment = fragment;
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (density * 3);
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final Conversation item) {
        EasySwipeMenuLayout esLayout = viewHolder.getView(R.id.esLayout);
        viewHolder.setText(R.id.tvName, item.getName());
        viewHolder.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.getLastMessageTime()));
        viewHolder.setText(R.id.tvMessage, item.getLastMessageSummary());
        ImageView iv = viewHolder.getView(R.id.ivHeader);
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.getAvatar()).apply(options).into((ImageView) viewHolder.getView(R.id.ivHeader));

        // User type picks the avatar background first; only other types fall through to the admin
        // check and then to gender, where "1", "2" and anything else select three backgrounds.
        if ("3".equals(item.getUserType())) {
            viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.agency_head_bg);
        } else if ("2".equals(item.getUserType())) {
            viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.admin_header_bg);
        } else {
            if ("admin".equals(item.getIdentify())) {
                // The fixed system picture replaces the avatar loaded above, and the background is
                // cleared so none shows behind it.
                Glide.with(context).load("http://files.example/resource/system_match.png").apply(options)
                        .into((ImageView) viewHolder.getView(R.id.ivHeader));
                viewHolder.setBackgroundRes(R.id.ivHeader, 0);
            } else {
                if (item.getGender().equals("1")) {
                    viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.boy_header_bg);
                } else if (item.getGender().equals("2")) {
                    viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.girl_header_bg);
                } else {
                    viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.unknown_header_bg);
                }
            }
        }

        long num = item.getUnreadNum();
        // Zero or negative counts hide the badge. 1–9 and 10–98 show the number on two sizes of
        // background. 99 and up switch to the third background, and the text is cleared here.
        if (num <= 0) {
            viewHolder.setVisible(R.id.tvUnread, false);
        } else if (num < 10) {
            viewHolder.setBackgroundRes(R.id.tvUnread, R.drawable.unread_message_bg1);
            viewHolder.setText(R.id.tvUnread, "" + num);
            viewHolder.setVisible(R.id.tvUnread, true);
        } else if (num < 99) {
            viewHolder.setBackgroundRes(R.id.tvUnread, R.drawable.unread_message_bg2);
            viewHolder.setText(R.id.tvUnread, "" + num);
            viewHolder.setVisible(R.id.tvUnread, true);
        } else {
            viewHolder.setBackgroundRes(R.id.tvUnread, R.drawable.unread_message_bg3);
            viewHolder.setText(R.id.tvUnread, "");
            viewHolder.setVisible(R.id.tvUnread, true);
        }

        LinearLayout llLayout = viewHolder.getView(R.id.llLayout);
        // Every branch sets background, padding and swipe, so a recycled row never keeps another
        // conversation's settings; the admin row also drops padding and gets a fixed title.
        if (item.getIdentify().equals("56")) {
            llLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            iv.setPadding(padding, padding, padding, padding);
            esLayout.setCanLeftSwipe(false);
        } else if (item.getIdentify().equals("admin")) {
            viewHolder.setText(R.id.tvName, "租客推荐");
            llLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            iv.setPadding(0, 0, 0, 0);
            esLayout.setCanLeftSwipe(false);
        } else {
            llLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            iv.setPadding(padding, padding, padding, padding);
            esLayout.setCanLeftSwipe(true);
        }
        // The admin avatar returns early, so only the merchant and personal page openings are
        // followed by the tracking call.
        viewHolder.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("admin".equals(item.getIdentify())) {
                    MyMatchListActivity.start(mContext);
                    return;
                } else if ("3".equals(item.getUserType()) || "2".equals(item.getUserType())) {
                    MerchantInfoActivity.Companion.start(context, item.getIdentify());
                } else {
                    PersonPageActivity.start(context, item.getIdentify());
                }
                TrackUtil.app_touxiang_click("消息");
            }
        });
        viewHolder.getView(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from the list first, using the holder's current layout
                // position rather than the position it was bound at.
                ConversationAdapter.this.remove(viewHolder.getLayoutPosition());
                TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, item.getIdentify());
                // The host activity must be a TabActivity, since the cast that follows this call
                // fails otherwise.
                fragment.removeConversation(item);
                ((TabActivity) context).checkMsgUnread();
            }
        });

        viewHolder.getView(R.id.llLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Except for identity "56", an account with no phone number is sent to the binding
                // screen instead of opening the conversation.
                if (!item.getIdentify().equals("56") && AccountManager.getInstance().mobileIsEmpty()) {
                    ToastUtil.show("请先进行手机号绑定");
                    MyBindMobileActivity.start(context, 34);
                } else {
                    // All messages are marked read before navigating, whichever screen follows.
                    item.readAllMessage();
                    if (item.getIdentify().equals("admin")) {
                        MyMatchListActivity.start(mContext);
                    } else {
                        // The chat's fromType maps user type "3" to "1" and "2" to "2"; any other
                        // type sends an empty string.
                        String fromType = "";

                        if ("3".equals(item.getUserType())) {
                            fromType = "1";
                        }

                        if ("2".equals(item.getUserType())) {
                            fromType = "2";
                        }

                        ChatActivity.start(context, item.getIdentify(), item.getName(), item.getAvatar(), item.getGender(), fromType);
                    }
                }
            }
        });

    }

}
