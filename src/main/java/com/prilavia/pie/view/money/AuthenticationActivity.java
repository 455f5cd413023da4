/*
 * Shows a real-name verification form for a name and ID card number and submits it for a
 * red-envelope reward. The caller passes three display strings through start(), which initData
 * reads back under the same extra keys. setBtnText is the single place that decides whether the
 * submit button is usable; the text watchers, the click handler and the request callbacks all call
 * it after changing input or the canEditable flag. A successful call shows a reward dialog, and a
 * rejected one shows a failure dialog that sends the user to tab 2 of TabActivity.
 */
package com.prilavia.pie.view.money;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.AuthFaileDialog;
import com.prilavia.pie.view.dialog.AuthSuccessDialog;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * @Description: 实名认证界面
 */
public class AuthenticationActivity extends BaseActivity {
    private ImageView       ivBack;
    private TextView        tvMoney;
    private EditText        etName, etCardID;
    private Button          btnGo;
    /**
     * money appears only inside the success message, tips is shown in tvMoney, and
     * redEnvelopesTips becomes the success dialog's button text.
     */
    private String          money, tips, redEnvelopesTips;
    /**
     * 是否可编辑
     */
    private boolean         canEditable = true;

    /**
     * The extra keys written here must match the ones initData reads, or the fields arrive as
     * null.
     */
    public static void start(Activity activity, String money, String tips, String redEnvelopesTips) {
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("tips", tips);
        intent.putExtra("redEnvelopesTips", redEnvelopesTips);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Views are bound first because initData writes to tvMoney and setBtnText reads both
        // EditTexts and the button; listeners come last so they attach to bound views.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ivBack = findViewById(R.id.ivBack);
        tvMoney = findViewById(R.id.tvMoney);
        etName = findViewById(R.id.etName);
        etCardID = findViewById(R.id.etCardID);
        btnGo = findViewById(R.id.btnGo);
    }

    private void initData() {
        money = getIntent().getStringExtra("money");
        tips = getIntent().getStringExtra("tips");
        redEnvelopesTips = getIntent().getStringExtra("redEnvelopesTips");
        tvMoney.setText(tips);
        // Run once so the button matches the starting fields; with both fields empty the first
        // condition fails and the button starts grey and disabled.
        setBtnText();
    }

    /**
     * Enables the button only when the trimmed name has at least two characters, the trimmed card
     * ID passes StringUtil.IsCardID, and no request is pending (canEditable). For example, a
     * one-character name keeps it disabled whatever the card ID holds.
     */
    private void setBtnText() {
        String name  = etName.getText().toString().trim();
        String cardID = etCardID.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && name.length() >= 2 && !TextUtils.isEmpty(cardID) && StringUtil.IsCardID(cardID) && canEditable) {
            btnGo.setBackgroundColor(Color.parseColor("#FF7A23"));
            btnGo.setEnabled(true);
        } else {
            btnGo.setBackgroundColor(Color.parseColor("#CBCBCB"));
            btnGo.setEnabled(false);
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both watchers re-run setBtnText after every edit, so the button follows the fields
        // keystroke by keystroke.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnText();
            }
        });
        etCardID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnText();
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (empty name, empty card ID, bad card format), so at most
                // one toast appears per click and the request only starts when all pass.
                final String name  = etName.getText().toString().trim();
                final String cardID = etCardID.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入您的姓名");
                } else if (TextUtils.isEmpty(cardID)) {
                    ToastUtil.show("请输入身份证号");
                } else if (!StringUtil.IsCardID(cardID)) {
                    ToastUtil.show("请输入正确的身份证号");
                } else {
                    showBar();
                    // Clearing canEditable before the request makes setBtnText's condition false,
                    // so the button turns grey and disabled and the same name and card ID cannot
                    // be posted twice while the request is pending. A failed request sets it back
                    // to true so the user can retry.
                    canEditable = false;
                    setBtnText();
                    TrackUtil.app_qzq_identity_confirm();
                    // Posts the trimmed name and card ID; the callback's Boolean says whether
                    // verification passed.
                    HttpUtil.post(API.authentication(name, cardID)).execute(new GsonCallback<Boolean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure shows the generic network message and clears the
                            // pending state so the button can be enabled again.
                            dismissBar();
                            ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                            canEditable = true;
                            setBtnText();
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            // A server-reported error shows the server's own message and likewise
                            // clears the pending state for a retry.
                            dismissBar();
                            ToastUtil.show(msg);
                            canEditable = true;
                            setBtnText();
                        }

                        @Override
                        public void onResponse(Boolean response) {
                            // canEditable is not reset here, so after any response, true or false,
                            // the button stays disabled.
                            dismissBar();
                            // Dialogs are skipped if the activity is already closing, since they
                            // need a live window.
                            if (!isFinishing()) {
                                // The success dialog's message uses the money extra passed into
                                // start().
                                if (response) {
                                    TrackUtil.app_qzq_identity_confirm_true();
                                    AuthSuccessDialog.newInstance(AuthenticationActivity.this)
                                            .withMessage("认证成功！获得" + money + "元红包")
                                            .withButtonText(redEnvelopesTips)
                                            .withBtnOkClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Logged-in users go to the send-money web page;
                                                    // otherwise they are sent to tab 2 of TabActivity.
                                                    if(AccountManager.getInstance().hasLogin()){
                                                        WebActivity.start(AuthenticationActivity.this, Constants.SEND_MONEY_URL);
                                                    } else {
                                                        TabActivity.start(AuthenticationActivity.this,2);
                                                    }
                                                }
                                            })
                                            .show();
                                } else {
                                    // On a false result the failure dialog's button closes this
                                    // screen and opens tab 2 of TabActivity.
                                    AuthFaileDialog failedDialog = AuthFaileDialog.newInstance(AuthenticationActivity.this)
                                            .withBtnOkClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                    TabActivity.start(AuthenticationActivity.this, 2);
                                                }
                                            });
                                    // Not cancelable, so the dialog's button is the only way out
                                    // of it.
                                    failedDialog.setCancelable(false);
                                    failedDialog.show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
