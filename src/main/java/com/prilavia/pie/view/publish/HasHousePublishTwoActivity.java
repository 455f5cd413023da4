/*
 * Second step of publishing a room listing. It receives a partly filled FindRoom from the previous
 * screen and collects the description (typed or dictated through the iFlytek recognizer dialog),
 * house tags, phone number and code, province and city, and school, then posts everything to the
 * server. The mFindRoom object is shared state: text watchers, the validation in checkData, the
 * picker callbacks and onActivityResult all write into it, and publish reads from it.
 * needVerifyCode is set once in initData and decides whether phone and code are required. Going
 * back returns result code 15 with the FindRoom minus its location and school fields.
 */
package com.prilavia.pie.view.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.FindRoom;
import com.prilavia.pie.model.FindRoom1;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.FlytekJsonParser;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.dialog.PicCodeDialog;
import com.prilavia.pie.view.dialog.PublishFailedDialog;
import com.prilavia.pie.view.home.HouseActivity;
import com.prilavia.pie.view.weidgets.HouseTagLayout;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.base.library.NiftyDialog;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Also acts as the callback target for the province picker fragment (onDataBack, onBackClick) and
 * for the picture-code dialog (sendSuccess).
 */
public class HasHousePublishTwoActivity extends BaseActivity implements ProvinceSelectFragment.OnCityCallBack, PicCodeDialog.OnSendStatusListener{

    private TextView tvCountLimit;
    private EditText etWantToSay;
    private TextView tvVoiceToText;
    private EditText etPhoneNumber;
    private EditText etVerificationCode;
    private TextView tvSayNumber;
    private TextView tvSendCode;
    private TextView tvPublish;

    /**
     * The listing being built; it is read from the launching intent in initData and handed back to
     * the caller in setData or sent to the server in publish.
     */
    private FindRoom mFindRoom;
    /**
     * Bound to tvSendCode and left idle until sendSuccess calls start, so the countdown begins
     * only after the dialog reports that a code was sent.
     */
    private CountDownButtonHelper mCountDownButtonHelper;
    private String[] mHouseTags;
    /**
     * True only when a logged-in user has no mobile number on file; stays false when there is no
     * user, which skips the phone and code checks in checkData and in the publish click.
     */
    private boolean needVerifyCode = false;

    private LinearLayout llUserHint,llCodeLayout;
    private HouseTagLayout houseTagLayout;

    private EditText etProvince,etCity,etSchool;
    private ProvinceSelectFragment mFragment;
    /**
     * Prevents adding the picker fragment a second time, and makes back navigation pop the
     * fragment instead of leaving the screen.
     */
    private boolean mIsProvinceShowed = false;

    /**
     * The FindRoom travels under the key "FINDROOM", which initData reads back; the caller gets 15
     * on back navigation and RESULT_OK (-1) after a successful publish.
     */
    public static void startActivity(Activity context, FindRoom findRoom, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FINDROOM", findRoom);
        intent.putExtras(bundle);
        intent.setClass(context, HasHousePublishTwoActivity.class);
        context.startActivityForResult(intent, requestCode);
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvSendCode:
                    // The trimmed phone is stored before validation, so a rejected number still
                    // stays in mFindRoom.
                    mFindRoom.phone = etPhoneNumber.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(mFindRoom.phone)) {
                        ToastUtil.show("手机号不能为空");
                        return;
                    }
                    // Accepts exactly 11 digits starting with 1: "13800000000" passes, while
                    // "1380000000" (10 digits) or "23800000000" fails.
                    String regexp = "^1\\d{10}$";
                    if (!Pattern.matches(regexp,mFindRoom.phone)) {
                        ToastUtil.show("手机号格式不正确");
                        return;
                    }

                    // The dialog gets the phone to send the code to; the countdown starts only
                    // through the sendSuccess callback.
                    PicCodeDialog mPicCodeDialog = PicCodeDialog.newInstance(HasHousePublishTwoActivity.this, mFindRoom.phone);
                    mPicCodeDialog.setSendStatusListener(HasHousePublishTwoActivity.this);
                    mPicCodeDialog.show();
                    break;
                case R.id.tvPublish:
                    TrackUtil.app_fangrepost_done();
                    // Repeats the rules of checkData so that tapping the greyed-out button still
                    // shows a reason; length counts chars, so a 19-character description is
                    // rejected and a 20-character one accepted.
                    if (StringUtil.isNullOrEmpty(mFindRoom.description)) {
                        ToastUtil.show("请填写想说的话");
                        return;
                    }
                    if (mFindRoom.description.length() < 20) {
                        ToastUtil.show("想说的话至少输入20个字");
                        return;
                    }
                    // Phone and code are only demanded from users without a stored mobile number;
                    // otherwise the profile number set in initData is sent.
                    if(needVerifyCode){
                        if (StringUtil.isNullOrEmpty(mFindRoom.phone)) {
                            ToastUtil.show("请输入手机号");
                            return;
                        }
                        if (StringUtil.isNullOrEmpty(mFindRoom.code)) {
                            ToastUtil.show("请输入验证码");
                            return;
                        }
                    }
                    publish(mFindRoom);
                    break;
                case R.id.tvVoiceToText:
                    // On M and above the microphone permission is checked at runtime; request code
                    // 213 matches onRequestPermissionsResult, and the return means the dialog only
                    // opens on a later tap once the permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (ContextCompat.checkSelfPermission(HasHousePublishTwoActivity.this,
                                Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            // 申请RECORD_AUDIO权限
                            ActivityCompat.requestPermissions(HasHousePublishTwoActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    213);
                            return;
                        }
                    }
                    // Recognized text is appended to etWantToSay by mRecognizerDialogListener,
                    // which also fires the description watchers.
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    ToastUtil.show("请开始说话...");
                    break;
                case R.id.etProvince:
                case R.id.etCity:
                    // Ignores taps while the picker is already showing.
                    if(mIsProvinceShowed){
                        return;
                    }
                    // The fragment is created once and reused, so its callback is registered only
                    // on the first tap.
                    if(mFragment==null){
                        mFragment = ProvinceSelectFragment.newInstance();
                        mFragment.setCallBack(HasHousePublishTwoActivity.this);
                    }
                    // Added to the back stack so that onBackClick's popBackStack removes it;
                    // commitAllowingStateLoss avoids an exception if the activity state has
                    // already been saved.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.flFragContainer,mFragment)
                            .addToBackStack("")
                            .commitAllowingStateLoss();
                    mIsProvinceShowed = true;
                    break;
                case R.id.etSchool:
                    // Request code 43 is matched in onActivityResult to read the chosen school.
                    SchoolSearchActivity.startForResult(HasHousePublishTwoActivity.this,43);
                    break;
            }
        }
    };

    /**
     * Fills the form from the intent and the stored user; setText calls here fire the text
     * watchers, which is why mFindRoom must be assigned first.
     */
    private void initData() {
        // Expects the extra placed by startActivity under the same key.
        mFindRoom = (FindRoom) getIntent().getSerializableExtra("FINDROOM");
        if (!StringUtil.isNullOrEmpty(mFindRoom.description)) {
            etWantToSay.setText(mFindRoom.description);
        }

        if (!StringUtil.isNullOrEmpty(mFindRoom.requirement)) {
            houseTagLayout.setTagsStatus(mFindRoom.requirement);
        }

        // Values from the user profile take priority over those carried in the FindRoom, and the
        // matching fields are disabled so they can't be changed here.
        User user = AccountManager.getInstance().getUser();
        if(user!=null){
            //如果没有手机号，需要输入验证码
            if(!StringUtil.isNullOrEmpty(user.mobileNumber)){
                llCodeLayout.setVisibility(View.GONE);
                needVerifyCode = false;
                // The profile number is used as the phone, so publish sends it without a code.
                mFindRoom.phone = user.mobileNumber;
                etPhoneNumber.setText(user.mobileNumber);
                etPhoneNumber.setFocusable(false);
                etPhoneNumber.setEnabled(false);
            }else{

                llCodeLayout.setVisibility(View.VISIBLE);
                needVerifyCode = true;
            }
            // All four location fields are copied together, but only when the province name is
            // present.
            if(!StringUtil.isNullOrEmpty(user.userProvincesName)){
                mFindRoom.userProvincesName = user.userProvincesName;
                mFindRoom.userProvincesId = user.userProvincesId;
                mFindRoom.userCityId = user.userCityId;
                mFindRoom.userCityName = user.userCityName;

                etProvince.setText(user.userProvincesName);
                etProvince.setEnabled(false);
                etCity.setText(user.userCityName);
                etCity.setEnabled(false);
            }
            if(!StringUtil.isNullOrEmpty(user.schoolName)){
                mFindRoom.schoolId = user.schoolId;
                mFindRoom.schoolName = user.schoolName;
                etSchool.setText(user.schoolName);
                etSchool.setEnabled(false);
            }
            // Administrators don't see the llUserHint block.
            if(user.isAdministrators){
                llUserHint.setVisibility(View.GONE);
            }
        }
        // Sets the button colour for the prefilled state, even if no text change fired.
        setPublishBtn();
    }

    private void initListener() {
        tvVoiceToText.setOnClickListener(listener);
        tvSendCode.setOnClickListener(listener);
        tvPublish.setOnClickListener(listener);
        etProvince.setOnClickListener(listener);
        etCity.setOnClickListener(listener);
        etSchool.setOnClickListener(listener);

        // Keeps mFindRoom.description in step with the field and recolours the publish button
        // after every edit.
        etWantToSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String say = s.toString();
                mFindRoom.description = say;
                setPublishBtn();
            }

        });
        // Mirrors the typed phone into mFindRoom untrimmed; the send-code click trims it again.
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = s.toString();
                mFindRoom.phone = phoneNumber;
                setPublishBtn();
            }

        });

        // Mirrors the typed code into mFindRoom so checkData and setParams see it.
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                mFindRoom.code = code;
                setPublishBtn();
            }

        });
    }

    /**
     * Binds views, fills the tag layout, sets up the countdown and the character counter; it runs
     * before initListener and initData, which both depend on these views.
     */
    private void initView() {
        tvSayNumber = findViewById(R.id.tvSayNumber);

        //语音转文字
        mIatDialog = new RecognizerDialog(this, mInitListener);

        etWantToSay = findViewById(R.id.etWantToSay);
        tvVoiceToText = findViewById(R.id.tvVoiceToText);
        tvCountLimit = findViewById(R.id.tv_count_limit);
        tvSayNumber = findViewById(R.id.tvSayNumber);

        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etVerificationCode = findViewById(R.id.etVerificationCode);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvPublish = findViewById(R.id.tvPublish);
        llUserHint = findViewById(R.id.llUserHint);
        llCodeLayout = findViewById(R.id.llCodeLayout);
        houseTagLayout = findViewById(R.id.houseTagLayout);
        // The selectable tags come from the houseTags string array resource.
        mHouseTags = getResources().getStringArray(R.array.houseTags);
        houseTagLayout.addTagList(mHouseTags);

        etProvince = findViewById(R.id.etProvince);
        etCity = findViewById(R.id.etCity);
        etSchool = findViewById(R.id.etSchool);

        // These three fields take no focus or keyboard, so a tap reaches the click listener, which
        // opens the province picker or the school search instead.
        setUnEditable(etProvince,etCity,etSchool);

        // The label suffix reads as seconds until resend and the finished label as send again; 60
        // and 1 are the counts handed to the helper.
        mCountDownButtonHelper = new CountDownButtonHelper(tvSendCode, "", "秒后重发", "再次发送", 60, 1);
        setUnEditable();

        // A second watcher on the same field that updates the counter: 25 characters show
        // "25/2000".
        etWantToSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.toString().length();
                tvCountLimit.setText(count + "/2000");
                setPublishBtn();
            }
        });
    }

    /**
     * Offered when the microphone permission was denied and the system will no longer ask; OK
     * opens this app's page in system settings.
     */
    public void showPermission(){
        NiftyDialog niftyDialog = NiftyDialog.newInstance(this)
                .withMessage("您未允许获取手机录音权限，您可以在系统设置中开启麦克风或录音权限")
                .withBtnOKText("去设置")
                .withBtnCancleText("不想设置")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API 9 and above use the application details settings action with a
                        // package URI; older versions target the legacy InstalledAppDetails screen
                        // by class name.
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
        niftyDialog.withCancleTouchOutside();
        niftyDialog.show();
    }

    /**
     * Only request code 213 is handled; the settings dialog is shown when the first result is a
     * denial and the rationale check returns false, which is the case after the user chose not to
     * be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 213){
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
                 if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])){
                     showPermission();
                 }
            }
        }
    }

    private RecognizerDialog mIatDialog;
    /**
     * A non-zero init code is shown in a toast; zero means the recognizer is ready.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != 0) {
                    ToastUtil.show("初始化失败，错误码：" + code);
            }
        }
    };

    private void initFlytek() {
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    /**
     * Used for both network failures and server error messages; the message is set after show().
     */
    private void showIntroduceDialog(String needDialogContent){
        PublishFailedDialog publishFailedDialog = new PublishFailedDialog(this);
        publishFailedDialog.show();
        publishFailedDialog.setErrorMsg(needDialogContent);
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each result chunk is parsed and appended, then the cursor moves to the end so further
        // dictation or typing continues after it.
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = FlytekJsonParser.parseIatResult(results.getResultString());
            if(!StringUtil.isNullOrEmpty(text)){
                etWantToSay.append(text);
                etWantToSay.setSelection(etWantToSay.length());
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Shows the recognizer's own error description.
            ToastUtil.show(error.getPlainDescription(true));
        }

    };

    /**
     * The call order matters: views must exist before listeners are attached, and initData runs
     * last so its prefilled text passes through the watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_has_house_publish_two,0);
        setTitle("有房发布");
        initFlytek();
        initView();
        initListener();
        initData();
    }

    /**
     * With the picker open, back only closes the picker; otherwise the current form is returned
     * with result code 15.
     */
    @Override
    public void onBackPressed() {
        if(mIsProvinceShowed){
            onBackClick();
            return;
        }
        setResult(15, setData());
        super.onBackPressed();
    }

    /**
     * Hides the soft keyboard if a focused window exists, then returns the same result as the
     * system back button.
     */
    @Override
    protected void handleHeaderBack() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        setResult(15, setData());
        super.handleHeaderBack();
    }

    /**
     * Saves the selected tags into mFindRoom and clears school and location, so the previous
     * screen receives the FindRoom under the same "FINDROOM" key without them.
     */
    private Intent setData() {
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();
        mFindRoom.requirement = houseTagLayout.getAllSelectedTag();

        //回退时清除学校和城市信息
        mFindRoom.schoolName = null;
        mFindRoom.schoolId = null;
        mFindRoom.userCityName = null;
        mFindRoom.userCityId = null;
        mFindRoom.userProvincesId = null;
        mFindRoom.userProvincesName = null;
        bundle.putSerializable("FINDROOM", mFindRoom);
        intent1.putExtras(bundle);
        return intent1;
    }

    /**
     * Red background when checkData passes, grey otherwise; the button stays clickable in both
     * states.
     */
    private void setPublishBtn() {
        if (checkData(mFindRoom)) {

            tvPublish.setBackgroundResource(R.drawable.shape_red_round_bg);
        } else {

            tvPublish.setBackgroundResource(R.drawable.shape_c8_round_bg);
        }
    }

    /**
     * Reads the fields directly rather than trusting the watchers, updating mFindRoom as it goes;
     * the length hint tvSayNumber shows for 1 to 19 characters and hides at 20 or more, while
     * empty text returns early and leaves the hint unchanged.
     */
    private boolean checkData(FindRoom mFindRoom) {
        mFindRoom.description = etWantToSay.getText().toString();
        if (StringUtil.isNullOrEmpty(mFindRoom.description))
            return false;
        if (mFindRoom.description.length() < 20) {
            tvSayNumber.setVisibility(View.VISIBLE);
            return false;
        }
        tvSayNumber.setVisibility(View.GONE);

        if(needVerifyCode){
            mFindRoom.phone = etPhoneNumber.getText().toString();
            if (StringUtil.isNullOrEmpty(mFindRoom.phone))
                return false;
            mFindRoom.code = etVerificationCode.getText().toString();
            if (StringUtil.isNullOrEmpty(mFindRoom.code))
                return false;
        }
        return true;
    }

    /**
     * Posts the parameters built by setParams; the progress bar shown in onBefore is dismissed by
     * every outcome before the result is handled.
     */
    public void publish(FindRoom mFindRoom) {
        HttpUtil.post(API.hasHousePublish(setParams(mFindRoom)))
                .execute(new GsonCallback<FindRoom1>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showBar();
                    }

                    // Transport-level failure, shown with a generic network message.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        showIntroduceDialog("网络出现了一丢丢问题哦！");
                    }

                    // Code 10016 saves the submitted phone to the user and sets isBroker before
                    // showing the message; 10125 logs out, sets the message TabActivity should
                    // show, and opens TabActivity with 3; any other code just shows the server
                    // message.
                    @Override
                    public void onError(int ret, int code, String msg) {
                        dismissBar();
                        if (10016 == code) {
                            User user = AccountManager.getInstance().getUser();
                            user.mobileNumber = mFindRoom.phone;
                            user.isBroker = true;
                            AccountManager.getInstance().saveUser(user);
                            showIntroduceDialog(msg);
                        } else if (10125 == code) {
                            /*退出去登录*/
                            TabActivity.mNeedDialogInMy = true;
                            TabActivity.mNeedDialogContent = msg;
                            AccountManager.getInstance().logoutRequest();
                            AccountManager.getInstance().logout();
                            TabActivity.start(HasHousePublishTwoActivity.this, 3);
                        }else{
                            showIntroduceDialog(msg);
                        }
                    }

                    // A null body only dismisses the bar and keeps the screen open; otherwise the
                    // local user gets this form's location and school, and the phone only when it
                    // was verified here.
                    @Override
                    public void onResponse(FindRoom1 p) {
                        dismissBar();
                        if (p == null) {
                            return;
                        }
                        //全局进行签约检查
                        SignActivityManager.getInstance().checkSignPlan(false);
                        //更新本地信息
                        User user = AccountManager.getInstance().getUser();
                        user.userCityId = mFindRoom.userCityId;
                        user.userCityName = mFindRoom.userCityName;
                        user.userProvincesId = mFindRoom.userProvincesId;
                        user.userProvincesName = mFindRoom.userProvincesName;
                        user.schoolId = mFindRoom.schoolId;
                        user.schoolName = mFindRoom.schoolName;
                        if(needVerifyCode){
                            user.mobileNumber = mFindRoom.phone;
                        }
                        AccountManager.getInstance().saveUser(user);


                        // Flags the publish action for refresh elsewhere in the app.
                        RefreshUtil.resetRefresh("PUBLISH_HOUSE_ACTION");
                        // An empty id means a new listing: a toast chosen by the reward flag, then
                        // HouseActivity opens with the response as JSON; an existing id only shows
                        // success and flags a second refresh. Both paths set RESULT_OK and finish.
                        if(StringUtil.isNullOrEmpty(mFindRoom.id)){
                            if(p.reward){
                                ToastUtil.show("房源正在审核，审核通过后现金立即到账！");
                            }else{
                                ToastUtil.show("发布成功");
                            }

                            setResult(-1);
                            String json = new Gson().toJson(p);
                            HouseActivity.start(HasHousePublishTwoActivity.this,"HAS_HOUSE_PUBLISH",json);
                        }else{
                            ToastUtil.show("发布成功");
                            setResult(-1);
                            RefreshUtil.resetRefresh("REFRESH_PUBLISH_ACTION");

                        }
                        HasHousePublishTwoActivity.this.finish();
                    }
                });
    }


    /**
     * Counts, types and booleans are turned into strings; id is sent only when editing, cityId is
     * always "1", and images joins listImageUrl first, so "a.jpg" with "b.jpg,c.jpg" becomes
     * "a.jpg,b.jpg,c.jpg".
     */
    private Map<String, String> setParams(FindRoom mFindRoom) {
        Map<String, String> map = new HashMap<>();
        if (!StringUtil.isNullOrEmpty(mFindRoom.id))
            map.put("id", mFindRoom.id);
        map.put("rent", mFindRoom.rent);
        map.put("identity", mFindRoom.identity);
        map.put("toiletCount", "" + mFindRoom.toiletCount);
        map.put("readyTime", "" + mFindRoom.readyTime);
        map.put("room", "" + mFindRoom.room);
        map.put("parlor", "" + mFindRoom.parlor);
        map.put("payment", mFindRoom.payment);
        map.put("rentType", "" + mFindRoom.rentType);
        map.put("communityId", mFindRoom.communityId);
        map.put("buildArea", mFindRoom.buildArea);
        map.put("cityId", "1");
        map.put("images", mFindRoom.listImageUrl + "," + mFindRoom.images);
        map.put("listImageUrl", mFindRoom.listImageUrl);
        map.put("hasWIFI", Boolean.toString(mFindRoom.hasWIFI));
        map.put("hasFridge", Boolean.toString(mFindRoom.hasFridge));
        map.put("hasAirConditioning", Boolean.toString(mFindRoom.hasAirConditioning));
        map.put("hasWasher", Boolean.toString(mFindRoom.hasWasher));
        map.put("hasToilet", Boolean.toString(mFindRoom.hasToilet));
        map.put("hasShower", Boolean.toString(mFindRoom.hasShower));
        map.put("hasGas", Boolean.toString(mFindRoom.hasGas));
        map.put("hasWardrobe", Boolean.toString(mFindRoom.hasWardrobe));
        map.put("hasKitchen", Boolean.toString(mFindRoom.hasKitchen));
        map.put("hasTV", Boolean.toString(mFindRoom.hasTV));
        map.put("hasSofa", Boolean.toString(mFindRoom.hasSofa));
        map.put("hasBalcony", Boolean.toString(mFindRoom.hasBalcony));
        map.put("hasElevator", Boolean.toString(mFindRoom.hasElevator));
        map.put("hasBed", Boolean.toString(mFindRoom.hasBed));
        map.put("hasHeating", Boolean.toString(mFindRoom.hasHeating));

        map.put("description", mFindRoom.description);
        map.put("forMiss", "false");
        map.put("phone", mFindRoom.phone);
        map.put("code", mFindRoom.code);
        // Tags are read from the layout's current selection, not from mFindRoom.requirement.
        map.put("requirement", houseTagLayout.getAllSelectedTag());

        // Location is sent only when a city id exists and school only when a school id exists,
        // from either the profile or a picker.
        if(!StringUtil.isNullOrEmpty(mFindRoom.userCityId)){
            map.put("userCityId",mFindRoom.userCityId);
            map.put("userCityName",mFindRoom.userCityName);
            map.put("userProvincesId",mFindRoom.userProvincesId);
            map.put("userProvincesName",mFindRoom.userProvincesName);
         }
        if(!StringUtil.isNullOrEmpty(mFindRoom.schoolId)){
            map.put("schoolId",mFindRoom.schoolId);
            map.put("schoolName",mFindRoom.schoolName);
        }

        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Varargs: each given field loses focus in both touch and non-touch modes; with no arguments
     * it does nothing.
     */
    private void setUnEditable(EditText...views){
        for(EditText view:views){
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }
    }

    /**
     * Called by the picker with the chosen province and city; it fills mFindRoom and the two
     * fields but leaves the fragment open until onBackClick.
     */
    @Override
    public void onDataBack(Condition first, Condition second) {
        mFindRoom.userProvincesId = first.id;
        mFindRoom.userProvincesName = first.name;
        mFindRoom.userCityId = second.id;
        mFindRoom.userCityName = second.name;
        etProvince.setText(first.name);
        etCity.setText(second.name);
    }

    /**
     * Pops the picker off the back stack and clears the flag so another tap can open it again.
     */
    @Override
    public void onBackClick() {
        getSupportFragmentManager().popBackStack();
        mIsProvinceShowed = false;
    }


    /**
     * On request 43 with RESULT_OK, the school id and name are read from the "id" and "name"
     * extras and shown in etSchool.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==43){
            if(resultCode==RESULT_OK){
                mFindRoom.schoolId = data.getStringExtra("id");
                mFindRoom.schoolName = data.getStringExtra("name");

                etSchool.setText(mFindRoom.schoolName);
            }
        }
    }

    /**
     * 发送成功后开始提示计时
     */
    @Override
    public void sendSuccess() {
        // Starts the resend countdown on tvSendCode once the dialog reports the code was sent.
        mCountDownButtonHelper.start();
    }

}
