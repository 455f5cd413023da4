/*
 * Binds NoHouseInfo.NoHouse entries, people looking for a place, into rows: expected locations,
 * budget, and the poster's name, age, career and avatar. Tapping the avatar goes through AuthBlock
 * and then opens either MerchantInfoActivity or a PersonPageActivity with a shared-element
 * transition. Rows with no user are reset to blank text, the default avatar and no click handler.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.block.Action;
import com.prilavia.pie.manager.block.AuthBlock;
import com.prilavia.pie.model.NoHouseInfo;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeRenterAdapter extends BaseQuickAdapter<NoHouseInfo.NoHouse, BaseViewHolder> {

    Activity context;

    public HomeRenterAdapter(Activity context) {
        super(R.layout.item_home_renter);
        this.context = context;
    }

    /**
     * Only triggers a full rebind of every row; the index argument is not stored.
     */
    public void setIndex(int index) {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final NoHouseInfo.NoHouse item) {
        viewHolder.setText(R.id.tvHopeLocation, item.getExpectedLocations());
        // A budget above 8000 is shown open-ended from startRent. For example, 5000–9000 shows
        // "budget: 5000 and above", while 2000–3000 shows "budget: 2000-3000".
        if (item.endRent > 8000) {
            viewHolder.setText(R.id.tvBudget, "预算：" + item.startRent + "元以上");
        } else {
            viewHolder.setText(R.id.tvBudget, "预算：" + item.startRent + "-" + item.endRent + "元");
        }
        if (null != item.user) {
            viewHolder.setText(R.id.tvName, item.user.nickname);
            viewHolder.setText(R.id.tvInfo, item.user.getAge() + "   " + item.user.career);
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(context)
                    .load(item.user.avatar)
                    .apply(options)
                    .into((ImageView) viewHolder.getView(R.id.ivHeader));
            // After the avatar load is queued, the user object applies its gender styling to the
            // same ImageView.
            item.user.setGender((ImageView) viewHolder.getView(R.id.ivHeader));

            viewHolder.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires context to be a BaseActivity because of the cast in go(). The
                    // action runs only when AuthBlock allows it.
                    AuthBlock.newInstance().setAction(new Action() {
                        @Override
                        public void call() {
                            // Merchant types "1" and "2" go to MerchantInfoActivity by id. Only
                            // the other branch records the avatar-click tracking event, labelled
                            // "no-house list", before it opens PersonPageActivity with the User as
                            // the "USER" extra.
                            if ("1".equals(item.user.organizationType) || "2".equals(item.user.organizationType))
                                MerchantInfoActivity.Companion.start(context, item.user.id);
                            else {
                                TrackUtil.app_touxiang_click("无房列表");
                                Pair<View, String> pair = Pair.create(viewHolder.getView(R.id.ivHeader), "header");
                                ActivityOptionsCompat compat =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(context, pair);
                                Intent intent = new Intent();
                                intent.setClass(context, PersonPageActivity.class);
                                intent.putExtra("USER", item.user);
                                ActivityCompat.startActivity(context, intent, compat.toBundle());
                            }
                        }
                    }).go((BaseActivity) context);
                }
            });
        } else {
            viewHolder.setText(R.id.tvName, "");
            viewHolder.setText(R.id.tvInfo, "");
            // Clearing the Glide request keeps an in-flight load for the recycled row from
            // replacing the default avatar.
            Glide.with(context).clear((ImageView) viewHolder.getView(R.id.ivHeader));
            ((ImageView) viewHolder.getView(R.id.ivHeader)).setImageResource(R.drawable.default_head_pic);
            viewHolder.getView(R.id.ivHeader).setOnClickListener(null);
        }

    }

}
