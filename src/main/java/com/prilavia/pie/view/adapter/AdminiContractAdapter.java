/*
 * Binds each MyTransac to one item_admini_contract row for a house whose trade has reached
 * signing, through BaseQuickAdapter's convert callback. Each bind fills the house summary, then
 * picks which sections appear from string flags on the item: contractType decides the lessee
 * block, lessorBonus with lessorPromotionStatus decides the reward block, and contractTypeStatus
 * decides between the closed-trade note and the contract button. Click handlers are built anew on
 * each bind and capture the item, opening detail, signing, profile, chat or dial actions. Rows are
 * recycled, so each branch sets visibility, text and listeners explicitly for both outcomes.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.SignLessorActivity;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

/**
 * 已签约管理房源适配器
 */

public class AdminiContractAdapter extends BaseQuickAdapter<MyTransac, BaseViewHolder> {

    /**
     * Kept for the adapter's whole life and used as the Glide context, the resource source for
     * colors, and the start point for profile, chat and dial actions.
     */
    private Activity mActivity;

    public AdminiContractAdapter(Activity mActivity) {
        super(R.layout.item_admini_contract);
        this.mActivity = mActivity;
    }

    /**
     * Runs on every bind, and the holder may still show an earlier item, so each view it touches
     * is reset for this item.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MyTransac item) {
        ImageView mHouseImageView = helper.getView(R.id.ivHousePic);
        TextView mSecondLine = helper.getView(R.id.tvSecondLine);
        // 加载房源图片
        RequestOptions options = new RequestOptions();
        // Combines a GlideRoundTransform built with the value 4 and the house_loading placeholder
        // shown until the image arrives. Glide.with ties the load to mActivity.
        options.optionalTransform(new GlideRoundTransform(mActivity, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mActivity).load(item.house.listImageUrl).apply(options).into(mHouseImageView);

        // Clears the reused TextView before the appends below; without it a recycled row would
        // keep the previous item's text in front. Example: room 2, parlor 1, toiletCount 1 gives
        // 2室1厅1卫- followed by the getRentType text.
        mSecondLine.setText("");
        // 填充房源数据
        helper.setText(R.id.tvCommunityName, item.house.communityName);
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.house.payment));
        mSecondLine.append(item.house.room + "室");
        mSecondLine.append(item.house.parlor + "厅");
        mSecondLine.append(item.house.toiletCount + "卫-");
        mSecondLine.append(StringUtil.getRentType(item.house.rentType));
        // Rent is concatenated as is, so rent 3000 shows ¥3000/月.
        helper.setText(R.id.tvRentPrice, "¥" + item.house.rent + "/月");
        // 跳转房源详情
        RelativeLayout rlHouseDetail = helper.getView(R.id.rlHouseDetail);
        rlHouseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 有房房源
                if ("1".equals(item.isHasHouse)) {
                    // Only an isHasHouse of exactly the string 1 opens the detail screen; any
                    // other value, including null, makes the tap do nothing.
                    HasHouseDetailActivity.start(mContext, item.house.id);
                }
            }
        });

        // 签署合同
        LinearLayout llContract = helper.getView(R.id.llContract);
        llContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the whole transaction to the signing screen rather than just an id.
                SignLessorActivity.start(mContext, item);
            }
        });

        // 交易被动关闭显示隐藏
        LinearLayout llClosedTrans = helper.getView(R.id.llClosedTrans);
        TextView tvClosedHint = helper.getView(R.id.tvClosedHint);

        LinearLayout llLesseeInfo = helper.getView(R.id.llLesseeInfo);
        TextView tvSignedHint = helper.getView(R.id.tvSignedHint);
        // A contractType of 1 fills and shows the lessee block with avatar, name and contact
        // actions. Any other value hides the block and only changes the hint text.
        if ("1".equals(item.contractType)) {// 已签约
            // 租客信息
            llLesseeInfo.setVisibility(View.VISIBLE);

            RoundImageView rivLesseeHead = helper.getView(R.id.rivLesseeHead);
            Glide.with(mActivity).load(item.lesseeUser.avatar).into(rivLesseeHead);
            // The border color comes from lesseeUser.gender while the name comes from
            // lessee.nickname, so both lesseeUser and lessee must be non-null on this branch.
            setRoundColor(rivLesseeHead, item.lesseeUser.gender);
            helper.setText(R.id.tvLesseeName, item.lessee.nickname);
            // 跳转租客个人主页
            rivLesseeHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mActivity, item.lessee.userId);
                }
            });

            ImageView ivToLesseeChat = helper.getView(R.id.ivToLesseeChat);
            ImageView ivToLesseePhone = helper.getView(R.id.ivToLesseePhone);
            // 跳转租客聊天
            ivToLesseeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(mActivity, item.lesseeUser);
                }
            });
            // 跳转租客电话
            ivToLesseePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dial(mActivity, item.lesseeUser.mobileNumber);
                }
            });
            // 提示
            tvSignedHint.setText("恭喜！交易已签订。");
        } else {// 未签约
            // 租客信息
            llLesseeInfo.setVisibility(View.GONE);
            // 提示
            tvSignedHint.setText("恭喜！租户已签约。");
        }

        // 交易单号
        helper.setText(R.id.tvOrderNumber, item.id);
        // 托管期限
        helper.setText(R.id.tvOrderTime, TimeUtil.formatTimeForYmd(Long.valueOf(item.startTime)) + "-"
                + TimeUtil.formatTimeForYmd(Long.valueOf(item.endTime)));
        // 交易价格
        helper.setText(R.id.tvOrderPrice, item.rentPrice + "元/月");
        // 付款方式
        helper.setText(R.id.tvOrderPayType, item.payment);
        // 房东姓名
        helper.setText(R.id.tvLessorRealName, item.lessor.name);
        // 租客姓名
        helper.setText(R.id.tvLesseeRealName, item.lessee.name);

        // 活动
        LinearLayout llAdminiActivity = helper.getView(R.id.llAdminiActivity);
        // The reward block shows only for a non-empty lessorBonus other than 0. Inside it,
        // lessorPromotionStatus 0, 1 or 2 sets the label, color and click action of tvGetCash, and
        // any other status hides the block as well. Example: bonus 100 with status 0 shows the
        // earned-100 text and a red underlined claim link.
        if (!StringUtil.isNullOrEmpty(item.lessorBonus) && !"0".equals(item.lessorBonus)) {
            llAdminiActivity.setVisibility(View.VISIBLE);
            TextView tvActivityPrice = helper.getView(R.id.tvActivityPrice);
            if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "0".equals(item.lessorPromotionStatus)) {
                tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                TextView getCash = helper.getView(R.id.tvGetCash);
                getCash.setText("领取现金");
                getCash.setTextColor(mActivity.getResources().getColor(R.color.common_red));
                getCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
                // Records a tracking event, then opens GetRedPacketDialog on the adapter's
                // context.
                getCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.app_fgy_xianxia();
                        GetRedPacketDialog dialog = new GetRedPacketDialog(mContext);
                        dialog.show();
                    }
                });

            } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "1".equals(item.lessorPromotionStatus)) {
                tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                TextView getCash = helper.getView(R.id.tvGetCash);
                getCash.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                getCash.setText("已领取");
                getCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
                // The empty listener replaces any claim or appeal handler a recycled row may still
                // carry, so tapping the already-claimed label does nothing.
                getCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "2".equals(item.lessorPromotionStatus)) {
                // Status 2 keeps the block but swaps the bonus text for a cancellation notice, and
                // its appeal link only shows a toast.
                tvActivityPrice.setText("交易涉嫌虚假操作，已取消奖励。");
                TextView getCash = helper.getView(R.id.tvGetCash);
                getCash.setTextColor(mActivity.getResources().getColor(R.color.common_red));
                getCash.setText("我要上诉");
                getCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
                getCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("申诉请前往趣租房公众号，联系客服进行处理");
                    }
                });
            } else {
                llAdminiActivity.setVisibility(View.GONE);
            }
        } else {
            llAdminiActivity.setVisibility(View.GONE);
        }

        // 交易自动关闭
        if ("4".equals(item.contractTypeStatus)) {
            // A contractTypeStatus of 4 swaps the contract button for the closed note carrying
            // closeReason. Any other value restores the button and hides the note, which a
            // recycled row needs.
            llClosedTrans.setVisibility(View.VISIBLE);
            llContract.setVisibility(View.GONE);
            tvClosedHint.setText(item.closeReason);
        } else {
            llContract.setVisibility(View.VISIBLE);
            llClosedTrans.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像外边框颜色
     */
    private void setRoundColor(RoundImageView rivIcon, String gender) {
        // Gender strings 1, 2 and 3 each map to a fixed inside border color; any other value,
        // including null, leaves the border unchanged.
        if ("1".equals(gender)) {
            rivIcon.setBorderInsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(gender)) {
            rivIcon.setBorderInsideColor(Color.parseColor("#F06E5E"));
        } else if ("3".equals(gender)) {
            rivIcon.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
    }
}
