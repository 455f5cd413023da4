/*
 * Presents a form for reporting an offline rental deal on a house, checks it, posts it to the save
 * endpoint, then routes the user by the verification status that comes back. The form opens
 * through one of the two start methods. With only a houseId the whole form is filled in. With an
 * extra id, getData loads the existing contract, locks the contract fields and leaves only the two
 * parties' names and ID numbers enabled. Picker dialogs write both the shown text and the shared
 * fields startTime, endTime, platformNumber and payTypeNumber, which the submit handler reads
 * later. The contract image area is a MyUploadPicFragment that newUpload replaces when the form
 * switches between editable and read-only, and its upload callbacks drive the progress bar.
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
import com.prilavia.pie.manager.SignActivityManager;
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
 * Implements the upload listener so the picture fragment can report when an upload starts and
 * ends; those callbacks show and hide the same progress bar the save request uses.
 */
public class NormalUnderLineTransactionActivity extends BaseActivity implements MyUploadPicFragment.OnUploadListener {


    /**
     * EditText
     */
    private EditText etAdminName,
            etRenterIdCard,
            etLessor,
            etLessorIdCard,
            etRentPrice,
            etHouseNumber,
            etDeposit,
            etLessorNumber;
    /**
     * TextView
     */
    private TextView etCommunityName,
            etStartTime,
            etEndTime,
            etPayType,
            etPhone;
    private TextView tvNextStep;
    private RelativeLayout rlPicContain;
    private OptionsPickerView mPayTypePicker, mPlatformPicker;
    private TimePickerView mStartTimePicker, mEndTimePicker;
    private Calendar mStartCalender;
    private MyUploadPicFragment fragment;
    private LoadingView loadingView;

    /**
     * Only mPlatformStrings has an initializer here; mPayTypeStrings is loaded from resources in
     * initData. Picker index i of the platform list is stored as platformNumber i + 2, and getData
     * reverses this, so reordering these entries changes which code each one sends.
     */
    private String[] mPayTypeStrings, mPlatformStrings = {
            "58同城"
            , "豆瓣小组"
            , "其他线下平台"
    };

    /**
     * id 是修改时传递
     */
    private String houseId, id;

    /**
     * MAX_SIZE is handed to the picture fragment each time newUpload builds one. payTypeNumber is
     * the chosen pay type index plus one, so the first entry sends 1; it stays 0 until a pay type
     * is picked.
     */
    private int MAX_SIZE = 4, payTypeNumber;
    /**
     * Epoch milliseconds set by the date pickers; -1 means no date chosen, which the submit checks
     * reject through startTime <= 0 and endTime <= 0.
     */
    public long startTime = -1, endTime = -1;

    /**
     * Stays -1 until a platform is chosen in the picker or read from a loaded contract; the
     * new-deal submit refuses any negative value.
     */
    private int platformNumber = -1;

    /**
     * 入口
     *
     * @param mContext Activity
     */
    public static void start(Activity mContext, String houseId, int requestCode) {
        Intent intent = new Intent(mContext, NormalUnderLineTransactionActivity.class);
        intent.putExtra("houseId", houseId);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * 重新填写跳转
     *
     * @param mContext Activity
     */
    public static void start(Activity mContext, String houseId, String id, int requestCode) {
        // The id extra makes initData show the loading view, whose refresh callback fetches the
        // contract, and makes submit send only the identity fields together with this id.
        Intent intent = new Intent(mContext, NormalUnderLineTransactionActivity.class);
        intent.putExtra("houseId", houseId);
        intent.putExtra("id", id);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_normal_under_line_transaction, 0);

        // The title's reward amount is shown only when the app config is available; otherwise
        // setTitle is not called here.
        Config config = PieApp.getConfig();
        if (config != null) {
            setTitle("成交有礼，单单都奖" + config.rewardSwitchOffline + "元");
        }


        // initView must run first: initData writes into the views it looks up and uses
        // loadingView, and initListener attaches handlers to those same views.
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
        etAdminName = findViewById(R.id.etAdminName);
        etRenterIdCard = findViewById(R.id.etRenterIdCard);
        etPhone = findViewById(R.id.etPhone);

        etLessor = findViewById(R.id.etLessor);
        etLessorIdCard = findViewById(R.id.etLessorIdCard);
        etLessorNumber = findViewById(R.id.etLessorNumber);

        rlPicContain = findViewById(R.id.rlPicContain);

        tvNextStep = findViewById(R.id.tvNextStep);


        // Starts with an empty, editable picture fragment; getData or a rejected submission later
        // swaps it for a read-only one showing existing URLs.
        newUpload("", true);

        // This refresh callback is the only caller of getData in this class, so loading an
        // existing contract and retrying after an error both go through it.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    /**
     * Builds a new picture fragment and replaces whatever sits in rlPicContain. With modifyEnable
     * true it gets only the size limit; otherwise it gets the given URLs and false, which is how
     * stored or already-submitted contract images are shown.
     */
    private void newUpload(String urls, boolean modifyEnable) {
        if (modifyEnable) {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        } else {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE, urls, false);
        }

        // Each new fragment instance needs the selector config and listener attached again. Images
        // are picked one per selection, uncropped, with the camera offered.
        ImgSelConfig config = new ImgSelConfig.Builder(this)
                // 是否多选
                .multiSelect(false)
                // 最大选择图片数量
                .maxNum(1)
                // 是否裁剪
                .needCrop(false)
                // 是否显示相机
                .needCamera(true)
                .build();

        fragment.setSelConfig(config);
        fragment.setOnUploadListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rlPicContain, fragment);
        // commit() schedules the transaction, so the new fragment is attached after this method
        // returns rather than during it.
        ft.commit();
    }

    private void initData() {
        // id stays null for a new deal; whether it is set decides both the loading step below and
        // which submit branch runs.
        id = getIntent().getStringExtra("id");
        houseId = getIntent().getStringExtra("houseId");

        // Lower bound for the start-date picker: one month before now. For example, if the form is
        // opened on the 15th, the earliest start date is the 15th of the previous month.
        mStartCalender = Calendar.getInstance();
        mStartCalender.add(Calendar.MONTH, -1);// 月份减1

        mPayTypeStrings = getResources().getStringArray(R.array.payType2);
        // Prefills from the cached account. The phone is set whenever a user exists. Name and ID
        // number are set only when non-empty, and then those two fields are made non-focusable so
        // the stored identity can't be typed over.
        User user = AccountManager.getInstance().getUser();
        if (null != user) {
            etPhone.setText(user.mobileNumber);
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

        if (!TextUtils.isEmpty(id)) {
            //从合同编辑状态进来，需要请求接口
            loadingView.showLoading();
        }
    }

    /**
     * Loads an existing contract by id. Both error callbacks switch the loading view to its error
     * state, from which a refresh calls this method again. On success every contract field is
     * disabled, leaving the two parties' names and ID numbers enabled, and then filled from the
     * response.
     */
    private void getData() {
        HttpUtil.post(API.queryContract(id)).
                execute(new GsonCallback<OffLineTransaction>() {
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
                        if (null != response) {
                            setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etPhone, etLessorNumber);


                            // The dates only fill the text fields; startTime and endTime stay -1
                            // here, and the re-fill branch of submit does not read them.
                            etStartTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.startTime));
                            etEndTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.endTime));
                            etHouseNumber.setText(response.contract.address);
                            etRentPrice.setText("" + response.contract.rentPrice);
                            etDeposit.setText("" + response.contract.deposit);

                            // Reverses the picker mapping: dealPlatform 2 shows the first entry
                            // and 4 the third. Values outside 2 to 4 leave the text unchanged but
                            // are still kept in platformNumber.
                            platformNumber = response.contract.dealPlatform;
                            if (platformNumber - 2 >= 0 && platformNumber - 2 < mPlatformStrings.length) {
                                etCommunityName.setText(mPlatformStrings[platformNumber - 2]);
                            }

                            etPayType.setText(response.contract.payment);



                            User user = AccountManager.getInstance().getUser();
                            if (null != user) {
                                etPhone.setText(user.mobileNumber);
                            }

                            // The response's lessor fields fill the user's own name and ID inputs,
                            // and its lessee fields fill the counterparty's inputs.
                            etAdminName.setText(response.contract.lessorName);

                            etRenterIdCard.setText(response.contract.lessorCertNo);

                            etLessor.setText(response.contract.lesseeName);

                            etLessorIdCard.setText(response.contract.lesseeCertNo);

                            etLessorNumber.setText("" + response.contract.lesseeMobile);

                            // Replaces the editable picture area with a read-only one holding the
                            // stored contract URL.
                            newUpload(response.contract.contractUrl, false);
                        }


                    }

                });
    }

    /**
     * Wires every interactive control. Each picker is built on its first click and reused
     * afterwards, so its list and initial selection come from that first build.
     */
    private void initListener() {

        etCommunityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlatformPicker == null) {
                    mPlatformPicker = new OptionsPickerView.Builder(NormalUnderLineTransactionActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                            // options1 is the zero-based index into mPlatformStrings; choosing the
                            // second entry shows its text and sets platformNumber to 3.
                            etCommunityName.setText(mPlatformStrings[options1]);

                            platformNumber = options1 + 2;
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            v.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPlatformPicker.submitClick();
                                }
                            });
                        }
                    }).setOutSideCancelable(true)
                            .setTitleText("请选择付款方式").build();

                    mPlatformPicker.setNPicker(Arrays.asList(mPlatformStrings), null, null, null);
                    // Pre-selects index 1, the second entry, when the picker first opens;
                    // platformNumber changes only in the select callback above.
                    mPlatformPicker.setSelectOptions(1);
                }
                mPlatformPicker.show();

            }
        });


        //租金，和保证金都不能输入0
        etRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact "0" is cleared, so "0.5" or "50" stay. Because a lone 0 is emptied
                // as soon as it is typed, the value can't begin with 0 either. The setText call
                // re-enters this watcher with an empty string, which doesn't match, so there is no
                // loop.
                String str = s.toString();
                if ("0".equals(str)) {
                    etRentPrice.setText("");
                }

            }
        });
        //租金，和保证金都不能输入0
        etDeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the rent field: only an exact "0" is cleared, so a deposit can't
                // start with a lone 0.
                String str = s.toString();
                if ("0".equals(str)) {
                    etDeposit.setText("");
                }

            }
        });


        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker offers only year, month and day, from mStartCalender onward with no
                // upper limit, and opens on today.
                if (mStartTimePicker == null) {
                    mStartTimePicker = new TimePickerView.Builder(NormalUnderLineTransactionActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // Stores the raw millis of the chosen day; submit formats them again
                            // with formatYmdTimeEnFormat and compares them with endTime.
                            startTime = date.getTime();
                            etStartTime.setText(TimeUtil.formatTimeForYmd(startTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setRangDate(mStartCalender, null).build();

                    mStartTimePicker.setDate(Calendar.getInstance());
                }
                mStartTimePicker.show();


            }
        });

        etEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEndTimePicker == null) {
                    mEndTimePicker = new TimePickerView.Builder(NormalUnderLineTransactionActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            endTime = date.getTime();

                            etEndTime.setText(TimeUtil.formatTimeForYmd(endTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).build();

                    // The end picker opens on the start date plus one year. This default is
                    // computed only when the picker is first built; if no start date was chosen by
                    // then, setDate is not called.
                    if (startTime > 0) {
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTimeInMillis(startTime);
                        endCalendar.add(Calendar.YEAR, 1);
                        mEndTimePicker.setDate(endCalendar);
                    }
                }
                mEndTimePicker.show();
            }
        });

        etPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayTypePicker == null) {
                    mPayTypePicker = new OptionsPickerView.Builder(NormalUnderLineTransactionActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                            // The shown pay type string itself is sent as payment, while
                            // paymentType carries the index plus one; for example, the third entry
                            // sends paymentType 3.
                            etPayType.setText(mPayTypeStrings[options1]);
                            payTypeNumber = options1 + 1;
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            v.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPayTypePicker.submitClick();
                                }
                            });
                        }
                    }).setOutSideCancelable(true)
                            .setTitleText("请选择付款方式").build();

                    mPayTypePicker.setNPicker(Arrays.asList(mPayTypeStrings), null, null, null);
                    mPayTypePicker.setSelectOptions(1);
                }
                mPayTypePicker.show();

            }
        });

        tvNextStep.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {

                // The tracking event fires on every tap, before any validation, so rejected
                // attempts are counted too.
                TrackUtil.app_jiaoyi_lingjiangjin("发布过有房");
                // The identity fields are read for both branches; adminName and renterIdCard are
                // final because the response callback copies them into the cached user.
                final String adminName = etAdminName.getText().toString().trim();
                final String renterIdCard = etRenterIdCard.getText().toString().trim();
                final String lessor = etLessor.getText().toString().trim();
                String lessorIdCard = etLessorIdCard.getText().toString().trim();
                String lessorPhone = etLessorNumber.getText().toString().trim();

                final HashMap<String, String> params = new HashMap<>();

                //如果ID为空，需填写住址，月租金，押金等全部信息；否则为重新填写
                if (TextUtils.isEmpty(id)) {

                    // New-deal branch: the checks run in order, and the first failure shows a
                    // toast and returns, so only the first problem is reported and nothing is
                    // sent.
                    String deposit = etDeposit.getText().toString().trim();
                    String rentPrice = etRentPrice.getText().toString().trim();
                    String houseNumber = etHouseNumber.getText().toString().trim();
                    String payType = etPayType.getText().toString().trim();
                    // Dates are formatted before validation from the raw millis; when one is still
                    // -1, the startTime <= 0 or endTime <= 0 check rejects the form whatever the
                    // formatted text is.
                    String startData = TimeUtil.formatYmdTimeEnFormat(startTime);
                    String endData = TimeUtil.formatYmdTimeEnFormat(endTime);
                    // getUrls returns whatever the picture fragment holds; no check below requires
                    // an image before sending.
                    String contracts = fragment.getUrls();

                    // This is compared with the counterparty's phone below; the user's own number
                    // is not added to the parameters.
                    String renterPhone = etPhone.getText().toString().trim();


                    String platform = etCommunityName.getText().toString().trim();


                    if (StringUtil.isNullOrEmpty(platform) || platformNumber < 0) {
                        ToastUtil.show("请选择成交平台");
                        return;
                    }
                    if (startTime <= 0 || StringUtil.isNullOrEmpty(startData)) {
                        ToastUtil.show("请选择起租日期");
                        return;
                    }
                    if (endTime <= 0 || StringUtil.isNullOrEmpty(endData)) {
                        ToastUtil.show("请选择终止日期");
                        return;
                    }
                    // Equal dates are rejected too, so the end must fall at least one day after
                    // the start.
                    if (startTime >= endTime) {
                        ToastUtil.show("终止日期不能小于起租日期");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(rentPrice)) {
                        ToastUtil.show("请填写月租金");
                        return;
                    }

                    // This checks the value. "99" is refused and "100" passes.
                    if (!StringUtil.canParseDouble(rentPrice) || Double.parseDouble(rentPrice) < 100) {
                        ToastUtil.show("租金至少100元");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(deposit)) {
                        ToastUtil.show("请填写押金金额");
                        return;
                    }

                    // Same minimum of 100 as the rent: "99.5" is refused and "100" passes.
                    // Non-numeric text fails canParseDouble first, so parseDouble is reached only
                    // for parseable text.
                    if (!StringUtil.canParseDouble(deposit) || Double.parseDouble(deposit) < 100) {
                        ToastUtil.show("押金至少100元");
                        return;
                    }


                    if (StringUtil.isNullOrEmpty(payType)) {
                        ToastUtil.show("请选择支付方式");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(houseNumber)) {
                        ToastUtil.show("请输入楼号门牌");
                        return;
                    }
                    // Length is counted in chars after trimming, so a two-character entry passes.
                    if (houseNumber.length() < 2) {
                        ToastUtil.show("楼号门牌最少2个字");
                        return;
                    }


                    if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入您的姓名");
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
                    // The two ID numbers must differ, compared as exact strings after trimming.
                    if (lessorIdCard.equals(renterIdCard)) {
                        ToastUtil.show("您的身份证号与承租方身份证号不能一致");
                        return;
                    }


                    if (StringUtil.isNullOrEmpty(lessorPhone)) {
                        ToastUtil.show("请输入承租方的手机号");
                        return;
                    }
                    // Accepts exactly 11 characters whose first is 1; the remaining characters are
                    // not checked here.
                    if (lessorPhone.length() != 11 || !lessorPhone.startsWith("1")) {
                        ToastUtil.show("请输入承租方正确的手机号");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(renterPhone)) {
                        ToastUtil.show("请输入出租方的手机号");
                        return;
                    }

                    // The user's phone is prefilled from the account, and it must differ from the
                    // counterparty's phone.
                    if (renterPhone.equals(lessorPhone)) {
                        ToastUtil.show("交易双方的联系方式不能一致哦");
                        return;
                    }
                    // The user's own identity goes under name and certNo, and the counterparty's
                    // under lesseeName, lesseeCertNo and lesseeMobile. dealPlatform is the picker
                    // index plus two.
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
                    params.put("paymentType", "" + payTypeNumber);
                    params.put("address", houseNumber);
                    params.put("deposit", deposit);
                    params.put("lesseeMobile", lessorPhone);

                    params.put("dealPlatform", String.valueOf(platformNumber));

                } else {


                    // Re-fill branch: only the identity fields are checked, with the same rules
                    // and messages as the new-deal branch, because the contract fields are locked.
                    if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入您的姓名");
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
                        ToastUtil.show("您的身份证号与承租方身份证号不能一致");
                        return;
                    }

                    // The id ties this request to the existing submission; no contract fields are
                    // sent.
                    params.put("id", id);
                    params.put("houseId", houseId);
                    params.put("certNo", renterIdCard);
                    params.put("name", adminName);
                    params.put("lesseeCertNo", lessorIdCard);
                    params.put("lesseeName", lessor);
                    // Keeps the contract fields locked while the re-fill request is sent.
                    setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etPhone, etLessorNumber);
                }

                // The progress bar stays up until one of the three callbacks dismisses it.
                showBar();
                // The save request sends its parameters as a POST form built by
                // API.commonOffOnlineSave.
                HttpUtil.post(API.commonOffOnlineSave(params)).execute(new GsonCallback<UnderLineTransaction>() {
                    // A network failure and a server error both only dismiss the bar and show a
                    // toast; the form keeps its content so the user can submit again.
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
                        // A response without a contract stops here, before even the sign-plan
                        // check.
                        if (null == response || null == response.contract) {
                            return;
                        }

                        // Runs for every response that carries a contract, before its status is
                        // examined.
                        SignActivityManager.getInstance().checkSignPlan(false);

                        //authenticationStatus 为1 时需要实名认证
                        if (response.contract.authenticationStatus==1) {

                                // Stores the entered name and ID number on the cached user before
                                // moving to ID verification and closing this form, so later forms
                                // prefill them in initData.
                                User user = AccountManager.getInstance().getUser();

                                user.certNo = renterIdCard;

                                user.realName = adminName;

                                AccountManager.getInstance().saveUser(user);

                                IDCardAuthActivityV2.start(NormalUnderLineTransactionActivity.this);

                                finish();
                        } else {
                            // With status 2 the form stays open. All fields are disabled, the
                            // returned id is kept so the next submit takes the re-fill branch, and
                            // only the four identity fields are enabled again. Any other status
                            // leaves the form as it is.
                            if (response.contract.authenticationStatus == 2) {
                                //审核不通过
                                setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etAdminName, etRenterIdCard, etPhone, etLessor, etLessorIdCard, etLessorNumber);

                                id = response.contract.id;
                                setEnabled(true, etAdminName, etRenterIdCard, etLessor, etLessorIdCard);

                                // getUrls is read from the current fragment before it is replaced,
                                // so the new read-only picture area shows the images already
                                // chosen.
                                newUpload(fragment.getUrls(), false);

                                // The button's text and action depend on contract.status. With 4
                                // the button closes the screen; otherwise it only records a
                                // tracking event, leaving the identity fields open for editing.
                                TipsDialogV2 dialog = TipsDialogV2.newInstance(NormalUnderLineTransactionActivity.this).withMessage(response.msg).withButtonText(response.contract.status == 4 ? "返回交易列表" : "返回修改").withBtnOkClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (response.contract.status == 4) {
                                            NormalUnderLineTransactionActivity.this.finish();
                                        } else {
                                            TrackUtil.app_jiaoyi_error_edit();
                                        }
                                    }
                                });
                                // Non-cancelable, so the user has to press the button to go on.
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
     * System back and the header back button both go through showWindow, so leaving asks for
     * confirmation first.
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

    /**
     * Deleting an image needs no handling here; submit reads the fragment's current URLs when it
     * runs.
     */
    @Override
    public void onImgDelete() {

    }

    /**
     * Only the OK button finishes the activity; the cancel button or a touch outside keeps the
     * form and its input.
     */
    public void showWindow() {
        NiftyDialog dialog = NiftyDialog.newInstance(NormalUnderLineTransactionActivity.this).withMessage("退出后将清空填写内容").withBtnOKText("确认离开").withBtnCancleText("一时手滑").withCancle(true).withBtnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    /**
     * Sets focusability, touch focus and enabled state together. A disabled view does not fire its
     * click listener, which is how the picker fields are locked along with the text inputs.
     */
    private void setEnabled(boolean focus, View... views) {
        for (View view : views) {
            view.setFocusable(focus);
            view.setFocusableInTouchMode(focus);
            view.setEnabled(focus);
        }


    }
}
