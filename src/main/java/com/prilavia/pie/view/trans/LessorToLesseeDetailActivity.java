/*
 * Shows the lessor's side of one rental transaction, which arrives as a serialized MyTransac
 * extra. Depending on its status, the screen shows either an editable signing form or the
 * signed-deal details, and always shows the rent and deposit figures. onCreate must run initView,
 * initListener, initData and initUI in that order, because listeners and UI code read the view
 * fields, and initUI reads mSignBean. Click handlers copy name, certificate number and mobile into
 * mName, mCertNo and mMobile just before calling preview() or commit(), which send them with the
 * transaction fields. getHousePlan fills mPlanDetail asynchronously, and the success dialog reads
 * it after commit succeeds.
 */
package com.prilavia.pie.view.trans;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.prilavia.pie.manager.Protocol;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.model.PlanDetail;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.dialog.SignSuccessDialog;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class LessorToLesseeDetailActivity extends BaseActivity
{
    /**
     * Transaction being shown: read from the intent in initData, then replaced by the server's
     * copy when commit succeeds. initUI and both request builders dereference it without null
     * checks.
     */
    private MyTransac mSignBean;
    /**
     * Starts true, so commit passes the agreement check unless the user taps the box to clear it.
     */
    private boolean isCheckSign = true;
    private TextView tvSignTitle;
    private RelativeLayout rlTransContainer;

    private TextView tvMonth;
    private TextView tvTotalRent;
    private TextView tvDepositPrice;
    private TextView tvTransTotal;
    private TextView tvPayTotal;

    private LinearLayout llSignPart;
    private EditText etLesseeName;
    private EditText etIdCardNumber;
    private EditText etPhoneNumber;
    private TextView tvSignPlanHint;
    private ImageView ivCheckSign;
    private TextView tvAgreement1;//签约条款
    private TextView tvAgreement2;//免责声明
    private TextView tvPreviewContract;//预览合同
    private TextView tvCommit;//提交合同

    private LinearLayout llSignSuccessPart;
    private TextView tvTradNo;
    private TextView tvTradCreateTime;
    private TextView tvTradSignTime;
    private TextView tvToPreview;

    private TextView tvDepositMonth;

    /**
     * Set only when getHousePlan succeeds; while null, the success dialog keeps its default hint
     * and price.
     */
    private PlanDetail mPlanDetail;

    /**
     * Identity values sent by preview() and commit(); each click handler overwrites them right
     * before calling either method, so they always reflect the latest click.
     */
    private String mName, mCertNo, mMobile;

    /**
     * The extra key must match the one initData reads, and the bean is read back with
     * getSerializableExtra, so MyTransac travels as a Serializable.
     */
    public static void start(Context context, MyTransac bean)
    {
        Intent intent = new Intent();
        intent.putExtra("TRANSBEAN", bean);
        intent.setClass(context, LessorToLesseeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_lessor_to_lessee_detail, 0);
        // initView must come first because initListener attaches to the view fields; initData must
        // precede initUI, which reads mSignBean immediately.
        initView();
        initListener();
        initData();
        initUI();
    }

    private void initListener()
    {
        ivCheckSign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the flag and keeps the icon in step with it; commit only reads the flag,
                // not the image.
                isCheckSign = !isCheckSign;
                if (isCheckSign)
                {
                    ivCheckSign.setImageResource(R.drawable.radio_checked);
                } else
                {
                    ivCheckSign.setImageResource(R.drawable.radio_unchecked);
                }
            }
        });

        tvPreviewContract.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TrackUtil.track("app_qianyue _hetong", "source", "出租方");
                // Preview takes whatever is currently typed, with none of the checks that the
                // commit button applies.
                mName = etLesseeName.getText().toString();
                mCertNo = etIdCardNumber.getText().toString();
                mMobile = etPhoneNumber.getText().toString();
                preview();
            }
        });

        tvAgreement1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The link template has a %s slot for cityId, handed to
                // Constants.getLinkWithParams to complete before the web view opens it.
                WebActivity.start(LessorToLesseeDetailActivity.this, Constants.getLinkWithParams("https://rental.example/sign/tiaokuan?pf=android&cityId=%s"));
            }
        });

        tvAgreement2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WebActivity.start(LessorToLesseeDetailActivity.this, Constants.getLinkWithParams("https://rental.example/staticPage?pf=android&cityId=%s&name=disclaimer"));
            }
        });

        tvToPreview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TrackUtil.track("app_qianyue _hetong", "source", "出租方");
                // When the transaction already has a contract URL, open it directly; otherwise
                // rebuild a preview from the lessor's stored identity on the bean.
                if (mSignBean != null && !StringUtil.isNullOrEmpty(mSignBean.url))
                {
                    WebActivity.start(LessorToLesseeDetailActivity.this, mSignBean.url, "房租租赁合同");
                    return ;
                }
                mName = mSignBean.lessor.name;
                mCertNo = mSignBean.lessor.certNo;
                mMobile = mSignBean.lessor.mobile;
                preview();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TrackUtil.app_sign_click("出租方");
                mName = etLesseeName.getText().toString();
                mCertNo = etIdCardNumber.getText().toString();
                mMobile = etPhoneNumber.getText().toString();

                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // toast at a time and commit() runs only when all pass.
                if (StringUtil.isNullOrEmpty(mName))
                {
                    ToastUtil.show("请输入姓名");
                    return ;
                }

                if (StringUtil.isNullOrEmpty(mCertNo))
                {
                    ToastUtil.show("请输入证件号码");
                    return ;
                }

                // Format check on the certificate number via StringUtil.IsCardID, after the empty
                // check so an empty field gets the "enter" message rather than "incorrect".
                if (!StringUtil.IsCardID(mCertNo))
                {
                    ToastUtil.show("请输入正确的证件号码");
                    return ;
                }

                if (StringUtil.isNullOrEmpty(mMobile))
                {
                    ToastUtil.show("请输入联系方式");
                    return ;
                }

                // Only the length is checked: any 11-character text passes, and a 10-digit number
                // is rejected.
                if (11 != mMobile.length())
                {
                    ToastUtil.show("请输入正确的联系方式");
                    return ;
                }

                // Agreement must be ticked last; a filled form with the box cleared still stops
                // here.
                if (!isCheckSign)
                {
                    ToastUtil.show("请阅读并勾选协议内容");
                    return ;
                }

                commit();
            }
        });
    }

    private void initData()
    {
        // Same key as start(); if the activity is launched another way this stays null and initUI
        // fails on its first read.
        mSignBean = (MyTransac) getIntent().getSerializableExtra("TRANSBEAN");
    }

    private void initView()
    {
        tvSignTitle = findViewById(R.id.tvSignTitle);
        rlTransContainer = findViewById(R.id.rlTransContainer);
        tvMonth = findViewById(R.id.tvMonth);
        tvTotalRent = findViewById(R.id.tvTotalRent);
        tvDepositPrice = findViewById(R.id.tvDepositPrice);
        tvTransTotal = findViewById(R.id.tvTransTotal);
        tvPayTotal = findViewById(R.id.tvPayTotal);
        llSignPart = findViewById(R.id.llSignPart);
        etLesseeName = findViewById(R.id.etLesseeName);
        etIdCardNumber = findViewById(R.id.etIdCardNumber);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        tvSignPlanHint = findViewById(R.id.tvSignPlanHint);
        ivCheckSign = findViewById(R.id.ivCheckSign);
        tvAgreement1 = findViewById(R.id.tvAgreement1);
        tvAgreement2 = findViewById(R.id.tvAgreement2);
        tvPreviewContract = findViewById(R.id.tvPreviewContract);
        tvCommit = findViewById(R.id.tvCommit);
        llSignSuccessPart = findViewById(R.id.llSignSuccessPart);
        tvTradNo = findViewById(R.id.tvTradNo);
        tvTradCreateTime = findViewById(R.id.tvTradCreateTime);
        tvTradSignTime = findViewById(R.id.tvTradSignTime);
        tvToPreview = findViewById(R.id.tvToPreview);
        tvDepositMonth = findViewById(R.id.tvDepositMonth);
    }

    private void initUI()
    {
        // Header fragment receives the same bean and is placed inside rlTransContainer.
        SignHeadFragment signHeadFragment = SignHeadFragment.newInstance(mSignBean);
        getSupportFragmentManager().beginTransaction().add(R.id.rlTransContainer, signHeadFragment).commit();

        //1.获取该房源的签约计划
        //2.获取该用户基本信息(姓名、手机号)
        //3.获取租赁信息
        if("签订中".equals(mSignBean.status))
        {
            // Status 签订中 (signing in progress): show the form, hide the signed-details part and
            // the success banner.
            setTitle("在线签约");
            llSignPart.setVisibility(View.VISIBLE);
            llSignSuccessPart.setVisibility(View.GONE);
            tvSignTitle.setVisibility(View.GONE);
            // The bonus plan is requested only when the global sign-activity switch is on and the
            // house takes part in a contract plan; its reply later retitles the screen.
            if (SignActivityManager.getInstance().getSignActivityOnOff() && mSignBean.house.contractPlan)
            {
                getHousePlan(mSignBean.house.id);
            }

            // Name and certificate number are prefilled from the saved profile when present and
            // then locked, so commit sends the profile values unchanged.
            User user = AccountManager.getInstance().getUser();
            if (user != null)
            {
                if (!StringUtil.isNullOrEmpty(user.realName))
                {
                    etLesseeName.setText(user.realName);
                    etLesseeName.setFocusable(false);
                    etLesseeName.setFocusableInTouchMode(false);
                }
            }

            if (user != null)
            {
                if (!StringUtil.isNullOrEmpty(user.certNo))
                {
                    etIdCardNumber.setText(user.certNo);
                    etIdCardNumber.setFocusable(false);
                    etIdCardNumber.setFocusableInTouchMode(false);
                }
            }

            // Phone always comes from the bean's lessorUser and is locked, so the mobile field is
            // never user-editable here.
            etPhoneNumber.setText(mSignBean.lessorUser.mobileNumber);
            etPhoneNumber.setFocusable(false);
            etPhoneNumber.setFocusableInTouchMode(false);
        }else if("已签订".equals(mSignBean.status))
        {
            // Status 已签订 (signed): show the banner and transaction number with formatted creation
            // and signing times; commit's success path builds the same layout.
            setTitle("交易详情");
            tvSignTitle.setVisibility(View.VISIBLE);
            tvSignTitle.setText("恭喜！签约成功！");
            llSignPart.setVisibility(View.GONE);
            llSignSuccessPart.setVisibility(View.VISIBLE);

            tvTradNo.setText("交易编号：" + mSignBean.id);

            String startTime = TimeUtil.formatTimeForYmdhms(mSignBean.createTime);
            tvTradCreateTime.setText("创建时间：" + startTime);

            String signTime = TimeUtil.formatTimeForYmdhms(mSignBean.signDate);
            tvTradSignTime.setText("签约时间：" + signTime);

        }else
        {
            // Any other status hides both parts and leaves the title as set by the layout.
            llSignPart.setVisibility(View.GONE);
            llSignSuccessPart.setVisibility(View.GONE);
        }

        // Month counts and prices arrive as strings; each parse failure shows its own toast and
        // leaves that value at 0.
        tvMonth.setText("X" + mSignBean.signMonth);
        int signMonth = 0;
        try
        {
            signMonth = Integer.parseInt(mSignBean.signMonth);
        } catch (Exception e)
        {
            ToastUtil.show("签约月数异常！！！");
        }
        int rent = 0;
        try
        {
            rent = Integer.parseInt(mSignBean.rentPrice);
        } catch (Exception e)
        {
            ToastUtil.show("月租金异常！！！");
        }
        // Example: signMonth "12" and rentPrice "3000" show 36000; a rentPrice of "3000.5" fails
        // Integer.parseInt, so the total shows 0.
        tvTotalRent.setText("" + signMonth * rent);
        tvDepositMonth.setText("X" + mSignBean.depositMonth);
        int depositMonth = 0;
        try
        {
            depositMonth = Integer.parseInt(mSignBean.depositMonth);
        } catch (Exception e)
        {
            ToastUtil.show("签约押金月数异常！！！");
        }
        int deposit = 0;
        try
        {
            deposit = Integer.parseInt(mSignBean.deposit);
        } catch (Exception e)
        {
            ToastUtil.show("押金异常！！！");
        }
        // Example: depositMonth "2" and deposit "1500" show 3000.
        tvDepositPrice.setText("" + depositMonth * deposit);

        // Both totals display the bean's own total string, not a sum of the figures computed
        // above.
        tvTransTotal.setText(mSignBean.total);
        tvPayTotal.setText(mSignBean.total);
    }

    private void getHousePlan(String houseId)
    {
        // Promotion plan for this house; both error paths only toast, leaving mPlanDetail null.
        Protocol url = API.matchPromotion(houseId);
        HttpUtil.get(url).execute(new GsonCallback<PlanDetail>()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg)
            {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(PlanDetail response)
            {
                // Stored for showSignSuccessDialog, and the bonus amount is put into the title
                // right away.
                mPlanDetail = response;
                setTitle("在线签约，得" + mPlanDetail.bonus + "元现金奖励");
            }
        });
    }

    private void preview()
    {
        // Same fields as commit() builds, with type fixed to LESSOR; time values are turned into
        // text by concatenating an empty string.
        Map<String, String> map = new HashMap<>();
        map.put("id", mSignBean.id);
        map.put("type", "LESSOR");
        map.put("name", mName);
        map.put("certNo", mCertNo);
        map.put("mobile", mMobile);
        map.put("houseId", mSignBean.house.id);
        map.put("communityName", mSignBean.house.communityName);
        map.put("rentPrice", mSignBean.rentPrice);
        map.put("deposit", mSignBean.deposit);
        map.put("payment", mSignBean.payment);
        map.put("startTime", mSignBean.startTime + "");
        map.put("endTime", mSignBean.endTime + "");
        map.put("address", mSignBean.address);

        RequestCall requestCall = HttpUtil.get(API.signPreview(map));

        // only builds the request so its URL can be opened in the web view
        requestCall.buildCall(new GsonCallback<Object>()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {

            }

            @Override
            public void onError(int ret, int code, String msg)
            {

            }

            @Override
            public void onResponse(Object response)
            {

            }
        });

        // Opens the URL of the request built from the map, so the web view loads the preview with
        // these parameters.
        WebActivity.start(this, requestCall.getRequest().url().toString(), "房屋租赁合同");
    }

    public void commit()
    {
        // Identical field set to preview(), so the saved contract matches the previewed one.
        Map<String, String> map = new HashMap<>();
        map.put("id", mSignBean.id);
        map.put("type", "LESSOR");
        map.put("name", mName);
        map.put("certNo", mCertNo);
        map.put("mobile", mMobile);
        map.put("houseId", mSignBean.house.id);
        map.put("communityName", mSignBean.house.communityName);
        map.put("rentPrice", mSignBean.rentPrice);
        map.put("deposit", mSignBean.deposit);
        map.put("payment", mSignBean.payment);
        map.put("startTime", mSignBean.startTime + "");
        map.put("endTime", mSignBean.endTime + "");
        map.put("address", mSignBean.address);

        Protocol url = API.signSave(map);

        // The progress bar shown in onBefore is dismissed on both error paths and at the start of
        // onResponse.
        HttpUtil.post(url).execute(new GsonCallback<MyTransac>()
        {
            @Override
            public void onBefore(Request request, int id)
            {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                dismissBar();
            }

            @Override
            public void onError(int ret, int code, String msg)
            {
                ToastUtil.show(msg);
                dismissBar();
            }

            @Override
            public void onResponse(MyTransac myTransac)
            {
                dismissBar();
                // After dismissing the bar, stop if the activity is closing so no views are
                // updated.
                if (isFinishing()) return;
                ToastUtil.show("提交成功");

                // From here on, the server's copy supplies the transaction number, creation time
                // and signing time shown below.
                mSignBean = myTransac;
                User user = AccountManager.getInstance().getUser();
                // Only empty profile fields are filled, so the next visit prefills and locks them
                // in initUI; existing values are kept.
                if (user != null)
                {
                    if (StringUtil.isNullOrEmpty(user.realName))
                    {
                        user.realName = mName;
                    }

                    if (StringUtil.isNullOrEmpty(user.certNo))
                    {
                        user.certNo = mCertNo;
                    }
                    AccountManager.getInstance().saveUser(user);
                }

                // Same layout as the signed branch of initUI, applied in place without restarting
                // the activity.
                setTitle("交易详情");
                tvSignTitle.setVisibility(View.VISIBLE);
                tvSignTitle.setText("恭喜！签约成功！");
                llSignPart.setVisibility(View.GONE);
                llSignSuccessPart.setVisibility(View.VISIBLE);

                tvTradNo.setText("交易编号：" + mSignBean.id);

                String startTime = TimeUtil.formatTimeForYmdhms(mSignBean.createTime);
                tvTradCreateTime.setText("创建时间：" + startTime);

                String signTime = TimeUtil.formatTimeForYmdhms(mSignBean.signDate);
                tvTradSignTime.setText("签约时间：" + signTime);

                // Same condition that gated getHousePlan; checkSignPlan(false) runs before the
                // success dialog.
                if (SignActivityManager.getInstance().getSignActivityOnOff() && mSignBean.house.contractPlan)
                {
                    SignActivityManager.getInstance().checkSignPlan(false);
                    showSignSuccessDialog();
                }
            }
        });
    }

    private void showSignSuccessDialog()
    {
        SignSuccessDialog dialog = new SignSuccessDialog(this);
        // Dismissing the success dialog opens the red-packet dialog, so the two always show one
        // after the other.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                showWatchWXDialog();
            }
        });
        dialog.show();
        // Hint and price are set after show(); if the plan request failed or never ran, they are
        // skipped.
        if (mPlanDetail != null)
        {
            dialog.setHint(mPlanDetail.tips);
            dialog.setPrice(mPlanDetail.bonus + "元");
        }
    }

    private void showWatchWXDialog()
    {
        // Reached only from the success dialog's dismiss listener.
        GetRedPacketDialog getRedPacketDialog = new GetRedPacketDialog(this);
        getRedPacketDialog.show();
    }
}
