/*
 * Collects the policyholder's identity details for deposit insurance on a rental, submits the
 * purchase, and hands the server's reply to WeChat Pay. onCreate reads the transaction and mode
 * from the launching intent, binds the views, fills the form and the computed cover dates, then
 * wires one shared click listener. Tapping the buy button validates the inputs, checks that WeChat
 * is installed and calls postDeposit. postDeposit builds the request map and starts the payment.
 * The result arrives later as a "pay_success" broadcast caught by mBroadcastReceiver. Leaving
 * through back returns result code 11 with the edited transaction.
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
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.model.User;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.DepositDialog;
import com.prilavia.pie.wxapi.WXPay;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 投保关系人
 */
public class MyLesseeDepositInfoActivity extends BaseActivity {
    /**
     * Identity inputs. In mode 1, name, ID card and mobile are locked by setUnEditable; email
     * stays editable in every mode.
     */
    private EditText etLesseeName;
    private EditText etIdentifyCard;
    private EditText etEmail;
    private EditText etMobilePhone;
    private EditText etVerifyCode;
    private TextView tvGetCode;
    /**
     * These labels show mEffectDate and mExpiredTime formatted by TimeUtil, and postDeposit reads
     * the dates back from this text rather than from the long fields.
     */
    private TextView tvEffectTime;
    private TextView tvEndTime;
    private TextView tvAmount;
    private ImageView ivCheckSign;
    private TextView tvNeedKnow;
    private TextView tvInsurItem;
    private TextView tvOriginalPrice;
    private TextView tvNeedPay;
    private TextView tvRealBuy;
    private TextView tvDepositHint;
    private TextView tvEndHint;
    private TextView tvEffectHint;


    /**
     * Explanation texts shown in a DepositDialog when the matching hint label is tapped.
     */
    private String mEffctContent = "投保人满足投保要求并完成投保，通常在投保时间T+1日0时开始承担保险责任的日期";
    private String mExpiredContent = "起保日之后1年；1年内，租房合同先到期的，押金险保障随之结束；租房合同未到期的，押金险到期的，保障随保单结束而终止。";
    /**
     * The worked examples match the 5000 cap applied in initUI and postDeposit: a deposit above
     * 5000 is covered at 5000, and anything at or below it is covered in full.
     */
    private String mDepositContent = "押金的实际损失，指依据房屋租赁合同，因承租人违约导致其预付押金无法收回的部分（最高5000元），举例：\n" +
            "\n" +
            "1.押金为4999元，则最高保障4999元；\n" +
            "2.押金为5001元，则最高保障5000元。";

    /**
     * Started only after a verification-code request succeeds, and cancelled and released in
     * onDestroy.
     */
    private CountDownButtonHelper mCountDownButtonHelper;
    /**
     * Passed in under the "LesseeSign" extra; setData writes edited lessee fields back into this
     * same object before returning it.
     */
    private MyTransac mTransaction;
    /**
     * Both dates are epoch milliseconds, either parsed from the transaction (mode 1) or computed
     * from startTime.
     */
    private long mEffectDate;
    private long mExpiredTime;
    // 0-马上投保  1-投保查看详情  2-合同管理
    private int mType;
    /**
     * Starts as true, so the agreement check on submit passes unless the user toggles the checkbox
     * off.
     */
    private boolean isCheckSign = true;
    /**
     * Snapshots of the form taken when submit is tapped (mMobile also when requesting a code);
     * postDeposit sends these rather than rereading the views.
     */
    private String mName = "";
    private String mIdCard = "";
    private String mMobile = "";
    private String mEmail = "";
    private String mCode = "";

    /**
     * The extra keys "LesseeSign" and "Type" must match those read in initData; the caller
     * receives code 11 with the edited transaction on back.
     */
    public static void start(Activity activity, int type, MyTransac tran, int code) {
        Intent intent = new Intent();
        intent.putExtra("LesseeSign", tran);
        intent.putExtra("Type", type);
        intent.setClass(activity, MyLesseeDepositInfoActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData must set mType and mTransaction before initView and initUI
        // use them, and initView must bind the views before initUI writes into them.
        setView(R.layout.activity_lessee_deposite_info, 0);
        setTitle("投保人身份信息");
        initData();
        initView();
        initUI();
        initListener();
        // Registered last and paired with unregisterReceiver in onDestroy.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("pay_success");
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    private void unRegisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    //初始化UI成员变量
    private void initUI() {
        // Mode 1 views an existing policy: the fields come from the stored lessee, and both dates
        // are parsed with Long.valueOf, which throws NumberFormatException on a non-numeric
        // string.
        if (1 == mType) {
            if (!StringUtil.isNullOrEmpty(mTransaction.lessee.name)) {
                etLesseeName.setText(mTransaction.lessee.name);
            }
            if (!StringUtil.isNullOrEmpty(mTransaction.lessee.certNo)) {
                etIdentifyCard.setText(mTransaction.lessee.certNo);
            }
            if (!StringUtil.isNullOrEmpty(mTransaction.lessee.mobile)) {
                etMobilePhone.setText(mTransaction.lessee.mobile);
            }
            mEffectDate = Long.valueOf(mTransaction.effectDate);
            mExpiredTime = Long.valueOf(mTransaction.expiredDate);
        } else {
            // Other modes prefill and lock the logged-in user's mobile number, and compute the
            // cover period from the lease start instead of reading it.
            User user = AccountManager.getInstance().getUser();
            //当前用户手机号
            if (!StringUtil.isNullOrEmpty(user.mobileNumber)) {
                etMobilePhone.setText(user.mobileNumber);
                setUnEditable(etMobilePhone);
            }
            // 租客起租日
            long startTime = mTransaction.startTime;

            // Cover starts two days after the lease start. Calendar handles month and year
            // rollover, so a start on the last day of a month moves into the next month.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(startTime);
            calendar1.add(Calendar.DATE, 2);
            mEffectDate = calendar1.getTimeInMillis();

            // The expiry is one year after the effect date minus one day. For example, an effect
            // date on the 3rd of a month gives an expiry on the 2nd of that month a year later.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mEffectDate);
            calendar.add(Calendar.YEAR, 1);
            calendar.add(Calendar.DATE, -1);
            mExpiredTime = calendar.getTimeInMillis();
            if (!StringUtil.isNullOrEmpty(mTransaction.lessee.name)) {
                etLesseeName.setText(mTransaction.lessee.name);
            }
            if (!StringUtil.isNullOrEmpty(mTransaction.lessee.certNo)) {
                etIdentifyCard.setText(mTransaction.lessee.certNo);
            }
            if (!StringUtil.isNullOrEmpty(mTransaction.lessee.email)) {
                etEmail.setText(mTransaction.lessee.email);
            }
        }

        // The deposit string is parsed as a Double, which throws on null or non-numeric text. For
        // example, "4999" displays as "4999元", while "5001" displays the 5000 cap with its note.
        Double deposite = Double.valueOf(mTransaction.deposit);
        if (deposite <= 5000) {
            tvAmount.setText(mTransaction.deposit + "元");
        } else {
            tvAmount.setText("5000元（保障上限5000元）");
        }
        String effect = TimeUtil.formatTimeForYmd(mEffectDate);
        String expired = TimeUtil.formatTimeForYmd(mExpiredTime);

        tvEffectTime.setText(effect);
        tvEndTime.setText(expired);
        // These price labels are fixed text; the premium actually posted comes from the
        // transaction, falling back to "0.01".
        tvNeedPay.setText("0.01元");
        tvOriginalPrice.setText("199元");
    }


    /**
     * Every clickable view shares one listener that dispatches on the view ID; tvEndTime has no
     * case there and falls through to default.
     */
    private void initListener() {
        tvGetCode.setOnClickListener(listener);
        tvNeedKnow.setOnClickListener(listener);
        tvInsurItem.setOnClickListener(listener);
        tvRealBuy.setOnClickListener(listener);
        tvDepositHint.setOnClickListener(listener);
        tvEndHint.setOnClickListener(listener);
        tvEffectHint.setOnClickListener(listener);
        ivCheckSign.setOnClickListener(listener);
        tvEndTime.setOnClickListener(listener);
    }

    //初始化成员变量
    private void initData() {
        Intent intent = getIntent();
        mTransaction = (MyTransac) intent.getSerializableExtra("LesseeSign");
        mType = intent.getIntExtra("Type", 0);
    }

    //初始化UI
    private void initView() {
        etLesseeName = findViewById(R.id.etLesseeName);
        etIdentifyCard = findViewById(R.id.etIdentifyCard);
        etEmail = findViewById(R.id.etEmail);
        etMobilePhone = findViewById(R.id.etMobilePhone);
        etVerifyCode = findViewById(R.id.etVerifyCode);

        tvGetCode = findViewById(R.id.tvGetCode);
        tvEffectTime = findViewById(R.id.tvEffectTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvAmount = findViewById(R.id.tvAmount);

        ivCheckSign = findViewById(R.id.ivCheckSign);
        tvNeedKnow = findViewById(R.id.tvNeedKnow);
        tvInsurItem = findViewById(R.id.tvInsurItem);
        tvOriginalPrice = findViewById(R.id.tvOriginalPrice);
        tvOriginalPrice = findViewById(R.id.tvOriginalPrice);
        //画删除线
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvNeedPay = findViewById(R.id.tvNeedPay);
        tvRealBuy = findViewById(R.id.tvRealBuy);

        tvDepositHint = findViewById(R.id.tvDepositHint);
        tvEndHint = findViewById(R.id.tvEndHint);
        tvEffectHint = findViewById(R.id.tvEffectHint);
        //初始化倒计时
        mCountDownButtonHelper = new CountDownButtonHelper(tvGetCode, "", "秒后重发", "再次发送", 60, 1);
        //查看保单，不可编辑
        if (1 == mType) {
            setUnEditable(etLesseeName, etIdentifyCard, etMobilePhone);
        }
    }

    /*
     *投保
     *source：0平台订单、1线下的
     contractId：订单ID
     apartment：小区名
     rentDate：租期(格式yyyy-MM-dd)
     deposit：押金(元)
     address：小区地址
     areaId：城市ID
     url：租房合同
     applicant：投保人姓名
     certType：证件类型，1：身份证
     cert：投保人身份证
     email：邮箱
     mobile：手机号
     effectDate：起保日期
     expiredDate：结束日期
     amount：保险金额
     premium：保费
     code：验证码
     */
    public void postDeposit(MyTransac bean) {
        // The date checks below are nested: a missing lease, effect or expiry date shows a toast
        // and returns without sending any request.
        HashMap<String, String> map = new HashMap<>();
        // Mode 1 is sent as a platform order with the real contract id; modes 0 and 2 are offline,
        // with contractId "0".
        if (mType == 1) {
            //平台订单
            map.put("source", "0");
            map.put("contractId", bean.id);
        } else {
            //马上投保，合同管理
            map.put("source", "1");
            //线下无合同id
            map.put("contractId", "0");
        }
        //小区名
        map.put("apartment", bean.communityName);
        //获取起租时间
        String rentData = TimeUtil.formatTimeForYmd(bean.startTime);
        if (StringUtil.isNullOrEmpty(rentData)) {
            ToastUtil.show("起租日期不能为空！");
        } else {
            // The dotted output of TimeUtil is turned into the hyphenated yyyy-MM-dd form
            // described above, for example yyyy.MM.dd to yyyy-MM-dd.
            map.put("rentDate", rentData.replace(".", "-"));

            //押金
            map.put("deposit", bean.deposit);
            //小区地址
            map.put("address", bean.address);
            //城市ID
            map.put("areaId", bean.areaId);
            //合同url
            if (mType == 2) {
                if (!StringUtil.isNullOrEmpty(bean.url)) {
                    map.put("url", bean.url);
                }
            }

            //投保人姓名
            map.put("applicant", mName);
            //固定1身份证
            map.put("certType", "1");
            //身份证
            map.put("cert", mIdCard);
            //邮箱
            map.put("email", mEmail);
            //电话
            map.put("mobile", mMobile);

            //起保日
            String effectData = tvEffectTime.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(effectData)) {
                ToastUtil.show("起保日期不能为空！");
            } else {
                map.put("effectDate", effectData.replace(".", "-"));
                String expiredTime = tvEndTime.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(expiredTime)) {
                    ToastUtil.show("结束日期不能为空！");
                } else {
                    map.put("expiredDate", expiredTime.replace(".", "-"));
                    //投保金额
                    Double depo = Double.valueOf(bean.deposit);
                    if (depo <= 5000) {
                        map.put("amount", bean.deposit);
                    } else {
                        map.put("amount", "5000");
                    }
                    //保费，未设置时默认0.01
                    if (!StringUtil.isNullOrEmpty(bean.premium)) {
                        map.put("premium", bean.premium);
                    } else {
                        map.put("premium", "0.01");
                    }
                    //验证码
                    map.put("code", mCode);
                    // The request goes out as a GET built from the map. onBefore shows the
                    // progress bar, and every callback dismisses it.
                    HttpUtil.get(API.buyDeposit(map)).execute(new GsonCallback<WXPayResult>() {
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
                            // A business error shows the server's own message; the network error
                            // path instead maps API.NET_ERROR to a text.
                            ToastUtil.show(msg);
                            dismissBar();
                        }

                        @Override
                        public void onResponse(WXPayResult response) {
                            dismissBar();
                            // RESULT_OK
                            setResult(-1);

                            WXPay pay = new WXPay(MyLesseeDepositInfoActivity.this, response);
                            //去微信支付
                            pay.startWXPay();
                        }
                    });
                }
            }
        }
    }

    //发送验证码
    private void getCode(String mobile) {
        // The progress bar is shown before the request, and each callback dismisses it. Only
        // success starts the resend countdown, so a failed request leaves the button usable at
        // once.
        showBar();
        HttpUtil.get(API.getLoginVefiyCode(mobile)).execute(new GsonCallback<Object>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                // Unlike postDeposit, this path maps the error code to a text instead of showing
                // the server message.
                ToastUtil.show(API.getErrorMsg(code));
            }

            @Override
            public void onResponse(Object response) {
                dismissBar();
                mCountDownButtonHelper.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registerReceiver in onCreate; cancelling the countdown
        // stops further ticks on the destroyed view.
        unRegisterReceiver();
        mCountDownButtonHelper.cancel();
        mCountDownButtonHelper = null;
    }

    /**
     * Clearing both focus modes blocks typing while keeping the text visible; the null background
     * and grey text mark the field as read-only.
     */
    private void setUnEditable(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            //背景色透明
            editText.setBackground(null);
            editText.setTextColor(getResources().getColor(R.color.grey_9B));
        }
    }

    private void showDialog(String title, String content) {
        // Each tap builds a new dialog; the title and content are set after show.
        DepositDialog dialog = new DepositDialog(this);
        dialog.show();
        dialog.setMsg(title, content);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvGetCode://获取验证码
                    // The mobile number is checked only for emptiness and an exact length of 11
                    // characters.
                    mMobile = etMobilePhone.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(mMobile)) {
                        ToastUtil.show("请输入手机号码");
                        return;
                    }
                    if (11 != mMobile.length()) {
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    }
                    getCode(mMobile);
                    break;

                case R.id.tvNeedKnow://投保须知
                    WebActivity.start(MyLesseeDepositInfoActivity.this, Constants.getLinkWithParams("https://static.example/staticPage?pf=android&cityId=%s&name=touBao"));
                    break;

                case R.id.tvInsurItem://保险条款
                    WebActivity.start(MyLesseeDepositInfoActivity.this, Constants.getLinkWithParams("https://static.example/staticPage?pf=android&cityId=%s&name=baoxian"));
                    break;

                // Fields are validated in a fixed order: name, ID card, email, mobile, code,
                // agreement. The first failure shows a toast and returns, so the request map never
                // sees partial input.
                case R.id.tvRealBuy://确认并实际支付
                    TrackUtil.track("app_yajin_ensure");

                    mName = etLesseeName.getText().toString().trim();
                    mIdCard = etIdentifyCard.getText().toString().trim();
                    mMobile = etMobilePhone.getText().toString().trim();
                    mEmail = etEmail.getText().toString().trim();

                    if (StringUtil.isNullOrEmpty(mName)) {
                        ToastUtil.show("请输入您的姓名");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mIdCard)) {
                        ToastUtil.show("请输入身份证号");
                        return;
                    }
                    if (!StringUtil.IsCardID(mIdCard)) {
                        ToastUtil.show("请输入正确的身份证号码");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mEmail)) {
                        ToastUtil.show("请输入电子邮箱");
                        return;
                    }
                    if (!StringUtil.isEndWithEmail(mEmail)) {
                        ToastUtil.show("电子邮箱格式不正确");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mMobile)) {
                        ToastUtil.show("请输入手机号码");
                        return;
                    }
                    if (11 != mMobile.length()) {
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    }
                    // The code is only checked for being non-empty here.
                    mCode = etVerifyCode.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(mCode)) {
                        ToastUtil.show("请填写验证码！");
                        return;
                    }
                    if (!isCheckSign) {
                        ToastUtil.show("请同意投保须知和保险条款");
                        return;
                    }

                    //判断有无安装微信
                    IWXAPI api = WXAPIFactory.createWXAPI(MyLesseeDepositInfoActivity.this, null);

                    if (!api.isWXAppInstalled()) {
                        //提醒用户没有安装微信
                        ToastUtil.show("未检测到微信客户端，请进行安装后再进行支付");
                    } else {
                        postDeposit(mTransaction);
                    }
                    break;

                case R.id.tvDepositHint://保障额度说明
                    TrackUtil.track("app_yajin_shuoming", "type", "保障额度");
                    showDialog("保障额度", mDepositContent);
                    break;

                case R.id.tvEndHint://结束说明
                    TrackUtil.track("app_yajin_shuoming", "type", "结束时间");
                    showDialog("结束日期", mExpiredContent);
                    break;

                case R.id.tvEffectHint://生效说明
                    TrackUtil.track("app_yajin_shuoming", "type", "生效时间");
                    showDialog("起保日期", mEffctContent);
                    break;

                case R.id.ivCheckSign://同意投保须知和保险条款
                    // Flips the agreement flag and swaps the checkbox image to match; the submit
                    // branch reads this flag.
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

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pay_success")) {
                // A missing "code" extra defaults to 1, so it is treated as a failure; only 0
                // counts as success.
                int code = intent.getIntExtra("code", 1);
                if (code == 0) {
                    ToastUtil.show("支付成功");
                    // On success the activity closes, the tab screen opens at index 4, and the
                    // transaction list is pushed on top of it.
                    MyLesseeDepositInfoActivity.this.finish();
                    TabActivity.start(context,4);
                    MyTransactionActivity.start2(context);
                } else {
                    ToastUtil.show("支付失败，请前往我的-交易中查看订单");
                    MyLesseeDepositInfoActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void handleHeaderBack() {
        // Both exit paths return code 11 with the edited transaction. Because this call comes
        // last, it replaces the result set after a successful purchase request.
        setResult(11, setData());
        super.handleHeaderBack();
    }

    @Override
    public void onBackPressed() {
        setResult(11, setData());
        super.onBackPressed();
    }

    /**
     * Name, ID card and email are copied back into the shared transaction object; the mobile
     * number is not copied.
     */
    private Intent setData() {
        mTransaction.lessee.name = etLesseeName.getText().toString();
        mTransaction.lessee.certNo = etIdentifyCard.getText().toString().trim();
        mTransaction.lessee.email = etEmail.getText().toString().trim();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Transaction", mTransaction);
        intent.putExtras(bundle);
        return intent;
    }
}
