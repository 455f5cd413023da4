/*
 * Binds favourite notifications into item_notify_collection, saying who saved which listing and
 * when. The name line joins the user's nickname with a label chosen by likeInfoType, and that
 * label is a clickable span opening the house or rental-request detail for likeInfoId. Tapping the
 * avatar opens a merchant page for organizationType 1 or 2 and a personal page otherwise.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Collection;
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

public class NotifyCollectionAdapter extends BaseQuickAdapter<Collection, BaseViewHolder> {

    private Context context;
    private NotifyFragment notifyFragment;

    public NotifyCollectionAdapter(Context context, NotifyFragment notifyFragment) {
        super(R.layout.item_notify_collection);
        this.context = context;
        this.notifyFragment = notifyFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Collection item) {

        // 头像
        RequestOptions options = new RequestOptions();
        // item.user must be non-null here. The avatar loads circle-cropped, with the default head
        // picture as placeholder.
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        // user.avatar 头像地址
        Glide.with(context)
                .load(item.user.avatar)
                .apply(options)
                .into((ImageView) helper.getView(R.id.ivHeader));
        item.user.setGender((ImageView) helper.getView(R.id.ivHeader));

        // 谁收藏了谁的求租或房源
        TextView tvWho = helper.getView(R.id.tvWho);
        // Prefixing "" turns a null nickname into the text null instead of throwing.
        String whos = "" + item.user.nickname;
        // 所点击的类型
        String mine;
        // likeInfoType must be non-null. Only the exact value HOUSE gives the house label; every
        // other value gives the rental-request label.
        if (item.likeInfoType.equals("HOUSE")) {
            mine = "我的房源";
        } else {
            mine = "我的求租";
        }
        // mine is passed as the last argument. The listener compares the tapped view's tag with
        // the two labels mine can take and passes likeInfoId as a String; a tag matching neither
        // does nothing.
        AndroidUtil.setTextClickableSpan(tvWho,
                whos + " 收藏了 " + mine,
                Color.parseColor("#4A90E2"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        if (tag.equals("我的房源")) {
                            // 打开房源详情
                            HasHouseDetailActivity.start(context, "" + item.likeInfoId);
                        } else if (tag.equals("我的求租")) {
                            // 打开求租详情
                            NoHouseDetailActivity.start(context, "" + item.likeInfoId);
                        }
                    }
                },
                mine);

        // 收藏时间
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.likeTime));

        // 点击头像去往对应主页 或者商家主页
        helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断对方主页是否为商家信息
                if ("1".equals(item.user.organizationType) || "2".equals(item.user.organizationType)) {
                    // Both merchant types share one page. organizationType is compared with the
                    // literal first, so a null value goes to PersonPageActivity.
                    MerchantInfoActivity.Companion.start(context, item.user.id);
                } else {
                    PersonPageActivity.start(context, item.user.id);
                }
            }
        });

    }
}
