/*
 * Shows the detail screen of one lease transaction, passed in the launching intent as a serialized
 * MyTransac under "LesseeSign" together with a "TYPE" string. onCreate reads the extras first and
 * stops early when the record is missing. Otherwise it binds the views, wires the contract preview
 * click and fills the screen; initUI needs the view fields that initView sets, so that order
 * matters. initUI picks the headline text and the deposit-insurance button from the record's
 * status and, while signing, from the type and the contract type. A successful insurance purchase
 * that returns with request code 45 marks the record and runs initUI again.
 */
package com.prilavia.pie.view.trans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.my.BuyDepositByHouseActivity;
import com.base.library.BaseActivity;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

public class LesseeToLessorDetailActivity extends BaseActivity {
    private LinearLayout llSigningTtile;
    private TextView tvSignTitle1;
    private TextView tvSignTitle2;
    private TextView tvSignedTitle;

    private RelativeLayout rlTransContainer;

    private TextView tvMonth;
    private TextView tvTotalRent;

    private TextView tvDepositMonth;
    private TextView tvDepositPrice;
    private TextView tvTransTotal;

    private TextView tvTradNo;
    private TextView tvTradCreateTime;
    private TextView tvTradSignTime;

    private TextView tvPreviewContract;

    private TextView tvDepositStatus;

    private String mType;
    private MyTransac mSignBean;

    /**
     * Launches the screen without expecting a result; the extra keys must match the ones initData
     * reads back.
     */
    public static void start(Context context, String type, MyTransac sign) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("LesseeSign", sign);
        intent.setClass(context, LesseeToLessorDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as start, but launches for a result so the caller's onActivityResult
     * receives requestCode.
     */
    public static void startForResult(Activity activity, String type, MyTransac sign, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("LesseeSign", sign);
        intent.setClass(activity, LesseeToLessorDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_lessee_to_lessor_detail, 0);
        setTitle("交易详情");

        initData();
        // initData has already called finish on a null record, yet onCreate keeps running, so this
        // return keeps it from touching unbound views and the null record.
        if (mSignBean == null) {
            return;
        }
        initView();
        initListener();
        initUI();
    }

    /**
     * 根据签约状态，更新UI显示
     */
    private void initUI() {
        // replace swaps out whatever the container holds, so running initUI again from
        // onActivityResult does not stack header fragments.
        SignHeadFragment frag = SignHeadFragment.newInstance(mSignBean);
        getSupportFragmentManager().beginTransaction().replace(R.id.rlTransContainer, frag).commit();
        tvMonth.setText("X" + mSignBean.signMonth);
        // These string fields must be plain integers or parseInt throws NumberFormatException; the
        // product can also overflow int. For example, signMonth "12" and rentPrice "3000" show
        // 36000.
        int signMonth = Integer.parseInt(mSignBean.signMonth);
        int rentPrice = Integer.parseInt(mSignBean.rentPrice);
        tvTotalRent.setText(signMonth * rentPrice + "");

        tvDepositMonth.setText("X" + mSignBean.depositMonth);
        // The deposit line is computed the same way, so "2" months at "3000" shows 6000, while the
        // overall total is shown as received rather than summed.
        int depositMonth = Integer.parseInt(mSignBean.depositMonth);
        int deposit = Integer.parseInt(mSignBean.deposit);
        tvDepositPrice.setText(depositMonth * deposit + "");
        tvTransTotal.setText(mSignBean.total);

        tvTradNo.setText("交易编号：" + mSignBean.id);
        String createTime = TimeUtil.formatTimeForYmdhms(mSignBean.createTime);
        tvTradCreateTime.setText("创建时间：" + createTime);

        // The signing and signed states are matched by their text label only, while the later
        // states also accept a numeric code.
        if ("签订中".equals(mSignBean.status)) {
            tvDepositStatus.setVisibility(View.GONE);
            if ("1".equals(mType)) {
                // contractType "2" shows the wait-for-your-signature headline; any other value
                // shows the waiting-for-the-other-party block, with an expiry time only when one
                // is present.
                if ("2".equals(mSignBean.contractType)) {
                    llSigningTtile.setVisibility(View.GONE);
                    tvSignedTitle.setVisibility(View.VISIBLE);
                    tvSignedTitle.setText("等待您签约");
                } else {
                    llSigningTtile.setVisibility(View.VISIBLE);
                    tvSignedTitle.setVisibility(View.GONE);
                    tvSignTitle1.setText("请等待对方签订合同");
                    if (!StringUtil.isNullOrEmpty(mSignBean.expireDate)) {
                        // Long.valueOf throws NumberFormatException if a non-empty expireDate is
                        // not a whole number.
                        tvSignTitle2.setText("如24小时未响应，交易将于" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.expireDate)) + "过期");
                    }
                }
            } else if ("2".equals(mType)) {
                if ("2".equals(mSignBean.contractType)) {
                    llSigningTtile.setVisibility(View.GONE);
                    tvSignedTitle.setVisibility(View.VISIBLE);
                    tvSignedTitle.setText("等待您签约");
                } else {
                    llSigningTtile.setVisibility(View.VISIBLE);
                    tvSignedTitle.setVisibility(View.GONE);
                    tvSignTitle1.setText("请等待对方签订合同");
                    if (!StringUtil.isNullOrEmpty(mSignBean.overdue)) {
                        tvSignTitle2.setText("如24小时未响应，交易将于" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.overdue)) + "过期");
                    }
                }
            }
        } else if ("已签订".equals(mSignBean.status)) {
            llSigningTtile.setVisibility(View.GONE);
            tvSignedTitle.setVisibility(View.VISIBLE);
            tvSignedTitle.setText("恭喜！房东已签约，祝您入住愉快");
            String signTime = TimeUtil.formatTimeForYmdhms(mSignBean.signDate);
            tvTradSignTime.setText("签约时间：" + signTime);

            // The deposit button has three outcomes: no depositId offers the purchase; a depositId
            // with isDeposit shows it as claimed; a depositId without isDeposit points the user to
            // pay from the transaction list.
            if (mSignBean.isSureBuyDeposit) {
                tvDepositStatus.setVisibility(View.VISIBLE);

                if (StringUtil.isNullOrEmpty(mSignBean.depositId)) {
                    tvDepositStatus.setBackground(getResources().getDrawable(R.drawable.shape_red_gradient));
                    tvDepositStatus.setText("领取押金险");
                    tvDepositStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.track("app_qianyue_yajinxian_click");
                            // Request code 45 is the one onActivityResult checks before refreshing
                            // this screen after a purchase.
                            BuyDepositByHouseActivity.startForResult(LesseeToLessorDetailActivity.this, mSignBean, 45);
                        }
                    });
                } else {
                    if (mSignBean.isDeposit) {
                        tvDepositStatus.setBackground(getResources().getDrawable(R.drawable.shape_c8_round_bg));
                        tvDepositStatus.setText("已领取押金险");
                        // Disabling clicks also stops a purchase listener attached during an
                        // earlier pass of initUI from firing.
                        tvDepositStatus.setClickable(false);
                    } else {
                        tvSignedTitle.setText("押金险待支付，请在交易列表继续支付");
                        tvDepositStatus.setText("押金险待支付");
                        tvDepositStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sets the go_pay_deposit_action key through RefreshUtil before
                                // closing, so a screen that checks that key can react when the
                                // user returns to it.
                                RefreshUtil.resetRefresh("go_pay_deposit_action");
                                finish();
                            }
                        });
                    }
                }
            } else {
                tvDepositStatus.setVisibility(View.GONE);
            }
        } else if ("已过期".equals(mSignBean.status)
                || "3".equals(mSignBean.status))
        {
            llSigningTtile.setVisibility(View.GONE);
            tvSignedTitle.setVisibility(View.VISIBLE);
            // Expired, invalid and closed states hide the creation time and the deposit button,
            // and show only a reason headline.
            tvTradCreateTime.setVisibility(View.GONE);
            tvDepositStatus.setVisibility(View.GONE);
            tvSignedTitle.setText("很遗憾，交易已过期，如有问题请联系出租方");
        } else if ("已失效".equals(mSignBean.status)
                || "2".equals(mSignBean.status)) {
            llSigningTtile.setVisibility(View.GONE);
            tvSignedTitle.setVisibility(View.VISIBLE);
            tvTradCreateTime.setVisibility(View.GONE);
            tvDepositStatus.setVisibility(View.GONE);
            tvSignedTitle.setText("很遗憾，交易已失效，出租方已与他人签约");
        } else if ("已关闭".equals(mSignBean.status)
                || "4".equals(mSignBean.status)) {
            llSigningTtile.setVisibility(View.GONE);
            tvSignedTitle.setVisibility(View.VISIBLE);
            tvTradCreateTime.setVisibility(View.GONE);
            tvDepositStatus.setVisibility(View.GONE);
            tvSignedTitle.setText("很遗憾，交易已关闭");
        } else {
            tvDepositStatus.setVisibility(View.GONE);
            // An unknown status leaves the header views at their layout defaults and asks the user
            // to upgrade.
            ToastUtil.show("不支持的订单状态，请升级版本！");
        }
    }

    /**
     * 监听
     */
    private void initListener() {
        tvPreviewContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked with the lessee as source; then mType chooses between a URL
                // built from the id and the url carried in the record.
                TrackUtil.track("app_qianyue _hetong", "source", "承租方");
                if ("1".equals(mType)) {
                    preview();
                } else if ("2".equals(mType)) {
                    WebActivity.start(LesseeToLessorDetailActivity.this, mSignBean.url, "房屋租赁合同");
                }
            }
        });
    }

    /**
     * 预览合同
     */
    private void preview() {
        // Builds the preview address from the transaction id plus fixed platform and city
        // parameters.
        String preUrl = "https://contract.example/sign/detail?id=" + mSignBean.id + "&pf=android&cityId=1";
        WebActivity.start(LesseeToLessorDetailActivity.this, preUrl, "房屋租赁合同");
    }

    /**
     * 获取传递数据
     */
    private void initData() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("TYPE");
        // getSerializableExtra returns null when the extra is absent, which leads to the error
        // toast and finish below.
        mSignBean = (MyTransac) intent.getSerializableExtra("LesseeSign");
        if (mSignBean == null) {
            ToastUtil.show("数据出错！");
            finish();
        }
    }

    /**
     * Must run before initUI, which writes to every view looked up here.
     */
    private void initView() {
        llSigningTtile = findViewById(R.id.llSigningTtile);
        tvSignTitle1 = findViewById(R.id.tvSignTitle1);
        tvSignTitle2 = findViewById(R.id.tvSignTitle2);
        tvSignedTitle = findViewById(R.id.tvSignedTitle);

        rlTransContainer = findViewById(R.id.rlTransContainer);

        tvMonth = findViewById(R.id.tvMonth);
        tvTotalRent = findViewById(R.id.tvTotalRent);

        tvDepositPrice = findViewById(R.id.tvDepositPrice);
        tvTransTotal = findViewById(R.id.tvTransTotal);

        tvTradNo = findViewById(R.id.tvTradNo);
        tvTradCreateTime = findViewById(R.id.tvTradCreateTime);
        tvTradSignTime = findViewById(R.id.tvTradSignTime);

        tvPreviewContract = findViewById(R.id.tvPreviewContract);

        tvDepositStatus = findViewById(R.id.tvDepositStatus);

        tvDepositMonth = findViewById(R.id.tvDepositMonth);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 45 && resultCode == RESULT_OK)    // 买押金险成功
        {
            // data is read without a null check, so any screen returning RESULT_OK for code 45
            // must also return an intent.
            int payType = data.getIntExtra("PAY_TYPE", -1);
            if (payType == 2)
            {
                // Only PAY_TYPE 2 causes a local update: any non-empty depositId makes initUI take
                // the purchased branch, and isDeposit then decides whether it shows as claimed or
                // pending payment.
                mSignBean.depositId = "100";
                initUI();
            }
        }
    }
}
