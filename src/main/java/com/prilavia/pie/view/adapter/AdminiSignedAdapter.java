/*
 * Binds each MyTransac to a listing row: the house summary first, then either an online-signing
 * layout or an offline-signing layout chosen by contractType, and finally a landlord bonus area
 * that is shown or hidden. Click handlers on the row start other activities or send one of three
 * POST requests: taking the house down, reminding the lessee to sign, and claiming the bonus.
 * Take-down and bonus claim report success through the OffListener passed to setOffListener, so
 * the host screen decides how to refresh. The reminder only shows a toast.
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
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.SignLessorActivity;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class AdminiSignedAdapter extends BaseQuickAdapter<MyTransac, BaseViewHolder> {
    /**
     * Used as Glide's lifecycle host and as the context for started activities and dialogs. It
     * also lets listener callbacks be skipped once the screen is finishing.
     */
    private Activity mActivity;
    /**
     * Null until setOffListener is called. Both success callbacks check for null, so an adapter
     * without a listener still sends its requests but reports nothing back.
     */
    private OffListener listener;

    public AdminiSignedAdapter(Activity activity) {
        super(R.layout.item_admini_signed);
        mActivity = activity;
    }

    /**
     * Runs on every bind, including binds into recycled holders. For that reason each visibility,
     * text and click listener set in one branch is set again in the other branch; otherwise a row
     * reused from an online contract would keep the previous item's hidden parts or stale
     * handlers.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MyTransac item) {
        ImageView ivHousePic = helper.getView(R.id.ivHousePic);
        TextView tvSecondLine = helper.getView(R.id.tvSecondLine);
        final TextView tvDownHouse = helper.getView(R.id.tvDownHouse);

        RequestOptions options = new RequestOptions();
        // Rounds the corners with a radius argument of 4. optionalTransform skips the transform
        // for resource types it cannot apply to, rather than failing the load.
        options.optionalTransform(new GlideRoundTransform(mActivity, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mActivity).load(item.house.listImageUrl).apply(options).into(ivHousePic);
        // Cleared first because the following lines append to it. Without this, a recycled row
        // would show the previous item's text followed by this item's text.
        tvSecondLine.setText("");
        helper.setText(R.id.tvCommunityName, item.house.communityName);
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.house.payment));
        // For example, room 2, parlor 1 and toiletCount 1 give 2室1厅1卫- followed by the rent type
        // text.
        tvSecondLine.append(item.house.room + "室");
        tvSecondLine.append(item.house.parlor + "厅");
        tvSecondLine.append(item.house.toiletCount + "卫-");
        tvSecondLine.append(StringUtil.getRentType(item.house.rentType));
        helper.setText(R.id.tvRentPrice, "¥" + item.house.rent + "/月");

        RelativeLayout rlHouseDetail = helper.getView(R.id.rlHouseDetail);
        rlHouseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only transactions with isHasHouse equal to "1" open the house detail; for any
                // other value, including null, the tap does nothing.
                if ("1".equals(item.isHasHouse)) {
                    HasHouseDetailActivity.start(mActivity, item.house.id);
                }
            }
        });

        tvDownHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOffWindow(item.house.id);
                // The tracking event fires on the tap itself, before the user confirms or cancels
                // in the dialog.
                TrackUtil.track("app__repost_xiajia", "xiajia_source", "有房");
            }
        });

        // The take-down button is visible only for house status 1 or 2; every other status hides
        // it.
        if (1 == item.house.status || 2 == item.house.status) {
            tvDownHouse.setVisibility(View.VISIBLE);
        } else {
            tvDownHouse.setVisibility(View.GONE);
        }

        //区分线上签约非线上签约，线上：contractType=1
        LinearLayout llContractPart1 = helper.getView(R.id.llContractPart1);
        LinearLayout llContractPart2 = helper.getView(R.id.llContractPart2);
        LinearLayout llUnderLineStatus = helper.getView(R.id.llUnderLineStatus);
        TextView tvSigningHint = helper.getView(R.id.tvSigningHint);
        TextView tvRedBtn = helper.getView(R.id.tvRedBtn);
        // contractType "1" selects the online layout; any other value, including null, falls
        // through to the offline layout.
        if ("1".equals(item.contractType)) {
//            线上签约:
            llContractPart1.setVisibility(View.VISIBLE);
            llContractPart2.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the offline status row in the layout.
            llUnderLineStatus.setVisibility(View.INVISIBLE);
            tvSigningHint.setText("");
            tvRedBtn.setVisibility(View.GONE);
            RoundImageView rivLesseeHead = helper.getView(R.id.rivLesseeHead);
            Glide.with(mActivity).load(item.lesseeUser.avatar).into(rivLesseeHead);
            // The avatar and border colour come from lesseeUser, while the name and profile link
            // use lessee; these are separate objects on the item.
            setRoundColor(rivLesseeHead, item.lesseeUser.gender);
            helper.setText(R.id.tvLesseeName, item.lessee.nickname);
            rivLesseeHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mActivity, item.lessee.userId);
                }
            });

            ImageView ivToLesseeChat = helper.getView(R.id.ivToLesseeChat);
            ImageView ivToLesseePhone = helper.getView(R.id.ivToLesseePhone);
            ivToLesseeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(mActivity, item.lesseeUser);
                }
            });
            ivToLesseePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dial(mActivity, item.lesseeUser.mobileNumber);
                }
            });

            // overdue must parse as a long. For null or non-numeric text, Long.valueOf throws
            // NumberFormatException and binding of this row stops there.
            helper.setText(R.id.tvTradeEndTime, "交易将在"
                    + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(item.overdue).longValue()) + "关闭");

            TextView tvSignBtn = helper.getView(R.id.tvSignBtn);
            tvSignBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole transaction, not just an id, to the signing screen.
                    SignLessorActivity.start(mActivity, item);
                }
            });
        } else {
//            线下签约
            llContractPart1.setVisibility(View.GONE);
            llContractPart2.setVisibility(View.GONE);
            llUnderLineStatus.setVisibility(View.VISIBLE);
            tvRedBtn.setVisibility(View.VISIBLE);

            // authenticationStatus "1" means waiting on the named lessee and offers a reminder
            // button. "2" shows a verification failure in the red colour. Any other value hides
            // both the status row and the button.
            if ("1".equals(item.authenticationStatus)) {
                tvSigningHint.setText("等待【" + item.lessee.name + "】签约");
                tvSigningHint.setTextColor(mContext.getResources().getColor(R.color.grey_9B));
                tvRedBtn.setText("提醒用户签约");
                tvRedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends "true" as the approval status argument of the reminder request.
                        notifyLessee(item.id, "true");
                    }
                });
            } else if ("2".equals(item.authenticationStatus)) {
                tvSigningHint.setText("身份信息校验失败");
                tvSigningHint.setTextColor(mContext.getResources().getColor(R.color.common_red));
                tvRedBtn.setText("重新填写信息");
                // Assigning a listener here, even one with an empty body, replaces a reminder
                // handler left on a recycled view.
                tvRedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                tvSigningHint.setText("");
                // INVISIBLE again keeps the status row's space while showing nothing.
                llUnderLineStatus.setVisibility(View.INVISIBLE);
                tvRedBtn.setVisibility(View.GONE);
            }
        }

        //房东奖励为空或为0时隐藏活动区域
        LinearLayout llAdminiActivity = helper.getView(R.id.llAdminiActivity);
        LinearLayout llSecondHint = helper.getView(R.id.llSecondHint);
        TextView tvSmallPrice = helper.getView(R.id.tvSmallPrice);
        // Null, empty or exactly "0" hides the bonus area. Because this is a string comparison, a
        // value such as "0.0" or "00" still shows it.
        if (StringUtil.isNullOrEmpty(item.lessorBonus) || "0".equals(item.lessorBonus)) {
            llAdminiActivity.setVisibility(View.GONE);
        } else {
            llAdminiActivity.setVisibility(View.VISIBLE);
            TextView tvActivityPrice = helper.getView(R.id.tvActivityPrice);

            if ("1".equals(item.contractType)) {
//                线上签约
                tvActivityPrice.setText("在线签约后" + item.lessorBonus + "元现金奖励。");
                // The online case shows a single sentence and hides the second hint row, including
                // its claim link.
                llSecondHint.setVisibility(View.GONE);
            } else {
//                线下签约
                tvActivityPrice.setText("租户签约成功后，您可获得" + item.lessorBonus + "元现金奖励。");
                llSecondHint.setVisibility(View.VISIBLE);
                // setFlags sets this paint's flags to exactly the underline flag.
                tvSmallPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The claimable amount comes from item.extend, a separate field from the
                // lessorBonus shown in the sentence above.
                tvSmallPrice.setText("领取" + item.extend + "元");
                tvSmallPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The claim request is sent only when authenticationStatus is "1".
                        // Otherwise a toast asks for identity verification first, and nothing is
                        // sent.
                        if ("1".equals(item.authenticationStatus)) {
                            getMoney(item.id);
                        } else {
                            ToastUtil.show("请先进行身份信息校验");
                        }
                    }
                });
            }
        }
    }

    /**
     * 性别决定头像边框颜色
     */
    private void setRoundColor(RoundImageView roundImageView, String gender) {
        // A gender other than "1", "2" or "3", including null, leaves the border colour untouched,
        // so a recycled view keeps the colour from the row it showed last.
        if ("1".equals(gender)) {
            roundImageView.setBorderInsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(gender)) {
            roundImageView.setBorderInsideColor(Color.parseColor("#F06E5E"));
        } else if ("3".equals(gender)) {
            roundImageView.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
    }

    /**
     * 有房弹窗
     */
    private void showOffWindow(final String id) {
        // Nothing is requested until the OK button is pressed. Cancelling only records a tracking
        // event, tagged with the same source value as the take-down tap.
        NiftyDialog.newInstance(mActivity)
                .withMessage("是否下架？")
                .withTitle("下架后可以选择重新上架哦！")
                .withBtnCancleText("下次再说").withCancelColor(Color.parseColor("#F06E5E"))
                .withBtnOKText("确认下架").withOkColor(Color.parseColor("#4A4A4A"))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hasHouseOff(id);
                    }
                }).withCancelListener(new NiftyDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                TrackUtil.track("app_repost_xiajia_cancel", "cancel_source", "有房");
            }
        }).show();
    }

    /**
     * 房源下架
     */
    private void hasHouseOff(String houseId) {
        // A transport failure shows the generic network error text, and a server-side error shows
        // the server's message. Success only calls back into the host; the adapter itself neither
        // removes nor changes the row.
        HttpUtil.post(API.hasHouseOff(houseId)).execute(new GsonCallback<Object>() {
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
                // The finishing check keeps the callback from reaching a screen that is closing
                // when the response arrives after the user has left.
                if (listener != null && mActivity != null && !mActivity.isFinishing()) {
                    listener.offListener();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops both callbacks.
     */
    public void setOffListener(OffListener listener) {
        this.listener = listener;
    }

    /**
     * offListener fires after a successful take-down and getMoney after a successful bonus claim.
     * Each fires only while the activity is not finishing.
     */
    public interface OffListener {
        void offListener();

        void getMoney();
    }

    /**
     * 提醒签约
     */
    private void notifyLessee(String transactionId, String approvalStatus) {
        // Transport failures show the generic -100 message; server errors show their message.
        HttpUtil.post(API.notifyLessee(transactionId, approvalStatus)).execute(new GsonCallback<Object>() {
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
                // Success shows a fixed confirmation toast and calls no listener, so the list is
                // not refreshed.
                ToastUtil.show("提醒短信已发送。");
            }
        });
    }

    /**
     * 领取现金奖励
     */
    private void getMoney(String transacId) {
        // Transport failures show the generic -100 message; success is reported through listener.getMoney.
        HttpUtil.post(API.offLineSign(transacId, "2")).execute(new GsonCallback<Object>() {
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
                if (listener != null && mActivity != null && !mActivity.isFinishing()) {
                    listener.getMoney();
                }
            }
        });
    }
}
