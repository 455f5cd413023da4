/*
 * Binds message notifications into item_notify_comment in two modes, chosen by whether baseMessage
 * is set. In reply mode the row shows the sender and their text plus a quoted tvReply line, and
 * the quote's name part opens the quoted author's page. Taps on the name block or the text open
 * notifyFragment's select window. Otherwise tvReply is hidden, and the name line may carry a
 * clickable label from getCommentType that opens a house, a rental request, a personal page or the
 * select window. Both modes send avatar taps to a merchant or personal page, and a shared tail
 * shows or hides the linked dynamic post.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.NotifyComment;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.prilavia.pie.view.message.NotifyFragment;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.AndroidUtil;
import com.driver.util.TimeUtil;

public class NotifyCommentAdapter extends BaseQuickAdapter<NotifyComment, BaseViewHolder> {

    private Activity context;
    /**
     * Receives every showSelectWindow call, so it must be non-null before any row is tapped.
     */
    private NotifyFragment notifyFragment;

    public NotifyCommentAdapter(Activity context, NotifyFragment notifyFragment) {
        super(R.layout.item_notify_comment);
        this.context = context;
        this.notifyFragment = notifyFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NotifyComment item) {

        // 需要回复文字的部分
        TextView tvReply = helper.getView(R.id.tvReply);
        // 是否回复为 回复相关
        if (item.baseMessage != null) {
            // ===== 回复留言 =====
            helper.setGone(R.id.tvReply, true);
            // 留言时间 sentTime ===============================
            helper.setText(R.id.tvCommentTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));

            // =============== 头像 fromUser 留言的人的信息
            RequestOptions options = new RequestOptions();
            // item.fromUser must be non-null in both modes; the avatar is circle-cropped over the
            // default head picture.
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            // fromUser.avatar 头像地址 ===================================
            Glide.with(context)
                    .load(item.fromUser.avatar)
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.ivHeader));
            item.fromUser.setGender((ImageView) helper.getView(R.id.ivHeader));

            // 用户昵称 nickname 用来显示留言标语 ===================================
            helper.setText(R.id.tvName, item.fromUser.nickname + " 留言了你");
            // 留言的内容 context ===================================
            helper.setText(R.id.tvComment, item.context);

            // 回复的模块
            // baseMessage 回复留言的部分
            final String fromName = item.baseMessage.fromUser.nickname + "：";
            // fromName is the quoted author's nickname plus a full-width colon, and it is also the
            // span label. The listener acts only when the tapped tag equals that exact string,
            // then sends organizationType 1 or 2 to the merchant page and anything else to the
            // personal page. baseMessage.fromUser must be non-null.
            AndroidUtil.setTextClickableSpan(tvReply
                    ,
                    fromName + item.baseMessage.context
                    ,
                    Color.parseColor("#4A90E2")
                    ,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            if (tag.equals(fromName)) {//点击用户名称
                                // 判断对方主页是否为商家信息
                                if ("1".equals(item.baseMessage.fromUser.organizationType) || "2".equals(item.baseMessage.fromUser.organizationType)) {
                                    MerchantInfoActivity.Companion.start(context, item.baseMessage.fromUser.id);
                                } else {
                                    PersonPageActivity.start(context, item.baseMessage.fromUser.id);
                                }
                            }
                        }
                    }
                    ,
                    fromName);

            // =============== 头像 ===================================
            // 根据头像进入对应的主页
            helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                // Same routing as the quoted name, but for the sender of this message.
                @Override
                public void onClick(View v) {
                    // 判断对方主页是否为商家信息
                    if ("1".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)) {
                        MerchantInfoActivity.Companion.start(context, item.fromUser.id);
                    } else {
                        PersonPageActivity.start(context, item.fromUser.id);
                    }
                }
            });


            // 相关留言的 事件 ===================================
            // 仿聊天页面弹框进行留言
            helper.getView(R.id.llNameLayout).setOnClickListener(new View.OnClickListener() {
                // In reply mode the name block and the message text both open the same select
                // window for this item.
                @Override
                public void onClick(View v) {
                    notifyFragment.showSelectWindow(item);
                }
            });
            // item.context 留言内容 === 用于留言
            helper.getView(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyFragment.showSelectWindow(item);
                }
            });

        } else {
            // ===== 不是回复留言 =====

            helper.setGone(R.id.tvReply, false);
            // The name-block listener set in reply mode is removed, so a recycled row in this mode
            // no longer opens the select window from its name.
            helper.getView(R.id.llNameLayout).setOnClickListener(null);

            // =============== 头像 fromUser 留言的人的信息 ===================================
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            // fromUser.avatar 头像地址
            Glide.with(context)
                    .load(item.fromUser.avatar)
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.ivHeader));
            // The avatar load and click target are set again here, so every row gets fresh ones
            // whatever mode its view last showed.
            item.fromUser.setGender((ImageView) helper.getView(R.id.ivHeader));

            // ==========点击头像去往对应主页 或者商家主页==========
            helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断对方主页是否为商家信息
                    if ("1".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)) {
                        MerchantInfoActivity.Companion.start(context, item.fromUser.id);
                    } else {
                        PersonPageActivity.start(context, item.fromUser.id);
                    }
                }
            });

            // =============== 用户昵称 nickname x 留言了 mine ===================================
            // 谁 留和留言给了
            TextView tvName = helper.getView(R.id.tvName);
            String whos = "" + item.fromUser.nickname;
            // 留言对象类型
            String mine = item.getCommentType();
            // The label is appended after the verb; with nickname A and mine equal to 我的房源 the
            // line reads "A 留言了 我的房源".
            String nameLine = whos + " 留言了 " + mine;

            // An empty or null type keeps the plain 留言了你 line with no span, the same wording as
            // reply mode.
            if (TextUtils.isEmpty(mine)) {//不是房源相关
                helper.setText(R.id.tvName, item.fromUser.nickname + " 留言了你");
            } else {
                // The listener checks the tapped tag against four values. The three labels open a
                // house detail, a rental-request detail or a personal page, each with
                // messageInfoId as a String; any other tag does nothing.
                AndroidUtil.setTextClickableSpan(tvName,
                        nameLine,
                        Color.parseColor("#4A90E2"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String tag = (String) v.getTag();
                                if (tag.equals("我的房源")) {
                                    // messageInfoId 打开房源详情
                                    HasHouseDetailActivity.start(context, "" + item.messageInfoId);
                                } else if (tag.equals("我的求租")) {
                                    // messageInfoId 打开求租详情
                                    NoHouseDetailActivity.start(context, "" + item.messageInfoId);
                                } else if (tag.equals("我的主页")) {
                                    // messageInfoId 打开主页
                                    PersonPageActivity.start(context, "" + item.messageInfoId);
                                } else if (tag.equals("textClick")) {
                                    // textClick is a tag separate from the labels, and it opens
                                    // the same select window as tapping the message text.
                                    notifyFragment.showSelectWindow(item);
                                }
                            }
                        },
                        mine);
            }

            // ===== 相关留言的 事件 ===================================
            // 留言内容 ===
            helper.setText(R.id.tvComment, item.context);
            // 留言 sentTime 留言时间 ===
            helper.setText(R.id.tvCommentTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));
            // 响应留言
            helper.getView(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyFragment.showSelectWindow(item);
                }
            });
        }

        // 相关动态
        if (item.dynamic != null) {
            // A linked dynamic shows its block and divider. Without one both are hidden, so a
            // recycled row drops the previous post.
            helper.setGone(R.id.llNews, true);
            helper.setGone(R.id.ivLine, true);
            // 动态文字
            helper.setText(R.id.tvNews, item.dynamic.content);
            // 没有图片时 显示默认图
            if (TextUtils.isEmpty(item.dynamic.image)) {
                // An empty image loads a local drawable in its place, so the view never keeps a
                // picture from an earlier row. A present image shows pic_loading until the
                // download ends.
                Glide.with(context)
                        .load(R.drawable.shape_white_loading)
                        .into((ImageView) helper.getView(R.id.ivNewsPic));
            } else {
                Glide.with(context)
                        .load(item.dynamic.image)
                        .apply(new RequestOptions().placeholder(R.drawable.pic_loading))
                        .into((ImageView) helper.getView(R.id.ivNewsPic));
            }

            // 点击暂不处理
            helper.getView(R.id.llNews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // 没有相关动态
            helper.setGone(R.id.llNews, false);
            helper.setGone(R.id.ivLine, false);
        }
    }
}
