/*
 * Collects a new user's profile (avatar, nickname, gender, age band, birthday, career) for the
 * User passed in under the "USER" extra, and submits it to the server. onCreate finds views,
 * attaches listeners, then loads the User, finishing at once if none was passed. Each picker,
 * gender tap, text edit and avatar upload writes into mUser or a field and calls switchLoginBtn,
 * which runs checkLoginState silently to recolor the submit button. The avatar path runs through a
 * popup, permission checks, an image-selector activity returning on request code 1, compression
 * and an async upload. A tap on submit re-runs the checks with toasts and, once they pass,
 * submitInfo saves the server's User, logs in, returns RESULT_OK and finishes.
 */
package com.prilavia.pie.view.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.uploadpic.BizService;
import com.prilavia.pie.uploadpic.UploadPicTask;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.PermissionUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.utils.YunInitUtil;
import com.prilavia.pie.view.WebActivity;
import com.base.library.BaseActivity;
import com.base.library.view.ClearEditText;
import com.base.library.view.RoundImageView;
import com.base.library.view.SelectPicWindow;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.CameraUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.ImageUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class MyCompleteInfoActivity extends BaseActivity {
    private RoundImageView rivHeaderPic;
    private TextView tvBoySelect, tvGirlSelect;
    private ClearEditText cetNickname;
    private TextView tvAgeRang, tvBirthday, tvLoginModify, tvProtocol, cetCareer;
    private ImageView ivCompleteHeader, ivBackToLogin;
    private RelativeLayout llBoySelect, llGirlSelect;
    private SelectPicWindow mSelectWindow;
    private OptionsPickerView mAgeOptions, mCareerOptions;
    private TimePickerView mBirthdayPicker;
    private Drawable mBoySelected, mGirlSelected, mBoyUnSelected, mGirlUnSelected;
    /**
     * Picker labels for the age band; the picked index i is stored as ageLabel i + 1, so the first
     * entry gives 1 and the fifth gives 5, leaving 0 to mean none chosen.
     */
    private String[] mAgeList = new String[]{"80前", "80后", "85后", "90后", "95后"};
    private String[] mCareerList;
    /**
     * 3 means no gender chosen yet; checkLoginState refuses to pass while it is still 3.
     */
    private int mGenderSelected = 3;  //男1,女2
    private boolean avatarUpload = false;
    private User mUser;

    /**
     * Puts no extras on the intent, so initData finds no USER extra and finishes the screen
     * straight away.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyCompleteInfoActivity.class);
        activity.startActivity(intent);
    }


    /**
     * The User is carried as a Serializable under the "USER" key that initData reads back; the
     * caller gets RESULT_OK on its requestCode only after a successful submit.
     */
    public static void startWithUser(Activity activity, User user, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        intent.putExtras(bundle);
        intent.setClass(activity, MyCompleteInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * initView must come first, because initListener attaches listeners to the views it finds and
     * initData writes colors, icons and text into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("补全信息页");
        TrackUtil.track("app_login_information_show");
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        setView(R.layout.activity_my_complete_info, 4);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        mUser = (User) getIntent().getSerializableExtra("USER");
        // Every later handler dereferences mUser, so the screen closes here rather than running
        // without one.
        if (mUser == null) {
            finish();
            return;
        }
        // Loaded here because the career picker and its selection callback index into this array
        // by picker position.
        mCareerList = getResources().getStringArray(R.array.career);
        YunInitUtil.initYunSign(mUser.token);
        // Shows the existing avatar if there is one; the error drawable replaces it when Glide
        // fails to load the URL.
        if (!StringUtil.isNullOrEmpty(mUser.avatar)) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.default_head_pic);
            Glide.with(this).load(mUser.avatar).apply(requestOptions).into(rivHeaderPic);
        }
        // Gender arrives as the string "1" or "2"; any other value leaves mGenderSelected at 3 and
        // the views as the layout drew them, so the user must pick one.
        if ("1".equals(mUser.gender)) {
            mGenderSelected = 1;
            tvBoySelect.setTextColor(getResources().getColor(R.color.boy_blue));
            tvGirlSelect.setTextColor(getResources().getColor(R.color.grey_C8));
            rivHeaderPic.setmBorderOutsideColor(getResources().getColor(R.color.boy_blue));
            tvBoySelect.setCompoundDrawablesWithIntrinsicBounds(mBoySelected, null, null, null);
        } else if ("2".equals(mUser.gender)) {
            mGenderSelected = 2;
            tvGirlSelect.setTextColor(getResources().getColor(R.color.girl_red));
            tvBoySelect.setTextColor(getResources().getColor(R.color.grey_C8));
            rivHeaderPic.setmBorderOutsideColor(getResources().getColor(R.color.girl_red));
            tvGirlSelect.setCompoundDrawablesWithIntrinsicBounds(mGirlSelected, null, null, null);
        }

        // The nickname is pre-filled only when isWeiXin is set; in the other case checkLoginState
        // also demands an avatar the user has uploaded.
        if (mUser != null && mUser.isWeiXin) {
            if (!StringUtil.isNullOrEmpty(mUser.nickname)) {
                cetNickname.setText(mUser.nickname);
            }
        }
    }

    private void initView() {
        ivCompleteHeader = findViewById(R.id.ivCompleteHeader);
        ivBackToLogin = findViewById(R.id.ivBackToLogin);
        rivHeaderPic = findViewById(R.id.rivHeaderPic);
        cetNickname = findViewById(R.id.cetNickname);
        tvBoySelect = findViewById(R.id.tvBoySelect);
        tvGirlSelect = findViewById(R.id.tvGirlSelect);
        llBoySelect = findViewById(R.id.llBoySelect);
        llGirlSelect = findViewById(R.id.llGirlSelect);
        tvAgeRang = findViewById(R.id.tvAgeRang);
        tvBirthday = findViewById(R.id.tvBirthday);
        cetCareer = findViewById(R.id.cetCareer);
        tvLoginModify = findViewById(R.id.tvLoginModify);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvLoginModify.setClickable(false);

        // The four icons are loaded once and swapped onto the gender labels by the gender click
        // cases.
        mBoySelected = getResources().getDrawable(R.drawable.boy_selected);
        mBoyUnSelected = getResources().getDrawable(R.drawable.boy_unselected);
        mGirlSelected = getResources().getDrawable(R.drawable.girl_selected);
        mGirlUnSelected = getResources().getDrawable(R.drawable.girl_unselected);

        Glide.with(this).load(R.drawable.complete_info_header).into(ivCompleteHeader);
        // The custom filter runs before the 6-character length cap, so a blocked space or newline
        // never counts toward the limit.
        cetNickname.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(6)});

    }

    private void initListener() {
        ivBackToLogin.setOnClickListener(listener);
        llBoySelect.setOnClickListener(listener);
        llGirlSelect.setOnClickListener(listener);
        tvAgeRang.setOnClickListener(listener);
        tvBirthday.setOnClickListener(listener);
        tvLoginModify.setOnClickListener(listener);
        rivHeaderPic.setOnClickListener(listener);
        tvProtocol.setOnClickListener(listener);
        cetNickname.setOnClickListener(listener);
        cetCareer.setOnClickListener(listener);
        // Each edit re-evaluates the submit button, so it turns red as soon as the last missing
        // field is filled.
        cetNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                switchLoginBtn();
            }
        });
        // The career field is filled by the picker's setText, which also fires this watcher, so
        // switchLoginBtn runs twice for one pick.
        cetCareer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                switchLoginBtn();
            }
        });
    }

    /**
     * One listener serves the screen's views and also the buttons of SelectPicWindow, which is
     * built with this same listener, so all clicks are told apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivBackToLogin:
                    MyCompleteInfoActivity.this.finish();
                    break;

                case R.id.llBoySelect:
                    AndroidUtil.hideSoftInput(MyCompleteInfoActivity.this);
                    // Gender is kept twice: mGenderSelected drives validation, mUser.gender is
                    // what submitInfo sends.
                    mGenderSelected = 1;
                    mUser.gender = "1";
                    tvBoySelect.setTextColor(getResources().getColor(R.color.boy_blue));
                    tvGirlSelect.setTextColor(getResources().getColor(R.color.grey_C8));
                    rivHeaderPic.setmBorderOutsideColor(getResources().getColor(R.color.boy_blue));
                    tvBoySelect.setCompoundDrawablesWithIntrinsicBounds(mBoySelected, null, null, null);
                    tvGirlSelect.setCompoundDrawablesWithIntrinsicBounds(mGirlUnSelected, null, null, null);
                    switchLoginBtn();
                    TrackUtil.app_log_addsex("男");
                    break;

                case R.id.llGirlSelect:
                    AndroidUtil.hideSoftInput(MyCompleteInfoActivity.this);
                    mGenderSelected = 2;
                    mUser.gender = "2";
                    tvGirlSelect.setTextColor(getResources().getColor(R.color.girl_red));
                    tvBoySelect.setTextColor(getResources().getColor(R.color.grey_C8));
                    rivHeaderPic.setmBorderOutsideColor(getResources().getColor(R.color.girl_red));
                    tvBoySelect.setCompoundDrawablesWithIntrinsicBounds(mBoyUnSelected, null, null, null);
                    tvGirlSelect.setCompoundDrawablesWithIntrinsicBounds(mGirlSelected, null, null, null);
                    switchLoginBtn();
                    TrackUtil.app_log_addsex("女");
                    break;

                case R.id.tvAgeRang:
                    AndroidUtil.hideSoftInput(MyCompleteInfoActivity.this);
                    // The picker is built on the first tap and reused afterwards.
                    if (mAgeOptions == null) {
                        mAgeOptions = new OptionsPickerView.Builder(MyCompleteInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
                                tvAgeRang.setText(mAgeList[options1]);
                                tvAgeRang.setTextColor(getResources().getColor(R.color.grey_6E));
                                // For example, picking the third entry, index 2, stores ageLabel
                                // 3, which submitInfo sends as the string "3".
                                mUser.ageLabel = options1 + 1;
                                switchLoginBtn();
                            }
                        }).build();
                        mAgeOptions.setNPicker(Arrays.asList(mAgeList), null, null, null);
                    }
                    mAgeOptions.show();
                    TrackUtil.track("app_log_addtage");
                    break;

                case R.id.tvBirthday:
                    AndroidUtil.hideSoftInput(MyCompleteInfoActivity.this);
                    if (mBirthdayPicker == null) {
                        mBirthdayPicker = new TimePickerView.Builder(MyCompleteInfoActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // The same formatted string is shown and stored in mUser.birthday,
                                // which checkLoginState requires and submitInfo sends under the
                                // key birthDay.
                                String time = TimeUtil.formatTimeMMDD(date.getTime());
                                tvBirthday.setText(time);
                                tvBirthday.setTextColor(getResources().getColor(R.color.grey_6E));
                                mUser.birthday = time;
                                switchLoginBtn();
                            }
                        }).setType(new boolean[]{false, true, true, false, false, false}).build();
                    }
                    mBirthdayPicker.show();
                    QuTrackUtils.trackEvent("补全信息页", "app_log_addbirth");
                    TrackUtil.track("app_log_addbirth");
                    break;

                case R.id.tvLoginModify:
                    // With toasts on, the first missing field is reported and nothing is sent;
                    // switchLoginBtn only recolors the button, so this check is what actually
                    // gates submission.
                    if (checkLoginState(true)) {
                        submitInfo();
                    }

                    break;

                case R.id.rivHeaderPic:
                    AndroidUtil.hideSoftInput(MyCompleteInfoActivity.this);
                    if (null == mSelectWindow) {
                        // The three labels become the popup's take-photo, album and cancel
                        // buttons, whose clicks come back to this listener as the btn_cs_* cases.
                        mSelectWindow = new SelectPicWindow(MyCompleteInfoActivity.this, listener, "拍照", "去相册选择", "取消");
                    }
                    mSelectWindow.show();
                    QuTrackUtils.trackEvent("补全信息页", "app_log_addtouxiang");
                    TrackUtil.track("app_log_addtouxiang");
                    break;

                case R.id.tvProtocol:
                    WebActivity.start(MyCompleteInfoActivity.this, "https://app.example/staticPage?name=useAgreement&pf=android");
                    break;

                case R.id.btn_cs_take_photo:
                    // Storage is checked before camera. A missing permission closes the popup,
                    // asks for it and stops there; onRequestPermissionsResult does not resume, so
                    // the user taps the avatar again after granting.
                    if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(MyCompleteInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)) {
                        mSelectWindow.dismiss();
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                        return;
                    }
                    //当拍照权限被禁止
                    if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(MyCompleteInfoActivity.this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED)) {
                        mSelectWindow.dismiss();
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                        return;
                    }
                    // The title and the number here are passed straight into selectPIc, which
                    // opens the image selector for result code 1.
                    selectPIc("拍照", 0);
                    mSelectWindow.dismiss();
                    break;

                case R.id.btn_cs_pick_video:
                    // The album path needs only storage permission, not the camera.
                    if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(MyCompleteInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)) {
                        mSelectWindow.dismiss();
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                        return;
                    }


                    selectPIc("相册", 1);
                    mSelectWindow.dismiss();
                    break;

                case R.id.btn_cs_cancel:
                    mSelectWindow.dismiss();
                    break;

                // Only tracks the tap; the text itself is read by checkLoginState and submitInfo.
                case R.id.cetNickname:
                    QuTrackUtils.trackEvent("补全信息页", "app_log_addname");
                    TrackUtil.track("app_log_addname");
                    break;

                case R.id.cetCareer:
                    AndroidUtil.hideSoftInput(MyCompleteInfoActivity.this);
                    if (mCareerOptions == null) {
                        mCareerOptions = new OptionsPickerView.Builder(MyCompleteInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
                                // The career is kept only in the text field; submitInfo copies it,
                                // trimmed, into mUser.career.
                                cetCareer.setText(mCareerList[options1]);
                                cetCareer.setTextColor(getResources().getColor(R.color.grey_6E));
                                switchLoginBtn();
                            }
                        }).build();
                        mCareerOptions.setNPicker(Arrays.asList(mCareerList), null, null, null);
                    }
                    mCareerOptions.show();
                    QuTrackUtils.trackEvent("补全信息页", "app_log_addtage");
                    TrackUtil.track("app_log_addtage");
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Kept apart from request code 1, which the image selector uses in onActivityResult, so
     * permission and picture results cannot be confused.
     */
    private static final int CAMERA_REQUEST_CODE = 91;
    private static final int STORAGE_REQUEST_CODE = 92;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // Only the first permission in the result is looked at, since each request asks
                // for exactly one.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // After a denial this returns false when the system will no longer show the
                    // prompt, so the dialog pointing to the settings screen appears only then; an
                    // ordinary first denial shows nothing.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[0])) {
                        PermissionUtil.showSetPermissionDialog(MyCompleteInfoActivity.this, MyCompleteInfoActivity.this.getResources()
                                .getString(R.string.camera_permission));
                    }
                }
                break;

            case STORAGE_REQUEST_CODE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[0])) {
                        PermissionUtil.showSetPermissionDialog(MyCompleteInfoActivity.this, MyCompleteInfoActivity.this.getResources()
                                .getString(R.string.storage_permission));
                    }
                }
                break;
        }

    }

    /**
     * 禁止输入空格和换行
     */
    public InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The inserted text is compared as a whole; returning an empty string drops the
            // insertion, returning null keeps it unchanged.
            if (" ".equals(source) || "\n".equals(source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * 开启相册
     *
     * @param iFlag 0 拍照； 1 相册
     */
    public void selectPIc(String title, int maxNum) {
        // Single selection with cropping on and the selector's own camera off; the chosen path
        // comes back to onActivityResult as the "result" string list.
        ImgSelActivity.startActivity(this, new ImgSelConfig.Builder(this).multiSelect(false).maxNum(maxNum).needCrop(true).cropSize(1, 1, 1, 1)
                .needCamera(false).build(), 1, title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED) {
            // Stops before showing the progress bar when the upload client is absent, so nothing
            // needs dismissing.
            if (BizService.instance().cosClient == null) {
                ToastUtil.show("上传图片服务初始失败！");
                return;
            }
            List<String> pathList = data.getStringArrayListExtra("result");
            // Only the first path is used; an empty or missing list ends silently with no bar
            // shown.
            if (null != pathList && pathList.size() > 0) {
                String path = pathList.get(0);
                if (StringUtil.isNullOrEmpty(path)) {
                    ToastUtil.show("图片选择出错！");
                    return;
                }
                // The bar shown here is dismissed on each exit of upLoadPic: compression failure,
                // upload success and upload failure.
                showBar();
                upLoadPic(pathList.get(0));
            }
        }
    }

    /**
     * 上传头像
     *
     * @param url 裁剪后图片路径
     */
    private void upLoadPic(String url) {
        // The picked file is compressed into a fresh cache file, and that file is what gets
        // uploaded. A compression IOException is printed and stops the upload.
        File uploadFile = CameraUtil.createCacheImage(MyCompleteInfoActivity.this);

        try {
            ImageUtil.compressPicForupload(uploadFile, url);//压缩图片
        } catch (IOException e) {
            e.printStackTrace();
            dismissBar();
            ToastUtil.show("头像上传失败！");
            return;
        }
        // The compressed cache file is uploaded, not the cropped original.
        new UploadPicTask(uploadFile.getPath()) {
            @Override
            public void onSuccess(String imgUrl) {
                dismissBar();
                // Storing the returned URL in mUser.avatar is what satisfies the avatar check and
                // makes submitInfo send it.
                avatarUpload = true;
                mUser.avatar = imgUrl;
                switchLoginBtn();
                Glide.with(MyCompleteInfoActivity.this).load(imgUrl).into(rivHeaderPic);
            }

            @Override
            public void onFailed(int errCode, String failMessage) {
                dismissBar();
                ToastUtil.show("头像上传失败！");
            }
        }.execute();
    }

    /**
     * Checks run in a fixed order (avatar, nickname, gender, age band, birthday, career) and stop
     * at the first gap, so only that field's toast shows. For example, with avatar and nickname
     * set but no gender, it toasts the gender prompt and returns false. showTost false gives the
     * same result without any toast, for switchLoginBtn.
     */
    private boolean checkLoginState(boolean showTost) {
        // The avatar is required only when isWeiXin is false.
        if (mUser != null && !mUser.isWeiXin) {
            if (StringUtil.isNullOrEmpty(mUser.avatar)) {
                if (showTost) {
                    ToastUtil.show("请上传头像");
                }
                return false;
            }
            // An avatar URL containing default_avatar.png counts as missing, so a placeholder
            // image cannot pass.
            if (StringUtil.isNullOrEmpty(mUser.avatar) || mUser.avatar.contains("default_avatar.png")) {
                if (showTost) {
                    ToastUtil.show("请上传头像");
                }
                return false;
            }
        }
        if (StringUtil.isNullOrEmpty(cetNickname.getText().toString())) {
            if (showTost) {
                ToastUtil.show("请输入昵称");
            }
            return false;
        }
        if (mGenderSelected == 3) {
            if (showTost) {
                ToastUtil.show("请选择性别");
            }
            return false;
        }
        // 0 is the unset value; the age picker always stores 1 or more.
        if (mUser.ageLabel == 0) {
            if (showTost) {
                ToastUtil.show("请选择年龄段");
            }
            return false;
        }
        if (StringUtil.isNullOrEmpty(mUser.birthday)) {
            if (showTost) {
                ToastUtil.show("请选择生日");
            }
            return false;
        }

        if (StringUtil.isNullOrEmpty(cetCareer.getText().toString())) {
            if (showTost) {
                ToastUtil.show("请选择职业");
            }
            return false;
        }
        return true;
    }

    /**
     * Red background when every check passes, grey otherwise; the click handler is attached either
     * way.
     */
    private void switchLoginBtn() {
        if (checkLoginState(false)) {
            tvLoginModify.setBackgroundResource(R.drawable.shape_red_round_bg);
        } else {
            tvLoginModify.setBackgroundResource(R.drawable.shape_c8_round_bg);
        }
    }

    /**
     * 提交修改后的个人信息
     */
    public void submitInfo() {
        // Called only after checkLoginState(true) passed. The nickname and birthday are still
        // re-checked here, each with its own toast, before anything is sent.
        HashMap<String, String> param = new HashMap();
        // The avatar key is left out when empty, which checkLoginState allows only when isWeiXin
        // is set.
        if (!StringUtil.isNullOrEmpty(mUser.avatar)) {
            param.put("avatar", mUser.avatar);
        }
        mUser.nickname = cetNickname.getText().toString();
        if (!StringUtil.isNullOrEmpty(mUser.nickname)) {
            param.put("nickname", mUser.nickname);
        } else {
            ToastUtil.show("昵称不能为空");
            return;
        }

        param.put("gender", mUser.gender);
        // ageLabel is sent as a decimal string, e.g. 3 becomes "3".
        param.put("ageLabel", "" + mUser.ageLabel);
        if (!StringUtil.isNullOrEmpty(mUser.birthday)) {
            param.put("birthDay", mUser.birthday);
        } else {
            ToastUtil.show("生日不能为空");
            return;
        }
        // The field text is copied into mUser before sending, so mUser holds the submitted career
        // even if the request then fails.
        mUser.career = cetCareer.getText().toString().trim();
        param.put("career", mUser.career);

        // The token from the passed User goes along with the request, which carries the params
        // built above.
        HttpUtil.get(API.updatePersonalInfo(param), "token", mUser.token).execute(new GsonCallback<User>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Both error callbacks and onResponse dismiss this bar.
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                dismissBar();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                dismissBar();
            }

            @Override
            public void onResponse(User response) {
                dismissBar();
                // A null mUser counts as the non-isWeiXin source here.
                if (mUser == null || !mUser.isWeiXin) {
                    TrackUtil.app_login_source("电话号码登录");
                } else {
                    TrackUtil.app_login_source("微信登录");
                }
                // A null response leaves the screen open with the bar gone and no message; only a
                // non-null User is saved, logged in and returned as RESULT_OK.
                if (response != null) {
                    ToastUtil.show("登录成功");
                    AccountManager.getInstance().saveUser(response);
                    AccountManager.getInstance().LoginAction();
                    TrackUtil.app_register_with_channel(App.getChannel());
                    MyCompleteInfoActivity.this.setResult(RESULT_OK);
                    MyCompleteInfoActivity.this.finish();
                }
            }
        });
    }
}
