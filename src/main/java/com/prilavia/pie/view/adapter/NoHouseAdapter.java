/*
 * Binds rental-request rows into item_renter_no_image, filling location, budget, description,
 * update time and the renter's profile. One row, picked by comparing index with the row's layout
 * position, shows the recommend block and hides the divider; setIndex moves that row and rebinds
 * all rows. With item.user present, the profile shows name, badges and a round avatar whose tap
 * runs through AuthBlock to PersonPageActivity with a shared-element animation. Without a user,
 * the same views are reset to blanks and the default picture.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.block.Action;
import com.prilavia.pie.manager.block.AuthBlock;
import com.prilavia.pie.model.NoHouseInfo;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NoHouseAdapter extends BaseQuickAdapter<NoHouseInfo.NoHouse, BaseViewHolder> {

    /**
     * Must be a BaseActivity at tap time, because the avatar click casts it for AuthBlock.go.
     */
    Activity context;

    public NoHouseAdapter(Activity context) {
        super(R.layout.item_renter_no_image);
        this.context = context;
    }

    // 用于显示我要推荐位置
    private int index = -1;

    /**
     * The default of -1 matches no layout position, so no row shows the recommend block until
     * setIndex is called.
     */
    public int getIndex() {
        return index;
    }

    // 设置推荐位置并刷新
    public void setIndex(int index) {
        this.index = index;
        // notifyDataSetChanged rebinds every row, which both shows the block at the new position
        // and hides it at the old one.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final NoHouseInfo.NoHouse item) {
        // 显示我要推荐
        if (viewHolder.getLayoutPosition() == index) {
            // setGone(id, true) shows a view and false hides it. The recommend row therefore shows
            // llRecommend and hides ivLine, and every other row does the reverse.
            viewHolder.setGone(R.id.llRecommend, true);
            viewHolder.setGone(R.id.ivLine,false);//横线
        } else {
            viewHolder.setGone(R.id.llRecommend, false);
            viewHolder.setGone(R.id.ivLine,true);//横线
        }

        // 租客有图列表
        if (!TextUtils.isEmpty(item.listImageUrl)) {
            // ivImage is shown only when listImageUrl is neither null nor empty.
            viewHolder.setGone(R.id.ivImage, true);
        } else {
            viewHolder.setGone(R.id.ivImage, false);
        }

        //求租位置
        viewHolder.setText(R.id.tvHopeLocation, TextUtils.isEmpty(item.getExpectedSubways()) ? item.getExpectedLocationsV2() : item.getExpectedLocationsV2() + "/" + item.getExpectedSubways());
        //租金预算
        if (item.endRent > 8000) {
            // When the upper bound is above 8000, only the lower bound is shown: 5000 to 9000
            // becomes "5000元以上", while 5000 to 8000 stays "5000-8000元".
            viewHolder.setText(R.id.tvBudget, item.startRent + "元以上");
        } else {
            viewHolder.setText(R.id.tvBudget, item.startRent + "-" + item.endRent + "元");
        }
        //一句话介绍
        viewHolder.setText(R.id.tvInfo, "“" + item.description + "”");
        // 更新时间
        viewHolder.setText(R.id.tvTime, item.showOperateTime);
        //租客信息
        if (item.user != null) {

            viewHolder.setText(R.id.tvYears, item.user.getAge());
            if (TextUtils.isEmpty(item.user.constellation)) {
                // An empty constellation hides the separator tvPersonLine2 next to it, and an
                // empty career does the same with tvPersonLine1.
                viewHolder.setGone(R.id.tvPersonLine2, false);
                viewHolder.setText(R.id.tvConstellation, item.user.constellation);
            } else {
                viewHolder.setGone(R.id.tvPersonLine2, true);
                viewHolder.setText(R.id.tvConstellation, item.user.constellation);
            }
            if (TextUtils.isEmpty(item.user.career)) {
                viewHolder.setGone(R.id.tvPersonLine1, false);
                viewHolder.setText(R.id.tvOccupation, item.user.career);
            } else {
                viewHolder.setGone(R.id.tvPersonLine1, true);
                viewHolder.setText(R.id.tvOccupation, item.user.career);
            }
        }
        // When user is null, the name, badge, avatar and click views are cleared for this row.
        if (item.user != null) {
            viewHolder.setText(R.id.tvName, item.user.nickname);
            // The real-name badge shows only for authenticationStatus 1, and the phone badge only
            // when mobileNumber is non-empty.
            viewHolder.setGone(R.id.ivAliAuth, item.user.authenticationStatus == 1 ? true : false);
            viewHolder.setGone(R.id.ivDialAuth, !TextUtils.isEmpty(item.user.mobileNumber) ? true : false);
            // 加载头像
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(context)
                    .load(item.user.avatar)
                    .apply(options)
                    .into((ImageView) viewHolder.getView(R.id.ivHeader));
            item.user.setGender((ImageView) viewHolder.getView(R.id.ivHeader));
            //点击跳转租客主页
            viewHolder.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation sits inside an Action handed to AuthBlock, so it happens only
                    // when that block invokes call.
                    AuthBlock.newInstance().setAction(new Action() {
                        @Override
                        public void call() {
                            TrackUtil.app_touxiang_click("无房列表");
                            //共享元素打开主页
                            Pair pair = Pair.create(viewHolder.getView(R.id.ivHeader), "header");
                            ActivityOptionsCompat callPageoptions = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pair);
                            Intent callPageintent = new Intent();
                            callPageintent.setClass(context, PersonPageActivity.class);
                            callPageintent.putExtra("USER", item.user);
                            ActivityCompat.startActivity(context, callPageintent, callPageoptions.toBundle());
                        }
                    }).go((BaseActivity) context);
                }
            });
        } else {
            viewHolder.setText(R.id.tvYears, "");
            viewHolder.setText(R.id.tvConstellation, "");
            viewHolder.setText(R.id.tvOccupation, "");
            viewHolder.setGone(R.id.tvPersonLine1, false);
            viewHolder.setGone(R.id.tvPersonLine2, false);
            viewHolder.setText(R.id.tvName, "");
            viewHolder.setGone(R.id.ivAliAuth, false);
            viewHolder.setGone(R.id.ivDialAuth, false);
            // Clearing first cancels any Glide load still pending for this recycled view, so that
            // load cannot later overwrite the default picture; the old click listener is removed
            // as well.
            Glide.with(context).clear((ImageView) viewHolder.getView(R.id.ivHeader));
            viewHolder.setImageResource(R.id.ivHeader, R.drawable.default_head_pic);
            viewHolder.getView(R.id.ivHeader).setOnClickListener(null);
        }

    }
}
