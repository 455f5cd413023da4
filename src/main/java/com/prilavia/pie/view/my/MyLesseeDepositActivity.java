/*
 * Collects a tenant's deposit-insurance application, checks it, and starts a WeChat payment for
 * the order the server returns. onCreate builds the views, wires the listeners, fills identity
 * fields from the logged-in user, embeds a picture-upload fragment and registers a receiver for
 * payment results. Province, city and district are picked through three chained popups filled by
 * network calls, and each pick is kept in a Condition field that later steps read. A tap on the
 * buy view runs a fixed chain of checks, sends the order, and passes the reply to WXPay. The
 * payment outcome arrives later as a "pay_success" broadcast, which closes the screen.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.User;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.PicCodeDialog;
import com.prilavia.pie.view.dialog.SelectPopup;
import com.prilavia.pie.wxapi.WXPay;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.bigkoo.pickerview.TimePickerView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class MyLesseeDepositActivity extends BaseActivity implements MyUploadPicFragment.OnUploadListener, PicCodeDialog.OnSendStatusListener {
    private RelativeLayout rlPicContain;
    private EditText etCommunityName;
    private EditText etFloorNumber;
    private EditText etDepositPrice;
    private EditText etStartTime;
    private EditText etEndTime;
    private EditText etProvince;
    private EditText etCity;
    private EditText etArea;
    private EditText etWorkAddress;
    private EditText etLesseeName;
    private EditText etIdentifyCard;
    private EditText etEmail;
    private EditText etVerifyCode;
    private EditText etMobilePhone;
    private ImageView ivBack;
    private MyUploadPicFragment fragment;
    /**
     * Passed to the upload fragment as its picture limit, while the selector config built in
     * initData lets each single pick take only one image.
     */
    private int MAX_SIZE = 4;
    private SelectPopup mCityPopup;
    private SelectPopup mProvincePopup;
    private SelectPopup mAreaPopup;
    private TextView tvGetCode;
    private TextView tvNeedKnow;
    private TextView tvInsurItem;
    private TextView tvRealBuy;
    private TextView tvOriginalPrice;
    private TextView tvNeedPay;
    private ImageView ivCheckSign;
    private LoadingView loadingView;
    /**
     * Filled only by getData; while it is null the order request is sent without a premium value.
     */
    private Config config;

    /**
     * Plain launch with no extras; all form state starts empty or is filled from the current
     * account.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyLesseeDepositActivity.class);
        activity.startActivity(intent);
    }

    private TimePickerView mStartTimePicker;
    private TimePickerView mEndTimePicker;
    /**
     * Bounds for the two date pickers, set in initData and handed to the pickers when they are
     * first built.
     */
    private Calendar mEndTimeCalender1;
    private Calendar mEndTimeCalender2;
    private Calendar mStartCalender1;
    private Calendar mStartCalender2;

    /**
     * Set in onDestroy; the region callbacks check it so a late network reply does not open a
     * popup on a finished screen.
     */
    private boolean isDestroyed = false;
    /**
     * The picked province, city and district; each level is cleared when the level above it
     * changes, so a stored city always belongs to the stored province.
     */
    private Condition mCurrentProvince;
    private Condition mCurrentCity;
    private Condition mCurrentArea;
    /**
     * Starts true, so the agreement box begins checked; the ivCheckSign tap toggles it, and the
     * buy check refuses to go on while it is false.
     */
    private boolean isCheckSign = true;
    /**
     * Milliseconds from the pickers, 0 until a date is chosen; a startTime of 0 makes the end
     * picker take today as its base instead.
     */
    private long endTime;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initListener and initData use the views and popups it
        // creates; the receiver is registered before any payment can start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessee_deposite);
        initView();
        initListener();
        initData();
        registerReceiver();
        loadingView.showLoading();
    }

    private void initView() {
        // The popups must exist before initListener attaches their select listeners.
        mCityPopup = new SelectPopup(this);
        mProvincePopup = new SelectPopup(this);
        mAreaPopup = new SelectPopup(this);
        etCommunityName = findViewById(R.id.etCommunityName);
        etFloorNumber = findViewById(R.id.etFloorNumber);
        etDepositPrice = findViewById(R.id.etDepositPrice);
        etStartTime = findViewById(R.id.etStartTime);
        etEndTime = findViewById(R.id.etEndTime);
        rlPicContain = findViewById(R.id.rlPicContain);
        etProvince = findViewById(R.id.etProvince);
        etCity = findViewById(R.id.etCity);
        etArea = findViewById(R.id.etArea);
        etWorkAddress = findViewById(R.id.etWorkAddress);
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        etLesseeName = findViewById(R.id.etLesseeName);
        etIdentifyCard = findViewById(R.id.etIdentifyCard);
        etEmail = findViewById(R.id.etEmail);
        etMobilePhone = findViewById(R.id.etMobilePhone);
        etVerifyCode = findViewById(R.id.etVerifyCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        ivCheckSign = findViewById(R.id.ivCheckSign);
        tvNeedKnow = findViewById(R.id.tvNeedKnow);
        tvInsurItem = findViewById(R.id.tvInsurItem);
        tvOriginalPrice = findViewById(R.id.tvOriginalPrice);
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvNeedPay = findViewById(R.id.tvNeedPay);
        tvRealBuy = findViewById(R.id.tvRealBuy);

        // These fields take no focus, so no keyboard opens and their text comes only from the
        // pickers and popups; their click listeners still fire.
        setUnEditable(etStartTime, etEndTime, etProvince, etCity, etArea);

        // Started only from sendSuccess, after a code has been sent, and cancelled in onDestroy.
        mCountDownButtonHelper = new CountDownButtonHelper(tvGetCode, "", "秒后重发",
                "再次发送", 60, 1);

        // In this class the refresh callback is the only caller of getData, which dismisses this
        // view on success or switches it to its error state.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {
        // Each value the account already holds is shown and locked, so the order carries the
        // account's own name, ID number and phone; empty ones stay editable.
        User user = AccountManager.getInstance().getUser();
        if (!StringUtil.isNullOrEmpty(user.mobileNumber)) {
            etMobilePhone.setText(user.mobileNumber);
            setUnEditable(etMobilePhone);
        }

        if (!StringUtil.isNullOrEmpty(user.realName)) {
            etLesseeName.setText(user.realName);
            setUnEditable(etLesseeName);
        }

        if (!StringUtil.isNullOrEmpty(user.certNo)) {
            etIdentifyCard.setText(user.certNo);
            setUnEditable(etIdentifyCard);
        }

        Date defultDate = new Date();
        // 1000L keeps the product in long: 86,400,000 ms per day times 91 gives a start range from
        // 91 days ago up to 180 days ahead.
        Date startDate = new Date(defultDate.getTime() - 1000L * 60 * 60 * 24 * 91);
        mStartCalender1 = Calendar.getInstance();
        mStartCalender1.setTime(startDate);
        mStartCalender2 = Calendar.getInstance();
        mStartCalender2.add(Calendar.DATE, 180);

        // End dates may run from tomorrow up to three years from now.
        mEndTimeCalender1 = Calendar.getInstance();
        mEndTimeCalender1.add(Calendar.DATE, 1);
        mEndTimeCalender2 = Calendar.getInstance();
        mEndTimeCalender2.add(Calendar.YEAR, 3);

        // The fragment replaces whatever rlPicContain holds; the transaction is committed without
        // waiting, so the fragment attaches after initData returns.
        fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        ImgSelConfig config = new ImgSelConfig.Builder(this)
                .multiSelect(false)
                .maxNum(1)
                .needCrop(false)
                .needCamera(true)
                .build();

        fragment.setSelConfig(config);
        fragment.setOnUploadListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.replace(R.id.rlPicContain, fragment);
        beginTransaction.commit();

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

        etProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProvince();
            }
        });

        mProvincePopup.setOnSelectListener(new SelectPopup.OnSelectListener() {
            @Override
            public void onSelect(Condition city) {
                // Picking the same province name again changes nothing; a different one clears
                // city and district, which belonged to the old province; a first pick has nothing
                // to clear.
                if (mCurrentProvince != null && city.name.equals(mCurrentProvince.name)) {
                    return;
                } else if (mCurrentProvince != null && !city.name.equals(mCurrentProvince.name)) {
                    mCurrentCity = null;
                    mCurrentArea = null;
                    etCity.setText("");
                    etArea.setText("");
                }
                mCurrentProvince = city;
                etProvince.setText(city.name);
            }
        });

        etCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list depends on the province, so its id is what gets passed to getCity.
                if (mCurrentProvince == null) {
                    ToastUtil.show("请先选择省份");
                    return;
                }
                getCity(mCurrentProvince.id);
            }
        });

        mCityPopup.setOnSelectListener(new SelectPopup.OnSelectListener() {
            @Override
            public void onSelect(Condition city) {
                // Same rule one level down: a new city clears only the district.
                if (mCurrentCity != null && city.name.equals(mCurrentCity.name)) {
                    return;
                } else if (mCurrentCity != null && !city.name.equals(mCurrentCity.name)) {
                    mCurrentArea = null;
                    etArea.setText("");
                }
                mCurrentCity = city;
                etCity.setText(city.name);
            }
        });

        etArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentCity == null) {
                    ToastUtil.show("请先选择城市");
                    return;
                }
                getArea(mCurrentCity.id);
            }
        });

        mAreaPopup.setOnSelectListener(new SelectPopup.OnSelectListener() {
            @Override
            public void onSelect(Condition area) {
                // District is the last level, so it is stored with nothing to clear.
                mCurrentArea = area;
                etArea.setText(area.name);
            }
        });

        etDepositPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A single "0" is wiped straight away, so the deposit field can never begin with
                // zero. The later check compares the numeric value against a minimum of 100.
                if ("0".equals(editable.toString())) {
                    etDepositPrice.setText("");
                    return;
                }

            }
        });

        // The picker is built on the first tap and reused, opening at today; each choice stores
        // both the millis used for checks and the formatted text shown.
        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartTimePicker == null) {
                    mStartTimePicker = new TimePickerView.Builder(MyLesseeDepositActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            startTime = date.getTime();
                            String time = TimeUtil.formatTimeForYmd(date.getTime());
                            etStartTime.setText(time);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setRangDate(mStartCalender1, mStartCalender2)
                            .build();
                    Calendar calendar = Calendar.getInstance();
                    mStartTimePicker.setDate(calendar);
                }
                mStartTimePicker.show();
            }
        });

        etEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default end date is worked out only when this picker is first built. A start
                // chosen on the 15th of a month gives a default end on the 14th of that month one
                // year later. Changing the start after that does not move the default.
                if (mEndTimePicker == null) {
                    mEndTimePicker = new TimePickerView.Builder(MyLesseeDepositActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            endTime = date.getTime();
                            String time = TimeUtil.formatTimeForYmd(date.getTime());
                            etEndTime.setText(time);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setRangDate(mEndTimeCalender1, mEndTimeCalender2)
                            .build();

                    // 默认终止日期为起租日期（未选时为今天）一年后的前一天
                    if (0 != startTime) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        calendar.add(Calendar.DATE, -1);
                        calendar.add(Calendar.YEAR, 1);
                        mEndTimePicker.setDate(calendar);
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, -1);
                        calendar.add(Calendar.YEAR, 1);
                        mEndTimePicker.setDate(calendar);
                    }
                }
                mEndTimePicker.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showWindow();
    }

    @Override
    protected void handleHeaderBack() {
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
     * The screen closes only through the OK button; cancel and an outside touch just dismiss the
     * dialog and keep what was typed.
     */
    public void showWindow() {
        final NiftyDialog niftyDialog = NiftyDialog.newInstance(this);
        niftyDialog.withMessage("退出后将清空填写内容")
                .withBtnOKText("确认离开")
                .withBtnCancleText("一时手滑")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLesseeDepositActivity.this.finish();
                    }
                });
        niftyDialog.withCancleTouchOutside();
        niftyDialog.show();
    }

    /**
     * One listener serves every tappable view and branches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvGetCode:
                    // Only the length is checked (exactly 11 characters). The picture-code dialog
                    // takes it from here and calls sendSuccess once a code has gone out.
                    String mobile = etMobilePhone.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(mobile)) {
                        ToastUtil.show("请输入手机号码");
                        return;
                    }

                    if (11 != mobile.length()) {
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    }

                    PicCodeDialog picCodeDialog = PicCodeDialog.newInstance(MyLesseeDepositActivity.this, mobile);
                    picCodeDialog.setSendStatusListener(MyLesseeDepositActivity.this);
                    picCodeDialog.show();
                    break;
                case R.id.ivCheckSign:
                    // Flips the flag and swaps the icon to match, so the picture always shows the
                    // current state.
                    isCheckSign = !isCheckSign;
                    if (isCheckSign) {
                        ivCheckSign.setImageResource(R.drawable.sign_check_f);
                    } else {
                        ivCheckSign.setImageResource(R.drawable.sign_check_n);
                    }
                    break;
                case R.id.tvNeedKnow:
                    WebActivity.start(MyLesseeDepositActivity.this, Constants.getLinkWithParams("https://app.example/staticPage?pf=android&cityId=%s&name=touBao"));
                    break;
                case R.id.tvInsurItem:
                    WebActivity.start(MyLesseeDepositActivity.this, Constants.getLinkWithParams("https://app.example/staticPage?pf=android&cityId=%s&name=baoxian"));
                    break;
                case R.id.tvRealBuy:
                    // Tracking fires before any check, so every tap is counted even when the form
                    // is refused.
                    TrackUtil.track("app_yajin_ensure");
                    TrackUtil.app_yajin_next_click();

                    // The checks run in page order, and the first failure shows its message and
                    // returns, so the user sees one problem at a time.
                    if (mCurrentProvince == null) {
                        ToastUtil.show("请选择省份");
                        return;
                    }

                    if (mCurrentCity == null) {
                        ToastUtil.show("请选择城市");
                        return;
                    }

                    if (mCurrentArea == null) {
                        ToastUtil.show("请选择区/县");
                        return;
                    }

                    String communityName = etCommunityName.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(communityName)) {
                        ToastUtil.show("请输入小区名称");
                        return;
                    }

                    // Counts characters, so a two-character name such as "A1" already passes.
                    if (communityName.length() < 2) {
                        ToastUtil.show("小区名称至少2个字");
                        return;
                    }

                    String floorNumber = etFloorNumber.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(floorNumber)) {
                        ToastUtil.show("请输入楼号门牌");
                        return;
                    }

                    if (floorNumber.length() < 2) {
                        ToastUtil.show("楼号门牌至少2个字");
                        return;
                    }

                    String depositPrice = etDepositPrice.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(depositPrice)) {
                        ToastUtil.show("请输入押金金额");
                        return;
                    }

                    // This checks the numeric value, not the text length, so entries such as
                    // "010" or "99.5" are rejected while "100" or "999" pass.
                    if (Double.valueOf(depositPrice) < 100) {
                        ToastUtil.show("押金金额不得少于100");
                        return;
                    }

                    String inDate = etStartTime.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(inDate)) {
                        ToastUtil.show("请选择起租日期");
                        return;
                    }

                    String endDate = etEndTime.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(endDate)) {
                        ToastUtil.show("请选择终止日期");
                        return;
                    }

                    // Compares the stored millis, not the shown text; the same day for start and
                    // end is refused.
                    if (startTime >= endTime) {
                        ToastUtil.show("终止日期不能小于起租日期");
                        return;
                    }
                    // The text versions are rebuilt from the millis in the request format, which
                    // replaces the display strings read above.
                    inDate = TimeUtil.formatYmdTimeEnFormat(startTime);
                    endDate = TimeUtil.formatYmdTimeEnFormat(endTime);
                    String workAddress = etWorkAddress.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(workAddress)) {
                        ToastUtil.show("请输入工作地址，便于后续投保哦");
                        return;
                    }

                    // Photos are optional: with none uploaded, urls stays empty and no url
                    // parameter is sent.
                    String urls = "";
                    if (fragment != null) {
                        urls = fragment.getUrls();
                    }

                    String userName = etLesseeName.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(userName)) {
                        ToastUtil.show("请输入您的姓名");
                        return;
                    }

                    String idCard = etIdentifyCard.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(idCard)) {
                        ToastUtil.show("请输入身份证号");
                        return;
                    }

                    if (!StringUtil.IsCardID(idCard)) {
                        ToastUtil.show("请输入正确的身份证号码");
                        return;
                    }

                    String phone = etMobilePhone.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(phone)) {
                        ToastUtil.show("请输入手机号码");
                        return;
                    }

                    if (11 != phone.length()) {
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    }

                    String verCode = etVerifyCode.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(verCode)) {
                        ToastUtil.show("请填写验证码！");
                        return;
                    }

                    String email = etEmail.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(email)) {
                        ToastUtil.show("请输入电子邮箱");
                        return;
                    }

                    if (!StringUtil.isEndWithEmail(email)) {
                        ToastUtil.show("电子邮箱格式不正确");
                        return;
                    }

                    // Only the agreement box is checked here; opening the two linked pages is not
                    // required.
                    if (!isCheckSign) {
                        ToastUtil.show("请同意投保须知和保险条款");
                        return;
                    }

                    // The WeChat client check comes after every form check and before any request,
                    // so no order is created on a device that could not pay it.
                    IWXAPI api = WXAPIFactory.createWXAPI(MyLesseeDepositActivity.this, null);
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.show("未检测到微信客户端，请进行安装后再进行支付");
                        return;
                    }

                    // source, contractId and certType are sent with the same fixed values on every
                    // order.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("source", "1");
                    params.put("contractId", "0");
                    params.put("apartment", communityName);
                    params.put("rentDate", inDate);
                    params.put("rentEndDate", endDate);
                    params.put("deposit", depositPrice);
                    params.put("address", floorNumber);
                    params.put("areaId", mCurrentArea.id);
                    if (!StringUtil.isNullOrEmpty(urls)) {
                        params.put("url", urls);
                    }

                    params.put("applicant", userName);
                    params.put("certType", "1");
                    params.put("cert", idCard);
                    params.put("email", email);
                    params.put("mobile", phone);
                    params.put("companyAddress", workAddress);
                    // The insured amount is capped while the deposit is sent as typed: a deposit
                    // of 3000 sends amount 3000, and one of 8000 still sends deposit 8000 but
                    // amount 5000.
                    if (Double.valueOf(depositPrice) <= 5000) {
                        params.put("amount", depositPrice);
                    } else {
                        params.put("amount", "5000");
                    }
                    // The premium comes from the config loaded by getData and is left out if that
                    // never succeeded.
                    if (config != null) {
                        params.put("premium", String.valueOf(config.premium));
                    }

                    params.put("code", verCode);
                    // The whole form goes out in one GET, and a progress bar shows from onBefore
                    // until a reply or an error.
                    HttpUtil.get(API.buyDeposit(params)).execute(new GsonCallback<WXPayResult>() {

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            showBar();
                        }

                        @Override
                        public void onResponse(WXPayResult response) {
                            // RESULT_OK is set once the server has accepted the order, before
                            // WeChat opens, so it does not depend on whether the payment then
                            // succeeds.
                            dismissBar();
                            setResult(Activity.RESULT_OK);
                            WXPay wxPay = new WXPay(MyLesseeDepositActivity.this, response);
                            wxPay.startWXPay();
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            ToastUtil.show(msg);
                            dismissBar();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissBar();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Takes any number of fields and removes focus in both touch and non-touch modes; click
     * listeners on these fields keep working.
     */
    private void setUnEditable(EditText... ets) {
        for (EditText et : ets) {
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
        }
    }

    /**
     * The province list is fetched again on every tap rather than cached; the popup is sized to
     * the field's width and opened under it once the data arrives.
     */
    public void getProvince() {
        HttpUtil.get(API.getDepositProvince()).execute(new GsonCallback<List<Condition>>() {
            @Override
            public void onResponse(List<Condition> response) {
                if (response != null && !isDestroyed && mProvincePopup != null) {
                    mProvincePopup.setWidth(etProvince.getWidth());
                    mProvincePopup.showOnAnchor(etProvince, 2, 0);
                    mProvincePopup.replaceData(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));

            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Despite the parameter name, the caller passes the selected province's id here.
     */
    public void getCity(String cityId) {
        HttpUtil.get(API.getDepositCity(cityId)).execute(new GsonCallback<List<Condition>>() {
            @Override
            public void onResponse(List<Condition> response) {
                if (response != null && !isDestroyed && mCityPopup != null) {
                    mCityPopup.setWidth(etCity.getWidth());
                    mCityPopup.showOnAnchor(etCity, 2, 0);
                    mCityPopup.replaceData(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));

            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * The city id is given both to the URL builder and as a separate "cityId" parameter.
     */
    public void getArea(String cityId) {
        HttpUtil.get(API.getDepositAreas(cityId), "cityId", cityId).execute(new GsonCallback<List<Condition>>() {
            @Override
            public void onResponse(List<Condition> response) {
                if (response != null && !isDestroyed && mAreaPopup != null) {
                    mAreaPopup.setWidth(etArea.getWidth());
                    mAreaPopup.showOnAnchor(etArea, 2, 0);
                    mAreaPopup.replaceData(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * The loaded config gives the premium shown as the amount to pay and the original premium
     * shown struck through; any failure switches the loading view to its error state, from which
     * refresh calls this again.
     */
    private void getData() {
        HttpUtil.post(API.config()).execute(new GsonCallback<Config>() {
            @Override
            public void onResponse(Config response) {
                config = response;
                loadingView.dismiss();
                tvNeedPay.setText(response.premium + "元");
                tvOriginalPrice.setText(response.originalPremium + "元");

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                loadingView.showError();
            }
        });

    }

    /**
     * Payment results arrive here. A missing "code" extra defaults to 1 and counts as failure.
     * Code 0 closes this screen and opens the main tabs at index 3 plus the transaction list; any
     * other code shows a message and closes.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pay_success")) {
                int code = intent.getIntExtra("code", 1);
                if (code == 0) {
                    ToastUtil.show("支付成功");
                    finish();
                    TabActivity.start(context, 3);
                    MyTransactionActivity.start2(context);
                } else {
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
     * From API 33 the receiver is registered as not exported, so only broadcasts from this app or
     * the system reach it; older versions use the plain form.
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
        // Pairs with onCreate: the flag stops pending region callbacks, the receiver registered
        // there is removed, and the countdown stops.
        super.onDestroy();
        isDestroyed = true;
        unRegisterReceiver();
        mCountDownButtonHelper.cancel();
        mCountDownButtonHelper = null;
    }

    private CountDownButtonHelper mCountDownButtonHelper;

    @Override
    public void sendSuccess() {
        mCountDownButtonHelper.start();
    }
}
