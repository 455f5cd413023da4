/*
 * Shows users as avatar-and-name cells. Tapping a cell opens MerchantInfoActivity for organization
 * types "1" and "2", or PersonPageActivity by user id for everyone else.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HopeFriendsAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    Activity context;

    public HopeFriendsAdapter(Activity context) {
        super(R.layout.item_hope_friends);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final User item) {
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        Glide.with(context)
                .load(item.avatar)
                .apply(options)
                .into((ImageView) helper.getView(R.id.ivHeader));
        // Gender styling is applied to the avatar view after the circular-cropped load is queued.
        item.setGender((ImageView) helper.getView(R.id.ivHeader));
        helper.setText(R.id.tvName, item.nickname);
        // The whole cell layout takes the click. Unlike the list adapters, it needs no AuthBlock
        // step and passes only the id.
        helper.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(item.organizationType) || "2".equals(item.organizationType))
                    MerchantInfoActivity.Companion.start(context, item.id);
                else {
                    PersonPageActivity.start(context, item.id);
                }
            }
        });
    }

}
