/*
 * Collects the lessee's identity details for a rental-contract signing flow, submits them along
 * with the house and lease terms, and lets the user preview the contract. The caller's Intent
 * supplies the lease terms and any earlier form values, which initData stores in fields, and
 * initUI copies into the inputs. A single click listener reads the inputs back into the same
 * fields before either commit() posts them or preview() opens the contract page. The result Intent
 * tells the caller whether signing finished (finish=true after a successful submit) or the user
 * backed out (finish=false plus the current form values).
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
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
import com.prilavia.pie.utils.FlytekJsonParser;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.trans.LesseeToAdminiDetailActivity;
import com.prilavia.pie.view.trans.LesseeToLessorDetailActivity;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class SignLesseeInfoActivity extends BaseActivity {

    /**
     * Only forwards to startActivityForResult; the caller must put the extras that initData reads
     * into the Intent, and it receives the result set by setReturnData or commit.
     */
    public static void start(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private EditText etLesseeName;
    private EditText etIdCardNumber;
    private EditText etPhoneNumber;
    private EditText etSupply;
    private TextView tvVoiceToText;
    private ImageView ivCheckSign;
    private TextView tvAgreement1;
    private TextView tvAgreement2;
    private TextView tvPreviewContract;
    private TextView tvCommit;

    /**
     * Starts true, so the agreement box counts as ticked until the user taps it; the click handler
     * swaps the radio image on every toggle.
     */
    private boolean isCheckSign = true;

    /**
     * The lease fields are filled from Intent extras in initData and the identity fields are
     * overwritten from the inputs on commit or preview; all are sent as request parameters.
     */
    private String mAddress = "";
    private String mStartTime = "";
    private String mEndTime = "";
    private String mRentPrice = "";
    private String mDeposit = "";
    private String mPayment = "";
    private String mHouseId = "";
    private String mCommunityName = "";
    private String mName = "";
    private String mCertNo = "";
    private String mMobile = "";
    private String mSupplement = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_lessee_info, 0);
        setTitle("填写身份信息");

        initFly();
        initData();
        initView();
        initListener();
        initUI();
    }

    private InitListener mInitListener;
    private RecognizerDialog mIatDialog;
    private RecognizerDialogListener mRecognizerDialogListener;

    /**
     * Builds the speech dialog and its listener once; the dialog is only shown on a tvVoiceToText
     * click, which attaches the listener first.
     */
    private void initFly() {
        mInitListener = new InitListener() {

            @Override
            public void onInit(int code) {
                // A non-zero init code is only reported in a toast; the dialog is still created
                // and can be shown.
                if (code != 0) {
                    ToastUtil.show("初始化失败，错误码：" + code);
                }
            }
        };

        mIatDialog = new RecognizerDialog(this, mInitListener);

        mRecognizerDialogListener = new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Each result is parsed to plain text and appended to the end of the supplement
                // field, with the cursor moved to the end, so successive results build up one
                // text; empty results are dropped.
                String text = FlytekJsonParser.parseIatResult(results.getResultString());
                if (!StringUtil.isNullOrEmpty(text)) {
                    etSupply.append(text);
                    etSupply.setSelection(etSupply.length());
                }
            }

            /**
             * 识别回调错误.
             */
            @Override
            public void onError(SpeechError error) {
                ToastUtil.show(error.getPlainDescription(true));
            }

        };
    }

    /**
     * Extras missing from the Intent come back as null, and setText(null) on an input leaves it
     * empty.
     */
    private void initData() {
        Intent mIntent = getIntent();
        mAddress = mIntent.getStringExtra("address");
        mStartTime = mIntent.getStringExtra("startTime");
        mEndTime = mIntent.getStringExtra("endTime");
        mRentPrice = mIntent.getStringExtra("rentPrice");
        mDeposit = mIntent.getStringExtra("deposit");
        mPayment = mIntent.getStringExtra("payment");
        mHouseId = mIntent.getStringExtra("houseId");
        mCommunityName = mIntent.getStringExtra("communityName");
        mName = mIntent.getStringExtra("name");
        mCertNo = mIntent.getStringExtra("cardId");
        mMobile = mIntent.getStringExtra("phoneNumber");
        mSupplement = mIntent.getStringExtra("supply");
        // This replaces the phoneNumber extra read two lines up, so the phone field always shows
        // the logged-in account's number.
        mMobile = AccountManager.getInstance().getUser().mobileNumber;
    }

    private void initUI() {
        etLesseeName.setText(mName);
        etIdCardNumber.setText(mCertNo);
        etPhoneNumber.setText(mMobile);
        // The phone field is made non-focusable, so the user cannot edit the account number that
        // initData placed there.
        etPhoneNumber.setFocusable(false);
        etPhoneNumber.setFocusableInTouchMode(false);
        etSupply.setText(mSupplement);
    }

    private void initListener() {
        tvAgreement1.setOnClickListener(listener);
        tvAgreement2.setOnClickListener(listener);
        ivCheckSign.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
        tvVoiceToText.setOnClickListener(listener);
        tvPreviewContract.setOnClickListener(listener);
        etLesseeName.setOnClickListener(listener);
        etIdCardNumber.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivCheckSign:
                    isCheckSign = !isCheckSign;
                    if (isCheckSign) {
                        ivCheckSign.setImageResource(R.drawable.radio_checked);
                    } else {
                        ivCheckSign.setImageResource(R.drawable.radio_unchecked);
                    }
                    break;

                case R.id.tvAgreement1:
                    // Opens the terms page in WebActivity; the URL template is passed through
                    // Constants.getLinkWithParams before loading.
                    WebActivity.start(SignLesseeInfoActivity.this, Constants.getLinkWithParams("https://app.example/sign/tiaokuan?pf=android&cityId=%s"));
                    break;

                case R.id.tvAgreement2:
                    WebActivity.start(SignLesseeInfoActivity.this, Constants.getLinkWithParams("https://app.example/staticPage?pf=android&cityId=%s&name=disclaimer"));
                    break;

                case R.id.tvCommit:
                    TrackUtil.app_sign_click("承租方");
                    // The inputs are copied into the fields first because commit() builds its
                    // parameters from those fields, not from the views.
                    mName = etLesseeName.getText().toString();
                    mCertNo = etIdCardNumber.getText().toString();
                    mMobile = etPhoneNumber.getText().toString();
                    mSupplement = etSupply.getText().toString().trim();
                    // Checks run in order and only the first failure is toasted: name, then ID
                    // number presence and format, then phone. For example, a 10-character phone
                    // fails the 11-length check, and only after all pass does the agreement tick
                    // get checked.
                    if (StringUtil.isNullOrEmpty(mName)) {
                        ToastUtil.show("请输入姓名");
                    } else if (StringUtil.isNullOrEmpty(mCertNo)) {
                        ToastUtil.show("请输入证件号码");
                    } else if (!StringUtil.IsCardID(mCertNo)) {
                        ToastUtil.show("请输入正确的证件号码");
                    } else if (StringUtil.isNullOrEmpty(mMobile)) {
                        ToastUtil.show("请输入联系方式");
                    } else if (11 != mMobile.length()) {
                        ToastUtil.show("请输入正确的联系方式");
                    } else if (!isCheckSign) {
                        ToastUtil.show("请阅读并勾选协议内容");
                    } else {
                        commit();
                    }
                    break;

                // Taps on the name and ID inputs are only recorded by TrackUtil; they run no
                // validation.
                case R.id.etIdCardNumber:
                    TrackUtil.track("app_qzq_contract_codes");
                    break;

                case R.id.etLesseeName:
                    TrackUtil.track("app_qzq_contract_name");
                    break;

                case R.id.tvPreviewContract:
                    // Preview skips the validation used on commit, so it sends whatever the inputs
                    // hold, empty values included.
                    mName = etLesseeName.getText().toString();
                    mCertNo = etIdCardNumber.getText().toString();
                    mMobile = etPhoneNumber.getText().toString();
                    mSupplement = etSupply.getText().toString().trim();
                    preview();

                    break;

                case R.id.tvVoiceToText:
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    ToastUtil.show("请开始说话...");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        setReturnData();
        super.onBackPressed();
    }

    @Override
    protected void handleHeaderBack() {
        setReturnData();
        super.handleHeaderBack();
    }

    /**
     * Sends the current trimmed inputs under the same keys initData reads, with finish=false, so
     * the caller can reopen this screen with the form refilled.
     */
    private void setReturnData() {
        Intent mIntent = new Intent();
        mIntent.putExtra("name", etLesseeName.getText().toString().trim());
        mIntent.putExtra("cardId", etIdCardNumber.getText().toString().trim());
        mIntent.putExtra("phoneNumber", etPhoneNumber.getText().toString().trim());
        mIntent.putExtra("supply", etSupply.getText().toString().trim());
        mIntent.putExtra("finish", false);
        setResult(Activity.RESULT_OK, mIntent);
    }


    private void initView() {
        etLesseeName = findViewById(R.id.etLesseeName);
        etIdCardNumber = findViewById(R.id.etIdCardNumber);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etSupply = findViewById(R.id.etSupply);
        tvVoiceToText = findViewById(R.id.tvVoiceToText);
        ivCheckSign = findViewById(R.id.ivCheckSign);
        tvAgreement1 = findViewById(R.id.tvAgreement1);
        tvAgreement2 = findViewById(R.id.tvAgreement2);
        tvPreviewContract = findViewById(R.id.tvPreviewContract);
        tvCommit = findViewById(R.id.tvCommit);
    }

    /**
     * 提交
     */
    public void commit() {
        Map<String, String> params = new HashMap<>();
        params.put("id", "0");
        params.put("type", "LESSEE");
        params.put("name", mName);
        params.put("certNo", mCertNo);
        params.put("mobile", mMobile);
        params.put("supplement", mSupplement);
        params.put("houseId", mHouseId);
        params.put("communityName", mCommunityName);
        params.put("rentPrice", mRentPrice);
        params.put("deposit", mDeposit);
        params.put("payment", mPayment);
        // Concatenating with "" turns a null start or end time into the text "null", unlike the
        // other fields, which are put as they stand.
        params.put("startTime", "" + mStartTime);
        params.put("endTime", "" + mEndTime);
        params.put("address", mAddress);

        // onBefore shows the progress bar, and every response and error path dismisses it.
        HttpUtil.post(API.signSave(params)).execute(new GsonCallback<MyTransac>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onResponse(MyTransac response) {
                dismissBar();
                // The result is set before finish() so that the caller receives finish=true; the
                // check skips all of this if the activity is already closing.
                if (!isFinishing()) {
                    ToastUtil.show("提交成功");
                    Intent mIntent = new Intent();
                    mIntent.putExtra("finish", true);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    // The lessor's isAdministrators flag in the response chooses which detail
                    // screen opens with the saved transaction.
                    if (response.lessorUser.isAdministrators) {
                        LesseeToAdminiDetailActivity.start(SignLesseeInfoActivity.this, "1", response);
                    } else {
                        LesseeToLessorDetailActivity.start(SignLesseeInfoActivity.this, "1", response);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures show the generic network message from API, while the
                // three-argument onError below shows the server's own message.
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                dismissBar();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                dismissBar();
            }
        });
    }

    /**
     * 预览合同
     */
    private void preview() {
        Map<String, String> params = new HashMap<>();
        params.put("id", "0");
        params.put("type", "LESSEE");
        params.put("name", mName);
        params.put("certNo", mCertNo);
        params.put("mobile", mMobile);
        params.put("supplement", mSupplement);
        params.put("houseId", mHouseId);
        params.put("communityName", mCommunityName);
        params.put("rentPrice", mRentPrice);
        params.put("deposit", mDeposit);
        params.put("payment", mPayment);
        params.put("startTime", mStartTime + "");
        params.put("endTime", mEndTime + "");
        params.put("address", mAddress);

        // The callbacks do nothing; only the request built from the parameters is used, and its
        // full URL with query string is opened in WebActivity under the contract title.
        RequestCall call = HttpUtil.get(API.signPreview(params));
        call.buildCall(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int ret, int code, String msg) {
            }
        });
        String url = call.getRequest().url().toString();
        WebActivity.start(SignLesseeInfoActivity.this, url, "房屋租赁合同");
    }

}
