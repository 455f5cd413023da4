/*
 * Binds HasHouse listings into rows: picture, badges, distance, rent, poster name and avatar, and
 * an optional recommend banner. convert fills each row and calls setGender to style the poster's
 * name and avatar border. Tapping the avatar runs through AuthBlock before it opens either a
 * merchant page or a personal page. The index field marks one row for the llRecommend block, and
 * setIndex redraws every row so the change shows.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.block.Action;
import com.prilavia.pie.manager.block.AuthBlock;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.StringUtil;

public class HasHouseAdapter extends BaseQuickAdapter<HasHouse, BaseViewHolder> {

    Activity context;
    /**
     * Layout position of the row that shows llRecommend. The default of -1 matches no row.
     */
    private int index = -1;

    public HasHouseAdapter(Activity context) {
        super(R.layout.item_has_house);
        this.context = context;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final HasHouse item) {
        ImageView ivPic = viewHolder.getView(R.id.ivPic);
        // The picture view is hidden when there is no listImageUrl. Otherwise it is loaded with a
        // radius-2 rounded transform and a loading placeholder.
        if (TextUtils.isEmpty(item.listImageUrl)) {
            ivPic.setVisibility(View.GONE);
        } else {
            ivPic.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new GlideRoundTransform(context, 2));
            options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
            Glide.with(context)
                    .load(item.listImageUrl)
                    .apply(options)
                    .into(ivPic);
        }
        // The gift badge follows only the first promotion, and shows only when that promotion's id
        // is "1".
        if (null != item.promotionsList && item.promotionsList.size() > 0
                && "1".equals(item.promotionsList.get(0).id)) {
            viewHolder.setGone(R.id.iv_libao, true);
        } else {
            viewHolder.setGone(R.id.iv_libao, false);
        }
        if (null != item.user && item.user.hasPackage)
            viewHolder.setGone(R.id.iv_diamond, true);
        else
            viewHolder.setGone(R.id.iv_diamond, false);

        viewHolder.setText(R.id.tvInfo, item.getHouseInfoV3());
        // Distance text: a value of 0 or less shows only showOperateTime. Under 1000 it is
        // truncated to whole metres, for example 350.7 becomes "350m | …". At 1000 or more it is
        // divided by 1000 and passed to formatDouble1, for example 2540 becomes 2.54 before
        // formatting, with a "km" suffix.
        if (item.distance <= 0) {
            viewHolder.setText(R.id.tvDistance, item.showOperateTime);
        } else if (item.distance < 1000) {
            viewHolder.setText(R.id.tvDistance, (int) item.distance + "m | " + item.showOperateTime);
        } else {
            viewHolder.setText(R.id.tvDistance, StringUtil.formatDouble1(item.distance / 1000) +
                    "km | " + item.showOperateTime);
        }
        StringUtil.setAreaBusiness(((TextView) viewHolder.getView(R.id.tvTitle)),
                item.areaName, item.businessAreaName, item.communityName);
        // An empty rent or "0" shows "rent negotiable" in place of a price. Both forms append
        // getPayment().
        if (!TextUtils.isEmpty(item.rent) && !item.rent.equals("0"))
            viewHolder.setText(R.id.tvRentPrice, "¥" + item.rent + "/月  " + item.getPayment());
        else
            viewHolder.setText(R.id.tvRentPrice, "租金面议  " + item.getPayment());

        if (null != item.user) {
            // For posters whose organizationType is neither "1" nor "2", identity 1, 2 and 3 are
            // shown as "owner renting directly", "personal sublet" and "personal shared rent". Any
            // other identity falls back to the nickname, and merchant posters always show their
            // nickname.
            if (!"1".equals(item.user.organizationType) && !"2".equals(item.user.organizationType)) {
                if ("1".equals(item.identity)) {
                    viewHolder.setText(R.id.tvName, "业主直租");
                } else if ("2".equals(item.identity)) {
                    viewHolder.setText(R.id.tvName, "个人转租");
                } else if ("3".equals(item.identity)) {
                    viewHolder.setText(R.id.tvName, "个人合租");
                } else {
                    viewHolder.setText(R.id.tvName, item.user.nickname);
                }
            } else {
                viewHolder.setText(R.id.tvName, item.user.nickname);
            }

            setGender(viewHolder, item.user);

            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(context)
                    .load(item.user.avatar)
                    .apply(options)
                    .into((ImageView) viewHolder.getView(R.id.rivHeadPic));
            // The click runs only after AuthBlock lets the Action proceed. go() casts context to
            // BaseActivity, so the adapter must be built with a BaseActivity.
            viewHolder.getView(R.id.rivHeadPic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthBlock.newInstance().setAction(new Action() {
                        @Override
                        public void call() {
                            TrackUtil.app_touxiang_click("有房列表");
                            // Types "1" and "2" open MerchantInfoActivity by user id. Others open
                            // PersonPageActivity with the User as the "USER" extra and a
                            // shared-element transition on the avatar named "header".
                            if ("1".equals(item.user.organizationType) || "2".equals(item.user.organizationType))
                                MerchantInfoActivity.Companion.start(context, item.user.id);
                            else {
                                Pair<View, String> pair = Pair.create(viewHolder.getView(R.id.rivHeadPic), "header");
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
            // With no user, the pending Glide request is cleared so an earlier load for a recycled
            // row cannot overwrite the default avatar. The old click listener is removed as well.
            viewHolder.setText(R.id.tvName, "");
            Glide.with(context).clear((ImageView) viewHolder.getView(R.id.rivHeadPic));
            viewHolder.setImageResource(R.id.rivHeadPic, R.drawable.default_head_pic);
            viewHolder.getView(R.id.rivHeadPic).setOnClickListener(null);
        }

        if (viewHolder.getLayoutPosition() == index) {
            viewHolder.setGone(R.id.llRecommend, true);
        } else {
            viewHolder.setGone(R.id.llRecommend, false);
        }
    }

    /**
     * Styles the name colour, the avatar's inner border and the row background. Organization types
     * "1" and "2" each get a fixed border colour; everyone else gets a red name, a pink
     * background, and a border colour chosen by gender "1", "2" or other.
     */
    public void setGender(BaseViewHolder holder, User userInfo) {
        RoundImageView rivHeadPic = holder.getView(R.id.rivHeadPic);
        TextView tvName = holder.getView(R.id.tvName);
        LinearLayout llPersonBg = holder.getView(R.id.llPersonBg);
        // Clears the background first, because only the non-merchant branch sets one and a
        // recycled row would otherwise keep the pink background.
        llPersonBg.setBackgroundResource(0);
        if ("1".equals(userInfo.organizationType)) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.black_4A));
            rivHeadPic.setBorderInsideColor(Color.parseColor("#46B39A"));
        } else if ("2".equals(userInfo.organizationType)) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.black_4A));
            rivHeadPic.setBorderInsideColor(Color.parseColor("#F1D031"));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.common_red));
            llPersonBg.setBackgroundResource(R.drawable.shape_pink_red_bg);
            if ("1".equals(userInfo.gender)) {
                rivHeadPic.setBorderInsideColor(Color.parseColor("#4A90E2"));
            } else if ("2".equals(userInfo.gender)) {
                rivHeadPic.setBorderInsideColor(Color.parseColor("#F06E5E"));
            } else {
                rivHeadPic.setBorderInsideColor(Color.parseColor("#9B9B9B"));
            }
        }
    }

}
