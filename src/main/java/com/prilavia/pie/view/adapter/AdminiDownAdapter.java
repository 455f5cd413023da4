/*
 * Binds each MyPublish in the off-shelf list to an item_admini_down row and lets the owner edit or
 * relist the house. Each bind first hides both action buttons, then item.status reveals at most
 * one: status 3 shows edit with the rejection reason, and status 5 shows relist. Relisting goes
 * through a confirmation dialog and then a POST built by API.hasHouseOn. On success the registered
 * OnListener is called, while errors only show a toast.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.base.library.NiftyDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 已下架房源
 */

public class AdminiDownAdapter extends BaseQuickAdapter<MyPublish,BaseViewHolder>{
    /**
     * Used for Glide, screen launches, the relist dialog and the isFinishing check in the request
     * callback.
     */
    private Activity mContext;
    /**
     * Optional; when null, a successful relist calls nothing.
     */
    private OnListener listener;

    public AdminiDownAdapter(Activity mContext) {
        super(R.layout.item_admini_down);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyPublish item) {
        ImageView mHouseImageView = helper.getView(R.id.ivHousePic);
        TextView mSecondLine = helper.getView(R.id.tvSecondLine);
        // 编辑
        TextView mEditTv = helper.getView(R.id.tvEditHouse);
        //上架
        TextView mOnTv = helper.getView(R.id.tvOnHouse);
        //编辑上架
        LinearLayout llEditBtns = helper.getView(R.id.llEditBtns);
        // Both buttons start hidden on every bind and only the status branch below turns one back
        // on, so a recycled row never keeps a button from its previous item.
        mEditTv.setVisibility(View.GONE);
        mOnTv.setVisibility(View.GONE);
        // 加载房源图片
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(mContext, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mContext).load(item.listImageUrl).apply(options).into(mHouseImageView);

        mSecondLine.setText("");
        // 填充房源数据
        helper.setText(R.id.tvCommunityName, item.communityName);
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.payment));
        mSecondLine.append(item.room + "室");
        mSecondLine.append(item.parlor + "厅");
        mSecondLine.append(item.toiletCount + "卫-");
        mSecondLine.append(StringUtil.getRentType(item.rentType));
        helper.setText(R.id.tvRentPrice, "¥" + item.rent + "/月");
        // 跳转房源详情
        RelativeLayout rlHouseDetail = helper.getView(R.id.rlHouseDetail);
        rlHouseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 有房房源
                HasHouseDetailActivity.start(mContext, item.id);
            }
        });

        // isEdit drives the llEditBtns container on its own, separately from the status-driven
        // button visibility further down.
        if (item.isEdit) {
            llEditBtns.setVisibility(View.VISIBLE);
        } else {
            llEditBtns.setVisibility(View.GONE);
        }

        // 编辑
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.track("app_repost_edit", "edit_source", "有房");
                HasHousePublishActivity.startForEdit(mContext, item.id);
            }
        });
        // 上架
        mOnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the confirmation, and the request starts from its OK button. The
                // tracking event is recorded whether or not the user confirms.
                showOnWindow(item.id);
                TrackUtil.track("app__repost_xiajia", "xiajia_source", "有房");
            }
        });

        // 驳回原因
        ImageView ivAgainstRule = helper.getView(R.id.ivAgainstRule);
        LinearLayout llAgainstReason = helper.getView(R.id.llAgainstReason);
        TextView tvAgainstReason = helper.getView(R.id.tvAgainstReason);
        // Status 3 shows the edit button, the violation marker and violationReason, and status 5
        // shows only the relist button. Any other status hides the marker, reason and relist
        // button, and edit stays hidden from the reset above.
        if (3 == item.status) {
            mEditTv.setVisibility(View.VISIBLE);
            ivAgainstRule.setVisibility(View.VISIBLE);
            llAgainstReason.setVisibility(View.VISIBLE);
            tvAgainstReason.setText(item.violationReason);
        } else if (5 == item.status) {
            ivAgainstRule.setVisibility(View.GONE);
            mOnTv.setVisibility(View.VISIBLE);
            llAgainstReason.setVisibility(View.GONE);
        } else {
            ivAgainstRule.setVisibility(View.GONE);
            llAgainstReason.setVisibility(View.GONE);
            mOnTv.setVisibility(View.GONE);
        }

        // 活动
        LinearLayout llAdminiActivity = helper.getView(R.id.llAdminiActivity);
        // A non-empty lessorBonus other than 0 shows the reward promise; for example, 50 puts 50
        // into the online-signing reward text. Anything else hides the block.
        if (!StringUtil.isNullOrEmpty(item.lessorBonus) && !"0".equals(item.lessorBonus)) {
            llAdminiActivity.setVisibility(View.VISIBLE);
            helper.setText(R.id.tvActivityPrice, "在线签约后，您可获得" + item.lessorBonus + "元现金奖励");
        } else {
            llAdminiActivity.setVisibility(View.GONE);
        }
    }

    /**
     * 上架请求
     */
    private void hasHouseOn(String houseId) {
        // Network failures show the generic NET_ERROR message, server-side errors show the
        // returned msg, and success ignores the response body.
        HttpUtil.post(API.hasHouseOn(houseId)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                // Notifies only when a listener is set and the Activity is not finishing, because
                // the response can arrive after the screen has closed.
                if (null != listener && null != mContext && !mContext.isFinishing()) {
                    listener.onListener();
                }
            }
        });
    }

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }
    public interface OnListener {
        /**
         * Called once for each successful relist request.
         */
        void onListener();
    }
    /**
     * 是否重新上架
     */
    private void showOnWindow(final String id) {
        // No cancel handler is set, so only the OK button sends anything; it calls hasHouseOn with
        // the captured id.
        NiftyDialog dialog = NiftyDialog.newInstance(mContext);
        dialog.withTitleNoMessage("是否重新上架？")
                .withBtnCancleText("下次再说")
                .withBtnOKText("确认上架")
                .withCancelColor(Color.parseColor("#4A4A4A"))
                .withOkColor(Color.parseColor("#F06E5E"))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hasHouseOn(id);
                    }
                })
                .show();
    }

}
