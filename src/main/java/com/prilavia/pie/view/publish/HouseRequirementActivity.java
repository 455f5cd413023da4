/*
 * Collects a renter's housing requirements and posts them to the server. The form holds up to four
 * district–business-area pairs picked in an AreaSelectFragment, up to four communities picked from
 * keyword suggestions, a rent range on a two-thumb slider and a privacy switch; users without a
 * stored mobile number must also enter a phone number and an SMS code. onCreate runs initData,
 * initView, initListener and initUI in that order, and initUI pre-fills the form from an optional
 * MyException extra. The submit button runs checkData, then commitData, whose success handler
 * saves the privacy choice on the stored user and closes the screen.
 */
package com.prilavia.pie.view.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Area2;
import com.prilavia.pie.model.Community;
import com.prilavia.pie.model.MyException;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.adapter.CommunityKeywordAdapter;
import com.prilavia.pie.view.dialog.PicCodeDialog;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.base.library.view.RangeSeekBar;
import com.base.library.view.TagLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 寻租：确认您的找房需求
 */
public class HouseRequirementActivity extends BaseActivity implements AreaSelectFragment.OnAreaCallBack, PicCodeDialog.OnSendStatusListener {
    private TextView tvAgreement;

    private CheckBox cbPlanCheck;

    private LinearLayout llAgreement;

    private ScrollView scrollView;

    /**
     * Both views open the area picker. tvAddComera is greyed out and made unclickable once four
     * areas are held, while tvAddComera2 is shown only while no area is selected.
     */
    private TextView tvAddComera, tvAddComera2;

    private TagLayout tagArea;

    private EditText etCommunityName;

    private TagLayout tagCommunity;

    private TextView tvSelectedPrice;

    private RangeSeekBar rsbRentPrice;

    private LinearLayout llMobileLayout;

    private EditText etPhoneNumber, etVerificationCode;

    private TextView tvSendCode;

    private SwitchCompat ivSwitchPrivate;

    private TextView tvCommit;

    private FrameLayout flFragContainer;

    /**
     * Kept index-aligned with mBusiness: entry i of each list together forms the pair shown as tag
     * "area-business". Every add and remove touches both lists at the same index.
     */
    private ArrayList<Area2> mAreas = new ArrayList<>();

    private ArrayList<Area2> mBusiness = new ArrayList<>();

    /**
     * Duplicate checks and tag deletion match entries by name, so two entries with the same name
     * cannot both be held.
     */
    private ArrayList<Community.Communitys> mCommunities = new ArrayList<>();

    /**
     * Suggestion list for the community keyword. Whenever it is visible, llQiuZuLocation is
     * hidden, and the reverse.
     */
    private RecyclerView rvCommunity;
    private LinearLayout llQiuZuLocation;

    /**
     * Created on the first click of either add-area view and reused afterwards, so the city id it
     * receives is the one read in initData.
     */
    private AreaSelectFragment mAreaFrament;

    private TextView tvContractHint;

    /**
     * Bound to tvSendCode in initView. It is started only from sendSuccess and cancelled in
     * onDestroy.
     */
    private CountDownButtonHelper mCountDownButtonHelper;

    /**
     * Grey icon for the add-area view once four areas are held; mRedAdd restores it after a
     * deletion.
     */
    private Drawable mGreyAdd;
    private Drawable mRedAdd;

    private CommunityKeywordAdapter mKeyWordAdapter;

    /**
     * Location read from shared preferences. getKeywordList sends each value only when it is
     * non-empty.
     */
    private String mLat;
    private String mLon;

    private String mCityId;

    /**
     * Opens an empty form. mMyException stays null, so initUI pre-fills nothing and sets no rent
     * defaults.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HouseRequirementActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes existing requirements to pre-fill. With no RequestCode extra, initData falls back to
     * -2, so onResponse only finishes the screen.
     */
    public static void start(Context context, MyException exception) {
        Intent intent = new Intent();
        intent.putExtra("MyException", exception);
        intent.setClass(context, HouseRequirementActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the request code as an extra as well, because onResponse picks its action from
     * mRequestCode: 87 shows a toast and 54 sets RESULT_OK.
     */
    public static void start(Activity activity, MyException exception, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("MyException", exception);
        intent.putExtra("RequestCode", requestCode);
        intent.setClass(activity, HouseRequirementActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.house_requirement_activity, 0);
        setTitle("确认您的找房需求");
        // Order matters: initView creates mKeyWordAdapter, which initListener uses, and initUI
        // reads both mMyException from initData and the views found in initView.
        initData();
        initView();
        initListener();
        initUI();
    }

    /**
     * Set by initUI: true only for a logged-in user without a stored mobile number. checkData then
     * validates the phone and code fields, and commitData sends them.
     */
    private boolean needVerifyCode = false;

    private void initData() {
        mMyException = (MyException) getIntent().getSerializableExtra("MyException");
        mRequestCode = getIntent().getIntExtra("RequestCode", -2);
        mGreyAdd = getResources().getDrawable(R.drawable.add_comera_grey);
        mRedAdd = getResources().getDrawable(R.drawable.add_comera_red);

        mLat = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_latitude");
        mLon = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_longitude");

        // City id handed to AreaSelectFragment.newInstance when the picker is first opened.
        mCityId = PrefCache.getCity().id;

    }

    private MyException mMyException;

    private int mRequestCode;

    /**
     * With no logged-in user, needVerifyCode stays false and the phone layout keeps its
     * layout-file visibility.
     */
    private void initUI() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (!StringUtil.isNullOrEmpty(user.mobileNumber)) {
                needVerifyCode = false;
                llMobileLayout.setVisibility(View.GONE);
                tvContractHint.setVisibility(View.VISIBLE);
            } else {
                needVerifyCode = true;
                llMobileLayout.setVisibility(View.VISIBLE);
                tvContractHint.setVisibility(View.VISIBLE);
            }
            // Only the exact string "1" turns the switch on; null or any other value leaves it
            // off.
            if ("1".equals(user.privacy)) {
                ivSwitchPrivate.setChecked(true);
            } else {
                ivSwitchPrivate.setChecked(false);
            }
        }

        if (mMyException != null) {
            // Pairs are rebuilt only when both name lists are present. Each of the four strings is
            // split on spaces and matched by index: names "A B" with business names "x y" give the
            // tags "A-x" and "B-y".
            if (!StringUtil.isNullOrEmpty(mMyException.expectedAreaNames) && !StringUtil.isNullOrEmpty(mMyException.expectedBusinessAreaNames)) {
                String[] mAreaName = mMyException.expectedAreaNames.split(" ");
                String[] mAreaId = mMyException.expectedAreaIds.split(" ");
                String[] mBusinessName = mMyException.expectedBusinessAreaNames.split(" ");
                String[] mBusinessId = mMyException.expectedBusinessAreaIds.split(" ");

                tvAddComera2.setVisibility(View.GONE);
                tagArea.setVisibility(View.VISIBLE);

                for (int i = 0; i < mAreaId.length; i++) {
                    Area2 area = new Area2();
                    area.id = mAreaId[i];
                    area.name = mAreaName[i];
                    mAreas.add(area);

                    Area2 business = new Area2();
                    business.id = mBusinessId[i];
                    business.name = mBusinessName[i];
                    mBusiness.add(business);

                    tagArea.addTag2(mAreaName[i] + "-" + mBusinessName[i], new TagLayout.OnDeleteClickListener() {
                        @Override
                        public void onDelete(String tag) {
                            areaTagDelete(tag);
                        }
                    });

                    // The cap is checked after each pair is added, so pre-filling four or more
                    // pairs greys out the add view just as onAreaDataBack does.
                    if (mAreas.size() >= 4) {
                        tvAddComera.setClickable(false);
                        tvAddComera.setTextColor(Color.parseColor("#9B9B9B"));
                        tvAddComera.setCompoundDrawablesWithIntrinsicBounds(mGreyAdd, null, null, null);

                    }
                }
            }
            if (!StringUtil.isNullOrEmpty(mMyException.expectedCommunityIds)) {
                tagCommunity.setVisibility(View.VISIBLE);
                // Index i pairs an id with its name, and the tag shows the name.
                String[] communityIds = mMyException.expectedCommunityIds.split(" ");
                String[] communityNames = mMyException.expectedCommunityNames.split(" ");

                for (int i = 0; i < communityIds.length; i++) {
                    Community.Communitys com = new Community.Communitys();
                    com.id = communityIds[i];
                    com.name = communityNames[i];
                    mCommunities.add(com);

                    tagCommunity.addTag2(communityNames[i], new TagLayout.OnDeleteClickListener() {
                        @Override
                        public void onDelete(String tag) {
                            communityTagDelete(tag);
                        }
                    });
                }
                // Four communities disable the keyword input; communityTagDelete makes it editable
                // again.
                if (mCommunities.size() >= 4) {
                    etCommunityName.setClickable(false);
                    etCommunityName.setFocusable(false);
                    etCommunityName.setFocusableInTouchMode(false);
                }
            }

            // Integer.valueOf throws NumberFormatException on a non-numeric rent. An end rent
            // above 8100 is clamped to the slider's top value of 8100: startRent "1000" with
            // endRent "9000" sets the max thumb to 8100 and shows "1000-8000+元".
            if (!StringUtil.isNullOrEmpty(mMyException.startRent) && !StringUtil.isNullOrEmpty(mMyException.endRent)) {
                rsbRentPrice.setSelectedMinValue(Integer.valueOf(mMyException.startRent));
                if (Integer.valueOf(mMyException.endRent) > 8100) {
                    rsbRentPrice.setSelectedMaxValue(8100);
                    tvSelectedPrice.setText(mMyException.startRent + "-" + "8000+" + "元");
                } else {
                    rsbRentPrice.setSelectedMaxValue(Integer.valueOf(mMyException.endRent));
                    tvSelectedPrice.setText(mMyException.startRent + "-" + mMyException.endRent + "元");
                }

            } else {
                // With no rent range given, the defaults are written back into mMyException and
                // the label reads "0-5000元". Only the max thumb is moved here.
                mMyException.startRent = "0";
                mMyException.endRent = "5000";
                rsbRentPrice.setSelectedMaxValue(5000);
                tvSelectedPrice.setText(mMyException.startRent + "-" + mMyException.endRent + "元");
            }
        }
    }

    private void initListener() {
        tvAgreement.setOnClickListener(listener);
        tvAddComera.setOnClickListener(listener);
        tvAddComera2.setOnClickListener(listener);
        tvSendCode.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
        mKeyWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a suggestion clears the keyword. The text watcher then sees an empty
                // string and also hides the list.
                Community.Communitys item = (Community.Communitys) adapter.getData().get(position);
                if (item == null) {
                    return;
                }
                etCommunityName.setText("");
                rvCommunity.setVisibility(View.GONE);
                llQiuZuLocation.setVisibility(View.VISIBLE);
                tagCommunity.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state rather than only hiding it. The
                // keyboard is normally open here because the user has just typed.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                if (mCommunities != null) {
                    boolean repeat = false;
                    if (mCommunities.size() > 0) {
                        for (int i = 0; i < mCommunities.size(); i++) {
                            // Duplicates are matched by name only, so a suggestion with a new id
                            // but an existing name is rejected.
                            if (mCommunities.get(i).name.equals(item.name)) {
                                repeat = true;
                            }
                        }
                    }
                    if (repeat) {
                        ToastUtil.show("小区重复");
                        return;
                    }

                    mCommunities.add(item);

                    String itemName = item.name;
                    // Four communities is the limit: the input stops taking focus until a tag is
                    // deleted.
                    if (mCommunities.size() >= 4) {
                        etCommunityName.setClickable(false);
                        etCommunityName.setFocusable(false);
                        etCommunityName.setFocusableInTouchMode(false);
                    }
                    tagCommunity.addTag2(itemName, new TagLayout.OnDeleteClickListener() {
                        @Override
                        public void onDelete(String tag) {
                            communityTagDelete(tag);
                        }
                    });
                    setPublishBtn();
                }
            }
        });

        // Returns false, so the ScrollView still handles the touch and scrolls normally. The
        // listener only collapses the suggestion UI on a drag.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 滑动时收起联想列表和键盘
                        if (rvCommunity.getVisibility() == View.VISIBLE) {
                            // Checked first because toggleSoftInput would open the keyboard if it
                            // were already closed.
                            if (isSoftShowing()) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                Window win = getWindow();
                                win.getAttributes();
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            rvCommunity.setVisibility(View.GONE);
                            llQiuZuLocation.setVisibility(View.VISIBLE);
                        }
                        if (etCommunityName.hasFocus()) {
                            etCommunityName.clearFocus();
                        }

                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        etCommunityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change, including each typed character, fires a new suggestion
                // request. An empty text instead hides the list and restores the location section.
                String kw = editable.toString();
                if (StringUtil.isNullOrEmpty(kw)) {
                    rvCommunity.setVisibility(View.GONE);
                    llQiuZuLocation.setVisibility(View.VISIBLE);
                } else {
                    rvCommunity.setVisibility(View.VISIBLE);
                    llQiuZuLocation.setVisibility(View.GONE);
                    scrollView.scrollTo(0, 0);
                    getKeywordList(kw);
                }
            }
        });

        // 双滑块
        rsbRentPrice.setNotifyWhileDragging(true);
        rsbRentPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // The slider's top value 8100 is shown as "8000+". For example, values 500 and
                // 8100 display "500-8000+元", while 500 and 3000 display "500-3000元".
                if ("8100".equals(String.valueOf(maxValue))) {
                    tvSelectedPrice.setText(minValue + "-" + "8000+" + "元");
                } else {
                    tvSelectedPrice.setText(minValue + "-" + maxValue + "元");
                }
            }
        });
    }

    private void initView() {
        tvAgreement = findViewById(R.id.tvAgreement);
        cbPlanCheck = findViewById(R.id.cbPlanCheck);
        llAgreement = findViewById(R.id.llAgreement);
        scrollView = findViewById(com.prilavia.im.R.id.scrollView);
        tvAddComera = findViewById(R.id.tvAddComera);
        tvAddComera2 = findViewById(R.id.tvAddComera2);
        tagArea = findViewById(R.id.tagArea);
        etCommunityName = findViewById(R.id.etCommunityName);
        tagCommunity = findViewById(R.id.tagCommunity);
        tvSelectedPrice = findViewById(R.id.tvSelectedPrice);
        rsbRentPrice = findViewById(R.id.rsbRentPrice);
        llMobileLayout = findViewById(R.id.llMobileLayout);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etVerificationCode = findViewById(R.id.etVerificationCode);
        tvSendCode = findViewById(R.id.tvSendCode);
        ivSwitchPrivate = findViewById(R.id.ivSwitchPrivate);
        tvCommit = findViewById(R.id.tvCommit);
        flFragContainer = findViewById(R.id.flFragContainer);
        rvCommunity = findViewById(R.id.rvCommunity);
        llQiuZuLocation = findViewById(R.id.llQiuZuLocation);
        tvContractHint = findViewById(R.id.tvContractHint);

        // Owns tvSendCode's text while it runs, using the given prefix, suffix and finished texts.
        mCountDownButtonHelper = new CountDownButtonHelper(tvSendCode, "", "秒后重发", "再次发送", 60, 1);

        mKeyWordAdapter = new CommunityKeywordAdapter(this);
        LinearLayoutManager manger = new LinearLayoutManager(this);
        rvCommunity.setLayoutManager(manger);
        // The adapter's data is replaced on each keyword response in getKeywordList.
        rvCommunity.setAdapter(mKeyWordAdapter);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvAgreement:
                    // Opens the user agreement page in WebActivity.
                    WebActivity.start(HouseRequirementActivity.this, "https://app.example/staticPage?name=useAgreement&pf=android");
                    break;
                case R.id.tvAddComera:
                case R.id.tvAddComera2:
                    flFragContainer.setVisibility(View.VISIBLE);
                    if (mAreaFrament == null) {
                        mAreaFrament = AreaSelectFragment.newInstance(mCityId);
                        mAreaFrament.setAreaCallBack(HouseRequirementActivity.this);
                    }
                    FragmentManager fm = getSupportFragmentManager();
                    // The tag lookup keeps a second click from adding the same fragment again
                    // while it is still on the back stack. addToBackStack lets Back, or
                    // onAreaBackClick, remove it.
                    Fragment fragment = fm.findFragmentByTag("AreaTag1");
                    if (fragment == null) {
                        fm.beginTransaction().add(R.id.flFragContainer, mAreaFrament, "AreaTag1").addToBackStack("").commit();
                    }
                    break;
                case R.id.tvSendCode:
                    String phone = etPhoneNumber.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(phone)) {
                        ToastUtil.show("手机号不能为空");
                        return;
                    }
                    // Accepts exactly 11 digits starting with 1. The code itself is sent through
                    // PicCodeDialog, which calls sendSuccess to start the countdown.
                    if (!Pattern.matches("^1\\d{10}$", phone)) {
                        ToastUtil.show("手机号格式不正确");
                        return;
                    }
                    PicCodeDialog dialog = PicCodeDialog.newInstance(HouseRequirementActivity.this, phone);
                    dialog.setSendStatusListener(HouseRequirementActivity.this);
                    dialog.show();
                    break;
                case R.id.tvCommit:
                    // checkData shows its own toast on the first failed rule, so nothing is posted
                    // unless every rule passes.
                    if (checkData()) {
                        commitData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void commitData() {
        // Ids are joined with a trailing comma that is then cut at its last index. Ids "12" and
        // "34" build "12,34," and are sent as "12,34". Each list is joined only when non-empty, so
        // an empty list sends no key.
        HashMap<String, String> params = new HashMap<>();
        if (mCommunities.size() != 0) {
            String communityParams = "";
            for (Community.Communitys item : mCommunities) {
                communityParams = communityParams + item.id + ",";
            }
            params.put("expectedCommunityIds", communityParams.substring(0, communityParams.lastIndexOf(",")));
        }
        if (mBusiness.size() != 0) {
            String businessParams = "";
            for (Area2 item : mBusiness) {
                businessParams = businessParams + item.id + ",";
            }
            params.put("expectedBusinessAreaIds", businessParams.substring(0, businessParams.lastIndexOf(",")));
        }

        if (needVerifyCode) {
            params.put("mobileNumber", etPhoneNumber.getText().toString().trim());
            params.put("code", etVerificationCode.getText().toString().trim());
        }

        if (ivSwitchPrivate.isChecked()) {
            params.put("privacy", "1");//保护隐私
        } else {
            params.put("privacy", "0");//不保护隐私
        }

        // The casts assume the slider reports Integer values; any other Number type would throw
        // ClassCastException.
        params.put("startRent", "" + ((Integer) rsbRentPrice.getSelectedMinValue()).intValue());

        int maxValue = (Integer) rsbRentPrice.getSelectedMaxValue();

        // The top slider value 8100 is sent as endRent "1000000"; every other value is sent as it
        // is.
        if ("8100".equals(String.valueOf(maxValue))) {
            params.put("endRent", "1000000");//8000+
        } else {
            params.put("endRent", "" + maxValue);
        }

        HttpUtil.post(API.updateExpect(params)).execute(new GsonCallback<Object>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress bar is dismissed in each of the three result callbacks.
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onResponse(Object response) {
                dismissBar();
                // The stored user's privacy is updated locally only after the server accepts the
                // change, so the switch and the cached user stay in step.
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    if (ivSwitchPrivate.isChecked()) {
                        user.privacy = "1";
                    } else {
                        user.privacy = "0";
                    }
                    AccountManager.getInstance().saveUser(user);
                }
                // With any other request code, including the -2 default, the screen just finishes
                // with no toast or result.
                if (mRequestCode == 87) {
                    ToastUtil.show("修改已保存");
                } else if (mRequestCode == 54) {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                // Code 10125 logs the user out and opens TabActivity with its error message. Other
                // business errors are shown as a toast.
                if (10125 == code) {
                    TabActivity.mNeedDialogInMy = true;
                    TabActivity.mNeedDialogContent = msg;
                    AccountManager.getInstance().logoutRequest();
                    AccountManager.getInstance().logout();
                    TabActivity.start(HouseRequirementActivity.this, 3);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void setPublishBtn() {
    }

    /**
     * Rules are checked in order, and only the first failure is reported. At least one area is
     * required, while communities are optional. The agreement checkbox must be ticked only when a
     * user is logged in.
     */
    private boolean checkData() {
        if (mAreas.size() == 0) {
            ToastUtil.show("请选择商圈");
            return false;
        }
        // The slider can be dragged to a max of 0, which is rejected here before any request is
        // made.
        if ((Integer) rsbRentPrice.getSelectedMaxValue() == 0) {
            ToastUtil.show("最大金额不能为0");
            return false;
        }
        if (needVerifyCode) {
            String phone = etPhoneNumber.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                ToastUtil.show("手机号不能为空");
                return false;
            }
            if (!Pattern.matches("^1\\d{10}$", phone)) {
                ToastUtil.show("手机号格式不正确");
                return false;
            }
            String code = etVerificationCode.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(code)) {
                ToastUtil.show("请输入验证码");
                return false;
            }
        }

        if (AccountManager.getInstance().getUser() != null && !cbPlanCheck.isChecked()) {
            ToastUtil.show("请阅读并勾选《趣租房用户使用协议》");
            return false;
        }

        return true;
    }

    @Override
    public void onAreaDataBack(Area2 area, Area2 business) {
        if (area != null && business != null) {
            tvAddComera2.setVisibility(View.GONE);
            tagArea.setVisibility(View.VISIBLE);

            boolean repeat = false;
            if (mAreas.size() > 0) {
                // A pair counts as a repeat only when both the district name and the business-area
                // name match one held pair at the same index.
                for (int i = 0; i < mAreas.size(); i++) {
                    Area2 rArea = mAreas.get(i);
                    Area2 rBusiness = mBusiness.get(i);
                    if (rArea.name.equals(area.name) && rBusiness.name.equals(business.name)) {
                        repeat = true;
                    }
                }
            }
            if (repeat) {
                ToastUtil.show("区域重复");
                return;
            }

            mAreas.add(area);
            mBusiness.add(business);
            String areaName = area.name + "-" + business.name;

            // Runs after the add, so the fourth pair greys out the add view and blocks a fifth.
            if (mAreas.size() >= 4) {
                tvAddComera.setClickable(false);
                tvAddComera.setTextColor(Color.parseColor("#9B9B9B"));
                tvAddComera.setCompoundDrawablesWithIntrinsicBounds(mGreyAdd, null, null, null);
            }
            tagArea.addTag2(areaName, new TagLayout.OnDeleteClickListener() {
                @Override
                public void onDelete(String tag) {
                    areaTagDelete(tag);
                }
            });
            setPublishBtn();
        }
    }

    /**
     * Tags have the form "area-business". Only a tag that splits into exactly two parts is
     * handled, and every held pair whose business-area name equals the second part is removed from
     * both lists. "A-x" removes each pair with business area "x". A name containing "-" splits
     * into more parts, so nothing is removed.
     */
    private void areaTagDelete(String tag) {
        String[] split = tag.split("-");
        if (split.length == 2) {
            // Walks backward so removing index i doesn't shift entries not yet visited.
            for (int i = mBusiness.size() - 1; i >= 0; i--) {
                if (mBusiness.get(i).name.equals(split[1])) {
                    mBusiness.remove(i);
                    mAreas.remove(i);
                }
            }
        }
        if (mAreas.size() == 0) {
            tvAddComera2.setVisibility(View.VISIBLE);
            tagArea.setVisibility(View.GONE);
        }

        // The add view is re-enabled on every deletion, since the count is now below the limit of
        // four.
        tvAddComera.setClickable(true);
        tvAddComera.setTextColor(getResources().getColor(R.color.common_red));
        tvAddComera.setCompoundDrawablesWithIntrinsicBounds(mRedAdd, null, null, null);
        setPublishBtn();
    }

    @Override
    public void onAreaBackClick() {
        // Removes the picker added with addToBackStack in the click listener.
        getSupportFragmentManager().popBackStackImmediate();
    }

    private void communityTagDelete(String tag) {
        // Removes every entry with the deleted tag's name, walking backward so removals don't skip
        // elements.
        for (int i = mCommunities.size() - 1; i >= 0; i--) {
            if (mCommunities.get(i).name.equals(tag)) {
                mCommunities.remove(i);
            }
        }
        if (mCommunities.size() == 0) {
            tagCommunity.setVisibility(View.GONE);
        }
        // Undoes the four-community lock from initUI and the suggestion click, even when fewer
        // than four were held.
        etCommunityName.setClickable(true);
        etCommunityName.setFocusable(true);
        etCommunityName.setFocusableInTouchMode(true);
    }

    /**
     * 关键字联想
     *
     * @param keyword 小区名
     */
    public void getKeywordList(String keyword) {
        // Parameters with empty values are left out, so a missing location sends only the keyword.
        HashMap<String, String> params = new HashMap<>();

        if (!StringUtil.isNullOrEmpty(mLat)) {
            params.put("lat", mLat);
        }

        if (!StringUtil.isNullOrEmpty(mLon)) {
            params.put("lon", mLon);
        }

        if (!StringUtil.isNullOrEmpty(keyword)) {
            params.put("communityName", keyword);
        }

        HttpUtil.get(API.getCommunityListWithKeyword(params)).execute(new GsonCallback<Community>() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Community banner) {
                // Jumps to the top so the new results are seen from their first item after
                // replaceData.
                rvCommunity.scrollToPosition(0);
                List<Community.Communitys> data = banner.communitys;
                mKeyWordAdapter.replaceData(data);
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * A visible frame ending above the usable display height is treated as the keyboard being
     * open.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenHeight = size.y;
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A frame that ends above the display height means something covers the lower screen. With
        // a display height of 1920 and a visible bottom of 1100, the difference is 820, so the
        // result is true; a bottom of 1920 gives 0 and false.
        return screenHeight - rect.bottom > 0;
    }

    @Override
    public void sendSuccess() {
        mCountDownButtonHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initView has created the helper. Cancelling stops
        // the countdown from updating tvSendCode after the screen is gone.
        if (mCountDownButtonHelper != null) {
            mCountDownButtonHelper.cancel();
        }
    }
}
