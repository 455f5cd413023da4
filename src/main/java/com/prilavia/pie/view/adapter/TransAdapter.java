/*
 * Binds rental transaction records (MyTransac) into a RecyclerView list that uses three row
 * layouts, keyed by item type: online lessor orders, lessee orders and offline lessor orders.
 * convert sends each row to a setter that fills the house picture, lease dates, area, layout,
 * payment and rent. The setter then shows the hints and buttons for the order's status, which open
 * detail, chat, dial, refusal, signing or deposit-purchase screens. Once startTimeCount is called,
 * a Handler loop works on the same data list every second. It lowers each item's payCountdown and
 * rewrites the remaining-time hint on visible rows. stopTimeCount removes the pending tick and
 * drops the Handler.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.dialog.SignSuccessDialog;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.BuyDepositByHouseActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.trans.LesseeToAdminiDetailActivity;
import com.prilavia.pie.view.trans.LesseeToLessorDetailActivity;
import com.prilavia.pie.view.trans.LessorToLesseeDetailActivity;
import com.prilavia.pie.view.trans.RefuseSignActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

import java.util.List;

/**
 * The library chooses each row's layout from the item's type, so the items in the list must report
 * 1, 2 or 3 for a row to match one of the layouts registered in the constructor.
 */
public class TransAdapter extends BaseMultiItemQuickAdapter<MyTransac, BaseViewHolder> {
    private String mUserId;
    private Activity mActivity;
    /**
     * These keys are used both in addItemType and in the convert switch, so one constant ties an
     * item type to its layout and to its binding method.
     */
    private final int LESSOR_ONLINE_ORDER = 1;  //出租方在线交易
    private final int LESSEE_ORDER = 2;
    private final int LESSOR_OFFLINE_ORDER = 3; //出租方线下交易
    /**
     * Set to true by the first startTimeCount call only. Later calls then do not queue a second
     * tick chain, which would lower every countdown twice per second.
     */
    private boolean isCountDownStart = false;

    /**
     * The list passed to super is the same list the Handler walks through getData, so its
     * countdown changes land directly on the bound items.
     */
    public TransAdapter(Activity mActivity, List<MyTransac> orderInfoList) {
        super(orderInfoList);
        this.mActivity = mActivity;
        addItemType(LESSOR_ONLINE_ORDER, R.layout.item_lessor_online_order);
        addItemType(LESSEE_ORDER, R.layout.item_lessee_order);
        addItemType(LESSOR_OFFLINE_ORDER, R.layout.item_my_offline_trans);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyTransac orderInfo) {
        // Any view type other than the three keys reaches default and the row is left unbound.
        switch (holder.getItemViewType()) {
            case LESSOR_ONLINE_ORDER:
                setLessorOnLineOrder(holder, orderInfo);
                break;
            case LESSEE_ORDER:
                setLesseeOrder(holder, orderInfo);
                break;
            case LESSOR_OFFLINE_ORDER:
                setLessorOffLineOrder(holder, orderInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 租客
     */
    private void setLesseeOrder(BaseViewHolder holder, MyTransac orderInfo) {
        //圆形头像
        RoundImageView riv = holder.getView(R.id.rivLessorHead);
        // The lessor avatar border shows the organization type first: "1" gives green and "2"
        // gives yellow. Only when neither matches does setRoundColor colour it by gender.
        Glide.with(mActivity).load(orderInfo.lessorUser.avatar).into(riv);
        if ("1".equals(orderInfo.lessorUser.organizationType)) {
            riv.setBorderInsideColor(Color.parseColor("#46B39A"));
        } else if ("2".equals(orderInfo.lessorUser.organizationType)) {
            riv.setBorderInsideColor(Color.parseColor("#FED031"));
        } else {
            setRoundColor(riv, orderInfo.lessorUser.gender);
        }
        holder.setText(R.id.tvLesseeName, orderInfo.lessorUser.nickname);
        // The avatar and name come from lessorUser, but the profile that opens on tap uses
        // lessor.userId.
        riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入个人主页
                PersonPageActivity.start(mActivity, orderInfo.lessor.userId);
            }
        });
        //交易状态
        holder.setText(R.id.tvOrderState,orderInfo.status);
        //房子图片
        ImageView ivHousePic = holder.getView(R.id.ivHousePic);
        // The house picture gets rounded corners of radius 4 and a loading placeholder while
        // listImageUrl downloads. The same setup is repeated in the two lessor row binders.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(mContext, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mContext).load(orderInfo.house.listImageUrl).apply(options).into(ivHousePic);
        //房屋信息
        //起始时间
        holder.setText(R.id.tvSignTimes, TimeUtil.formatTimeForChineseFromLong(orderInfo.startTime) +"-"+ TimeUtil.formatTimeForChineseFromLong(orderInfo.endTime));
        // 小区名字
        TextView tvCommunityname = holder.getView(R.id.tvCommunityName);
        // StringUtil.setAreaBusiness writes area, business area and community into the TextView.
        // The online lessor row builds the same text by joining them with "-".
        StringUtil.setAreaBusiness(tvCommunityname, orderInfo.house.areaName, orderInfo.house.businessAreaName,orderInfo.communityName);
        //几室
        TextView tvSecondLine = holder.getView(R.id.tvSecondLine);
        // Row views are recycled, so the line is cleared before appending. Without this, text from
        // the previous row bound to this holder would pile up. For example, room 2, parlor 1 and
        // toiletCount 1 give "2室1厅1卫-", followed by the rent-type text.
        tvSecondLine.setText("");
        tvSecondLine.append(orderInfo.house.room + "室"); // 显示户型
        tvSecondLine.append(orderInfo.house.parlor + "厅");
        tvSecondLine.append(orderInfo.house.toiletCount + "卫-");
        tvSecondLine.append(StringUtil.getRentType(orderInfo.house.rentType));
        //付款方式
        TextView payType = holder.getView(R.id.tvPayType);
        // Lessee rows take the payment code from the order itself. Online lessor rows read
        // house.payment instead, and offline rows show payment without mapping it.
        holder.setText(R.id.tvPayType,StringUtil.checkPayState(orderInfo.payment));
        //租金
        if (orderInfo.isDiscount) {
            holder.setText(R.id.tvRentPrice, "¥" + orderInfo.discountRent + "/月");
        } else {
            holder.setText(R.id.tvRentPrice, "¥" + orderInfo.rentPrice + "/月");
        }
        RelativeLayout rlHouseInfo = holder.getView(R.id.rlHouseInfo);
        rlHouseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The house block opens the administrator detail screen when the lessor is an
                // administrator, and the lessor detail screen otherwise. Both receive "2" and the
                // whole order.
                if (orderInfo.lessorUser.isAdministrators) {
                    LesseeToAdminiDetailActivity.start(mActivity, "2", orderInfo);
                } else {
                    LesseeToLessorDetailActivity.start(mActivity, "2", orderInfo);
                }
            }
        });
        //总计
        if (orderInfo.isDiscount) {
            // The total follows the same discount flag as the rent line, choosing discountTotal
            // over total.
            holder.setText(R.id.tvOrderTotalPrice, "￥" + orderInfo.discountTotal);
        } else {
            holder.setText(R.id.tvOrderTotalPrice, "￥" + orderInfo.total);
        }
        // The hint, red button and bottom hint are reset before the status branches because the
        // holder may still show another order's state. A status outside the three handled groups
        // keeps these defaults.
        TextView tvMiddleHint = holder.getView(R.id.tvMiddleHint);
        tvMiddleHint.setVisibility(View.INVISIBLE);
        TextView tvRedBtn = holder.getView(R.id.tvRedBtn);
        tvRedBtn.setVisibility(View.GONE);
        LinearLayout llOrderBottomHint = holder.getView(R.id.llOrderBottomHint);
        llOrderBottomHint.setVisibility(View.GONE);
        TextView tvOrderBottomHint = holder.getView(R.id.tvOrderBottomHint);
        LinearLayout llToBuyDeposit = holder.getView(R.id.llToBuyDeposit);
        //租客界面的处理
        if ("签订中".equals(orderInfo.status)) {
            llToBuyDeposit.setVisibility(View.GONE);
            //线上
            if ("1".equals(orderInfo.contractType)) {
                llOrderBottomHint.setVisibility(View.VISIBLE);
                tvRedBtn.setVisibility(View.GONE);
                tvOrderBottomHint.setText("【状态】等待出租方签订合同，交易将在" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(orderInfo.overdue)) + "过期");
            } else {
                llOrderBottomHint.setVisibility(View.GONE);
                // The confirm button always opens the administrator detail screen, whatever kind
                // of lessor the order has.
                tvRedBtn.setVisibility(View.VISIBLE);
                tvRedBtn.setText("确认签约");
                tvRedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确认签约
                        LesseeToAdminiDetailActivity.start(mActivity, "2", orderInfo);
                    }
                });
            }
        } else if ("已签订".equals(orderInfo.status)) {
            llOrderBottomHint.setVisibility(View.GONE);
            //是否是出租方管理员
            if (orderInfo.lessorUser.isAdministrators) {
                // A missing payWay is treated the same as "0": nothing has been paid yet, so only
                // the pay button shows.
                if ((orderInfo.payWay == null || "0".equals(orderInfo.payWay))) {
                    //未支付
                    tvRedBtn.setVisibility(View.VISIBLE);
                    tvRedBtn.setText("支付租金");
                    tvRedBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LesseeToAdminiDetailActivity.start(mActivity, "2", orderInfo);
                        }
                    });
                } else if ("1".equals(orderInfo.payWay)) {
                    //线上支付
                    tvMiddleHint.setVisibility(View.VISIBLE);
                    // payWay "1" with payStatus "_2" shows a grey, settled message holding the
                    // next rent date. Any other payStatus shows the pay button and a red timing
                    // hint.
                    if ("_2".equals(orderInfo.payStatus)) {
                        //"_2":已支付
                        tvMiddleHint.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                        tvMiddleHint.setText("租金已支付，下次交租日期为" + TimeUtil.formatTimeMCDC(orderInfo.nextPayRentTime));
                    } else {
                        tvRedBtn.setVisibility(View.VISIBLE);
                        tvRedBtn.setText("支付租金");
                        tvRedBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (orderInfo.lessorUser.isAdministrators) {
                                    LesseeToAdminiDetailActivity.start(mActivity, "2", orderInfo);
                                } else {
                                    LesseeToLessorDetailActivity.start(mActivity, "2", orderInfo);
                                }
                            }
                        });

                        // The red hint chooses one text in order. A non-zero payCountdown gives
                        // the remaining time. Failing that, a non-zero nextPayOverdue gives days
                        // overdue, then a non-zero nextPayCountdown gives the time left, and
                        // otherwise the hint is blank.
                        tvMiddleHint.setTextColor(mActivity.getResources().getColor(R.color.common_red));

                        // For example, with payCountdown null and nextPayOverdue 3 the hint reads
                        // "距离支付时间已超过 3日". While payCountdown stays non-null on a visible row, the
                        // Handler rewrites this text each second.
                        if (null != orderInfo.payCountdown && 0 != orderInfo.payCountdown) {
                            //未支付显示倒计时
                            tvMiddleHint.setText("剩余时间 " + StringUtil.secToTime(orderInfo.payCountdown));
                        } else {
                            // nextPayCountdown is formatted with secToTime2 and payCountdown with
                            // secToTime, so the two countdowns can be shown in different formats.
                            if (orderInfo.nextPayOverdue != 0) {
                                //超时显示已超过的天数
                                tvMiddleHint.setText("距离支付时间已超过" + " " + orderInfo.nextPayOverdue + "日");
                            } else {
                                if(null == orderInfo.nextPayCountdown || 0 == orderInfo.nextPayCountdown){
                                    tvMiddleHint.setText("");
                                }else{
                                    //距离下次交租时间较久只显示时间
                                    tvMiddleHint.setText("剩余时间 " + StringUtil.secToTime2(orderInfo.nextPayCountdown));
                                }

                            }

                        }
                    }
                } else {
                    //线下支付
                    tvMiddleHint.setVisibility(View.VISIBLE);
                    // Any payWay other than null, "0" or "1" is shown as the offline-payment
                    // choice in neutral black.
                    tvMiddleHint.setText("已选择线下支付");
                    tvMiddleHint.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                }
            } else {
                //普通的租客,出租方,不可支付
                tvMiddleHint.setVisibility(View.INVISIBLE);
                llOrderBottomHint.setVisibility(View.GONE);
            }
            // This is the same view as llToBuyDeposit above, fetched again under the id
            // R.id.llToBuyDeposit.
            LinearLayout llToBuyDepositBottom = holder.getView(R.id.llToBuyDeposit);
            TextView tvAdminiBtn = holder.getView(R.id.tvAdminiBtn);
            // The deposit-purchase entry shows only when the order allows buying a deposit and no
            // depositId exists yet. Tapping it records a tracking event and then opens the
            // purchase screen with the order.
            if (orderInfo.isSureBuyDeposit) {
                //depositId为空时显示购买押金入口
                if (StringUtil.isNullOrEmpty(orderInfo.depositId)) {
                    llToBuyDepositBottom.setVisibility(View.VISIBLE);
                    tvAdminiBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.app_gotoyajin_click();
                            BuyDepositByHouseActivity.start(mActivity, orderInfo);
                        }
                    });
                } else {
                    llToBuyDepositBottom.setVisibility(View.GONE);
                }
            } else {
                llToBuyDepositBottom.setVisibility(View.GONE);
            }
        } else if ("已过期".equals(orderInfo.status) || "已失效".equals(orderInfo.status) || "已关闭".equals(orderInfo.status)) {
            tvMiddleHint.setVisibility(View.GONE);
            llToBuyDeposit.setVisibility(View.GONE);
            llOrderBottomHint.setVisibility(View.VISIBLE);
            tvOrderBottomHint.setText("【状态】" + orderInfo.closeReason);
        }
    }

    /**
     * 出租方线上交易
     */
    private void setLessorOnLineOrder(BaseViewHolder holder, MyTransac orderInfo) {
        //房子图片
        ImageView ivHousePic = holder.getView(R.id.ivHousePic);
        // The image load matches the lessee row, so a change to rounding or placeholder has to be
        // made in all three binders.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(mContext, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mContext).load(orderInfo.house.listImageUrl).apply(options).into(ivHousePic);
        //房屋信息
        //起始时间
        holder.setText(R.id.tvSignTimes, TimeUtil.formatTimeForChineseFromLong(orderInfo.startTime) +"-"+ TimeUtil.formatTimeForChineseFromLong(orderInfo.endTime));
        // 小区名字
        holder.setText(R.id.tvCommunityName, orderInfo.house.areaName + "-"+orderInfo.house.businessAreaName+"-"+orderInfo.communityName);

        // Cleared before appending for the same recycling reason as in the lessee row.
        TextView tvSecondLine = holder.getView(R.id.tvSecondLine);
        tvSecondLine.setText("");
        tvSecondLine.append(orderInfo.house.room + "室"); // 显示户型
        tvSecondLine.append(orderInfo.house.parlor + "厅");
        tvSecondLine.append(orderInfo.house.toiletCount + "卫-");
        tvSecondLine.append(StringUtil.getRentType(orderInfo.house.rentType));
        //付款方式
        TextView payType = holder.getView(R.id.tvPayType);
        // The payment code is read from the house record here, not from the order.
        holder.setText(R.id.tvPayType,StringUtil.checkPayState(orderInfo.house.payment));
        //租金
        if (orderInfo.isDiscount) {
            holder.setText(R.id.tvRentPrice, "¥" + orderInfo.discountRent + "/月");
        } else {
            holder.setText(R.id.tvRentPrice, "¥" + orderInfo.rentPrice + "/月");
        }
        RelativeLayout rlHouseInfo = holder.getView(R.id.rlHouseInfo);
        rlHouseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the house block of a lessor row opens the lessor-side detail screen.
                LessorToLesseeDetailActivity.start(mActivity, orderInfo);
            }
        });

        //租客的信息
        LinearLayout llLesseeInfo = holder.getView(R.id.llLesseeInfo);
        // The lessee avatar border depends only on gender, with no organization check. The name
        // comes from lessee.nickname, while the avatar, chat and phone come from lesseeUser.
        RoundImageView rivLesseeHead = holder.getView(R.id.rivLesseeHead);
        Glide.with(mActivity).load(orderInfo.lesseeUser.avatar).into(rivLesseeHead);
        setRoundColor(rivLesseeHead, orderInfo.lesseeUser.gender);
        holder.setText(R.id.tvLesseeName, orderInfo.lessee.nickname);
        rivLesseeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入个人主页
                PersonPageActivity.start(mActivity, orderInfo.lessee.userId);
            }
        });
        ImageView ivToLesseeChat = holder.getView(R.id.ivToLesseeChat);
        ImageView ivToLesseePhone = holder.getView(R.id.ivToLesseePhone);
        // Chat receives the full lesseeUser object, while dialing passes only its mobileNumber.
        ivToLesseeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.start(mActivity, orderInfo.lesseeUser);
            }
        });
        ivToLesseePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dial(mActivity, orderInfo.lesseeUser.mobileNumber);
            }
        });

        LinearLayout llContractPart2 = holder.getView(R.id.llContractPart2);
        TextView tvSignedHint = holder.getView(R.id.tvSignedHint);
        //出租方在线交易处理
        if ("签订中".equals(orderInfo.status)) {
            // While signing is pending, the second contract part shows the close time, with spaces
            // removed from the formatted value, plus refuse and sign buttons.
            llContractPart2.setVisibility(View.VISIBLE);
            //过期时间处理
            holder.setText(R.id.tvTradeEndTime, "交易将在" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(orderInfo.overdue)).replace(" ", "") + "关闭");
            //线上的两个按钮
            TextView tvRefuseBtn = holder.getView(R.id.tvRefuseBtn);
            tvRefuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusal needs only the order id, while signing records a tracking event and
                    // then opens the detail screen with the full order.
                    RefuseSignActivity.start(mActivity, orderInfo.id);
                }
            });
            TextView tvSignBtn = holder.getView(R.id.tvSignBtn);
            tvSignBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //签约合同
                    TrackUtil.app_gotosign_click();
                    LessorToLesseeDetailActivity.start(mActivity, orderInfo);
                }
            });
        } else {
            // Any status other than signing hides the whole refuse/sign block.
            llContractPart2.setVisibility(View.GONE);
        }
    }


    /**
     * 出租方线下交易
     */
    private void setLessorOffLineOrder(BaseViewHolder holder, MyTransac orderInfo) {
        //房子图片
        ImageView ivHousePic = holder.getView(R.id.ivHousePic);
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(mContext, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        // Same image setup as the other two row types.
        Glide.with(mContext).load(orderInfo.house.listImageUrl).apply(options).into(ivHousePic);
        //房屋信息
        //起始时间
        holder.setText(R.id.tvSignTimes, TimeUtil.formatTimeForChineseFromLong(orderInfo.startTime) +"-"+ TimeUtil.formatTimeForChineseFromLong(orderInfo.endTime));
        // 小区名字
        TextView tvCommunityname = holder.getView(R.id.tvCommunityName);
        StringUtil.setAreaBusiness(tvCommunityname, orderInfo.house.areaName, orderInfo.house.businessAreaName,orderInfo.communityName);
        //几室
        TextView tvSecondLine = holder.getView(R.id.tvSecondLine);
        tvSecondLine.setText("");
        tvSecondLine.append(orderInfo.house.room + "室"); // 显示户型
        tvSecondLine.append(orderInfo.house.parlor + "厅");
        tvSecondLine.append(orderInfo.house.toiletCount + "卫-");
        tvSecondLine.append(StringUtil.getRentType(orderInfo.house.rentType));
        //付款方式
        TextView payType = holder.getView(R.id.tvPayType);
        // Unlike the other rows, the payment text is shown as received, with no checkPayState
        // mapping.
        holder.setText(R.id.tvPayType, orderInfo.payment);
        //租金
        holder.setText(R.id.tvRentPrice, "¥" + orderInfo.rentPrice + "/月");
        RelativeLayout rlHouseInfo = holder.getView(R.id.rlHouseInfo);
        rlHouseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessorToLesseeDetailActivity.start(mActivity, orderInfo);
            }
        });

        //线下的编辑按钮
        TextView tvOffLineEdit = holder.getView(R.id.tvOffLineEdit);
        // The edit button starts hidden. It appears only for contractTypeStatus "1" together with
        // authenticationStatus "2", the failed identity check.
        tvOffLineEdit.setVisibility(View.GONE);
        // Status "1" is split by authentication result. Status "4" shows the closeReason, and
        // other values leave tvPublishStatus as the layout or a previous binding left it.
        if ("1".equals(orderInfo.contractTypeStatus)) {
            if ("1".equals(orderInfo.authenticationStatus)) {
                holder.setText(R.id.tvPublishStatus, "状态：签约完成");
            } else if ("2".equals(orderInfo.authenticationStatus)) {
                holder.setText(R.id.tvPublishStatus, "状态：身份信息校验失败");
                tvOffLineEdit.setVisibility(View.VISIBLE);
                holder.setOnClickListener(R.id.tvOffLineEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else if ("4".equals(orderInfo.contractTypeStatus)) {
            tvOffLineEdit.setVisibility(View.GONE);
            holder.setText(R.id.tvPublishStatus, "状态：" + orderInfo.closeReason);
        }
    }

    /**
     * The gender codes "1", "2" and "3" map to blue, red and grey borders. Any other value leaves
     * the border colour as it was, which on a recycled view may be the previous row's colour.
     */
    private void setRoundColor(RoundImageView view, String gender) {
        if ("1".equals(gender)) {
            view.setBorderInsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(gender)) {
            view.setBorderInsideColor(Color.parseColor("#F06E5E"));
        } else if ("3".equals(gender)) {
            view.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
    }

    /**
     * The dialog is shown first, and its hint and price are set afterwards. A lessorGainMoney of
     * "200" displays as "200元". Dismissing it opens the red-packet dialog through
     * showWatchWXDialog.
     */
    private void showSignSuccessDialog(String depositState, String lessorGainMoney) {
        SignSuccessDialog signSuccessDialog = new SignSuccessDialog(mActivity);
        signSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showWatchWXDialog();
            }
        });
        signSuccessDialog.show();
        signSuccessDialog.setHint(depositState);
        signSuccessDialog.setPrice(lessorGainMoney + "元");
    }

    /**
     * Reached from the sign-success dialog's dismiss listener, so the two dialogs appear one after
     * the other, never both at once.
     */
    private void showWatchWXDialog() {
        GetRedPacketDialog getRedPacketDialog = new GetRedPacketDialog(mActivity);
        getRedPacketDialog.show();
    }

    /**
     * The first message is sent at once, and each tick then re-posts itself, so one call starts a
     * self-sustaining one-second loop.
     */
    public void startTimeCount() {
        //启动计时器
        if (!isCountDownStart) {
            isCountDownStart = true;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Removing message 0 drops the queued next tick, which ends the loop.
     */
    public void stopTimeCount() {
        handler.removeMessages(0);
        handler = null;
    }

    //每秒递减支付倒计时，并刷新可见条目的剩余时间
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every item is lowered, not just the visible ones, so rows scrolled back into view
            // are bound with a countdown that kept running.
            for (MyTransac orderInfo : getData()) {
                // Positive values are reduced by 1000 per one-second tick, so the countdown is kept
                // in milliseconds and stops at zero. For example 5000 becomes 4000 after one tick,
                // while 1500 becomes 500 and then 0.
                if ((null != orderInfo.payCountdown) && (0 != orderInfo.payCountdown) && (orderInfo.payCountdown > 0)) {
                    orderInfo.payCountdown = Math.max(0, orderInfo.payCountdown - 1000);
                }
            }
            // Direct text updates happen only with a LinearLayoutManager. With any other layout
            // manager the data still counts down, but the shown text changes only when rows are
            // rebound.
            if (getRecyclerView() != null) {
                RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        // Child views are indexed from the first visible row. With
                        // firstVisiblePosition 4, adapter position 6 is child 2.
                        View view = layoutManager.getChildAt(i - firstVisiblePosition);
                        if (view != null) {
                            TextView tvMiddleHint = view.findViewById(R.id.tvMiddleHint);
                            MyTransac order = getItem(i);
                            // The checks repeat the lessee-row conditions for the red countdown:
                            // administrator lessor, online payWay "1" and not paid. Rows without a
                            // tvMiddleHint view are skipped.
                            if ((tvMiddleHint != null) && (order.lessorUser.isAdministrators)  && "1".equals(order.payWay)) {
                                if ((!"_2".equals(order.payStatus)) && (null != order.payCountdown)) {
                                    // A countdown of exactly zero hides the hint. The decrement
                                    // above ends at zero when the countdown runs out.
                                    if (0 == order.payCountdown) {
                                        tvMiddleHint.setText("剩余时间 " + StringUtil.secToTime(order.payCountdown));
                                        tvMiddleHint.setVisibility(View.GONE);
                                    } else {
                                        //更新剩余支付时间
                                        tvMiddleHint.setText("剩余时间 " + StringUtil.secToTime(order.payCountdown));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Re-posting at the end makes the period one second plus the time the tick itself
            // takes.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * 获取租客的租期
     */
    private int getTerm(long startTime, long endTime) {
        // The span is sorted into three lease-length classes whose limits are 7 and 15 days in
        // milliseconds. A 10-day span is 864,000,000 ms, which is over the 7-day limit and within
        // the 15-day limit, so it returns 2.
        long term = endTime - startTime;
        // 15 days is 1,296,000,000 ms, which is below the int maximum, so these int products do
        // not overflow before being widened for the comparison.
        if (term <= 7 * 24 * 60 * 60 * 1000) {
            return 1;
        } else if (term <= 15 * 24 * 60 * 60 * 1000) {
            return 2;
        } else {
            return 3;
        }
    }

}
