/*
 * Collects an offline rental-transaction form for one house, checks it and posts it with
 * API.newOffOnlineSave. Without an "id" extra the user fills every field, all of which are checked
 * and sent. With an "id", getData loads the saved contract and locks its fields, and only the four
 * identity fields are checked and sent. The date pickers, the payment picker and the upload
 * fragment write into shared fields (startTime, endTime, payTypeNumber, fragment) that the submit
 * handler reads later. The server's authenticationStatus decides the outcome: status 1 hands off
 * to IDCardAuthActivity, and status 2 keeps this screen open in edit mode.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.OffLineTransaction;
import com.prilavia.pie.model.UnderLineTransaction;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.TipsDialogV2;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.utils.NoDoubleClickListener;
import com.base.library.view.LoadingView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Implements the upload listener so the picture fragment can bracket each upload with the
 * activity's progress bar.
 */
public class UnderLineTransactionActivity extends BaseActivity implements MyUploadPicFragment.OnUploadListener {

    private TextView tvNextStep, etCommunityName, etStartTime, etEndTime, etPayType, etRenter, etPhone;
    private EditText etHouseNumber, etRentPrice, etDeposit, etAdminName, etRenterIdCard, etLessor,
            etLessorIdCard, etLessorNumber;

    /**
     * Passed to every upload fragment as its picture limit, while the selector config below still
     * picks one image per selection.
     */
    private int MAX_SIZE = 4;
    /**
     * Epoch milliseconds written by the start date picker, with -1 meaning no date has been chosen
     * yet. The submit handler rejects values of zero or less, and getData never updates it, so it
     * stays -1 in edit mode.
     */
    public long startTime = -1;
    /**
     * Written by the end date picker and follows the same -1 rule as startTime; it must be
     * strictly greater than startTime to pass the new-mode checks.
     */
    public long endTime = -1;
    private MyUploadPicFragment fragment;

    private RelativeLayout rlPicContain;
    private TimePickerView mStartTimePicker, mEndTimePicker;
    private Calendar mStartCalender;
    private String[] mPayTypeStrings;
    private OptionsPickerView mPayTypePicker;
    /**
     * One-based position of the chosen payment option and sent as "paymentType"; it stays 0 until
     * the picker is used, and choosing index 2 stores 3.
     */
    private int payTypeNumber;
    private String houseId; // 房源id
    /**
     * An empty value selects new mode in the submit handler; it is filled from the intent or from
     * a status-2 response, which switches later submits to edit mode.
     */
    private String id; // 合同id


    /**
     * Starts the form without a contract id, so the screen opens in new mode with every field
     * editable; the caller gets the result through requestCode.
     */
    public static void start(Activity context, String houseId, int requestCode) {
        Intent intent = new Intent(context, UnderLineTransactionActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Also passes the contract id, so initData shows the loading view and the form opens in edit
     * mode.
     */
    public static void start(Activity context, String houseId, String id, int requestCode) {
        Intent intent = new Intent(context, UnderLineTransactionActivity.class);
        intent.putExtra("houseId", houseId);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_under_line_transaction, 0);

        // The title shows the configured reward maximum only when the app config has been loaded;
        // otherwise the layout's default title stays.
        Config config = PieApp.getConfig();
        if (config != null) {
            setTitle("成交有礼，单单都奖" + config.rewardSwitchByHousekeeperMax + "元");
        }
        // The order matters: initData writes into the views found by initView and uses its
        // loadingView, and the listeners attach to those same views.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        etCommunityName = findViewById(R.id.etCommunityName);
        etStartTime = findViewById(R.id.etStartTime);
        etEndTime = findViewById(R.id.etEndTime);
        etHouseNumber = findViewById(R.id.etHouseNumber);
        etRentPrice = findViewById(R.id.etRentPrice);
        etDeposit = findViewById(R.id.etDeposit);
        etPayType = findViewById(R.id.etPayType);
        etRenter = findViewById(R.id.etRenter);
        etAdminName = findViewById(R.id.etAdminName);
        etRenterIdCard = findViewById(R.id.etRenterIdCard);
        etPhone = findViewById(R.id.etPhone);

        etLessor = findViewById(R.id.etLessor);
        etLessorIdCard = findViewById(R.id.etLessorIdCard);
        etLessorNumber = findViewById(R.id.etLessorNumber);

        rlPicContain = findViewById(R.id.rlPicContain);
        tvNextStep = findViewById(R.id.tvNextStep);

        // Places an empty, editable upload fragment first; getData or a status-2 response later
        // swaps it for a read-only one.
        newUpload("", true);

        // This refresh callback is the only caller of getData, so contract data loads only when
        // the loading view asks for a refresh.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    /**
     * Each call builds a new fragment and replaces whatever sits in rlPicContain, so earlier
     * selections survive only through the urls passed in. With modifyEnable true, urls is ignored
     * and the fragment starts empty and editable; with false, it is read-only and shows urls.
     */
    private void newUpload(String urls, boolean modifyEnable) {

        if (modifyEnable) {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        } else {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE, urls, false);
        }
        // One image per selection with the camera offered and no cropping; every fragment this
        // method creates gets the same config.
        ImgSelConfig config = new ImgSelConfig.Builder(this)
                .multiSelect(false)
                .maxNum(1)
                .needCrop(false)
                .needCamera(true)
                .build();
        fragment.setSelConfig(config);
        fragment.setOnUploadListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rlPicContain, fragment);
        ft.commit();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        houseId = getIntent().getStringExtra("houseId");

        mStartCalender = Calendar.getInstance();
        // Sets the earliest date the start picker allows to the same moment one month before now,
        // so a start date can be at most one month in the past.
        mStartCalender.add(Calendar.MONTH, -1);
        // The order of this array fixes both the picker rows and the numbers stored in
        // payTypeNumber.
        mPayTypeStrings = getResources().getStringArray(R.array.payType2);

        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            // Renter name and phone always come from the signed-in account rather than from user
            // input or the contract.
            etRenter.setText(user.apartmentName);
            etPhone.setText(user.mobileNumber);

            // A name already on the account is filled in and made unfocusable so it can't be
            // retyped; a status-2 response turns it back on through setEnabled.
            if (!TextUtils.isEmpty(user.realName)) {
                etAdminName.setFocusable(false);
                etAdminName.setFocusableInTouchMode(false);
                etAdminName.setText(user.realName);
            }

            if (!TextUtils.isEmpty(user.certNo)) {
                etRenterIdCard.setFocusable(false);
                etRenterIdCard.setFocusableInTouchMode(false);
                etRenterIdCard.setText(user.certNo);
            }

        }

        // In edit mode the form stays behind the loading view until getData succeeds; in new mode
        // nothing is fetched.
        if (!TextUtils.isEmpty(id)) {
            loadingView.showLoading();
        }

    }

    private LoadingView loadingView;

    /**
     * Fetches the saved contract by id. Both error paths switch the loading view to its error
     * state, from which its refresh callback can call this method again. A successful response
     * dismisses the loading view, fills the form, locks the fields edit mode won't send, and swaps
     * in a read-only picture fragment.
     */
    private void getData() {
        HttpUtil.post(API.queryContract(id)).execute(new GsonCallback<OffLineTransaction>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(OffLineTransaction response) {
                loadingView.dismiss();
                if (response != null) {

                    // These are the fields whose values the edit-mode submit doesn't send, so they
                    // are locked and also made unclickable, which stops the date and payment
                    // pickers from opening.
                    setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etRenter, etPhone, etLessorNumber);

                    // Only the displayed text is set, while startTime and endTime stay -1; this
                    // works because the edit branch never checks the dates.
                    etStartTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.startTime));
                    etEndTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.endTime));
                    etHouseNumber.setText(response.contract.address);
                    etRentPrice.setText(response.contract.rentPrice + "");
                    etDeposit.setText(response.contract.deposit + "");
                    etPayType.setText(response.contract.payment);

                    // Renter name and phone are taken again from the cached account rather than
                    // from the contract response.
                    User user = AccountManager.getInstance().getUser();
                    if (user != null) {
                        etRenter.setText(user.apartmentName);
                        etPhone.setText(user.mobileNumber);
                    }

                    // The contract's lessor name and certificate go into etAdminName and
                    // etRenterIdCard, and its lessee fields go into the etLessor fields, which
                    // matches how submit maps these views to "name", "certNo", "lesseeName" and
                    // "lesseeCertNo".
                    etAdminName.setText(response.contract.lessorName);
                    etRenterIdCard.setText(response.contract.lessorCertNo);
                    etLessor.setText(response.contract.lesseeName);
                    etLessorIdCard.setText(response.contract.lesseeCertNo);
                    // The empty-string concatenation turns the mobile value into text whatever its
                    // type.
                    etLessorNumber.setText(response.contract.lesseeMobile + "");

                    // Shows the contract's stored picture urls in a fragment the user can't
                    // change.
                    newUpload(response.contract.contractUrl, false);
                }
            }
        });
    }

    private void initListener() {
        // Clears the field when its whole text is exactly "0", so a leading zero typed first is
        // undone at once while values like "10" or "105" stay. Setting "" runs the watcher again,
        // but "" doesn't match, so it doesn't loop.
        etRentPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if ("0".equals(text)) {
                    etRentPrice.setText("");
                }
            }
        });

        // Same rule as rent: a lone "0" is cleared right away.
        etDeposit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if ("0".equals(text)) {
                    etDeposit.setText("");
                }

            }
        });

        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built on the first tap and reused after that, so its range and
                // starting date are fixed when it is first built.
                if (mStartTimePicker == null) {
                    // 时间选择器
                    mStartTimePicker = new TimePickerView.Builder(UnderLineTransactionActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            startTime = date.getTime();
                            etStartTime.setText(TimeUtil.formatTimeForYmd(startTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setRangDate(mStartCalender, null)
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
                // Built once like the start picker; changing the start date after the end picker
                // was first opened doesn't move its default.
                if (mEndTimePicker == null) {
                    // 时间选择器
                    mEndTimePicker = new TimePickerView.Builder(UnderLineTransactionActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endTime = date.getTime();
                            etEndTime.setText(TimeUtil.formatTimeForYmd(endTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).build();

                    // When a start date already exists, the picker opens one year after it on the
                    // same month and day; otherwise it opens at the widget's default date.
                    if (startTime > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        calendar.add(Calendar.YEAR, 1);
                        mEndTimePicker.setDate(calendar);
                    }
                }
                mEndTimePicker.show();
            }
        });


        etPayType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPayTypePicker == null) {
                    mPayTypePicker = new OptionsPickerView.Builder(UnderLineTransactionActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                            // Stores both the option text, sent as "payment", and its one-based
                            // number, sent as "paymentType".
                            etPayType.setText(mPayTypeStrings[options1]);
                            payTypeNumber = options1 + 1;
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

                        @Override
                        public void customLayout(View v) {
                            v.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A click on the submit button confirms the current wheel
                                    // selection.
                                    mPayTypePicker.submitClick();
                                }
                            });
                        }
                    }).setOutSideCancelable(true)
                            .setTitleText("请选择付款方式")
                            .build();
                    // A single wheel column; setSelectOptions(1) preselects the second entry, not
                    // the first.
                    mPayTypePicker.setNPicker(Arrays.asList(mPayTypeStrings), null, null, null);
                    mPayTypePicker.setSelectOptions(1);
                }
                mPayTypePicker.show();
            }
        });

        tvNextStep.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The tracking event fires on every accepted tap, before any check runs.
                TrackUtil.app_jiaoyi_lingjiangjin("发布过有房");
                // These five values are read in both modes; the new-mode branch also reads the
                // contract fields below.
                final String adminName = etAdminName.getText().toString().trim();
                final String renterIdCard = etRenterIdCard.getText().toString().trim();

                final String lessor = etLessor.getText().toString().trim();
                final String lessorIdCard = etLessorIdCard.getText().toString().trim();
                final String lessorPhone = etLessorNumber.getText().toString().trim();

                HashMap<String, String> params = new HashMap<>();

                // New mode: the checks run in a fixed order, and the first one that fails shows
                // its message and returns without sending anything.
                if (TextUtils.isEmpty(id)) {
                    final String deposit = etDeposit.getText().toString().trim();

                    String rentPrice = etRentPrice.getText().toString().trim();
                    String houseNumber = etHouseNumber.getText().toString().trim();
                    String payType = etPayType.getText().toString().trim();
                    // Both the raw millisecond value and its formatted text are checked below, so
                    // an unset picker fails even if the formatter returns text for -1.
                    String startData = TimeUtil.formatYmdTimeEnFormat(startTime);
                    String endData = TimeUtil.formatYmdTimeEnFormat(endTime);
                    // The upload fragment's urls are sent as "contractUrl" and are not checked for
                    // being empty.
                    String contracts = fragment.getUrls();

                    String renterPhone = etPhone.getText().toString().trim();

                    if (startTime <= 0 || StringUtil.isNullOrEmpty(startData)) {
                        ToastUtil.show("请选择起租日期");
                        return;
                    }

                    if (endTime <= 0 || StringUtil.isNullOrEmpty(endData)) {
                        ToastUtil.show("请选择终止日期");
                        return;
                    }

                    // Equal values are rejected as well, so the end must be strictly later than
                    // the start.
                    if (startTime >= endTime) {
                        ToastUtil.show("终止日期不能小于起租日期");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(houseNumber)) {
                        ToastUtil.show("请输入楼号门牌");
                        return;
                    }

                    // Length counts characters, so a single character fails and two pass.
                    if (houseNumber.length() < 2) {
                        ToastUtil.show("楼号门牌最少2个字");
                        return;
                    }


                    if (StringUtil.isNullOrEmpty(rentPrice)) {
                        ToastUtil.show("请填写月租金");
                        return;
                    }

                    // This checks the value: "99" is rejected and "100" passes.
                    if (!StringUtil.canParseDouble(rentPrice) || Double.parseDouble(rentPrice) < 100) {
                        ToastUtil.show("租金至少100元");
                        return;
                    }


                    if (StringUtil.isNullOrEmpty(deposit)) {
                        ToastUtil.show("请填写押金金额");
                        return;
                    }


                    // Same rule as rent: the text must parse as a number of at least 100.
                    if (!StringUtil.canParseDouble(deposit) || Double.parseDouble(deposit) < 100) {
                        ToastUtil.show("押金至少100元");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(payType)) {
                        ToastUtil.show("请选择支付方式");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入房管员姓名");
                        return;
                    }
                    if (adminName.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(renterIdCard)) {
                        ToastUtil.show("请输入您的身份证号");
                        return;
                    }

                    // The same format check is applied to both ID numbers, and then the two must
                    // differ.
                    if (!StringUtil.IsCardID(renterIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(lessor)) {
                        ToastUtil.show("请输入承租方姓名");
                        return;
                    }
                    if (lessor.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(lessorIdCard)) {
                        ToastUtil.show("请输入承租方的身份证号码");
                        return;
                    }


                    if (!StringUtil.IsCardID(lessorIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }

                    // The housekeeper and the lessee may not use the same ID number; the edit
                    // branch keeps this rule too.
                    if (lessorIdCard.equals(renterIdCard)) {
                        ToastUtil.show("房管员与承租方身份证号不能一致");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(lessorPhone)) {
                        ToastUtil.show("请输入承租方的手机号");
                        return;
                    }

                    // Only the length and first character are checked: 11 characters starting with
                    // "1" pass, while 10 characters or a leading "2" fail.
                    if (lessorPhone.length() != 11 || !lessorPhone.startsWith("1")) {
                        ToastUtil.show("请输入承租方正确的手机号");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(renterPhone)) {
                        ToastUtil.show("请输入出租方的手机号");
                        return;
                    }

                    // renterPhone is the account's mobile number shown in etPhone; it is only
                    // compared here and is never sent.
                    if (renterPhone.equals(lessorPhone)) {
                        ToastUtil.show("交易双方的联系方式不能一致哦");
                        return;
                    }


                    // The etRenter text and renterPhone are not put into the request, and payment
                    // travels both as its text ("payment") and its number ("paymentType").
                    params.put("houseId", houseId);
                    params.put("startTime", startData);
                    params.put("endTime", endData);
                    params.put("rentPrice", rentPrice);
                    params.put("payment", payType);
                    params.put("certNo", renterIdCard);
                    params.put("name", adminName);
                    params.put("lesseeCertNo", lessorIdCard);
                    params.put("lesseeName", lessor);
                    params.put("contractUrl", contracts);
                    params.put("paymentType", payTypeNumber + "");
                    params.put("address", houseNumber);
                    params.put("deposit", deposit);
                    params.put("lesseeMobile", lessorPhone);
                } else {
                    if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入房管员姓名");
                        return;
                    }
                    if (adminName.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(renterIdCard)) {
                        ToastUtil.show("请输入您的身份证号");
                        return;
                    }

                    if (!StringUtil.IsCardID(renterIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(lessor)) {
                        ToastUtil.show("请输入承租方姓名");
                        return;
                    }
                    if (lessor.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(lessorIdCard)) {
                        ToastUtil.show("请输入承租方的身份证号码");
                        return;
                    }


                    if (!StringUtil.IsCardID(lessorIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }

                    if (lessorIdCard.equals(renterIdCard)) {
                        ToastUtil.show("房管员与承租方身份证号不能一致");
                        return;
                    }


                    params.put("id", id);
                    params.put("houseId", houseId);
                    params.put("certNo", renterIdCard);
                    params.put("name", adminName);
                    params.put("lesseeCertNo", lessorIdCard);
                    params.put("lesseeName", lessor);

                    // The contract fields are locked again before the request, keeping them
                    // read-only whatever the result.
                    setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etRenter, etPhone, etLessorNumber);
                }

                showBar();
                // The shared list position is set before the request is sent, so it changes
                // whether the save succeeds or fails.
                AdminiTransactionActivity.mCurrentPos = 1;
                HttpUtil.post(API.newOffOnlineSave(params)).execute(new GsonCallback<UnderLineTransaction>() {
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
                    public void onResponse(final UnderLineTransaction response) {
                        dismissBar();
                        // When the response or its contract is null, nothing beyond hiding the
                        // progress bar happens, and the same holds for authenticationStatus values
                        // other than 1 and 2.
                        if (response != null && response.contract != null) {

                            // Status 1: the submitted ID number and name are written into the
                            // cached account and saved, which prefills and locks those fields next
                            // time. The flow then goes to IDCardAuthActivity with the new contract
                            // id and the lessee phone, and this screen closes.
                            if (response.contract.authenticationStatus == 1) {
                                User user = AccountManager.getInstance().getUser();
                                user.certNo = renterIdCard;
                                user.realName = adminName;
                                AccountManager.getInstance().saveUser(user);

                                IDCardAuthActivity.start(UnderLineTransactionActivity.this, response.contract.id, lessorPhone);
                                finish();

                            } else if (response.contract.authenticationStatus == 2) {
                                // Status 2: every field is locked first, then only the four
                                // identity fields are turned back on, so the user can correct just
                                // those.
                                setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etRenter, etAdminName, etRenterIdCard, etPhone, etLessor, etLessorIdCard, etLessorNumber);

                                // Saving the returned id sends the next tap down the edit branch,
                                // which sends only the identity fields for this contract.
                                id = response.contract.id;

                                setEnabled(true, etAdminName, etRenterIdCard, etLessor, etLessorIdCard);
                                // The pictures the user has already uploaded are kept, shown in a
                                // read-only fragment.
                                newUpload(fragment.getUrls(), false);

                                // When the contract status is 4, the button's text and action
                                // return to the list by closing this screen; otherwise the button
                                // only logs an edit event and leaves the form open for changes.
                                TipsDialogV2 dialog = TipsDialogV2.newInstance(UnderLineTransactionActivity.this).withMessage(response.msg).withButtonText(response.contract.status == 4 ? "返回交易列表" : "返回修改").withBtnOkClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (response.contract.status == 4) {
                                            UnderLineTransactionActivity.this.finish();
                                        } else {
                                            TrackUtil.app_jiaoyi_error_edit();
                                        }
                                    }
                                });

                                // Not cancelable, so the only way to close it is the button.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Pressing back never leaves directly; it always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        showWindow();
    }

    @Override
    protected void handleHeaderBack() {
        showWindow();
    }

    @Override
    public void onUploadBefore() {
        showBar();
    }

    @Override
    public void onUploadEnd() {
        dismissBar();
    }

    @Override
    public void onImgDelete() {

    }

    /**
     * Builds the leave-confirmation dialog: the OK button closes the activity, which discards the
     * form, while the cancel button or a touch outside keeps the user on the page.
     */
    public void showWindow() {
        final NiftyDialog dialog = NiftyDialog.newInstance(this)
                .withMessage("退出后将清空填写内容")
                .withBtnOKText("确认离开")
                .withBtnCancleText("一时手滑").withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UnderLineTransactionActivity.this.finish();
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();

    }

    /**
     * Sets focusability, touch focusability and enabled state together: focus controls typing into
     * the EditTexts, and the disabled state stops the click-driven picker views from reacting to
     * taps.
     */
    private void setEnabled(boolean enabled, View... editTexts) {
        for (View editText : editTexts) {
            editText.setFocusable(enabled);
            editText.setFocusableInTouchMode(enabled);
            editText.setEnabled(enabled);
        }
    }
}
