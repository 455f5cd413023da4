/*
 * Shows one lease transaction, passed in through the intent, for the lessor to review and sign
 * online. onCreate reads the transaction, binds the views, attaches one shared click listener and
 * then fills the screen from the transaction and the logged-in account. A commit click checks the
 * typed identity and the agreement box, then posts the signature; on success the screen switches
 * to its signed state and fills any blank real name or ID number on the account. When the signing
 * campaign is on and the house takes part, getHousePlan stores a bonus in mPlanDetail, which the
 * success dialog later shows before it hands over to a red-packet dialog.
 */
package com.prilavia.pie.view.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.model.PlanDetail;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.dialog.SignSuccessDialog;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 出租方 签约
 */

public class SignLessorActivity extends BaseActivity {

    /**
     * The transaction being signed, read from the "LesseeSign" extra in initDate and replaced by
     * the server response after a successful commit; initUI and the click handlers read it and its
     * house directly, so the extra must be present.
     */
    private MyTransac mSignBean;

    /**
     * Signer name, ID number and mobile, empty until a commit or preview click copies them from
     * the edit fields, or from mSignBean.lessor on the signed-preview path; commit and preview
     * send them as name, certNo and mobile.
     */
    private String mName = "";
    private String mCertNo = "";
    private String mMobile = "";
    /**
     * Campaign details from getHousePlan; it stays null if that request never ran or failed, and
     * showSignSuccessDialog then shows no tips or price.
     */
    private PlanDetail mPlanDetail;
    /**
     * Agreement checkbox state, starting checked; ivCheckSign toggles it and a commit click stops
     * while it is false.
     */
    private boolean isCheckSign = true;

    /**
     * Stores the bean under "LesseeSign", the same key initDate reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, MyTransac bean) {
        Intent intent = new Intent();
        intent.putExtra("LesseeSign", bean);
        intent.setClass(context, SignLessorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_sign_lessor, 0);
        setTitle("在线签约");
        // The order matters: initDate must set mSignBean before initUI reads it, and initView must
        // bind the views before initListener and initUI use them.
        initDate();
        initView();
        initListener();
        initUI();
    }

    private void initUI() {
        // Loads the house cover with a rounded-corner transform and the loading drawable as
        // placeholder.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(this, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(this).load(mSignBean.house.listImageUrl).apply(options).into(ivHousePic);

        // 房源
        tvHouseTitle.setText(mSignBean.house.getTitle());
        tvHouseType.setText(mSignBean.house.getHouseInfo());
        // The area row is left unset when buildArea is empty or "0"; for example "85" shows as
        // "85平米".
        if (!TextUtils.isEmpty(mSignBean.house.buildArea) && !mSignBean.house.buildArea.equals("0"))
            tvHouseArea.setText(mSignBean.house.buildArea + "平米");
        // 执租时间
        String startTime = TimeUtil.formatYmdTimeEnFormat(mSignBean.startTime);
        // Both timestamps go through the same TimeUtil format and join as "start至end".
        String endTime = TimeUtil.formatYmdTimeEnFormat(mSignBean.endTime);
        tvSignTimes.setText(startTime + "至" + endTime);

        tvRentPrice.setText(mSignBean.rentPrice + "元/月");
        // The deposit row is hidden for a null, empty or "0" deposit; for example "3000" shows as
        // "3000元".
        if (StringUtil.isNullOrEmpty(mSignBean.deposit) || "0".equals(mSignBean.deposit)) {
            llDepositPrice.setVisibility(View.GONE);
        } else {
            tvRentDeposit.setText(mSignBean.deposit + "元");
        }
        // 付款方式
        if ("押一付一".equals(mSignBean.payment) || "1".equals(mSignBean.payment)) {
            // payment may arrive either as the Chinese label or as a code "1" to "4"; each code
            // maps to the same label as its text form, and any other value is shown unchanged.
            tvPayType.setText("押一付一");
        } else if ("押一付三".equals(mSignBean.payment) || "2".equals(mSignBean.payment)) {
            tvPayType.setText("押一付三");
        } else if ("押一付六".equals(mSignBean.payment) || "3".equals(mSignBean.payment)) {
            tvPayType.setText("押一付六");
        } else if ("年付".equals(mSignBean.payment) || "4".equals(mSignBean.payment)) {
            tvPayType.setText("年付");
        } else {
            tvPayType.setText(mSignBean.payment);
        }

        // 租客信息
        if (mSignBean != null && mSignBean.lesseeUser != null) {
            // The lessee block and its divider show only when lesseeUser exists; otherwise both
            // are hidden.
            llLesseeInfo.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (!StringUtil.isNullOrEmpty(mSignBean.lesseeUser.avatar)) {
                Glide.with(this).load(mSignBean.lesseeUser.avatar).into(rivPersonHead);
            }
            // Gender "1" and "2" each get their own avatar border color, and any other value, null
            // included, gets a third.
            if ("1".equals(mSignBean.lesseeUser.gender)) {
                rivPersonHead.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
            } else if ("2".equals(mSignBean.lesseeUser.gender)) {
                rivPersonHead.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
            } else {
                rivPersonHead.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
            }
            tvNickName.setText(mSignBean.lesseeUser.nickname);
            // The info line is cleared and then built by appending; age label, constellation "X"
            // and career "Y" give "age | X | Y", and a missing career leaves a trailing " | ".
            tvPersonInfo.setText("");
            if (mSignBean.lesseeUser.ageLabel != 0) {// 年龄
                tvPersonInfo.append(mSignBean.lesseeUser.getAgeLabel() + " | ");
            }
            if (!StringUtil.isNullOrEmpty(mSignBean.lesseeUser.constellation)) {
                tvPersonInfo.append(mSignBean.lesseeUser.constellation + " | ");
            }
            if (!StringUtil.isNullOrEmpty(mSignBean.lesseeUser.career)) {
                tvPersonInfo.append(mSignBean.lesseeUser.career);
            }
        } else {
            llLesseeInfo.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // The mobile comes from the lessor account and the field is made unfocusable, so the user
        // cannot type a different number.
        etPhoneNumber.setText(mSignBean.lessorUser.mobileNumber);
        etPhoneNumber.setFocusable(false);
        etPhoneNumber.setFocusableInTouchMode(false);

        // Name and ID are prefilled and locked only when the account already holds them; otherwise
        // they stay editable, and a successful commit writes the typed values back to the account.
        User user = AccountManager.getInstance().getUser();
        if (user != null && !StringUtil.isNullOrEmpty(user.realName)) {
            etLesseeName.setText(user.realName);
            etLesseeName.setFocusable(false);
            etLesseeName.setFocusableInTouchMode(false);
        }
        if (user != null && !StringUtil.isNullOrEmpty(user.certNo)) {
            etIdCardNumber.setText(user.certNo);
            etIdCardNumber.setFocusable(false);
            etIdCardNumber.setFocusableInTouchMode(false);
        }

        // status may be a label or a code: "签订中" or "1" means signing, "已签订" or "0" means signed,
        // and anything else hides the title, the signing actions and the preview link.
        if ("签订中".equals(mSignBean.status) || "1".equals(mSignBean.status)) {
            llSigningStatus.setVisibility(View.VISIBLE);
            tvToPreview.setVisibility(View.GONE);
            if (!StringUtil.isNullOrEmpty(mSignBean.overdue)) {
                // Long.valueOf requires overdue to be a numeric string; TimeUtil turns it into the
                // expiry time in the title.
                tvSignTitle.setText("等待您签约，交易将在" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.overdue)) + "过期");
            }
            // The campaign is queried only while signing, with the global switch on and the house
            // flagged contractPlan; commit's success path uses the same condition, so mPlanDetail
            // is fetched only when the dialog may need it.
            if (SignActivityManager.getInstance().getSignActivityOnOff() && mSignBean.house.contractPlan) {
                // 查询签约计划
                getHousePlan(mSignBean.house.id);
            }
        } else if ("已签订".equals(mSignBean.status) || "0".equals(mSignBean.status)) {
            llSigningStatus.setVisibility(View.GONE);
            tvToPreview.setVisibility(View.VISIBLE);
            tvSignTitle.setText("恭喜！您已签约，祝您生活愉快！");
        } else {
            tvSignTitle.setVisibility(View.GONE);
            llSigningStatus.setVisibility(View.GONE);
            tvToPreview.setVisibility(View.GONE);
        }
    }

    private LinearLayout signHouseHead;
    private RelativeLayout rlHasHouseDetail;
    private TextView tvSignTitle;
    private ImageView ivHousePic;
    private TextView tvHouseTitle;
    private TextView tvHouseType;
    private TextView tvHouseArea;
    private TextView tvSignTimes;
    private TextView tvRentPrice;
    private LinearLayout llDepositPrice;
    private TextView tvRentDeposit;
    private TextView tvPayType;
    private LinearLayout llLesseeInfo;
    private View divider;
    private RoundImageView rivPersonHead;
    private TextView tvNickName;
    private TextView tvPersonInfo;
    private TextView tvToChat;
    private TextView tvToTelephone;
    private EditText etLesseeName;
    private EditText etIdCardNumber;
    private EditText etPhoneNumber;
    private TextView tvPreviewContract;
    private TextView tvCommit;
    private TextView tvToPreview;
    private LinearLayout llSigningStatus;
    private ImageView ivCheckSign;
    private TextView tvAgreement1;
    private TextView tvAgreement2;
    private TextView tvSignPlanHint;

    /**
     * Every clickable view shares one listener, which dispatches on the view id.
     */
    private void initListener() {
        tvToChat.setOnClickListener(listener);
        tvToTelephone.setOnClickListener(listener);
        tvPreviewContract.setOnClickListener(listener);
        tvToPreview.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
        rivPersonHead.setOnClickListener(listener);
        rlHasHouseDetail.setOnClickListener(listener);
        ivCheckSign.setOnClickListener(listener);
        tvAgreement1.setOnClickListener(listener);
        tvAgreement2.setOnClickListener(listener);
    }

    /**
     * Binds every view field from activity_sign_lessor; it must run before initListener and
     * initUI.
     */
    private void initView() {
        signHouseHead = findViewById(R.id.signHouseHead);
        rlHasHouseDetail = findViewById(R.id.rlHasHouseDetail);
        tvSignTitle = findViewById(R.id.tvSignTitle);
        ivHousePic = findViewById(R.id.ivHousePic);
        tvHouseTitle = findViewById(R.id.tvHouseTitle);
        tvHouseType = findViewById(R.id.tvHouseType);
        tvHouseArea = findViewById(R.id.tvHouseArea);
        tvSignTimes = findViewById(R.id.tvSignTimes);
        tvRentPrice = findViewById(R.id.tvRentPrice);
        llDepositPrice = findViewById(R.id.llDepositPrice);
        tvRentDeposit = findViewById(R.id.tvRentDeposit);
        tvPayType = findViewById(R.id.tvPayType);
        llLesseeInfo = findViewById(R.id.llLesseeInfo);
        divider = findViewById(R.id.divider);
        rivPersonHead = findViewById(R.id.rivPersonHead);
        tvNickName = findViewById(R.id.tvNickName);
        tvPersonInfo = findViewById(R.id.tvPersonInfo);
        tvToChat = findViewById(R.id.tvToChat);
        tvToTelephone = findViewById(R.id.tvToTelephone);
        etLesseeName = findViewById(R.id.etLesseeName);
        etIdCardNumber = findViewById(R.id.etIdCardNumber);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        tvPreviewContract = findViewById(R.id.tvPreviewContract);
        tvCommit = findViewById(R.id.tvCommit);
        tvToPreview = findViewById(R.id.tvToPreview);
        llSigningStatus = findViewById(R.id.llSigningStatus);
        ivCheckSign = findViewById(R.id.ivCheckSign);
        tvAgreement1 = findViewById(R.id.tvAgreement1);
        tvAgreement2 = findViewById(R.id.tvAgreement2);
        tvSignPlanHint = findViewById(R.id.tvSignPlanHint);
    }

    private void initDate() {
        // With no extra, mSignBean stays null.
        mSignBean = (MyTransac) getIntent().getSerializableExtra("LesseeSign");
    }

    // 提交信息
    public void commit() {
        // The transaction id, the role "LESSOR", the signer identity from mName, mCertNo and
        // mMobile, and the lease terms from mSignBean; numeric times are turned into strings with
        // + "".
        Map<String, String> params = new HashMap<>();
        params.put("id", mSignBean.id);
        params.put("type", "LESSOR");
        params.put("name", mName);
        params.put("certNo", mCertNo);
        params.put("mobile", mMobile);
        params.put("houseId", mSignBean.house.id);
        params.put("communityName", mSignBean.house.communityName);
        params.put("rentPrice", mSignBean.rentPrice);
        params.put("deposit", mSignBean.deposit);
        params.put("payment", mSignBean.payment);
        params.put("startTime", mSignBean.startTime + "");
        params.put("endTime", mSignBean.endTime + "");
        params.put("address", mSignBean.address);

        // The progress bar shown in onBefore is dismissed in each error callback and in
        // onResponse.
        HttpUtil.post(API.signSave(params)).execute(new GsonCallback<MyTransac>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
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
            public void onResponse(MyTransac response) {
                dismissBar();
                // isFinishing keeps the response from updating a screen that is closing.
                if (!isFinishing()) {
                    ToastUtil.show("提交成功");
                    // Keeping the response lets a later click on tvToPreview use its contract url,
                    // if it has one.
                    mSignBean = response;
                    tvSignTitle.setText("恭喜！您已签约，祝您生活愉快！");
                    llSigningStatus.setVisibility(View.GONE);
                    tvToPreview.setVisibility(View.VISIBLE);

                    // Only blank fields are filled, so a name or ID already on the account is
                    // kept, and the next visit prefills and locks them.
                    User user = AccountManager.getInstance().getUser();
                    if (StringUtil.isNullOrEmpty(user.realName)) {
                        user.realName = mName;
                    }
                    if (StringUtil.isNullOrEmpty(user.certNo)) {
                        user.certNo = mCertNo;
                    }
                    AccountManager.getInstance().saveUser(user);
                    // Same gate as the plan query in initUI; checkSignPlan(false) runs before the
                    // success dialog opens.
                    if (SignActivityManager.getInstance().getSignActivityOnOff() && mSignBean.house.contractPlan) {
                        SignActivityManager.getInstance().checkSignPlan(false);
                        showSignSuccessDialog();
                    }
                }
            }
        });
    }

    // 预览合同
    private void preview() {
        // Same parameters as commit, so the contract preview is built from the identity and terms
        // that would be signed.
        Map<String, String> params = new HashMap<>();
        params.put("id", mSignBean.id);
        params.put("type", "LESSOR");
        params.put("name", mName);
        params.put("certNo", mCertNo);
        params.put("mobile", mMobile);
        params.put("houseId", mSignBean.house.id);
        params.put("communityName", mSignBean.house.communityName);
        params.put("rentPrice", mSignBean.rentPrice);
        params.put("deposit", mSignBean.deposit);
        params.put("payment", mSignBean.payment);
        params.put("startTime", mSignBean.startTime + "");
        params.put("endTime", mSignBean.endTime + "");
        params.put("address", mSignBean.address);

        // The call is built only to get its request, and that request's URL, with the parameters,
        // is what WebActivity opens under the contract title.
        RequestCall call = HttpUtil.get(API.signPreview(params));
        call.buildCall(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object obj) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int ret, int code, String msg) {
            }
        });
        WebActivity.start(this, call.getRequest().url().toString(), "房屋租赁合同");
    }

    private void getHousePlan(String houseId) {
        // On success the plan is stored and a hint shows the bonus; a bonus of 50 gives
        // "…可获得50元现金奖励…", with the plan title shown as a colored clickable span.
        HttpUtil.get(API.matchPromotion(houseId)).execute(new GsonCallback<PlanDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(PlanDetail detail) {
                mPlanDetail = detail;
                tvSignPlanHint.setVisibility(View.VISIBLE);
                String content = "根据《趣签约计划》，您在此刻完成签约，可获得" + detail.bonus + "元现金奖励（以最终完成签约时间为准）";
                AndroidUtil.setTextClickableSpan(tvSignPlanHint, content, Color.parseColor("#4E92DF"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, "《趣签约计划》");
            }
        });
    }

    /**
     * Dismissing the success dialog opens the red-packet dialog; tips and price are set after
     * show() and only when mPlanDetail exists.
     */
    private void showSignSuccessDialog() {
        SignSuccessDialog dialog = new SignSuccessDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showWatchWXDialog();
            }
        });
        dialog.show();
        if (mPlanDetail != null) {
            dialog.setHint(mPlanDetail.tips);
            dialog.setPrice(mPlanDetail.bonus + "元");
        }
    }

    /**
     * Reached only from the success dialog's dismiss listener.
     */
    private void showWatchWXDialog() {
        GetRedPacketDialog mWatchDialog = new GetRedPacketDialog(this);
        mWatchDialog.show();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCommit:
                    // Checks run in order: name present, ID present, ID accepted by IsCardID,
                    // mobile present, mobile exactly 11 characters, agreement checked; the first
                    // failure shows a toast and returns before any request, so a 10-digit mobile
                    // stops at the length check.
                    TrackUtil.app_sign_click("出租方");
                    mName = etLesseeName.getText().toString();
                    mCertNo = etIdCardNumber.getText().toString();
                    mMobile = etPhoneNumber.getText().toString();
                    if (StringUtil.isNullOrEmpty(mName)) {
                        ToastUtil.show("请输入姓名");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mCertNo)) {
                        ToastUtil.show("请输入证件号码");
                        return;
                    }
                    if (!StringUtil.IsCardID(mCertNo)) {
                        ToastUtil.show("请输入正确的证件号码");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mMobile)) {
                        ToastUtil.show("请输入联系方式");
                        return;
                    }
                    if (11 != mMobile.length()) {
                        ToastUtil.show("请输入正确的联系方式");
                        return;
                    }
                    if (!isCheckSign) {
                        ToastUtil.show("请阅读并勾选协议内容");
                        return;
                    }
                    commit();
                    break;
                case R.id.tvPreviewContract://预览合同
                    // Preview sends the fields as typed, without the commit checks, so empty
                    // values reach the request.
                    TrackUtil.track("app_qianyue _hetong", "source", "出租方");
                    mName = etLesseeName.getText().toString();
                    mCertNo = etIdCardNumber.getText().toString();
                    mMobile = etPhoneNumber.getText().toString();
                    preview();
                    break;
                case R.id.tvToPreview: //点击已签约，预览合同
                    TrackUtil.track("app_qianyue _hetong", "source", "出租方");
                    // In the signed state the server's contract url is opened when present;
                    // otherwise the identity is taken from mSignBean.lessor and the preview is
                    // rebuilt.
                    if (mSignBean != null && !StringUtil.isNullOrEmpty(mSignBean.url)) {
                        WebActivity.start(SignLessorActivity.this, mSignBean.url, "房租租赁合同");
                    } else {
                        mName = mSignBean.lessor.name;
                        mCertNo = mSignBean.lessor.certNo;
                        mMobile = mSignBean.lessor.mobile;
                        preview();
                    }
                    break;
                case R.id.tvToChat:
                    TrackUtil.track("app_qianyue_sixin", "source", "出租方");
                    // 私信
                    ChatActivity.start(SignLessorActivity.this, mSignBean.lesseeUser);
                    break;
                case R.id.tvToTelephone:   //拨打电话
                    TrackUtil.track("app_qianyue_call", "source", "出租方");
                    // Dials only when the lessee and their number exist; otherwise a toast reports
                    // the missing number.
                    if (mSignBean.lesseeUser != null && !StringUtil.isNullOrEmpty(mSignBean.lesseeUser.mobileNumber)) {
                        AndroidUtil.dial(SignLessorActivity.this, mSignBean.lesseeUser.mobileNumber);
                    } else {
                        ToastUtil.show("对方电话为空！");
                    }
                    break;
                case R.id.rivPersonHead://点击租客头像，跳转到个人页面
                    PersonPageActivity.start(SignLessorActivity.this, mSignBean.lesseeUser.id);
                    break;
                case R.id.rlHasHouseDetail://如果是有房的话，跳转到有房详情
                    // The house detail opens only when isHasHouse is "1"; any other value makes
                    // the click do nothing.
                    if ("1".equals(mSignBean.isHasHouse)) {
                        HasHouseDetailActivity.start(SignLessorActivity.this, mSignBean.house.id);
                    }
                    break;
                case R.id.tvAgreement1:// 签约协议
                    // getLinkWithParams fills the page template, whose %s stands in the cityId
                    // query parameter.
                    WebActivity.start(SignLessorActivity.this, Constants.getLinkWithParams("https://hzp.example/sign/tiaokuan?pf=android&cityId=%s"));
                    break;
                case R.id.tvAgreement2:// 免责声明
                    WebActivity.start(SignLessorActivity.this, Constants.getLinkWithParams("https://hzp.example/staticPage?pf=android&cityId=%s&name=disclaimer"));
                    break;
                case R.id.ivCheckSign:
                    // The flag and the icon change together, so the image always matches the state
                    // the commit check reads.
                    isCheckSign = !isCheckSign;
                    if (isCheckSign) {
                        ivCheckSign.setImageResource(R.drawable.radio_checked);
                    } else {
                        ivCheckSign.setImageResource(R.drawable.radio_unchecked);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
