/*
 * Shows the detail screen for a lessee's rental transaction and lets the tenant choose a payment
 * mode, start paying rent or take up a deposit offer. onCreate reads the transaction and a type
 * flag from the Intent, binds the views, then calls initUI, which picks the banners, buttons and
 * amounts from the transaction's status, pay way and pay status. Pay choices go to the server
 * through choosePayMode or resetPayCountDown; each success updates the shared mSignBean, reruns
 * initUI and opens TransStandActivity. A Handler ticks the rent-payment countdown held in
 * mCountDownTime, and onActivityResult updates mSignBean from the payment or deposit screens and
 * redraws.
 */
package com.prilavia.pie.view.trans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.model.PayMode;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.my.BuyDepositByHouseActivity;
import com.prilavia.pie.view.my.PayHistoryActivity;
import com.base.library.BaseActivity;
import com.base.library.view.SelectPicWindow;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 租客交易详情页
**/
public class LesseeToAdminiDetailActivity extends BaseActivity {

    private LinearLayout llSigningTtile;
    private TextView tvSignTitle1;
    private TextView tvSignTitle2;
    private TextView tvSignedTitle;
    private RelativeLayout rlTransContainer;
    private TextView tvMonth;
    private TextView tvDisTotalRent;
    private TextView tvTotalRent;
    private TextView tvDepositMonth;
    private TextView tvDisDepositPrice;
    private TextView tvDepositPrice;
    private TextView tvDisTransTotal;
    private TextView tvTransTotal;
    private TextView tvDisPayTotal;
    private TextView tvPayTotal;
    private LinearLayout llBuyDeposit;
    private TextView tvGetDeposit;
    private LinearLayout llCheckDeposit;
    private TextView tvCheckContract;
    private TextView tvTradNo;
    private TextView tvTradCreateTime;
    private TextView tvTradSignTime;
    private TextView tvPreviewContract;
    private TextView tvPayRent;
    private LinearLayout llDepositShow;
    private TextView tvPayHistory;
    private TextView tvPayRestTime;

    /**
     * Transaction shown on screen; it is read from the Intent once and then changed in place by
     * the network callbacks and onActivityResult before each initUI redraw.
     */
    private MyTransac mSignBean;
    /**
     * Type flag from the Intent; "1" and "2" choose which expiry field the signing banner uses and
     * how the contract is previewed, and any other value shows neither.
     */
    private String mType;

    /**
     * Pay-mode chooser, created lazily on the first pay-rent tap and reused after that; its
     * buttons report to the shared listener.
     */
    private SelectPicWindow mSelectWindow;
    /**
     * Remaining countdown value, seeded from the transaction and replaced by each server reply;
     * the Handler takes 1000 off it on each tick.
     */
    private Long mCountDownTime;
    /**
     * Guards against a second tick chain: all three places that start the countdown check it, and
     * the Handler clears it when the countdown ends.
     */
    private boolean isStartCountDown = false;
    /**
     * Each message is one tick, and each tick schedules the next one a second later. For example,
     * starting at 5000 the ticks show 4000, 3000 and 2000, and then hide the label when the value
     * reaches 1000.
     */
    private Handler mHandler = new Handler() {
        // 租金支付倒计时，每秒刷新一次
        public void handleMessage(Message msg) {
            mCountDownTime = mCountDownTime - 1000;
            if (mCountDownTime > 1000) {
                String payTime = StringUtil.secToTime(mCountDownTime);
                tvPayRestTime.setText("租金待支付，剩余时间" + payTime);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tvPayRestTime.setVisibility(View.GONE);
                isStartCountDown = false;
            }
        }
    };

    /**
     * Callers must pass a non-null MyTransac, because initData reads its payCountdown without a
     * null check.
     */
    public static void start(Context context, String type, MyTransac mMyTransac) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("LesseeSign", mMyTransac);
        intent.setClass(context, LesseeToAdminiDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but the caller gets a result back under requestType.
     */
    public static void startForResult(Activity context, String type, MyTransac mMyTransac, int requestType) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("LesseeSign", mMyTransac);
        intent.setClass(context, LesseeToAdminiDetailActivity.class);
        context.startActivityForResult(intent, requestType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_lessee_to_admini_detail, 0);
        setTitle("交易详情");
        initData();
        initView();
        initListener();
        initUI();
        // Starts the countdown only when the transaction carries a non-zero value. initUI has
        // already shown the first text, so the Handler's first tick takes the value down by one
        // step.
        if (mCountDownTime != null && 0 != mCountDownTime && !isStartCountDown) {
            mHandler.sendEmptyMessage(0);
            isStartCountDown = true;
        }
    }

    /**
     * Must run before initView and initUI, because initUI reads mSignBean and mType.
     */
    private void initData() {
        Intent intent = getIntent();
        mSignBean = (MyTransac) intent.getSerializableExtra("LesseeSign");
        mType = intent.getStringExtra("TYPE");
        mCountDownTime = mSignBean.payCountdown;
    }

    /**
     * Called from onCreate and again after every payment or deposit change, so it must fully
     * redraw the screen from mSignBean each time.
     */
    private void initUI() {
        // The header fragment is replaced rather than added, so repeated initUI calls keep only
        // one header.
        SignHeadFragment fragment = SignHeadFragment.newInstance(mSignBean);
        getSupportFragmentManager().beginTransaction().replace(R.id.rlTransContainer, fragment).commit();
        //顶部状态
        llSigningTtile.setVisibility(View.GONE);
        tvSignedTitle.setVisibility(View.GONE);
        tvPayRestTime.setVisibility(View.GONE);
        tvPayRent.setVisibility(View.GONE);
        llBuyDeposit.setVisibility(View.GONE);
        llCheckDeposit.setVisibility(View.GONE);
        tvTradSignTime.setVisibility(View.GONE);
        //签订中
        if ("签订中".equals(mSignBean.status) || "0".equals(mSignBean.status)) {
            if (("1").equals(mType)) {
                // contractType "2" means the tenant is the party still to sign. Otherwise the
                // tenant waits for the other side, and the expiry time comes from expireDate or
                // overdue, depending on mType.
                if ("2".equals(mSignBean.contractType)) {
                    tvSignedTitle.setVisibility(View.VISIBLE);
                    tvSignedTitle.setText("等待您签约");
                } else {
                    llSigningTtile.setVisibility(View.VISIBLE);
                    tvSignTitle1.setText("请等待对方签订合同");
                    if (!StringUtil.isNullOrEmpty(mSignBean.expireDate)) {
                        // expireDate must be a numeric millisecond string; Long.valueOf throws on
                        // anything else.
                        tvSignTitle2.setText("如24小时候未响应，交易将于" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.expireDate)) + "过期");
                    }
                }
            } else if (("2").equals(mType)) {
                if ("2".equals(mSignBean.contractType)) {
                    tvSignedTitle.setVisibility(View.VISIBLE);
                    tvSignedTitle.setText("等待您签约");
                } else {
                    llSigningTtile.setVisibility(View.VISIBLE);
                    tvSignTitle1.setText("请等待对方签订合同");
                    if (!StringUtil.isNullOrEmpty(mSignBean.overdue)) {
                        tvSignTitle2.setText("如24小时候未响应，交易将于" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.overdue)) + "过期");
                    }
                }
            }
            // Before signing, the deposit offer only shows a toast when tapped, and
            // isSureBuyDeposit decides whether the offer is visible.
            if (mSignBean.isSureBuyDeposit) {
                llBuyDeposit.setVisibility(View.VISIBLE);
            } else {
                llBuyDeposit.setVisibility(View.GONE);
            }
            tvGetDeposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("在线签约后您可免费领取");
                }
            });
            //已签订
        } else if ("已签订".equals(mSignBean.status) || "1".equals(mSignBean.status)) {
            // A signed transaction always shows the pay-rent button; whether it can be pressed is
            // decided after the banner.
            tvPayRent.setVisibility(View.VISIBLE);
            // A missing pay way or "0" means no pay mode has been chosen yet. "1" is handled as
            // online payment, and any other value shows the offline message.
            if (mSignBean.payWay == null || "0".equals(mSignBean.payWay)) {
                tvSignedTitle.setVisibility(View.VISIBLE);
                tvSignedTitle.setText("恭喜，签约成功！");
            } else {
                if ("1".equals(mSignBean.payWay)) {
                    // "_2" is the pay status that onActivityResult sets after a successful online
                    // payment.
                    if ("_2".equals(mSignBean.payStatus)) {
                        llSigningTtile.setVisibility(View.VISIBLE);
                        tvSignTitle1.setText("恭喜，房租支付成功！");
                        // A zero thisPayRentTime leaves the period text empty instead of
                        // formatting the two rent dates.
                        if (mSignBean.thisPayRentTime != 0) {
                            String thisTime = TimeUtil.formatTimeForYmd(mSignBean.thisPayRentTime);
                            String nextTime = TimeUtil.formatTimeForYmd(mSignBean.nextPayRentTime);
                            tvSignTitle2.setText(thisTime + "-" + nextTime);
                        } else {
                            tvSignTitle2.setText("");
                        }
                    } else {
                        // Checked in priority order: an active pay countdown first, then days
                        // overdue, then time left until the next payment. If none of these is set,
                        // the plain signed banner shows.
                        if (mSignBean.payCountdown != null && 0 != mSignBean.payCountdown) {
                            tvSignedTitle.setVisibility(View.VISIBLE);
                            tvSignedTitle.setText("恭喜，签约成功！");
                            tvPayRestTime.setVisibility(View.VISIBLE);
                            tvPayRestTime.setText("租金待支付，剩余时间" + StringUtil.secToTime(mSignBean.payCountdown));
                        } else if (mSignBean.nextPayOverdue != 0) {
                            llSigningTtile.setVisibility(View.VISIBLE);
                            tvSignTitle1.setText("请支付房租~");
                            tvSignTitle2.setText("距离支付时间已超过" + mSignBean.nextPayOverdue + "日");
                        } else if (mSignBean.nextPayCountdown != null && 0 != mSignBean.nextPayCountdown) {
                            llSigningTtile.setVisibility(View.VISIBLE);
                            tvSignTitle1.setText("请支付房租~");
                            tvSignTitle2.setText("剩余时间 " + StringUtil.secToTime2(mSignBean.nextPayCountdown));
                        } else {
                            tvSignedTitle.setVisibility(View.VISIBLE);
                            tvSignedTitle.setText("恭喜，签约成功！");
                        }
                    }
                } else {
                    tvSignedTitle.setVisibility(View.VISIBLE);
                    tvSignedTitle.setText("已选择线下支付租金！");
                }
            }
            // The button is disabled and greyed out once online rent is paid or when the pay way
            // is "2". In every other case it is red and can be pressed.
            if ("_2".equals(mSignBean.payStatus) && "1".equals(mSignBean.payWay)) {
                tvPayRent.setClickable(false);
                tvPayRent.setBackground(getResources().getDrawable(R.drawable.shape_c8_round_bg));
            } else if ("2".equals(mSignBean.payWay)) {
                tvPayRent.setClickable(false);
                tvPayRent.setBackground(getResources().getDrawable(R.drawable.shape_c8_round_bg));
            } else {
                tvPayRent.setClickable(true);
                tvPayRent.setBackground(getResources().getDrawable(R.drawable.shape_red_gradient));
            }
            // With the deposit offer confirmed, an empty depositId means the deposit has not been
            // claimed, so "go claim" opens the deposit purchase screen with request code 43.
            // isDeposit means it is done, so the deposit document link is shown. Otherwise the
            // deposit is still pending payment.
            if (mSignBean.isSureBuyDeposit) {
                if (StringUtil.isNullOrEmpty(mSignBean.depositId)) {
                    llBuyDeposit.setVisibility(View.VISIBLE);
                    llCheckDeposit.setVisibility(View.GONE);
                    tvGetDeposit.setText("去领取");
                    tvGetDeposit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.track("app_qianyue_yajinxian_click");
                            BuyDepositByHouseActivity.startForResult(LesseeToAdminiDetailActivity.this, mSignBean, 43);
                        }
                    });
                } else if (mSignBean.isDeposit) {
                    llBuyDeposit.setVisibility(View.GONE);
                    llCheckDeposit.setVisibility(View.VISIBLE);
                    tvCheckContract.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebActivity.start(LesseeToAdminiDetailActivity.this, mSignBean.depositUrl);
                        }
                    });
                } else {
                    llBuyDeposit.setVisibility(View.VISIBLE);
                    llCheckDeposit.setVisibility(View.GONE);
                    tvGetDeposit.setText("待支付");
                    tvGetDeposit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets a refresh flag and closes this screen, leaving the deposit
                            // payment to whichever screen reads that flag.
                            RefreshUtil.resetRefresh("go_pay_deposit_action");
                            finish();
                        }
                    });
                }
            } else {
                llBuyDeposit.setVisibility(View.GONE);
                llCheckDeposit.setVisibility(View.GONE);
            }
            tvTradSignTime.setVisibility(View.VISIBLE);
            // signDate is only formatted in the signed branch, so the other statuses show no sign
            // time.
            String signTime = TimeUtil.formatTimeForYmdhms(mSignBean.signDate);
            tvTradSignTime.setText("签约时间：" + signTime);
            //已过期
        } else if ("已过期".equals(mSignBean.status) || "3".equals(mSignBean.status)) {
            tvSignedTitle.setVisibility(View.VISIBLE);
            llCheckDeposit.setVisibility(View.GONE);
            tvSignedTitle.setText("很遗憾，交易已过期，如有问题请联系出租方");
            llBuyDeposit.setVisibility(View.VISIBLE);
            tvGetDeposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("在线签约后您可免费领取");
                }
            });
            //已失效
        } else if ("已失效".equals(mSignBean.status) || "2".equals(mSignBean.status)) {
            tvSignedTitle.setVisibility(View.VISIBLE);
            llBuyDeposit.setVisibility(View.GONE);
            llCheckDeposit.setVisibility(View.GONE);
            tvSignedTitle.setText("很遗憾，交易已失效，出租方已与他人签约");
            llBuyDeposit.setVisibility(View.VISIBLE);
            tvGetDeposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("在线签约后您可免费领取");
                }
            });
            //交易关闭
        } else if ("已关闭".equals(mSignBean.status) || "4".equals(mSignBean.status)) {
            tvSignedTitle.setVisibility(View.VISIBLE);
            llBuyDeposit.setVisibility(View.GONE);
            llCheckDeposit.setVisibility(View.GONE);
            tvSignedTitle.setText("很遗憾，交易关闭");
            llBuyDeposit.setVisibility(View.VISIBLE);
            tvGetDeposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("在线签约后您可免费领取");
                }
            });
            //其他情况
        } else {
            llBuyDeposit.setVisibility(View.GONE);
            llCheckDeposit.setVisibility(View.GONE);
            ToastUtil.show("不支持的订单状态，请升级版本！");
        }
        tvMonth.setText("X" + mSignBean.signMonth);
        // The deposit section and the payment history link are shown in turn, never together.
        if (mSignBean.isPayDeposit) {
            llDepositShow.setVisibility(View.VISIBLE);
            tvPayHistory.setVisibility(View.GONE);
        } else {
            llDepositShow.setVisibility(View.GONE);
            tvPayHistory.setVisibility(View.VISIBLE);
        }
        //总租金
        int month = 0;
        try {
            month = Integer.parseInt(mSignBean.signMonth);
        } catch (Exception e) {
            ToastUtil.show("签约月数异常！！！");
        }
        int rentPrice = 0;
        try {
            rentPrice = Integer.parseInt(mSignBean.rentPrice);
        } catch (Exception e) {
            ToastUtil.show("月租金异常！！！");
        }
        tvTotalRent.setText(month * rentPrice + "");
        //押金
        tvDepositMonth.setText("X" + mSignBean.depositMonth);
        //总押金
        int depositMonth = 0;
        try {
            depositMonth = Integer.parseInt(mSignBean.depositMonth);
        } catch (Exception e) {
            ToastUtil.show("签约押金月数异常！！！");
        }
        int deposit = 0;
        try {
            deposit = Integer.parseInt(mSignBean.deposit);
        } catch (Exception e) {
            ToastUtil.show("押金异常！！！");
        }
        // The deposit total works the same way: depositMonth "2" and deposit "3000" show 6000.
        tvDepositPrice.setText(deposit * depositMonth + "");
        //交易金额dis/total
        tvTransTotal.setText(mSignBean.total);
        //下一次交易金额   dis/total
        tvPayTotal.setText(mSignBean.total);
        //如果有折扣
        if (mSignBean.isDiscount) {
            tvDisTotalRent.setVisibility(View.VISIBLE);//折扣金额
            tvDisDepositPrice.setVisibility(View.VISIBLE);
            tvDisTransTotal.setVisibility(View.VISIBLE);
            tvDisPayTotal.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's whole flag set. The no-discount branch sets it to 0,
            // which also removes the strike-through left by an earlier redraw.
            tvTotalRent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            tvDepositPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvTransTotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPayTotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            int n = month;
            int d = 0;
            try {
                d = Integer.parseInt(mSignBean.discountRent);
            } catch (Exception e) {
                ToastUtil.show("打折月租金异常！！！");
            }
            tvDisTotalRent.setText(n * d + "");
            int nd = 0;
            try {
                nd = Integer.parseInt(mSignBean.discountDeposit);
            } catch (Exception e) {
                ToastUtil.show("打折押金异常！！！");
            }
            tvDisDepositPrice.setText(nd * depositMonth + "");
            tvDisTransTotal.setText(mSignBean.discountTotal);
            tvDisPayTotal.setText(mSignBean.discountTotal);
            //无折扣
        } else {
            tvDisTotalRent.setVisibility(View.GONE);//折扣金额
            tvDisDepositPrice.setVisibility(View.GONE);
            tvDisTransTotal.setVisibility(View.GONE);
            // This one is made INVISIBLE, so it keeps its layout space, while the other three
            // discount views are removed with GONE.
            tvDisPayTotal.setVisibility(View.INVISIBLE);
            tvTotalRent.getPaint().setFlags(0);
            tvDepositPrice.getPaint().setFlags(0);
            tvTransTotal.getPaint().setFlags(0);
            tvPayTotal.getPaint().setFlags(0);
        }
        tvTradNo.setText("交易编号：" + mSignBean.id);
        // Without a createTime, the creation-time view keeps whatever text it already had.
        if (mSignBean.createTime != null) {
            String createTime = TimeUtil.formatTimeForYmdhms(mSignBean.createTime);
            tvTradCreateTime.setText("创建时间：" + createTime);
        }
    }

    /**
     * The same listener handles these three views and the chooser window's buttons, and it
     * branches on the view id.
     */
    private void initListener() {
        tvPayHistory.setOnClickListener(listener);
        tvPreviewContract.setOnClickListener(listener);
        tvPayRent.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvPayHistory://查看付款历史
                    PayHistoryActivity.start(mContext, mSignBean.id);
                    break;
                case R.id.tvPreviewContract://查看租房合同
                    TrackUtil.track("app_qianyue _hetong", "source", "承租方");
                    // mType "1" opens the web contract preview built from the transaction id.
                    // mType "2" opens the transaction's own contract url. Other types do nothing.
                    if (("1").equals(mType)) {
                        preview();
                    } else if (("2").equals(mType)) {
                        WebActivity.start(LesseeToAdminiDetailActivity.this, mSignBean.url, "房屋租赁合同");
                    }
                    break;
                case R.id.tvPayRent://支付房租
                    // If no pay way has been chosen yet, or it is not "1", the chooser is shown.
                    // When the pay way is already "1", the server is asked for a fresh countdown
                    // before the payment screen opens.
                    if (StringUtil.isNullOrEmpty(mSignBean.payWay) || !"1".equals(mSignBean.payWay)) {
                        if (mSelectWindow == null) {
                            mSelectWindow = new SelectPicWindow(LesseeToAdminiDetailActivity.this, listener, "线上支付", "线下支付", "取消");
                        }
                        mSelectWindow.show();
                    } else {
                        resetPayCountDown(mSignBean.id);
                    }
                    break;
                // These ids are the chooser window's buttons, and they reach this listener because
                // the window was built with it. Each one dismisses the window after its action.
                case R.id.btn_cs_take_photo://线上支付
                    choosePayMode(mSignBean.id, "1");
                    mSelectWindow.dismiss();
                    break;
                case R.id.btn_cs_pick_video://线下支付
                    choosePayMode(mSignBean.id, "2");
                    mSelectWindow.dismiss();
                    break;
                case R.id.btn_cs_cancel://取消
                    mSelectWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Binds every field from the layout, and must run before initListener and initUI, which use
     * these views.
     */
    private void initView() {
        llSigningTtile = findViewById(R.id.llSigningTtile);
        tvSignTitle1 = findViewById(R.id.tvSignTitle1);
        tvSignTitle2 = findViewById(R.id.tvSignTitle2);
        tvSignedTitle = findViewById(R.id.tvSignedTitle);
        rlTransContainer = findViewById(R.id.rlTransContainer);
        tvMonth = findViewById(R.id.tvMonth);
        tvDisTotalRent = findViewById(R.id.tvDisTotalRent);
        tvTotalRent = findViewById(R.id.tvTotalRent);
        tvDepositMonth = findViewById(R.id.tvDepositMonth);
        tvDisDepositPrice = findViewById(R.id.tvDisDepositPrice);
        tvDepositPrice = findViewById(R.id.tvDepositPrice);
        tvDisTransTotal = findViewById(R.id.tvDisTransTotal);
        tvTransTotal = findViewById(R.id.tvTransTotal);
        tvDisPayTotal = findViewById(R.id.tvDisPayTotal);
        tvPayTotal = findViewById(R.id.tvPayTotal);
        llBuyDeposit = findViewById(R.id.llBuyDeposit);
        tvGetDeposit = findViewById(R.id.tvGetDeposit);
        llCheckDeposit = findViewById(R.id.llCheckDeposit);
        tvCheckContract = findViewById(R.id.tvCheckContract);
        tvTradNo = findViewById(R.id.tvTradNo);
        tvTradCreateTime = findViewById(R.id.tvTradCreateTime);
        tvTradSignTime = findViewById(R.id.tvTradSignTime);
        tvPreviewContract = findViewById(R.id.tvPreviewContract);
        tvPayRent = findViewById(R.id.tvPayRent);
        llDepositShow = findViewById(R.id.llDepositShow);
        tvPayHistory = findViewById(R.id.tvPayHistory);
        tvPayRestTime = findViewById(R.id.tvPayRestTime);
    }

    /**
     * 线上预览
     */
    private void preview() {
        // The web preview is keyed by the transaction id.
        WebActivity.start(LesseeToAdminiDetailActivity.this, "https://contract.example/sign/detail?id=" + mSignBean.id + "&pf=android&cityId=1", "房屋租赁合同");
    }

    /**
     * 租客选择支付方式
     */
    private void choosePayMode(String orderId, final String payWay) {
        // Asks the server to record the chosen pay mode; the reply carries the countdown value and
        // the order id used for payment.
        HttpUtil.get(API.choosePayMode(orderId, payWay)).execute(new GsonCallback<PayMode>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(PayMode result) {
                dismissBar();
                // A null Handler means onDestroy has already run, so the reply is dropped instead
                // of redrawing the screen.
                if (mHandler == null) return;
                // mSignBean is updated before initUI, so the redraw uses the new pay way and
                // countdown.
                mSignBean.payWay = payWay;
                mSignBean.payCountdown = result.time;
                mCountDownTime = result.time;
                mSignBean.zuQuOrderId = result.zuQuOrderId;
                if ("2".equals(payWay)) {
                    initUI();
                } else {//线上
                    initUI();
                    // Online payment starts the countdown if it is not already running and opens
                    // the payment screen with request code 22. The amount is discountTotal when
                    // the transaction is discounted and total otherwise.
                    if (mCountDownTime != null && 0 != mCountDownTime && !isStartCountDown) {
                        mHandler.sendEmptyMessage(0);
                        isStartCountDown = true;
                    }
                    if (mSignBean.isDiscount) {
                        TransStandActivity.start(LesseeToAdminiDetailActivity.this, mSignBean.zuQuOrderId, mSignBean.discountTotal, result.time, 22);
                    } else {
                        TransStandActivity.start(LesseeToAdminiDetailActivity.this, mSignBean.zuQuOrderId, mSignBean.total, result.time, 22);
                    }
                }
            }
        });
    }

    private void resetPayCountDown(String orderId) {
        // Asks the server to restart the rent-payment countdown; the Long reply becomes the new
        // countdown value.
        HttpUtil.get(API.resetPayCountDown(orderId)).execute(new GsonCallback<Long>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Long result) {
                dismissBar();
                tvPayRestTime.setVisibility(View.VISIBLE);
                mSignBean.payCountdown = result;
                mCountDownTime = result;
                // Only starts a tick chain when none is running. A running chain picks up the new
                // value from mCountDownTime on its next tick.
                if (mHandler != null && mCountDownTime != null && 0 != mCountDownTime && !isStartCountDown) {
                    mHandler.sendEmptyMessage(0);
                    isStartCountDown = true;
                }
                tvPayRestTime.setVisibility(View.VISIBLE);
                // The label is set right away from the new value, so the user does not wait for
                // the first tick to see it.
                tvPayRestTime.setText("租金待支付，剩余时间" + StringUtil.secToTime(mSignBean.payCountdown));

                //跳转 线上
                if (mSignBean.isDiscount) {
                    TransStandActivity.start(LesseeToAdminiDetailActivity.this, mSignBean.zuQuOrderId, mSignBean.discountTotal, result, 22);
                } else {
                    TransStandActivity.start(LesseeToAdminiDetailActivity.this, mSignBean.zuQuOrderId, mSignBean.total, result, 22);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 22 comes back from the payment screen. Marking the transaction paid with "_2" makes
        // initUI show the payment success banner and disable the pay button.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            mSignBean.payStatus = "_2";
            initUI();
        } else if (requestCode == 43 && resultCode == RESULT_OK) {
            int payway = data.getIntExtra("PAY_TYPE", -1);
            if (payway == 2) {//线下支付
                mSignBean.depositId = "100";
                initUI();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick and sets the Handler to null, which tells choosePayMode's
        // callback to skip its update if the reply arrives later.
        mHandler.removeMessages(0);
        mHandler = null;
    }


}
