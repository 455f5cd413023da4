/*
 * Runs the form for publishing or editing a rental-wanted listing. The form state lives in
 * mFindRoommate, alongside two pairs of index-aligned lists: district and business-area choices,
 * and subway line and station choices, each capped at four. Pickers shown as fragments and dialogs
 * report back through the implemented callbacks. Every field change calls setPublishBtn, which
 * uses checkData to recolour the publish button. The publish click re-validates with toasts before
 * publish() posts the form. With an "id" extra the activity starts in edit mode: getNoHouseInfo
 * loads the listing and initUI refills every control; otherwise initData sets defaults.
 */
package com.prilavia.pie.view.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Area2;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.FindRoommate;
import com.prilavia.pie.model.FindRoommate1;
import com.prilavia.pie.model.Subway;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.FlytekJsonParser;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.PicCodeDialog;
import com.prilavia.pie.view.dialog.PublishFailedDialog;
import com.prilavia.pie.view.home.RenterActivity;
import com.prilavia.pie.view.my.MyUploadPicFragment;
import com.prilavia.pie.view.weidgets.HouseTagLayout;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.base.library.view.RangeSeekBar;
import com.base.library.view.TagLayout;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Each callback interface it implements is fed by a picker (area, subway, image upload,
 * province/city, picture code), and each callback writes its result into this activity's fields
 * rather than returning it.
 */
public class NoHousePublishActivity extends BaseActivity implements AreaSelectFragment.OnAreaCallBack, SubwaySelectFragment.OnSubwayCallBack, MyUploadPicFragment.OnUploadListener, ProvinceSelectFragment.OnCityCallBack, PicCodeDialog.OnSendStatusListener {

    private RelativeLayout rlFragContainer;
    private MyUploadPicFragment fragment;
    private EditText etRentDate;
    private TextView tvAddComera, tvAddComera2;
    private TagLayout tagArea;
    private TextView tvAddSubway, tvAddSubway2;
    private TagLayout tagSubway;
    private TextView tvSelectedPrice;
    private RangeSeekBar rsbRentPrice;
    private EditText etWantToSay;
    private TextView tvSayNumber;
    private LinearLayout llForMiss;
    private LinearLayout llNotShowForMiss;
    private LinearLayout llShowForMiss;
    private ImageView ivShowForMiss;
    private ImageView ivNotShowForMiss;
    private EditText etPhoneNumber;
    private EditText etVerificationCode;
    private TextView tvSendCode;
    private TextView tvPublish;
    private TimePickerView mTimePicker;
    private TextView tvVoiceToText;
    private LinearLayout llMobileLayout;
    private CheckBox cbPlanCheck;
    private TextView tvCountLimit;
    private CountDownButtonHelper mCountDownButtonHelper;
    private TextView tvAgreement;
    private LinearLayout llAgreement;
    private ScrollView mScrollView;

    private RecognizerDialog mIatDialog;// 语音听写UI

    private Drawable mRedAdd;
    private Drawable mGreyAdd;
    /**
     * Created on the first tap and then reused, so it keeps the city id it was created with.
     */
    private AreaSelectFragment mAreaFrament;//选择区域的fragment
    private SubwaySelectFragment mSubwayFrament;//选择地铁的fragment
    private HouseTagLayout houseTagLayout;
    private String[] mHouseTags;
    /**
     * Empty until initData reads the cached city or getNoHouseInfo copies the listing's city; the
     * area and subway pickers and hideSubway all use it.
     */
    private String mCityId = "";

    private FindRoommate mFindRoommate;
    /**
     * mAreas and mBusiness are index-aligned: entry i of mAreas is the district of business area
     * i. Duplicate checks, deletions and initUI all rely on this pairing.
     */
    private ArrayList<Area2> mAreas = new ArrayList<>();
    private ArrayList<Area2> mBusiness = new ArrayList<>();
    /**
     * mLines and mStations are index-aligned in the same way: station i belongs to line i.
     */
    private ArrayList<Subway> mLines = new ArrayList<>();
    private ArrayList<Subway> mStations = new ArrayList<>();
    /**
     * Only the image-upload fragment receives this limit; the area and subway caps compare against
     * their own literal 4.
     */
    private int MAX_SIZE = 4;
    private LoadingView mLoadingView;
    /**
     * Listing id from the launch intent; null or empty means create mode. It also decides the
     * back-button behaviour and what happens after a successful publish.
     */
    private String mId;
    private boolean needVerifyCode = false;//是否需要展示验证码和手机号输入框
    /**
     * Sent as the "forMiss" form value. initData and initUI overwrite this default according to
     * city and gender.
     */
    private boolean forMissSelected = true;
    private EditText etProvince;
    private EditText etCity;
    public String userProvincesId, userProvincesName, userCityId, userCityName;
    public String schoolId, schoolName;
    private EditText etSchool;
    private ProvinceSelectFragment mProvinceFragment;
    /**
     * Stops a second province fragment being stacked on repeated taps; onBackClick clears it.
     */
    private boolean mIsProvinceShowed = false;
    /**
     * These two calendars bound the move-in date picker, from today to the same day three years
     * ahead.
     */
    private Calendar mCurrentCalender;
    private Calendar mThreeYCalender;

    /**
     * The "id" extra is added only when non-empty, so passing null or "" opens the form in create
     * mode.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent();
        if (!StringUtil.isNullOrEmpty(id)) {
            intent.putExtra("id", id);
        }
        intent.setClass(activity, NoHousePublishActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as the Activity overload, but launched from a fragment's context.
     */
    public static void start(Fragment fragment, String id) {
        Intent intent = new Intent();
        if (!StringUtil.isNullOrEmpty(id)) {
            intent.putExtra("id", id);
        }
        intent.setClass(fragment.getContext(), NoHousePublishActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds the views, initListenr attaches to them, and initData then
        // fills them and creates mFindRoommate for create mode.
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("无房发布页");
        setView(R.layout.activity_no_house_publish, 0);
        setTitle("无房发布");
        // The recognizer dialog is built once here; each voice tap only attaches the result
        // listener and shows it.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        initView();
        initListenr();
        initData();
    }

    private void initView() {
        mGreyAdd = getResources().getDrawable(R.drawable.add_comera_grey);
        mRedAdd = getResources().getDrawable(R.drawable.add_comera_red);
        mScrollView = findViewById(com.prilavia.im.R.id.scrollView);
        rlFragContainer = findViewById(R.id.rlFragContainer);
        etRentDate = findViewById(R.id.etRentDate);
        tvAddComera = findViewById(R.id.tvAddComera);
        tvAddComera2 = findViewById(R.id.tvAddComera2);
        tagArea = findViewById(R.id.tagArea);
        tvAddSubway = findViewById(R.id.tvAddSubway);
        tvAddSubway2 = findViewById(R.id.tvAddSubway2);
        tagSubway = findViewById(R.id.tagSubway);
        tvSelectedPrice = findViewById(R.id.tvSelectedPrice);
        rsbRentPrice = findViewById(R.id.rsbRentPrice);
        etWantToSay = findViewById(R.id.etWantToSay);
        tvVoiceToText = findViewById(R.id.tvVoiceToText);
        tvCountLimit = findViewById(R.id.tv_count_limit);
        tvSayNumber = findViewById(R.id.tvSayNumber);
        llForMiss = findViewById(R.id.llForMiss);
        llNotShowForMiss = findViewById(R.id.llNotShowForMiss);
        llShowForMiss = findViewById(R.id.llShowForMiss);
        ivShowForMiss = findViewById(R.id.ivShowForMiss);
        ivNotShowForMiss = findViewById(R.id.ivNotShowForMiss);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etVerificationCode = findViewById(R.id.etVerificationCode);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvPublish = findViewById(R.id.tvPublish);
        llSubway = findViewById(R.id.llSubway);
        // With focus disabled, a tap on the date field reaches the click listener and opens the
        // picker instead of the keyboard.
        etRentDate.setFocusable(false);
        etRentDate.setFocusableInTouchMode(false);
        llMobileLayout = findViewById(R.id.llMobileLayout);
        llAgreement = findViewById(R.id.llAgreement);
        cbPlanCheck = findViewById(R.id.cbPlanCheck);
        tvAgreement = findViewById(R.id.tvAgreement);
        houseTagLayout = findViewById(R.id.houseTagLayout);
        mHouseTags = getResources().getStringArray(R.array.nohouseTags);
        houseTagLayout.addTagList(mHouseTags);

        etProvince = findViewById(R.id.etProvince);
        etCity = findViewById(R.id.etCity);
        etSchool = findViewById(R.id.etSchool);
        // The province, city and school fields stay clickable but never take focus, so taps open
        // their pickers.
        setUnEditable(etProvince, etCity, etSchool);
        // Counts down 60 seconds in steps of 1 on the send-code button; sendSuccess starts it once
        // the picture-code dialog reports a sent code.
        mCountDownButtonHelper = new CountDownButtonHelper(tvSendCode, "", "秒后重发", "再次发送", 60, 1);
        // The upload fragment owns the chosen images; publish reads them back through getUrls at
        // send time.
        fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        fragment.setOnUploadListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.rlFragContainer, fragment).commit();

        // The retry callback reads mId when it fires, not when it is created, so setting mId later
        // in initData is enough.
        mLoadingView = new LoadingView(NoHousePublishActivity.this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNoHouseInfo(mId);
            }
        });
    }

    private void initData() {
        mCurrentCalender = Calendar.getInstance();
        // Calendar months start at 0. For example, day 15 of month index 2 in year Y gives month
        // 3, and set(Y+3, 3-1, 15) lands on the same day three years later.
        int year = mCurrentCalender.get(Calendar.YEAR) + 3;
        int month = mCurrentCalender.get(Calendar.MONTH) + 1;//+ 1因为calendar的月是从0开始的
        int day = mCurrentCalender.get(Calendar.DATE);

        mThreeYCalender = Calendar.getInstance();
        mThreeYCalender.set(year, month - 1, day);
        // Read before setUserView so the gender check below can use it; it may be null for a
        // guest.
        User user = AccountManager.getInstance().getUser();
        //3 判断用户是否登录,登录进行展示 手机号码
        mId = getIntent().getStringExtra("id");
        setUserView();
        // Create mode sets defaults here. Edit mode only shows the loading view and leaves
        // mFindRoommate unset until getNoHouseInfo succeeds.
        if (StringUtil.isNullOrEmpty(mId)) {
            mCityId = PrefCache.getCity().id;
            // The for-miss row appears only when the cached city id is "1", a user is logged in
            // and that user's gender is "2"; in every other case the flag is false.
            if ("1".equals(mCityId) && user != null && "2".equals(user.gender)) {
                llForMiss.setVisibility(View.VISIBLE);
                forMissSelected = true;
            } else {
                llForMiss.setVisibility(View.GONE);
                forMissSelected = false;
            }
            tvPublish.setBackgroundResource(R.drawable.shape_c8_round_bg);
            mFindRoommate = new FindRoommate();
            // An expectedTime of 1 is the value initUI renders as move-in-anytime; picking a date
            // replaces it with epoch milliseconds.
            mFindRoommate.expectedTime = 1;
            // The slider and the model start on the same 0-5000 range, so the label reads
            // "0-5000元" before any drag.
            rsbRentPrice.setSelectedMaxValue(5000);
            mFindRoommate.startRent = "0";//"默认"
            mFindRoommate.endRent = "5000";//"默认"
            tvSelectedPrice.setText(mFindRoommate.startRent + "-" + mFindRoommate.endRent + "元");
            // Queries the city's subway lines and hides the subway row if there are none.
            hideSubway(mCityId);
        } else {
            mLoadingView.showLoading();
        }
    }

    /**
     * With no logged-in user nothing changes and needVerifyCode keeps its false default.
     */
    private void setUserView() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            // A user who already has a mobile number skips SMS verification, and the number is
            // shown but locked. A user without one must enter a phone number and code, which
            // checkData and the publish click then require.
            if (!StringUtil.isNullOrEmpty(user.mobileNumber)) {
                needVerifyCode = false;
                llMobileLayout.setVisibility(View.GONE);
                etPhoneNumber.setText(user.mobileNumber);
                etPhoneNumber.setFocusable(false);
                etPhoneNumber.setEnabled(false);
                etPhoneNumber.setTextColor(getResources().getColor(R.color.grey_9B));
            } else {
                needVerifyCode = true;
                llMobileLayout.setVisibility(View.VISIBLE);
            }
            // Province and city are copied into the public fields that publish sends, and locked
            // once the account already has them; school follows the same rule below.
            if (!StringUtil.isNullOrEmpty(user.userProvincesName)) {
                userProvincesName = user.userProvincesName;
                userProvincesId = user.userProvincesId;
                userCityId = user.userCityId;
                userCityName = user.userCityName;
                etProvince.setText(user.userProvincesName);
                etProvince.setEnabled(false);
                etCity.setText(user.userCityName);
                etCity.setEnabled(false);
            }
            if (!StringUtil.isNullOrEmpty(user.schoolName)) {
                schoolId = user.schoolId;
                schoolName = user.schoolName;
                etSchool.setText(user.schoolName);
                etSchool.setEnabled(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 211 is the request code used for RECORD_AUDIO in the voice button handler. Granting does
        // not open the recognizer; the user has to tap again.
        if (requestCode == 211) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Should we show an explanation?
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0])) {
                    // 没有申请权限，点击了“不再申请”
                    showPermission();
                }
            }
        }
    }

    /**
     * The OK button opens this app's system details screen. The SDK 9 and later branch covers all
     * current devices, and the other branch targets the older settings component.
     */
    public void showPermission() {
        NiftyDialog dialog = NiftyDialog.newInstance(NoHousePublishActivity.this)
                .withMessage("您未允许获取手机录音权限，您可以在系统设置中开启麦克风或录音权限")
                .withBtnOKText("去设置").withBtnCancleText("不想设置")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();
    }


    /**
     * One shared listener dispatches every click by view id.
     */
    private void initListenr() {
        tvAddComera.setOnClickListener(listener);
        tvAddComera2.setOnClickListener(listener);
        tvAddSubway.setOnClickListener(listener);
        tvAddSubway2.setOnClickListener(listener);
        tvVoiceToText.setOnClickListener(listener);
        tvSendCode.setOnClickListener(listener);
        tvPublish.setOnClickListener(listener);
        etRentDate.setOnClickListener(listener);
        llNotShowForMiss.setOnClickListener(listener);
        llShowForMiss.setOnClickListener(listener);
        etProvince.setOnClickListener(listener);
        etCity.setOnClickListener(listener);
        etSchool.setOnClickListener(listener);
        tvAgreement.setOnClickListener(listener);

        // Editing the code only recolours the publish button; checkData copies the code into
        // mFindRoommate along the way.
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setPublishBtn();
            }
        });
        etWantToSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The description is written straight into the model on every edit, which includes
                // setText in initUI and appended speech results.
                String str = editable.toString();
                mFindRoommate.description = str;
                final int lenth = mFindRoommate.description.length();
                // Counter text such as "25/2000"; the hint below stays visible while the length is
                // under 20.
                tvCountLimit.setText(lenth + "/2000");
                if (mFindRoommate.description.length() < 20) {
                    tvSayNumber.setVisibility(View.VISIBLE);
                } else {
                    tvSayNumber.setVisibility(View.GONE);
                }
                setPublishBtn();
            }
        });


        // Notifying while dragging keeps the model and label updated during a drag, not only on
        // release.
        rsbRentPrice.setNotifyWhileDragging(true);
        rsbRentPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                mFindRoommate.startRent = String.valueOf(minValue);
                // 8100 is the slider's top notch, shown as "8000+" and stored as "1000000". For
                // example, dragging to 500 and 8100 stores startRent "500" and endRent "1000000"
                // and shows "500-8000+元".
                if ("8100".equals(String.valueOf(maxValue))) {
                    mFindRoommate.endRent = "1000000";
                    tvSelectedPrice.setText(minValue + "-8000+元");
                } else {
                    mFindRoommate.endRent = String.valueOf(maxValue);
                    tvSelectedPrice.setText(minValue + "-" + maxValue + "元");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops its timer from updating the button after the screen is
        // gone.
        if (mCountDownButtonHelper != null)
            mCountDownButtonHelper.cancel();
    }

    /**
     * Purely visual: red when checkData passes, grey otherwise. The publish click validates again
     * on its own.
     */
    private void setPublishBtn() {
        if (checkData()) {
            tvPublish.setBackgroundResource(R.drawable.shape_red_round_bg);
        } else {
            tvPublish.setBackgroundResource(R.drawable.shape_c8_round_bg);
        }

    }

    /**
     * Needs at least one area, a description of at least 20 characters and, when verification is
     * required, a non-empty phone and code. The agreement checkbox is not checked here. It also
     * writes description, phone and code into mFindRoommate and toggles the length hint, and it
     * returns early at the first failure.
     */
    private boolean checkData() {
        if (mAreas.size() <= 0) {
            return false;
        }
        mFindRoommate.description = etWantToSay.getText().toString();
        if (StringUtil.isNullOrEmpty(mFindRoommate.description)) {
            return false;
        }
        if (mFindRoommate.description.length() < 20) {
            tvSayNumber.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvSayNumber.setVisibility(View.GONE);
        }

        if (needVerifyCode) {
            mFindRoommate.phone = etPhoneNumber.getText().toString();
            if (StringUtil.isNullOrEmpty(mFindRoommate.phone)) {
                return false;
            }
            mFindRoommate.code = etVerificationCode.getText().toString();
            if (StringUtil.isNullOrEmpty(mFindRoommate.code)) {
                return false;
            }
        }

        return true;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvAddComera2:
                // Both add-area buttons open the same picker. The "AreaTag" lookup keeps a second
                // copy from being added while one is already showing.
                case R.id.tvAddComera: {
                    if (mAreaFrament == null) {
                        mAreaFrament = AreaSelectFragment.newInstance(mCityId);
                        mAreaFrament.setAreaCallBack(NoHousePublishActivity.this);
                    }
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragmentManager.findFragmentByTag("AreaTag") == null) {
                        fragmentManager.beginTransaction().add(R.id.flFragContainer, mAreaFrament, "AreaTag").addToBackStack("").commit();
                    }
                    break;
                }
                case R.id.tvAddSubway2:
                // The subway picker is reused across taps and pushed onto the back stack each
                // time; onSubwayBackClick pops it.
                case R.id.tvAddSubway: {
                    if (mSubwayFrament == null) {
                        mSubwayFrament = SubwaySelectFragment.newInstance(mCityId);
                        mSubwayFrament.setCallBack(NoHousePublishActivity.this);
                    }
                    getSupportFragmentManager().beginTransaction().add(R.id.flFragContainer, mSubwayFrament).addToBackStack("").commit();

                    break;
                }
                // Runtime permission applies from API 23. Below that the dialog opens directly,
                // and above it the dialog opens only once RECORD_AUDIO is already granted.
                case R.id.tvVoiceToText: {
                    // android 6.0（API 23）及以上需要动态申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permission = ContextCompat.checkSelfPermission(
                                NoHousePublishActivity.this, Manifest.permission.RECORD_AUDIO);
                        // 判断当前Activity是否已经获得了该权限
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            //没有权限，弹出请求框
                            ActivityCompat.requestPermissions(NoHousePublishActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    211);
                            return;
                        } else {
                            //有录音权限
                            mIatDialog.setListener(mRecognizerDialogListener);
                            mIatDialog.show();
                            ToastUtil.show("请开始说话...");
                        }
                    } else {
                        mIatDialog.setListener(mRecognizerDialogListener);
                        mIatDialog.show();
                        ToastUtil.show("请开始说话...");
                    }
                    break;
                }
                case R.id.tvSendCode: {
                    // The trimmed phone must match ^1\d{10}$, that is 11 digits starting with 1. A
                    // 10-digit number, or one starting with 2, is rejected with a toast.
                    mFindRoommate.phone = etPhoneNumber.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(mFindRoommate.phone)) {
                        ToastUtil.show("手机号不能为空");
                        return;
                    }
                    if (!Pattern.matches("^1\\d{10}$", mFindRoommate.phone)) {
                        ToastUtil.show("手机号格式不正确");
                        return;
                    }
                    //弹出验证码
                    PicCodeDialog dialog = PicCodeDialog.newInstance(NoHousePublishActivity.this, mFindRoommate.phone);
                    dialog.setSendStatusListener(NoHousePublishActivity.this);
                    dialog.show();
                    break;
                }
                case R.id.tvPublish: {
                    // images is the fragment's comma-separated URL list, and the first entry
                    // becomes the list image. For example, "a.jpg,b.jpg" gives "a.jpg", and an
                    // empty list gives "".
                    mFindRoommate.images = fragment.getUrls();
                    mFindRoommate.listImageUrl = mFindRoommate.images.split(",")[0];
                    if (mAreas.size() <= 0) {
                        // The placeholder button turns red to point at the missing area.
                        tvAddComera2.setTextColor(getResources().getColor(R.color.common_red));
                        ToastUtil.show("请添加求租地点");
                        return;
                    }
                    // The description comes from the text watcher.
                    if (StringUtil.isNullOrEmpty(mFindRoommate.description) ) {
                        ToastUtil.show("请填写想说的话");
                        return;
                    }

                    if(mFindRoommate.description.length() < 20){
                        ToastUtil.show("想说的话至少输入20个字");
                        return;
                    }

                    if (needVerifyCode) {
                        mFindRoommate.phone = etPhoneNumber.getText().toString();
                        if (StringUtil.isNullOrEmpty(mFindRoommate.phone)) {
                            ToastUtil.show("请输入手机号");
                            return;
                        }
                        // The code is read from mFindRoommate.code, which checkData fills as the
                        // fields change, not from the field directly.
                        if (StringUtil.isNullOrEmpty(mFindRoommate.code)) {
                            ToastUtil.show("请输入验证码");
                            return;
                        }

                    }
                    // The agreement checkbox is only enforced here, so the button can look red
                    // while publishing is still refused.
                    if (!cbPlanCheck.isChecked()) {
                        ToastUtil.show("请阅读并同意《趣租房用户使用协议》");
                        return;
                    }
                    publish();
                    break;
                }
                // These two rows act as a radio pair; the flag is what publish sends, and the
                // icons only mirror it.
                case R.id.llNotShowForMiss: {
                    forMissSelected = false;
                    ivNotShowForMiss.setImageResource(R.drawable.for_miss_selected);
                    ivShowForMiss.setImageResource(R.drawable.for_miss_unselected);
                    break;
                }
                case R.id.llShowForMiss: {
                    forMissSelected = true;
                    ivShowForMiss.setImageResource(R.drawable.for_miss_selected);
                    ivNotShowForMiss.setImageResource(R.drawable.for_miss_unselected);
                    break;
                }
                case R.id.etRentDate: {
                    // Built lazily once and kept, so the chosen range and custom layout are set
                    // only on the first tap.
                    if (mTimePicker == null) {
                        // Stores the pick as epoch milliseconds and shows it with "-" replaced by
                        // ".".
                        mTimePicker = new TimePickerView.Builder(NoHousePublishActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                date.getTime();
                                mFindRoommate.expectedTime = date.getTime();
                                String dateText = TimeUtil.formatTimeForChineseFromLong(date.getTime());
                                etRentDate.setText(dateText.replace("-", "."));
                            }
                        }).setLayoutRes(R.layout.customer_timepicker_view, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                // The custom layout has its own submit button, and submitClick is
                                // what fires onTimeSelect.
                                final TextView tvSubmit = v.findViewById(R.id.tvSubmit);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTimePicker.submitClick();
                                    }
                                });
                            }
                        })
                                .setOutSideCancelable(true)
                                .setTitleText("请选择入住时间")
                                .setType(new boolean[]{true, true, true, false, false, false})
                                .setRangDate(mCurrentCalender, mThreeYCalender)
                                .build();
                    }
                    mTimePicker.show();
                    break;
                }
                case R.id.etProvince:
                case R.id.etCity:
                    if (!mIsProvinceShowed) {
                        if (mProvinceFragment == null) {
                            mProvinceFragment = ProvinceSelectFragment.newInstance();
                            mProvinceFragment.setCallBack(NoHousePublishActivity.this);
                        }
                        // Committed allowing state loss, and guarded by mIsProvinceShowed so
                        // repeated taps do not stack fragments.
                        getSupportFragmentManager().beginTransaction().add(R.id.flFragContainer, mProvinceFragment).addToBackStack("").commitAllowingStateLoss();
                        mIsProvinceShowed = true;
                    }
                    break;
                case R.id.etSchool:
                    // 0x2b is the request code onActivityResult checks for the chosen school.
                    SchoolSearchActivity.startForResult(NoHousePublishActivity.this, 0x2b);
                    break;

                case R.id.tvAgreement: {
                    WebActivity.start(NoHousePublishActivity.this, "https://agreement.example/staticPage?name=useAgreement&pf=android");
                    break;
                }
                default:
                    break;
            }
        }
    };

    //发起发布

    public void publish() {
        HashMap<String, String> map = new HashMap<>();
        if (!StringUtil.isNullOrEmpty(mFindRoommate.id)) {
            map.put("id", mFindRoommate.id);
        }
        map.put("images", mFindRoommate.images);
        map.put("listImageUrl", mFindRoommate.listImageUrl);
        map.put("expectedTime", mFindRoommate.expectedTime + "");
        map.put("startRent", mFindRoommate.startRent);
        // Repeats the slider's mapping so that an endRent still at "8100" is sent as "1000000".
        if ("8100".equals(mFindRoommate.endRent)) {
            map.put("endRent", "1000000");
        } else {
            map.put("endRent", mFindRoommate.endRent);
        }
        map.put("description", mFindRoommate.description);
        map.put("phone", mFindRoommate.phone);
        map.put("code", mFindRoommate.code);
        // Sent as the text "true" or "false".
        map.put("forMiss", Boolean.toString(forMissSelected));


        // Ids are joined with single spaces and no trailing space. For example, business ids 11,
        // 12, 13 give "11 12 13", and an empty list gives "". Only business-area ids are sent for
        // locations; districts are not. initUI splits the same format.
        mFindRoommate.expectedLocation = "";
        for (int i = 0; i < mBusiness.size(); i++) {
            if (i < mBusiness.size() - 1) {
                mFindRoommate.expectedLocation = mFindRoommate.expectedLocation + mBusiness.get(i).id + " ";
            } else {
                mFindRoommate.expectedLocation = mFindRoommate.expectedLocation + mBusiness.get(i).id;
            }
        }
        map.put("expectedLocation", mFindRoommate.expectedLocation);

        mFindRoommate.expectedSubwayStationId = "";
        for (int i = 0; i < mStations.size(); i++) {
            if (i < mStations.size() - 1) {
                mFindRoommate.expectedSubwayStationId = mFindRoommate.expectedSubwayStationId + mStations.get(i).id + " ";
            } else {
                mFindRoommate.expectedSubwayStationId = mFindRoommate.expectedSubwayStationId + mStations.get(i).id;
            }
        }
        map.put("expectedSubwayStationId", mFindRoommate.expectedSubwayStationId);

        mFindRoommate.expectedSubwayId = "";
        for (int i = 0; i < mLines.size(); i++) {
            if (i < mLines.size() - 1) {
                mFindRoommate.expectedSubwayId = mFindRoommate.expectedSubwayId + mLines.get(i).id + " ";
            } else {
                mFindRoommate.expectedSubwayId = mFindRoommate.expectedSubwayId + mLines.get(i).id;
            }
        }
        map.put("expectedSubwayId", mFindRoommate.expectedSubwayId);
        // Selected requirement tags come from the tag layout in whatever format it returns.
        map.put("requirement", houseTagLayout.getAllSelectedTag());
        // Province and city are sent together, and only when a city id is set; school likewise
        // depends on schoolId.
        if (!StringUtil.isNullOrEmpty(userCityId)) {
            map.put("userCityId", userCityId);
            map.put("userCityName", userCityName);
            map.put("userProvincesId", userProvincesId);
            map.put("userProvincesName", userProvincesName);
        }
        if (!StringUtil.isNullOrEmpty(schoolId)) {
            map.put("schoolId", schoolId);
            map.put("schoolName", schoolName);
        }
        HttpUtil.post(API.noHousePublish(map))
                .execute(new GsonCallback<FindRoommate1>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Every failure and success path below dismisses this progress bar.
                        showBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        showIntroduceDialog("网络出现了一丢丢问题哦！");
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        dismissBar();
                        // On code 10016 the entered phone is saved to the account and the
                        // account is flagged as a broker before the message is shown. getUser()
                        // must not be null here.
                        if (10016 == code) {
                            // Assumes a logged-in user, as the comment above states.
                            User user = AccountManager.getInstance().getUser();
                            user.mobileNumber = mFindRoommate.phone;
                            user.isBroker = true;
                            AccountManager.getInstance().saveUser(user);
                            showIntroduceDialog(msg);
                        } else if (10125 == code) { //自动退出登录
                            TabActivity.mNeedDialogInMy = true;
                            TabActivity.mNeedDialogContent = msg;
                            AccountManager.getInstance().logoutRequest();
                            AccountManager.getInstance().logout();
                            TabActivity.start(NoHousePublishActivity.this, 3);

                        } else {
                            showIntroduceDialog(msg);
                        }
                    }

                    @Override
                    public void onResponse(FindRoommate1 findRoommate) {
                        // On success the region, school and, after SMS verification, the phone are
                        // saved to the stored user, so setUserView locks those fields next time.
                        dismissBar();
                        ToastUtil.show("发布成功");
                        User user = AccountManager.getInstance().getUser();
                        user.userCityId = userCityId;
                        user.userCityName = userCityName;
                        user.userProvincesId = userProvincesId;
                        user.userProvincesName = userProvincesName;
                        user.schoolId = schoolId;
                        user.schoolName = schoolName;
                        if (needVerifyCode) {
                            user.mobileNumber = mFindRoommate.phone;
                        }
                        AccountManager.getInstance().saveUser(user);
                        finish();
                        RefreshUtil.resetRefresh("PUBLISH_RENT_ACTION");
                        // Create mode opens the renter screen and may show a reward notice; edit
                        // mode only resets the refresh flag for the listing screens.
                        if (TextUtils.isEmpty(mId)) {
                            if (findRoommate.reward) {
                                ToastUtil.show("求租信息正在审核，审核通过后现金立即到账！");
                            }
                            RenterActivity.start(NoHousePublishActivity.this, "NO_HOUSE_PUBLISH");
                        } else {
                            //如果是编辑求租页面，则刷新mine界面
                            RefreshUtil.resetRefresh("REFRESH_PUBLISH_ACTION");
                        }
                    }
                });
    }

    /**
     * Loads the listing for edit mode. On success it replaces mFindRoommate, takes the listing's
     * city, checks that city's subways and refills the form through initUI. Both error paths
     * switch the loading view to its error state, whose retry calls this again.
     */
    public void getNoHouseInfo(String id) {
        HttpUtil.get(API.getNoHouseInfo(id))
                .execute(new GsonCallback<FindRoommate>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoadingView.showError();
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        mLoadingView.showError();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(FindRoommate findRoommate) {
                        mLoadingView.dismiss();
                        mFindRoommate = findRoommate;
                        mCityId = findRoommate.cityId;
                        hideSubway(mCityId);
                        initUI();
                    }
                });
    }

    /**
     * The message is set after show, on the already visible dialog.
     */
    private void showIntroduceDialog(String content) {
        PublishFailedDialog d = new PublishFailedDialog(NoHousePublishActivity.this);
        d.show();
        d.setErrorMsg(content);
    }

    /**
     * Refills every control from the loaded mFindRoommate. The for-miss rule matches initData,
     * except that the city id comes from the listing. The lists are appended to, not cleared, so
     * this runs once per load.
     */
    public void initUI() {
        //1 对forMiss 进行赋值
        User user = AccountManager.getInstance().getUser();
        if ("1".equals(mFindRoommate.cityId) && user != null && "2".equals(user.gender)) {
            llForMiss.setVisibility(View.VISIBLE);
            if (mFindRoommate.forMiss) {
                forMissSelected = true;
                ivShowForMiss.setImageResource(R.drawable.for_miss_selected);
                ivNotShowForMiss.setImageResource(R.drawable.for_miss_unselected);
            } else {
                forMissSelected = false;
                ivShowForMiss.setImageResource(R.drawable.for_miss_unselected);
                ivNotShowForMiss.setImageResource(R.drawable.for_miss_selected);
            }
        } else {
            llForMiss.setVisibility(View.GONE);
            forMissSelected = false;
        }
        houseTagLayout.setTagsStatus(mFindRoommate.requirement);
        //3 对编辑UI 进行渲染
        //图片展示的  fragMent
        fragment.setImageUrls(mFindRoommate.images);
        //入住时间
        if (mFindRoommate.expectedTime == 1) {
            etRentDate.setText("随时入住");
        } else {
            String dateText = TimeUtil.formatTimeForChineseFromLong(mFindRoommate.expectedTime);
            etRentDate.setText(dateText);
        }
        //求租地点的渲染
        String[] locationIds = mFindRoommate.expectedLocation.split(" ");
        String[] areaNames = mFindRoommate.expectedAreaNames.split(" ");
        String[] businessNames = mFindRoommate.expectedLocations.split(" ");
        tvAddComera2.setVisibility(View.GONE);
        tagArea.setVisibility(View.VISIBLE);
        for (int i = 0; i < locationIds.length; i++) {
            Area2 area = new Area2();
            area.id = locationIds[i];
            area.name = businessNames[i];
            mBusiness.add(area);

            Area2 area1 = new Area2();
            area1.name = areaNames[i];
            mAreas.add(area1);

            // The tag text is "district-business", the same format areaTagDelete splits on "-".
            tagArea.addTag(areaNames[i] + "-" + businessNames[i], new TagLayout.OnDeleteClickListener() {
                @Override
                public void onDelete(String text) {
                    areaTagDelete(text);
                }
            });
        }

        // With four or more areas the add button is greyed and made unclickable, matching the cap
        // in onAreaDataBack.
        if (mAreas.size() >= 4) {
            tvAddComera.setClickable(false);
            tvAddComera.setTextColor(Color.parseColor("#9B9B9B"));
            tvAddComera.setCompoundDrawablesWithIntrinsicBounds(mGreyAdd, null, null, null);
        }

        //地铁的渲染
        String[] stationId = null;
        String[] stationName = null;
        String[] subwayId = null;
        String[] subwayName = null;
        // Each subway string is split only when non-empty, leaving its array null otherwise.
        if (!StringUtil.isNullOrEmpty(mFindRoommate.expectedSubwayStationId)) {
            stationId = mFindRoommate.expectedSubwayStationId.split(" ");
        }
        if (!StringUtil.isNullOrEmpty(mFindRoommate.expectedSubwayStationName)) {
            stationName = mFindRoommate.expectedSubwayStationName.split(" ");
        }
        if (!StringUtil.isNullOrEmpty(mFindRoommate.expectedSubwayId)) {
            subwayId = mFindRoommate.expectedSubwayId.split(" ");
        }
        if (!StringUtil.isNullOrEmpty(mFindRoommate.expectedSubwayName)) {
            subwayName = mFindRoommate.expectedSubwayName.split(" ");
        }


        tvAddSubway2.setVisibility(View.VISIBLE);
        tagSubway.setVisibility(View.GONE);
        // The subway row and pairs are rebuilt only when station ids exist; position i of each
        // array forms one line-station pair, and the line also records the listing's city.
        if (stationId != null) {
            tvAddSubway2.setVisibility(View.GONE);
            tagSubway.setVisibility(View.VISIBLE);

            for (int i = 0; i < stationId.length; i++) {
                Subway subway = new Subway();
                Subway station = new Subway();
                subway.id = subwayId[i];
                subway.name = subwayName[i];
                subway.cityId = mFindRoommate.cityId;
                station.id = stationId[i];
                station.name = stationName[i];

                mLines.add(subway);
                mStations.add(station);
                tagSubway.addTag(subwayName[i] + "-" + stationName[i], new TagLayout.OnDeleteClickListener() {
                    @Override
                    public void onDelete(String text) {
                        subwayTagDelete(text);
                    }
                });
            }
        }

        if (mLines.size() >= 4) {
            tvAddSubway.setClickable(false);
            tvAddSubway.setTextColor(Color.parseColor("#9B9B9B"));
            tvAddSubway.setCompoundDrawablesWithIntrinsicBounds(mGreyAdd, null, null, null);
        }

        //价格
        rsbRentPrice.setSelectedMinValue(Integer.valueOf(mFindRoommate.startRent));
        if (Integer.valueOf(mFindRoommate.endRent) > 8100) {
            rsbRentPrice.setSelectedMaxValue(8100);
            tvSelectedPrice.setText(mFindRoommate.startRent + "-8000+元");
        } else {
            rsbRentPrice.setSelectedMaxValue(Integer.valueOf(mFindRoommate.endRent));
            tvSelectedPrice.setText(mFindRoommate.startRent + "-" + mFindRoommate.endRent + "元");
        }
        // setText fires the description watcher, which updates the model, the counter and the
        // hint.
        etWantToSay.setText(mFindRoommate.description);
        if (mFindRoommate.forMiss && llForMiss.getVisibility() == View.VISIBLE) {
            forMissSelected = true;
            ivShowForMiss.setImageResource(R.drawable.for_miss_selected);
            ivNotShowForMiss.setImageResource(R.drawable.for_miss_unselected);
        } else {
            forMissSelected = false;
            ivShowForMiss.setImageResource(R.drawable.for_miss_unselected);
            ivNotShowForMiss.setImageResource(R.drawable.for_miss_selected);
        }
        // Recolours the button for the loaded data without waiting for the user to edit.
        setPublishBtn();
    }

    /**
     * The subway section that hideSubway hides.
     */
    private LinearLayout llSubway;

    /**
     * Fetches the city's subway lines. A null or empty list hides the subway row; a non-empty list
     * leaves it as it is. Network and server errors only toast.
     */
    public void hideSubway(String cityId) {
        HttpUtil.get(API.getSubwayLine(), "cityId", cityId).execute(new GsonCallback<ArrayList<Subway>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(ArrayList<Subway> lineSubways) {
                if (lineSubways != null && lineSubways.size() != 0) {
                } else {
                    llSubway.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Create mode asks for confirmation because leaving discards the form; edit mode hides the
     * keyboard and goes straight back.
     */
    @Override
    protected void handleHeaderBack() {
        //运行到这里的逻辑是：用户点击了返回
        if (StringUtil.isNullOrEmpty(mId)) {
            showWindow();
        } else {
            hideSoftInput();
            super.handleHeaderBack();
        }
    }

    /**
     * OK hides the keyboard before finishing; cancel only closes the dialog.
     */
    public void showWindow() {
        NiftyDialog dialog = NiftyDialog.newInstance(NoHousePublishActivity.this)
                .withMessage("退出后将清空填写内容")
                .withBtnOKText("确认离开").withBtnCancleText("一时手滑")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        finish();
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when a view has focus and that view still has a window token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Removes the area pair named by a tag's "district-business" text. Only a tag that splits into
     * exactly two parts is matched.
     */
    private void areaTagDelete(String tag) {
        //根据“-”分割成两部分 区域名字-商圈名字
        String[] name = tag.split("-");
        if (name.length == 2) {
            // The loop walks backwards so removing index i does not shift entries not yet visited.
            // Only the pair whose area name and business name both match is removed.
            for (int i = mBusiness.size() - 1; i >= 0; i--) {
                Area2 business = mBusiness.get(i);
                if (business.name.equals(name[1]) && mAreas.get(i).name.equals(name[0])) {//找到删除的商圈以及对应的区
                    mBusiness.remove(i);
                    mAreas.remove(i);
                }
            }
        }

        // With no areas left, the placeholder button comes back and the tag row hides.
        if (mAreas.size() == 0) {
            tvAddComera2.setVisibility(View.VISIBLE);
            tagArea.setVisibility(View.GONE);
        }

        // The add button is re-enabled after any delete, since the count is now below the cap of
        // four.
        tvAddComera.setClickable(true);
        tvAddComera.setTextColor(getResources().getColor(R.color.common_red));
        tvAddComera.setCompoundDrawablesWithIntrinsicBounds(mRedAdd, null, null, null);
        setPublishBtn();
    }

    /**
     * Rebuilds each "line-station" string, compares it with the deleted tag, and removes the first
     * match found from the end, taking both aligned entries.
     */
    private void subwayTagDelete(String tag) {
        for (int i = mLines.size() - 1; i >= 0; i--) {
            if (tag.equals(mLines.get(i).name + "-" + mStations.get(i).name)) {//找到删除的线路以及对应的站点
                mLines.remove(i);
                mStations.remove(i);
                break;
            }
        }

        if (mLines.size() == 0) {
            tvAddSubway2.setVisibility(View.VISIBLE);
            tagSubway.setVisibility(View.GONE);
        }

        tvAddSubway.setClickable(true);
        tvAddSubway.setTextColor(getResources().getColor(R.color.common_red));
        tvAddSubway.setCompoundDrawablesWithIntrinsicBounds(mRedAdd, null, null, null);
        setPublishBtn();
    }


    /**
     * Nothing to do here, because publish reads the current images from the fragment.
     */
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

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // 0 表示初始化成功
            if (code != 0) {
                ToastUtil.show("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        // Parsed speech is appended at the cursor end, and the append fires the description
        // watcher. Empty results are ignored, and each partial result is appended as it arrives
        // regardless of isLast.
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = FlytekJsonParser.parseIatResult(results.getResultString());
            if (!StringUtil.isNullOrEmpty(text)) {
                etWantToSay.append(text);
                etWantToSay.setSelection(etWantToSay.length());
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            ToastUtil.show(error.getPlainDescription(true));
        }

    };

    /**
     * Applies to any number of fields. Focus is disabled but click handling stays, so the fields
     * act as picker buttons.
     */
    private void setUnEditable(EditText... ets) {
        for (int i = 0; i < ets.length; i++) {
            ets[i].setFocusable(false);
            ets[i].setFocusableInTouchMode(false);
        }
    }

    /**
     * Stores the picked province and city for publish and shows their names; closing the picker
     * happens through onBackClick.
     */
    @Override
    public void onDataBack(Condition province, Condition city) {
        userProvincesId = province.id;
        userProvincesName = province.name;
        userCityId = city.id;
        userCityName = city.name;
        etProvince.setText(province.name);
        etCity.setText(city.name);
    }

    @Override
    public void onBackClick() {
        // Clearing the flag after the pop lets the next tap open the province picker again.
        getSupportFragmentManager().popBackStack();
        mIsProvinceShowed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x2b matches the school search launch; the result carries "id" and "name" extras, and a
        // cancelled search changes nothing.
        if (requestCode == 0x2b) {
            if (resultCode == RESULT_OK) {
                schoolId = data.getStringExtra("id");
                schoolName = data.getStringExtra("name");
                etSchool.setText(schoolName);
            }
        }
    }

    /**
     * Both selections must be non-null. The placeholder hides before the duplicate check, so a
     * rejected duplicate still leaves the tag row showing.
     */
    @Override
    public void onAreaDataBack(Area2 oneArea, Area2 twoArea) {
        if (oneArea != null && twoArea != null) {
            tvAddComera2.setVisibility(View.GONE);
            tagArea.setVisibility(View.VISIBLE);
            boolean isRepeat = false;
            // A duplicate is the same district name with the same business name. For example, with
            // "D1-B1" present, picking D1 and B1 again toasts and adds nothing.
            if (mAreas.size() > 0) {
                for (int i = 0; i < mAreas.size(); i++) {
                    Area2 area = mAreas.get(i);
                    Area2 busi = mBusiness.get(i);
                    if (area.name.equals(oneArea.name) && busi.name.equals(twoArea.name)) {
                        isRepeat = true;
                    }
                }
            }
            if (isRepeat) {
                ToastUtil.show("区域重复");
                return;
            }

            // Both lists are appended together to keep their indexes aligned; at four entries the
            // add button is disabled.
            mAreas.add(oneArea);
            mBusiness.add(twoArea);
            String str = oneArea.name + "-" + twoArea.name;
            if (mAreas.size() >= 4) {
                tvAddComera.setClickable(false);
                tvAddComera.setTextColor(Color.parseColor("#9B9B9B"));
                tvAddComera.setCompoundDrawablesWithIntrinsicBounds(mGreyAdd, null, null, null);
            }

            tagArea.addTag(str, new TagLayout.OnDeleteClickListener() {
                @Override
                public void onDelete(String text) {
                    areaTagDelete(text);
                }
            });

            setPublishBtn();
        }
    }

    @Override
    public void onAreaBackClick() {
        // Pops the area picker straight away instead of scheduling the pop.
        getSupportFragmentManager().popBackStackImmediate();

    }

    /**
     * Mirrors onAreaDataBack for lines and stations: duplicates are matched by line name and
     * station name, pairs are appended together, and the add button is disabled at four.
     */
    @Override
    public void onSubwayDataBack(Subway subway, Subway station) {
        if (subway != null && station != null) {
            tvAddSubway2.setVisibility(View.GONE);
            tagSubway.setVisibility(View.VISIBLE);
            boolean isRepeat = false;
            if (mLines.size() > 0) {
                for (int i = 0; i < mLines.size(); i++) {
                    Subway area = mLines.get(i);
                    Subway busi = mStations.get(i);
                    if (subway.name.equals(area.name) && station.name.equals(busi.name)) {
                        isRepeat = true;
                    }
                }
            }
            if (isRepeat) {
                ToastUtil.show("地铁站重复");
                return;
            }

            mLines.add(subway);
            mStations.add(station);
            String str = subway.name + "-" + station.name;
            if (mLines == null || mLines.size() >= 4) {
                tvAddSubway.setClickable(false);
                tvAddSubway.setTextColor(Color.parseColor("#9B9B9B"));
                tvAddSubway.setCompoundDrawablesWithIntrinsicBounds(mGreyAdd, null, null, null);
            }
            tagSubway.addTag(str, new TagLayout.OnDeleteClickListener() {
                @Override
                public void onDelete(String text) {
                    subwayTagDelete(text);
                }
            });

            setPublishBtn();
        }
    }

    @Override
    public void onSubwayBackClick() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Called by the picture-code dialog after a code is sent; it starts the 60-second resend
     * countdown.
     */
    @Override
    public void sendSuccess() {
        mCountDownButtonHelper.start();
    }
}
