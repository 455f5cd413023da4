/*
 * Binds a list of transaction records to three row layouts, chosen by each record's item type:
 * online orders, apartment-manager orders and offline contracts. The adapter reads the logged-in
 * user's id once, at construction, so that online orders can tell whether the viewer is the
 * landlord side ("出租") or the tenant side ("求租"). Each bind first resets the views it changes and
 * then sets text, visibility, colours and click listeners from the record's status strings.
 * Because rows are recycled, each branch has to set again every view that another branch may have
 * changed. Click handlers open chat, dialing, signing, deposit, web and edit screens, or a chain
 * of reward dialogs.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.dialog.SignSuccessDialog;
import com.prilavia.pie.view.home.SignLesseeSuccessActivity;
import com.prilavia.pie.view.home.SignLessorActivity;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.MyLesseeDepositActivity;
import com.prilavia.pie.view.my.NormalUnderLineTransactionActivity;
import com.prilavia.pie.view.my.NormalUnderLineTransactionActivityV2;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.List;

public class TransactionAdapter extends BaseMultiItemQuickAdapter<MyTransac, BaseViewHolder> {
    /**
     * View type keys given to addItemType; they must match the item types the MyTransac records
     * report, or convert binds nothing for that row.
     */
    private final int COMMON_ORDER = 1;
    private final int ADMINI_ORDER = 2;
    private final int COMMON_OFFLINE_ORDER = 3;
    /**
     * Host activity, used to start screens, show dialogs and read colour resources from every
     * binding method.
     */
    private Activity mActivity;
    /**
     * Id of the user who was logged in when the adapter was built; a later change of account is
     * not seen until a new adapter is created.
     */
    private String mUserId;

    /**
     * Registers one layout per view type, then caches the current user's id, so a user must be
     * present before the adapter is constructed.
     */
    public TransactionAdapter(Activity activity, List<MyTransac> data) {
        super(data);
        this.mActivity = activity;
        addItemType(COMMON_ORDER, R.layout.item_my_transaction);
        addItemType(ADMINI_ORDER, R.layout.item_my_admini_transaction);
        addItemType(COMMON_OFFLINE_ORDER, R.layout.item_my_offline_trans);
        User user = AccountManager.getInstance().getUser();
        mUserId = user.id;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyTransac item) {
        // Dispatches on the row's view type; a type other than the three registered ones leaves
        // the holder untouched.
        switch (helper.getItemViewType()) {
            case COMMON_ORDER:
                setCommonOrder(helper, item);
                break;
            case ADMINI_ORDER:
                setAdminiOrder(helper, item);
                break;
            case COMMON_OFFLINE_ORDER:
                setOffLineOrder(helper, item);
                break;
        }
    }

    /**
     * Fills an online order row; the viewer's role and item.status together decide which contract
     * rows, hint text and bottom button are shown.
     */
    private void setCommonOrder(BaseViewHolder helper, final MyTransac item) {
        helper.setText(R.id.tvTransOrderId, "编号：" + item.id);
        helper.setText(R.id.tvOrderState, item.status);
        // Only the in-signing status is drawn in red; every other status gets grey, which also
        // resets a red colour left by a recycled row.
        if ("签订中".equals(item.status)) {
            helper.setTextColor(R.id.tvOrderState, mActivity.getResources().getColor(R.color.common_red));
        } else {
            helper.setTextColor(R.id.tvOrderState, mActivity.getResources().getColor(R.color.grey_9B));
        }
        helper.setText(R.id.tvHouseAddress, item.communityName + item.address);
        // Both times go through Long.valueOf and are formatted as year-month-day, then shown as
        // "start-end".
        String start = TimeUtil.formatTimeForYmd(Long.valueOf(item.startTime));
        String end = TimeUtil.formatTimeForYmd(Long.valueOf(item.endTime));
        helper.setText(R.id.tvOrderTime, start + "-" + end);
        LinearLayout llLessor = helper.getView(R.id.llLessor);
        LinearLayout llLessee = helper.getView(R.id.llLessee);
        // A party row is shown only when that party has a certificate number; if the party object
        // is null, the row keeps the visibility from its previous binding.
        if (item.lessor != null) {
            if (StringUtil.isNullOrEmpty(item.lessor.certNo)) {
                llLessor.setVisibility(View.GONE);
            } else {
                llLessor.setVisibility(View.VISIBLE);
                helper.setText(R.id.tvLandlord, item.lessor.name);
            }
        }
        if (item.lessee != null) {
            if (StringUtil.isNullOrEmpty(item.lessee.certNo)) {
                llLessee.setVisibility(View.GONE);
            } else {
                llLessee.setVisibility(View.VISIBLE);
                helper.setText(R.id.tvTenant, item.lessee.name);
            }
        }

        ImageView ivLessorChat = helper.getView(R.id.ivLessorChat);
        ImageView ivLessorPhone = helper.getView(R.id.ivLessorPhone);
        ImageView ivLesseeChat = helper.getView(R.id.ivLesseeChat);
        ImageView ivLesseePhone = helper.getView(R.id.ivLesseePhone);
        // These four listeners read lessorUser and lesseeUser only when clicked, so a missing user
        // object shows up at click time, not at bind time. They are set again on every bind so
        // that a recycled row points at its current item.
        ivLessorChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.start(mActivity, item.lessorUser.id, item.lessorUser.nickname,
                        item.lessorUser.avatar, item.lessorUser.gender);
            }
        });
        ivLessorPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dial(mActivity, item.lessorUser.mobileNumber);
            }
        });
        ivLesseeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.start(mActivity, item.lesseeUser.id, item.lesseeUser.nickname,
                        item.lesseeUser.avatar, item.lesseeUser.gender);
            }
        });
        ivLesseePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dial(mActivity, item.lesseeUser.mobileNumber);
            }
        });
        helper.setText(R.id.tvHousePrice, item.rentPrice + "元/月");
        helper.setText(R.id.tvRentType, item.payment);
        TextView tvIfDeposit = helper.getView(R.id.tvIfDeposit);
        // On the first bind of this view, its original text colours are stored in a tag keyed by
        // its own id. Each later bind restores them, which undoes the grey and black colours that
        // the deposit and expired branches set on recycled rows.
        if (tvIfDeposit.getTag(R.id.tvIfDeposit) == null) {
            tvIfDeposit.setTag(R.id.tvIfDeposit, tvIfDeposit.getTextColors());
        }
        tvIfDeposit.setTextColor((ColorStateList) tvIfDeposit.getTag(R.id.tvIfDeposit));
        TextView tvBtn = helper.getView(R.id.tvBtn);
        View divider = helper.getView(R.id.vDivider);
        LinearLayout llBottomLan = helper.getView(R.id.llBottomLan);
        // Resets the button to the red background, because the claimed and appealed reward
        // branches switch it to grey and the holder may be reused.
        tvBtn.setBackgroundResource(R.drawable.shape_red_round_bg);
        //出租
        if (item.lessor != null && mUserId.equals(item.lessor.userId)) {
            helper.setText(R.id.tvTradeType, "出租");
            LinearLayout llLessorContract = helper.getView(R.id.llLessorContract);
            llLessorContract.setVisibility(View.GONE);
            LinearLayout llLesseeContract = helper.getView(R.id.llLesseeContract);
            llLesseeContract.setVisibility(View.VISIBLE);
            // Here all the bottom views are made visible. The signed branch shows them again for
            // the reward section, and the other branches of the lessor case hide them.
            if ("签订中".equals(item.status)) {
                llBottomLan.setVisibility(View.VISIBLE);
                tvIfDeposit.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                tvBtn.setVisibility(View.VISIBLE);
                // The overdue time is formatted as month-day-hour-minute and its spaces are
                // removed before it is put into the "sign soon" hint.
                String time = TimeUtil.formatMdhmTimeFormat2(Long.valueOf(item.overdue));
                helper.setText(R.id.tvIfDeposit, "请尽快签约，有效期至" + time.replace(" ", "") + "。");
                helper.setText(R.id.tvBtn, "去签约");
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.app_gotosign_click();
                        SignLessorActivity.start(mActivity, item);
                    }
                });
            } else if ("已签订".equals(item.status)) {
                // The reward section needs both the global sign-activity switch from
                // SignActivityManager and the house's contractPlan flag; if either is off, the
                // bottom bar and divider are hidden.
                if (SignActivityManager.getInstance().getSignActivityOnOff() && item.house.contractPlan) {
                    llBottomLan.setVisibility(View.VISIBLE);
                    tvIfDeposit.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    tvBtn.setVisibility(View.VISIBLE);
                    // Promotion status "1" means already claimed: grey button, the term-based hint
                    // and a click listener that does nothing. Setting that empty listener replaces
                    // any listener left from an earlier binding.
                    if ("1".equals(item.lessorPromotionStatus)) {
                        tvBtn.setText("已领取");
                        long createTiem = item.house.createTime;
                        long signTime = Long.valueOf(item.house.signedTime);
                        // Picks the hint from the time between publishing and signing, measured by
                        // getTerm. For example, signing 10 days after creation gives term 2, so
                        // the 15-day text is used.
                        int term = getTerm(createTiem, signTime);
                        if (1 == term) {
                            tvIfDeposit.setText("发布后7天内完成签约，可领取" + item.lessorBonus + "元。");
                        } else if (2 == term) {
                            tvIfDeposit.setText("发布后15天内完成签约，可领取" + item.lessorBonus + "元。");
                        } else {
                            tvIfDeposit.setText("超过15天后完成签约，可领取" + item.lessorBonus + "元。");
                        }
                        tvBtn.setBackgroundResource(R.drawable.shape_c8_round_bg);
                        tvBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else if ("2".equals(item.lessorPromotionStatus)) {
                        // Status "2" means the reward was revoked: grey button labelled for an
                        // appeal, and a click only shows a toast.
                        tvBtn.setText("我要上诉");
                        tvBtn.setBackgroundResource(R.drawable.shape_c8_round_bg);
                        tvIfDeposit.setText("交易涉嫌虚假操作，已取消奖励");
                        tvBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.show("申诉请前往合租趣公众号，联系客服进行处理");
                            }
                        });
                    } else if ("0".equals(item.lessorPromotionStatus) || "3".equals(item.lessorPromotionStatus)) {
                        tvBtn.setText("领取奖金");
                        long createTiem = item.house.createTime;
                        long signTime = Long.valueOf(item.house.signedTime);
                        int term = getTerm(createTiem, signTime);
                        if (1 == term) {
                            tvIfDeposit.setText("发布后7天内完成签约，可领取" + item.lessorBonus + "元。");
                        } else if (2 == term) {
                            tvIfDeposit.setText("发布后15天内完成签约，可领取" + item.lessorBonus + "元。");
                        } else {
                            tvIfDeposit.setText("超过15天后完成签约，可领取" + item.lessorBonus + "元。");
                        }
                        tvBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSignSuccessDialog(SignActivityManager.getInstance().getTips(), item.lessorBonus);
                            }
                        });
                    } else {
                        llBottomLan.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    llBottomLan.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            } else {
                llBottomLan.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {//求租
            helper.setText(R.id.tvTradeType, "求租");
            LinearLayout llLessorContract = helper.getView(R.id.llLessorContract);
            llLessorContract.setVisibility(View.VISIBLE);
            LinearLayout llLesseeContract = helper.getView(R.id.llLesseeContract);
            llLesseeContract.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            llBottomLan.setVisibility(View.VISIBLE);
            // While signing is pending, the tenant only waits: the button is hidden and the hint
            // shows the expiry time without spaces.
            if ("签订中".equals(item.status)) {
                tvBtn.setVisibility(View.GONE);
                tvIfDeposit.setVisibility(View.VISIBLE);
                String time = TimeUtil.formatMdhmTimeFormat2(Long.valueOf(item.overdue));
                helper.setText(R.id.tvIfDeposit, "等待对方签约，有效期至" + time.replace(" ", "") + "。超时将取消。");
            } else if ("已签订".equals(item.status)) {
                // An empty depositId means no deposit policy is linked yet. The button then opens
                // the deposit screen with mode 1 and this item, and a tracking event is logged
                // first.
                if (StringUtil.isNullOrEmpty(item.depositId)) {
                    tvIfDeposit.setVisibility(View.VISIBLE);
                    tvIfDeposit.setText("0.01元享最高5000元押金保障");
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("购买押金险");
                    tvBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.app_gotoyajin_click();
                            MyLesseeDepositActivity.start(mActivity, 1, item);
                        }
                    });
                } else {
                    // With a depositId, isDeposit decides between the greyed "purchased" hint and
                    // hiding the hint, divider and button; the bottom bar itself stays visible.
                    if (item.isDeposit) {
                        tvBtn.setVisibility(View.GONE);
                        tvIfDeposit.setVisibility(View.VISIBLE);
                        tvIfDeposit.setText("已购买押金险");
                        tvIfDeposit.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                        tvIfDeposit.setClickable(false);
                    } else {
                        tvIfDeposit.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        tvBtn.setVisibility(View.GONE);
                    }
                }
            } else if ("已过期".equals(item.status)) {
                tvBtn.setVisibility(View.GONE);
                tvIfDeposit.setVisibility(View.VISIBLE);
                tvIfDeposit.setText("超过24小时未被签约");
                tvIfDeposit.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
            } else if ("已失效".equals(item.status)) {
                tvIfDeposit.setVisibility(View.VISIBLE);
                tvBtn.setVisibility(View.GONE);
                tvIfDeposit.setText("出租方已与他人签订");
            }
        }
    }

    /**
     * Fills an apartment-manager order row from lessorUser and the house record. Both objects are
     * read without null checks, so the row needs them set.
     */
    private void setAdminiOrder(BaseViewHolder helper, final MyTransac item) {
        RoundImageView rivAdminiHead = helper.getView(R.id.rivAdminiHead);
        // Loads the manager avatar, then colours its border by gender; tapping the avatar opens
        // that user's personal page.
        Glide.with(mActivity).load(item.lessorUser.avatar).into(rivAdminiHead);
        setRoundColor(rivAdminiHead, item.lessorUser.gender);
        rivAdminiHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonPageActivity.start(mActivity, item.lessorUser.id);
            }
        });
        helper.setText(R.id.tvAdminiName, item.lessorUser.nickname);
        helper.setText(R.id.tvApartmentName, item.lessorUser.apartmentName);
        helper.setText(R.id.tvOrderState, item.status);
        ImageView ivHousePic = helper.getView(R.id.ivHousePic);
        // The house picture uses options with a round-corner transform of 4 and a loading
        // placeholder shown while the image is fetched.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundTransform(mContext, 4));
        requestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mContext)
                .load(item.house.listImageUrl)
                .apply(requestOptions)
                .into(ivHousePic);
        // The start and end times are formatted as Chinese dates and joined with "-"; the
        // community line joins area, business area and community name in the same way.
        String startTime = TimeUtil.formatTimeForChineseFromLong(item.startTime);
        String endTime = TimeUtil.formatTimeForChineseFromLong(item.endTime);
        helper.setText(R.id.tvSignTimes, startTime + "-" + endTime);
        helper.setText(R.id.tvCommunityName, item.house.areaName + "-" + item.house.businessAreaName
                + "-" + item.communityName);
        TextView tvSecondLine = helper.getView(R.id.tvSecondLine);
        // The room summary is cleared before appending, because append on a recycled view would
        // otherwise add to the previous row's text.
        tvSecondLine.setText("");
        tvSecondLine.append(item.house.room + "室");
        tvSecondLine.append(item.house.parlor + "厅");
        tvSecondLine.append(item.house.toiletCount + "卫-");
        TextView view = helper.getView(R.id.tvPayType);
        // The payment code is turned into display text by StringUtil.checkPayState, and the price
        // comes from house.rent, unlike the offline row, which uses item.rentPrice.
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.house.payment));
        helper.setText(R.id.tvRentPrice, "¥" + item.house.rent + "/月");

        // Tapping the house block opens the lessee sign-success screen with mode "2" for this
        // item.
        RelativeLayout rlHouseInfo = helper.getView(R.id.rlHouseInfo);
        rlHouseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignLesseeSuccessActivity.start(mActivity, "2", item);
            }
        });

        TextView tvAdminiBtn = helper.getView(R.id.tvAdminiBtn);
        TextView tvDepositHint = helper.getView(R.id.tvDepositHint);
        // The button is shown only for "签订中" and "已签订". Other statuses hide the button and
        // the hint.
        if ("签订中".equals(item.status)) {
            tvDepositHint.setVisibility(View.GONE);
            tvAdminiBtn.setVisibility(View.VISIBLE);
            tvAdminiBtn.setText("签约");
            // Signing opens the item's url in a web screen after a tracking event; the signed
            // state opens the deposit screen in mode 1.
            tvAdminiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.track("app_jiaoyi_zuke_done");
                    WebActivity.start(mActivity, item.url);
                }
            });
        } else if ("已签订".equals(item.status)) {
            tvDepositHint.setVisibility(View.VISIBLE);
            tvAdminiBtn.setVisibility(View.VISIBLE);
            tvAdminiBtn.setText("去领取");
            tvAdminiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLesseeDepositActivity.start(mActivity, 1, item);
                }
            });
        } else {
            tvDepositHint.setVisibility(View.GONE);
            tvAdminiBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an offline contract row. Its reward area depends first on contractTypeStatus, then on
     * authenticationStatus and lessorPromotionStatus.
     */
    private void setOffLineOrder(BaseViewHolder helper, final MyTransac item) {
        ImageView ivHousePic = helper.getView(R.id.ivHousePic);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundTransform(mContext, 4));
        requestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mContext)
                .load(item.house.listImageUrl)
                .apply(requestOptions)
                .into(ivHousePic);
        String startTime = TimeUtil.formatTimeForChineseFromLong(item.startTime);
        String endTime = TimeUtil.formatTimeForChineseFromLong(item.endTime);
        helper.setText(R.id.tvSignTimes, startTime + "-" + endTime);
        helper.setText(R.id.tvCommunityName, item.house.areaName + "-" + item.house.businessAreaName + "-" + item.communityName);
        TextView tvSecondLine = helper.getView(R.id.tvSecondLine);
        tvSecondLine.setText("");
        tvSecondLine.append(item.house.room + "室");
        tvSecondLine.append(item.house.parlor + "厅");
        tvSecondLine.append(item.house.toiletCount + "卫-");
        // Rent type "1", "2" and "3" append master bedroom, second bedroom or whole flat; any
        // other value appends nothing after the trailing "卫-".
        if (item.house.rentType.equals("1")) {
            tvSecondLine.append("主卧");
        }
        if (item.house.rentType.equals("2")) {
            tvSecondLine.append("次卧");
        }
        if (item.house.rentType.equals("3")) {
            tvSecondLine.append("整租");
        }
        TextView view = helper.getView(R.id.tvPayType);
        helper.setText(R.id.tvPayType, item.payment);
        helper.setText(R.id.tvRentPrice, "¥" + item.rentPrice + "/月");

        // The edit button and the activity block are hidden at the start of every bind; only the
        // branches below show them again, so recycled rows never keep them.
        TextView tvOffLineEdit = helper.getView(R.id.tvOffLineEdit);
        tvOffLineEdit.setVisibility(View.GONE);

        LinearLayout llPublishActivity = helper.getView(R.id.llPublishActivity);
        llPublishActivity.setVisibility(View.GONE);
        // For contract type "1", the activity block is shown only when lessorBonus is non-empty
        // and not a prefix of "0". Since empty is already excluded, that means it is hidden only
        // for a bonus of exactly "0".
        if ("1".equals(item.contractTypeStatus)) {
            if (!StringUtil.isNullOrEmpty(item.lessorBonus) && !("0").startsWith(item.lessorBonus)) {
                llPublishActivity.setVisibility(View.VISIBLE);
            } else {
                llPublishActivity.setVisibility(View.GONE);
            }
            LinearLayout llActivityLine2 = helper.getView(R.id.llActivityLine2);
            TextView tvActivityLine1 = helper.getView(R.id.tvActivityLine1);
            TextView tvActivityPrice = helper.getView(R.id.tvActivityPrice);
            // Authentication status "1" means signing is done and shows the reward state. "2"
            // means the identity check failed and shows the edit button. For other values the
            // activity row is hidden.
            if ("1".equals(item.authenticationStatus)) {
                //签约完成
                llActivityLine2.setVisibility(View.VISIBLE);
                // In the completed state, the promotion status picks the cash line and the label,
                // colour and action of tvGetCash. Any status other than "0", "1" or "2" hides the
                // whole activity block.
                helper.setText(R.id.tvPublishStatus, "状态：签约完成");
                tvActivityLine1.setText("恭喜！已签约。");
                if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "0".equals(item.lessorPromotionStatus)) {
                    tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                    TextView tvGetCash = helper.getView(R.id.tvGetCash);
                    tvGetCash.setText("领取现金");
                    tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.common_red));
                    // setFlags sets the paint flags to the underline flag alone, so the label is
                    // drawn underlined in each of the three states.
                    tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvGetCash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.app_fgy_xianxia();
                            // Claiming cash logs a tracking event and then shows the red-packet
                            // dialog built on the adapter's context.
                            GetRedPacketDialog dialog = new GetRedPacketDialog(mContext);
                            dialog.show();
                        }
                    });
                } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "1".equals(item.lessorPromotionStatus)) {
                    tvActivityPrice.setText("您已获得" + item.lessorBonus + "元现金奖励。");
                    TextView tvGetCash = helper.getView(R.id.tvGetCash);
                    tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
                    tvGetCash.setText("已领取");
                    tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // The empty listener replaces the claim or appeal action a recycled view may
                    // still carry, so tapping "已领取" does nothing.
                    tvGetCash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (!StringUtil.isNullOrEmpty(item.lessorPromotionStatus) && "2".equals(item.lessorPromotionStatus)) {
                    tvActivityPrice.setText("交易涉嫌虚假操作，已取消奖励。");
                    TextView tvGetCash = helper.getView(R.id.tvGetCash);
                    tvGetCash.setTextColor(mActivity.getResources().getColor(R.color.common_red));
                    tvGetCash.setText("我要上诉");
                    tvGetCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvGetCash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.show("申诉请前往合租趣公众号，联系客服进行处理");
                        }
                    });
                } else {
                    llPublishActivity.setVisibility(View.GONE);
                }
            } else if ("2".equals(item.authenticationStatus)) {
                //身份信息校验失败，显示可编辑按钮
                llPublishActivity.setVisibility(View.VISIBLE);
                helper.setText(R.id.tvPublishStatus, "状态：身份信息校验失败");
                tvOffLineEdit.setVisibility(View.VISIBLE);
                tvActivityLine1.setText("身份信息检验通过后，可获得" + item.lessorBonus + "元现金奖励。");
                llActivityLine2.setVisibility(View.GONE);
                // The edit screen depends on isHasHouse: "1" passes the house id and order id, and
                // anything else passes only the order id. Both pass 88 and cast mContext to
                // Activity.
                helper.setOnClickListener(R.id.tvOffLineEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(item.isHasHouse)) {
                            NormalUnderLineTransactionActivity
                                    .start((Activity) mContext, item.house.id,
                                            item.id, 88);
                        } else {
                            NormalUnderLineTransactionActivityV2
                                    .start((Activity) mContext, item.id, 88);
                        }
                    }
                });
            } else {
                llPublishActivity.setVisibility(View.GONE);
            }
        } else if ("4".equals(item.contractTypeStatus)) {
            //显示关闭原因
            llPublishActivity.setVisibility(View.GONE);
            tvOffLineEdit.setVisibility(View.GONE);
            helper.setText(R.id.tvPublishStatus, "状态：" + item.closeReason);

        }
    }

    /**
     * Sets the avatar's inner border colour for gender codes "1", "2" and "3"; any other code
     * leaves the border colour the view already had.
     */
    private void setRoundColor(RoundImageView
                                       riview, String gender) {
        if ("1".equals(gender)) {
            riview.setBorderInsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(gender)) {
            riview.setBorderInsideColor(Color.parseColor("#F06E5E"));
        } else if ("3".equals(gender)) {
            riview.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
    }

    /**
     * Shows the success dialog, then fills in its hint and price, with "元" appended to the bonus.
     * Dismissing it in any way opens the red-packet dialog, so the two always appear in that
     * order.
     */
    private void showSignSuccessDialog(String tips, String bonus) {
        SignSuccessDialog dialog = new SignSuccessDialog(mActivity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showWatchWXDialog();
            }
        });
        dialog.show();
        dialog.setHint(tips);
        dialog.setPrice(bonus + "元");
    }

    /**
     * Opens the red-packet dialog on the host activity; it is reached only from the dismissal of
     * the sign-success dialog.
     */
    private void showWatchWXDialog() {
        GetRedPacketDialog dialog = new GetRedPacketDialog(mActivity);
        dialog.show();
    }

    //返回1:7天内
    //返回2:15天内
    //返回3:超过15天
    private int getTerm(long createTime, long signTime) {
        long term = signTime - createTime;
        if (term <= 7 * 24 * 60 * 60 * 1000) {
            return 1;
        } else if (term <= 15 * 24 * 60 * 60 * 1000) {
            return 2;
        }
        return 3;
    }
}
