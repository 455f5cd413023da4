/*
 * Binds each Praise notification to item_notify_praise. Each row shows a circular avatar with a
 * gender marker, a sentence built from the user's nickname and the likeType, a formatted time, and
 * the liked post's image or a plain placeholder. Tapping the avatar opens either a merchant page
 * or a personal page, depending on the user's organizationType. The Activity given to the
 * constructor serves both as Glide's lifecycle owner and as the context that starts those pages.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Praise;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

public class NotifyPraiseAdapter extends BaseQuickAdapter<Praise, BaseViewHolder> {

    private Activity context;

    public NotifyPraiseAdapter(Activity context) {
        super(R.layout.item_notify_praise);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Praise item) {
        // Options are rebuilt on every bind: CircleCrop crops the avatar to a circle, and
        // default_head_pic shows until the image arrives.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.user.avatar).apply(options).into(((ImageView) helper.getView(R.id.ivHeader)));
        item.user.setGender((ImageView) helper.getView(R.id.ivHeader));
        // Only "SHARE" and "LIKE" produce a sentence. Any other likeType clears the text so that a
        // recycled row does not keep its previous sentence.
        if (item.likeType.equals("SHARE")) {
            helper.setText(R.id.tvWho, item.user.nickname + " 分享了你的动态");
        } else if (item.likeType.equals("LIKE")) {
            helper.setText(R.id.tvWho, item.user.nickname + " 赞了你的动态");
        } else {
            helper.setText(R.id.tvWho, "");
        }
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.likeTime));
        // When there is no post or no post image, a drawable is still loaded so that the image
        // left from the row's previous binding is replaced.
        if (item.dynamic != null && !TextUtils.isEmpty(item.dynamic.image)) {
            Glide.with(context).load(item.dynamic.image).apply(new RequestOptions().placeholder(R.drawable.pic_loading)).into((ImageView) helper.getView(R.id.ivPic));
        } else {
            Glide.with(context).load(R.drawable.shape_white_loading).into((ImageView) helper.getView(R.id.ivPic));
        }
        helper.getView(R.id.ivPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        helper.getView(R.id.llNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An organizationType of "1" or "2" routes to MerchantInfoActivity. Any other
                // value, including null, goes to PersonPageActivity, because the literal is on the
                // left of equals.
                if ("1".equals(item.user.organizationType) || "2".equals(item.user.organizationType)) {
                    MerchantInfoActivity.Companion.start(context, item.user.id);
                } else {
                    PersonPageActivity.start(context, item.user.id);
                }
            }
        });
    }
}
