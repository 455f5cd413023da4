/*
 * Drives the first step of an online tenant-signing flow for one house. On creation it reads the
 * house detail from PrefCache, shows its picture, title, layout, payment and rent, and closes if
 * no detail is stored. Dates and payment type come only from pickers, while the door number, rent
 * and deposit are typed. One shared click listener validates the form in a fixed order and starts
 * SignLesseeInfoActivity with request code 24. That screen either closes this flow or returns the
 * tenant fields, which are kept and sent back on the next submit so they can be shown again.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.HasHouseDetail;
import com.prilavia.pie.utils.TrackUtil;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Opened for a result: it returns RESULT_OK to its caller only when the next screen reports the
 * flow as finished.
 */
public class SignLesseeActivity extends BaseActivity {

    private TextView tvHouseTitle;
    private TextView tvHouseType;
    private TextView tvPayType;
    private TextView tvRentPrice;
    private ImageView ivHousePic;
    private EditText etDoorNumber;
    private EditText etStartTime;
    private EditText etEndTime;
    private EditText etHousePrice;
    private EditText etDeposit;
    private EditText etPayment;
    private TextView tvNext;
    private HasHouseDetail mHouseDetail;
    private TimePickerView mTimePicker, mThreeYearPicker;
    private OptionsPickerView mPayTypeOptions;
    private Calendar mCurrentCalender, mThreeYCalender, mOneYCalender;
    private String[] mPayType;
    private TextView tvHouseArea;

    //住户信息
    private String mName = "";
    private String mCardId = "";
    private String mPhoneNumber = "";
    private String mSupply = "";

    /**
     * -1 means no date picked yet. The date fields can't be typed into, so their text is non-empty
     * only after a picker has set these values.
     */
    private long mStartTime = -1;
    private long mEndTime = -1;

    /**
     * Starts the screen with startActivityForResult so the caller gets RESULT_OK once signing
     * finishes.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SignLesseeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener and initData, because both use the views it looks
        // up.
        setView(R.layout.activity_lessee_sign, 0);
        setTitle("在线签约，押金100%退还");
        initView();
        initListener();
        initData();
    }

    /**
     * All clickable fields share one listener that branches on the view id.
     */
    private void initListener() {
        etStartTime.setOnClickListener(listener);
        etEndTime.setOnClickListener(listener);
        etPayment.setOnClickListener(listener);
        tvNext.setOnClickListener(listener);
        etDoorNumber.setOnClickListener(listener);

        etHousePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears a lone "0" so the field can't start with zero. The setText call runs this
                // watcher again with "", which doesn't match, so there is no loop.
                if ("0".equals(s.toString())) {
                    etHousePrice.setText("");
                    return;
                }

            }
        });

        etDeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same lone-zero rule as the rent field.
                if ("0".equals(s.toString())) {
                    etDeposit.setText("");
                    return;
                }
            }
        });

    }

    private void initData() {
        // The date bounds are computed once, when the activity is created. The start picker allows
        // today up to one year ahead, and the end picker allows today up to three years ahead.
        mPayType = getResources().getStringArray(R.array.payType2);
        mCurrentCalender = Calendar.getInstance();
        mThreeYCalender = Calendar.getInstance();
        mThreeYCalender.add(Calendar.YEAR, 3);
        mOneYCalender = Calendar.getInstance();
        mOneYCalender.add(Calendar.YEAR, 1);


        // If no house detail is stored, the screen shows a toast and closes right away. Later code
        // reads mHouseDetail.house without a null check.
        mHouseDetail = PrefCache.getHasHouseInfo();
        if (null != mHouseDetail) {
            setUI(mHouseDetail);
        } else {
            ToastUtil.show("房源信息为空");
            finish();
        }
    }

    private void setUI(HasHouseDetail result) {
        RequestOptions options = new RequestOptions();
        // Rounds the image corners with radius 20 and shows a loading drawable until the image
        // arrives.
        options.optionalTransform(new GlideRoundTransform(this, 20));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(this).load(result.house.listImageUrl).apply(options).into(ivHousePic);
        tvHouseTitle.setText(result.house.getTitle());
        tvHouseType.setText(result.house.getHouseInfo());
        String payment = result.house.getPayment();
        tvPayType.setText(payment);

        // A missing, empty or "0" rent shows the negotiable-rent text instead of a price per
        // month.
        if (!StringUtil.isNullOrEmpty(result.house.rent) && !"0".equals(result.house.rent)) {
            tvRentPrice.setText("￥" + result.house.rent + "/月");
        } else {
            tvRentPrice.setText("租金面议");
        }


    }

    private void initView() {
        ivHousePic = findViewById(R.id.ivHousePic);
        tvHouseTitle = findViewById(R.id.tvHouseTitle);
        tvHouseType = findViewById(R.id.tvHouseType);
        tvPayType = findViewById(R.id.tvPayType);
        tvRentPrice = findViewById(R.id.tvRentPrice);
        etDoorNumber = findViewById(R.id.etDoorNumber);

        etStartTime = findViewById(R.id.etStartTime);
        setUnEditable(etStartTime);
        etEndTime = findViewById(R.id.etEndTime);
        setUnEditable(etEndTime);
        etHousePrice = findViewById(R.id.etHousePrice);
        etDeposit = findViewById(R.id.etDeposit);
        etPayment = findViewById(R.id.etPayment);
        setUnEditable(etPayment);
        tvNext = findViewById(R.id.tvNext);
    }

    /**
     * Keeps the field clickable, so the shared listener still opens a picker, but no keyboard or
     * cursor appears.
     */
    private void setUnEditable(EditText editText) {
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.etDoorNumber: {
                    TrackUtil.track("app_qzq_contract_address");
                }
                break;

                case R.id.etEndTime: {
                    TrackUtil.track("app_qzq_contract_enddate");
                    // Built once, on the first tap, and reused after that. The selection stores
                    // epoch milliseconds in mEndTime and shows the date as formatted text.
                    if (mThreeYearPicker == null) {
                        mThreeYearPicker = new TimePickerView.Builder(SignLesseeActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {

                                mEndTime = date.getTime();
                                String formatYmdTimeEnFormat = TimeUtil.formatYmdTimeEnFormat(date.getTime());
                                etEndTime.setText(formatYmdTimeEnFormat);
                            }
                        }).setType(new boolean[]{true, true, true, false, false, false}).setRangDate(mCurrentCalender, mThreeYCalender).build();
                    }
                    // Each time the picker opens, it resets to today plus one year minus one day.
                    // For example, if the screen is opened on the 10th of a month, it shows the
                    // 9th of that month next year. A date chosen earlier is not kept on the
                    // wheels.
                    Calendar instance = Calendar.getInstance();
                    instance.add(Calendar.YEAR, 1);
                    instance.add(Calendar.DATE, -1);
                    mThreeYearPicker.setDate(instance);
                    mThreeYearPicker.show();
                }
                break;
                case R.id.etPayment: {
                    if (mPayTypeOptions == null) {
                        mPayTypeOptions = new OptionsPickerView.Builder(SignLesseeActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                                // options1 is the index of the chosen row in mPayType. Only one
                                // column is filled, so the other options are unused.
                                etPayment.setText(mPayType[options1]);
                            }
                        }).build();
                        mPayTypeOptions.setNPicker(Arrays.asList(mPayType), null, null, null);
                    }
                    // Preselects the third payment entry every time the picker opens.
                    mPayTypeOptions.setSelectOptions(2);
                    mPayTypeOptions.show();
                }
                break;
                case R.id.etStartTime: {
                    TrackUtil.track("app_qzq_contract_startdate");
                    // No default date is set here, so the wheels start wherever the library places
                    // them, within the one-year range.
                    if (mTimePicker == null) {
                        mTimePicker = new TimePickerView.Builder(SignLesseeActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                mStartTime = date.getTime();
                                String formatYmdTimeEnFormat = TimeUtil.formatYmdTimeEnFormat(date.getTime());
                                etStartTime.setText(formatYmdTimeEnFormat);
                            }
                        }).setType(new boolean[]{true, true, true, false, false, false}).setRangDate(mCurrentCalender, mOneYCalender).build();
                    }
                    mTimePicker.show();
                }
                break;
                case R.id.tvNext: {
                    TrackUtil.track("app_qianyue_nextpage");
                    // The checks run in the order of the form, and the first one that fails shows
                    // its toast and stops the submit.
                    String address = etDoorNumber.getText().toString().trim();
                    String startTime = etStartTime.getText().toString().trim();
                    String endTime = etEndTime.getText().toString().trim();
                    String rentPrice = etHousePrice.getText().toString().trim();
                    String deposite = etDeposit.getText().toString().trim();
                    String payment = etPayment.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(address)) {
                        ToastUtil.show("请填写楼号门牌");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(startTime)) {
                        ToastUtil.show("请填写起租日期");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(endTime)) {
                        ToastUtil.show("请填写终止日期");
                        return;
                    }

                    // Compares the two picked epoch times. A lease whose end is the same as its
                    // start is also rejected.
                    if (mEndTime <= mStartTime) {
                        ToastUtil.show("终止日期不能小于起租日期");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(rentPrice)) {
                        ToastUtil.show("请输入月租金额");
                        return;
                    }

                    // This checks the value: "99" is rejected and "100" passes.
                    if (!StringUtil.canParseDouble(rentPrice) || Double.parseDouble(rentPrice) < 100) {
                        ToastUtil.show("月租不得少于100");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(deposite)) {
                        ToastUtil.show("请输入押金金额");
                        return;
                    }

                    // The deposit uses the same value rule as the rent.
                    if (!StringUtil.canParseDouble(deposite) || Double.parseDouble(deposite) < 100) {
                        ToastUtil.show("押金不得少于100");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(payment)) {
                        ToastUtil.show("请选择付款方式");
                        return;
                    }

                    // The negotiable payment option is refused, because the contract needs a
                    // concrete payment schedule.
                    if ("面议".equals(payment)) {
                        ToastUtil.show("请选择已确认具体付款方式！");
                        return;
                    }

                    // Both times are passed as decimal strings of epoch milliseconds. The house id
                    // and community name come from the cached house detail.
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("startTime", mStartTime + "");
                    intent.putExtra("endTime", mEndTime + "");
                    intent.putExtra("rentPrice", rentPrice);
                    intent.putExtra("deposit", deposite);
                    intent.putExtra("payment", payment);
                    intent.putExtra("houseId", mHouseDetail.house.id);
                    intent.putExtra("communityName", mHouseDetail.house.communityName);

                    //数据回显
                    intent.putExtra("name", mName);
                    intent.putExtra("cardId", mCardId);
                    intent.putExtra("phoneNumber", mPhoneNumber);
                    intent.putExtra("supply", mSupply);

                    intent.setClass(SignLesseeActivity.this, SignLesseeInfoActivity.class);
                    // Request code 24 must match the check in onActivityResult.
                    SignLesseeInfoActivity.start(SignLesseeActivity.this, intent, 24);
                }
                break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, or with a result other than RESULT_OK, are ignored. With
        // code 24 and RESULT_OK, the code expects data to be present.
        if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            boolean aBoolean = data.getBooleanExtra("finish", false);
            // A true "finish" flag passes RESULT_OK up to this screen's caller and closes it,
            // ending the whole flow.
            if (aBoolean) {
                setResult(RESULT_OK);
                finish();
            } else {
                //数据回显
                mName = data.getStringExtra("name");
                mCardId = data.getStringExtra("cardId");
                mPhoneNumber = data.getStringExtra("phoneNumber");
                mSupply = data.getStringExtra("supply");
            }

        }
    }

    /**
     * The system back button and the header back button both ask for confirmation first, because
     * leaving discards what was entered.
     */
    @Override
    public void onBackPressed() {
        showWindow();
    }

    @Override
    protected void handleHeaderBack() {
        showWindow();
    }

    /**
     * Only the OK button closes the screen. Cancel, or a touch outside the dialog, just dismisses
     * the dialog and keeps the form.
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
}
