/*
 * Shows a purchase form for rental deposit insurance on one contract and starts payment through
 * the WeChat SDK. The contract arrives as a serialized MyTransac under the "LesseeSign" extra.
 * onCreate fills the form from it and locks the lessee fields it already knows, wires the click
 * handling, and registers a receiver for the "pay_success" broadcast. Tapping the buy button
 * validates the form, builds a parameter map from the form and the contract, requests an order
 * through HttpUtil and hands the resulting WXPayResult to WXPay. The payment outcome comes back
 * later through that broadcast, which closes the screen.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.PicCodeDialog;
import com.prilavia.pie.wxapi.WXPay;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.base.library.NiftyDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class BuyDepositByHouseActivity extends BaseActivity implements MyUploadPicFragment.OnUploadListener, PicCodeDialog.OnSendStatusListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivHousePic;
    private TextView tvHouseTitle;
    private TextView tvHouseType;
    private TextView tvHousePrice;
    private TextView tvPrice;
    private TextView tvTimes;
    private EditText etLesseeName;
    private EditText etIdentifyCard;
    private EditText etMobilePhone;
    private EditText etVerifyCode;
    private TextView tvGetCode;
    private EditText etEmail;
    private ImageView ivCheckSign;
    private TextView tvNeedKnow;
    private TextView tvInsurItem;
    private TextView tvOriginalPrice;
    private TextView tvNeedPay;
    private TextView tvRealBuy;

    /**
     * Starts true, so the agreement counts as accepted until the user taps the check icon; the buy
     * handler stops with a toast while it is false.
     */
    private boolean isCheckSign = true;

    /**
     * Set once in initData from the intent extra, then read both to fill the form and to build the
     * order request; initData assumes the extra is present.
     */
    private MyTransac mSignBean;//申请人签约基本信息
    /**
     * Drives the resend countdown on tvGetCode. It is started only from sendSuccess, and onDestroy
     * cancels it and clears it.
     */
    private CountDownButtonHelper mCountDownButtonHelper;

    /**
     * Passes the contract under the same "LesseeSign" key that initData reads; the caller gets no
     * result back.
     */
    public static void start(Activity activity, MyTransac mSignInfoBean) {
        Intent intent = new Intent();
        intent.putExtra("LesseeSign", mSignInfoBean);
        intent.setClass(activity, BuyDepositByHouseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK once the order request succeeds (set in onResponse). If
     * payment later fails, it receives RESULT_OK with PAY_TYPE 2 in the result intent.
     */
    public static void startForResult(Activity activity, MyTransac myTransac, int mWXPayRequest) {
        Intent intent = new Intent();
        intent.putExtra("LesseeSign", myTransac);
        intent.setClass(activity, BuyDepositByHouseActivity.class);
        activity.startActivityForResult(intent, mWXPayRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_deposite_by_house);
        // initView must run before initData, because initData writes into the views it looks up.
        initView();
        initData();
        initListener();
        registerReceiver();
    }

    private void initData() {
        mSignBean = (MyTransac) getIntent().getSerializableExtra("LesseeSign");
        // Each lessee value that is already known is shown and made non-focusable so it cannot be
        // changed; empty values leave their field editable for the user.
        if (!StringUtil.isNullOrEmpty(mSignBean.lessee.mobile)) {
            etMobilePhone.setText(mSignBean.lessee.mobile);
            setUnEditable(etMobilePhone);
        }
        if (!StringUtil.isNullOrEmpty(mSignBean.lessee.name)) {
            etLesseeName.setText(mSignBean.lessee.name);
            setUnEditable(etLesseeName);
        }
        if (!StringUtil.isNullOrEmpty(mSignBean.lessee.certNo)) {
            etIdentifyCard.setText(mSignBean.lessee.certNo);
            setUnEditable(etIdentifyCard);
        }
        RequestOptions options = new RequestOptions();
        // Glide rounds the corners with radius 10 and shows the house_loading drawable until the
        // image arrives.
        options.optionalTransform(new GlideRoundTransform(this, 10));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(this).load(mSignBean.house.listImageUrl).apply(options).into(ivHousePic);
        tvHouseTitle.setText(mSignBean.house.getTitle());
        String houseinfo = mSignBean.house.getHouseInfo();

        // The payment plan may arrive either as a label or as a numeric code, and both map to the
        // same label. For example, "2" or "押一付三" both append "  押一付三" after the house info. Any
        // other value is appended unchanged after two spaces.
        String type = "";
        if ("押一付一".equals(mSignBean.payment) || "1".equals(mSignBean.payment)) {
            type += "  押一付一";
        } else if ("押一付三".equals(mSignBean.payment) || "2".equals(mSignBean.payment)) {
            type += "  押一付三";
        } else if ("押一付六".equals(mSignBean.payment) || "3".equals(mSignBean.payment)) {
            type += "  押一付六";
        } else if ("年付".equals(mSignBean.payment) || "4".equals(mSignBean.payment)) {
            type += "  年付";
        } else {
            type += "  " + mSignBean.payment;
        }
        tvHouseType.setText(houseinfo + type);
        // Shows the discounted rent per month when isDiscount is set, otherwise the normal rent.
        if (mSignBean.isDiscount) {
            tvHousePrice.setText("¥" + mSignBean.discountRent + "元/月");
        } else {
            tvHousePrice.setText("¥" + mSignBean.rentPrice + "元/月");
        }
        String startDate = TimeUtil.formatYmdTimeEnFormat(mSignBean.effectDate);
        String endDate = TimeUtil.formatYmdTimeEnFormat(mSignBean.expiredDate);
        tvTimes.setText("起止时间：" + startDate + "至" + endDate);
        // premium is the amount to pay; premiumOri is drawn struck through (see initView) as the
        // price before the discount.
        tvNeedPay.setText(mSignBean.premium + "元");
        tvOriginalPrice.setText(mSignBean.premiumOri + "元");
        tvPrice.setText(mSignBean.amount + "");
    }

    private void initView() {
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivHousePic = findViewById(R.id.ivHousePic);
        tvHouseTitle = findViewById(R.id.tvHouseTitle);
        tvHouseType = findViewById(R.id.tvHouseType);
        tvHousePrice = findViewById(R.id.tvHousePrice);

        tvPrice = findViewById(R.id.tvPrice);
        tvTimes = findViewById(R.id.tvTimes);
        etLesseeName = findViewById(R.id.etLesseeName);
        etIdentifyCard = findViewById(R.id.etIdentifyCard);
        etMobilePhone = findViewById(R.id.etMobilePhone);
        etVerifyCode = findViewById(R.id.etVerifyCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        etEmail = findViewById(R.id.etEmail);
        ivCheckSign = findViewById(R.id.ivCheckSign);
        tvNeedKnow = findViewById(R.id.tvNeedKnow);
        tvInsurItem = findViewById(R.id.tvInsurItem);
        tvOriginalPrice = findViewById(R.id.tvOriginalPrice);
        tvNeedPay = findViewById(R.id.tvNeedPay);
        tvRealBuy = findViewById(R.id.tvRealBuy);
        // Draws the original premium with a strike-through line.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The button text counts down over 60 steps of 1, showing the suffix "秒后重发", and ends with
        // "再次发送". Nothing runs until start is called.
        mCountDownButtonHelper = new CountDownButtonHelper(tvGetCode, "", "秒后重发", "再次发送", 60, 1);
    }

    private void initListener() {
        tvGetCode.setOnClickListener(listener);
        tvNeedKnow.setOnClickListener(listener);
        tvInsurItem.setOnClickListener(listener);
        tvRealBuy.setOnClickListener(listener);
        ivCheckSign.setOnClickListener(listener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A single listener is shared by the clickable views and dispatches on the view id; the back
     * icon has its own listener.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvGetCode:
                    String phone = etMobilePhone.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(phone)) {
                        ToastUtil.show("请输入手机号码");
                        return;
                    } else if (11 != phone.length()) {
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    } else {
                        //发送验证码
                        PicCodeDialog picCodeDialog = PicCodeDialog.newInstance(BuyDepositByHouseActivity.this, phone);
                        picCodeDialog.setSendStatusListener(BuyDepositByHouseActivity.this);
                        picCodeDialog.show();
                    }
                    break;

                case R.id.tvRealBuy:
                    // The event is tracked before validation, so every tap is counted, including
                    // those rejected below.
                    TrackUtil.track("app_yajin_ensure");
                    String lesseeName = etLesseeName.getText().toString().trim();
                    String identifyCard = etIdentifyCard.getText().toString().trim();
                    String mobile = etMobilePhone.getText().toString().trim();
                    String email = etEmail.getText().toString().trim();

                    // Checks run in a fixed order and stop at the first failure with a toast:
                    // name, ID card (present, then IsCardID), phone (present, then 11 characters),
                    // verification code, email (present, then isEndWithEmail), agreement, WeChat
                    // installed.
                    if (StringUtil.isNullOrEmpty(lesseeName)) {
                        ToastUtil.show("请输入您的姓名");
                        return;
                    } else if (StringUtil.isNullOrEmpty(identifyCard)) {
                        ToastUtil.show("请输入身份证号");
                        return;
                    } else if (!StringUtil.IsCardID(identifyCard)) {
                        ToastUtil.show("请输入正确的身份证号码");
                        return;
                    } else if (StringUtil.isNullOrEmpty(mobile)) {
                        ToastUtil.show("请输入手机号码");
                        return;
                    } else if (11 != mobile.length()) {
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    }
                    String code = etVerifyCode.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(code)) {
                        ToastUtil.show("请填写验证码！");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(email)) {
                        ToastUtil.show("请输入电子邮箱");
                        return;
                    } else if (!StringUtil.isEndWithEmail(email)) {
                        ToastUtil.show("电子邮箱格式不正确");
                        return;
                    }

                    if (!isCheckSign) {
                        ToastUtil.show("请同意投保须知和保险条款");
                        return;
                    }
                    // The check runs before any request, so no order is created when the WeChat
                    // client is not available to complete payment.
                    if (!WXAPIFactory.createWXAPI(BuyDepositByHouseActivity.this, null).isWXAppInstalled()) {
                        ToastUtil.show("未检测到微信客户端，请进行安装后再进行支付");
                        return;
                    }
                    // source "0" and certType "1" are fixed values. Every other entry comes from
                    // the contract or from the validated form input.
                    final HashMap<String, String> parameter = new HashMap<>();
                    parameter.put("source", "0");
                    parameter.put("contractId", mSignBean.id);
                    parameter.put("apartment", mSignBean.communityName);
                    // The rent date comes from startTime, not effectDate. If it formats to empty,
                    // the partly built map is discarded and no request is sent.
                    String rentDate = TimeUtil.formatYmdTimeEnFormat(mSignBean.startTime);
                    if (!StringUtil.isNullOrEmpty(rentDate)) {
                        parameter.put("rentDate", rentDate);
                    } else {
                        ToastUtil.show("起租日期不能为空！");
                        return;
                    }
                    parameter.put("deposit", mSignBean.deposit);
                    parameter.put("address", mSignBean.address);
                    parameter.put("areaId", mSignBean.areaId);
                    parameter.put("applicant", lesseeName);
                    parameter.put("certType", "1");
                    parameter.put("cert", identifyCard);
                    parameter.put("email", email);
                    parameter.put("mobile", mobile);
                    String effectDate = TimeUtil.formatYmdTimeEnFormat(mSignBean.effectDate);
                    String expiredDate = TimeUtil.formatYmdTimeEnFormat(mSignBean.expiredDate);
                    parameter.put("effectDate", effectDate);
                    parameter.put("expiredDate", expiredDate);
                    parameter.put("amount", mSignBean.amount);
                    // premium is the only contract field that is left out when empty; the other
                    // contract fields are put into the map whatever their value.
                    if (!StringUtil.isNullOrEmpty(mSignBean.premium)) {
                        parameter.put("premium", mSignBean.premium);
                    }
                    parameter.put("code", code);//保险随机验证码

                    getPayDepositRequest(parameter);
                    break;

                case R.id.tvNeedKnow:
                    WebActivity.start(BuyDepositByHouseActivity.this, Constants.getLinkWithParams("https://static.example/staticPage?pf=android&cityId=%s&name=touBao"));
                    break;

                case R.id.tvInsurItem:
                    WebActivity.start(BuyDepositByHouseActivity.this, Constants.getLinkWithParams("https://static.example/staticPage?pf=android&cityId=%s&name=baoxian"));
                    break;

                case R.id.ivCheckSign:
                    isCheckSign = !isCheckSign;
                    if (isCheckSign) {
                        ivCheckSign.setImageResource(R.drawable.sign_check_f);
                    } else {
                        ivCheckSign.setImageResource(R.drawable.sign_check_n);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends the order request. The progress bar is shown in onBefore and dismissed in each outcome
     * callback. On success, the result and the "go_pay_deposit_action" refresh flag are set before
     * WXPay starts, so the caller refreshes even if the user abandons payment.
     */
    private void getPayDepositRequest(HashMap<String, String> parameter) {
        HttpUtil.get(API.buyDeposit(parameter)).execute(new GsonCallback<WXPayResult>() {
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
                ToastUtil.show(msg);
                dismissBar();
            }

            @Override
            public void onResponse(WXPayResult bean) {
                dismissBar();
                setResult(RESULT_OK);
                RefreshUtil.resetRefresh("go_pay_deposit_action");
                new WXPay(BuyDepositByHouseActivity.this, bean).startWXPay();//去支付
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the confirmation dialog instead of closing the form at
        // once.
        showWindow();
    }

    @Override
    protected void handleHeaderBack() {
        // The header back button gets the same confirmation as the system back key.
        showWindow();
    }

    @Override
    public void onImgDelete() {
    }

    @Override
    public void onUploadBefore() {
        showBar();
    }

    @Override
    public void onUploadEnd() {
        dismissBar();
    }

    /**
     * Only the OK button calls finish. Cancel and touching outside just close the dialog and leave
     * the form as it is.
     */
    public void showWindow() {
        NiftyDialog dialog = NiftyDialog.newInstance(this).withMessage("退出后将清空填写内容").withBtnOKText("确认离开").withBtnCancleText("一时手滑").withCancle(true).withBtnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    /**
     * Turning off both kinds of focus keeps the keyboard from opening on the field while its text
     * stays visible.
     */
    private void setUnEditable(EditText... e) {
        for (EditText editText : e) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Handles the payment result. The "code" extra defaults to 1, so a broadcast without it counts
     * as a failure. On 0, it finishes and opens tab 3 of TabActivity and then the transaction
     * list. On any other value, it returns RESULT_OK with PAY_TYPE 2, resets the refresh flag, and
     * finishes.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pay_success")) {
                int code = intent.getIntExtra("code", 1);
                if (0 == code) {
                    ToastUtil.show("支付成功");
                    finish();
                    TabActivity.start(context, 3);
                    MyTransactionActivity.start2(context);
                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("PAY_TYPE", 2);
                    BuyDepositByHouseActivity.this.setResult(RESULT_OK, mIntent);
                    RefreshUtil.resetRefresh("go_pay_deposit_action");
                    ToastUtil.show("支付失败，请前往我的-交易中查看订单");
                    finish();
                }
            }
        }
    };

    private void unRegisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app;
     * older versions use the two-argument overload.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_success");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, so it gets no broadcasts after the
        // activity is gone.
        unRegisterReceiver();
        // Cancelling the countdown stops it from updating tvGetCode after the activity is
        // destroyed.
        mCountDownButtonHelper.cancel();
        mCountDownButtonHelper = null;
    }

    /**
     * Called by PicCodeDialog once the code has been sent; it starts the countdown that onDestroy
     * cancels.
     */
    @Override
    public void sendSuccess() {
        mCountDownButtonHelper.start();
    }
}
