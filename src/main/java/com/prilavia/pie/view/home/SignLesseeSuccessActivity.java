/*
 * Shows the tenant's side of an online rental contract: a house summary, the lease terms, the
 * landlord's profile, and a status banner with deposit-insurance actions. Callers launch it
 * through start or startForResult with a type code and a serialized MyTransac. onCreate reads both
 * in initData, and only when the transaction exists does it bind views, attach one shared click
 * listener and fill the screen in initUI. The type code "1" or "2" picks which expiry field feeds
 * the pending banner and how the contract preview opens. Clicks lead to chat, dialing, the
 * landlord's page, house details or deposit purchase, or close the screen with RESULT_OK.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.BuyDepositByHouseActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

public class SignLesseeSuccessActivity extends BaseActivity {

    /**
     * Type code from the "TYPE" extra. initUI and the preview click compare it only against "1"
     * and "2"; any other value leaves the pending title at its layout default and makes the
     * preview click do nothing.
     */
    private String mType;
    private LinearLayout signHouseHead;
    private TextView tvSignTitle;
    private RelativeLayout rlHasHouseDetail;
    private ImageView ivHousePic;
    private TextView tvHouseTitle;
    private TextView tvHouseType;
    private TextView tvHouseArea;
    private TextView tvSignTimes;
    private TextView tvRentPrice;
    private TextView tvRentDeposit;
    private TextView tvPayType;
    private RoundImageView rivPersonHead;
    private TextView tvNickName;
    private TextView tvPersonInfo;
    private TextView tvToChat;
    private TextView tvToTelephone;
    private TextView tvSignHint;
    private TextView tvGreyBuyDeposit;
    private TextView tvRedBuyDeposit;
    private LinearLayout llToPayDeposit;
    private LinearLayout llDepositPayed;
    private TextView tvToPreview;
    /**
     * Transaction read from the "LesseeSign" extra. Every UI and click path dereferences it and
     * its house and lessorUser fields without null checks, so it must be non-null before initView
     * runs.
     */
    private MyTransac mSignBean;
    private LinearLayout llDepositHint;

    /**
     * Launches without expecting a result. The extra keys here must match the ones initData reads.
     */
    public static void start(Context context, String type, MyTransac signBean) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("LesseeSign", signBean);
        intent.setClass(context, SignLesseeSuccessActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but the caller gets RESULT_OK back when the user taps the paid-deposit
     * block, which also closes this screen.
     */
    public static void startForResult(Activity activity, String type, MyTransac signBean, int reqCode) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("LesseeSign", signBean);
        intent.setClass(activity, SignLesseeSuccessActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_sign_lessee_success, 0);
        initData();
        // initData already calls finish when the extra is missing, but finish does not end
        // onCreate. This return keeps initView and initUI from dereferencing a null transaction.
        if (mSignBean == null) {
            return;
        }
        setTitle("在线签约");
        // initView must run first, because initListener and initUI both use the fields it assigns.
        initView();
        initListener();
        initUI();
    }

    /**
     * Fills every bound view from mSignBean. The banner title and the visibility of the deposit
     * widgets depend on status, contractType, depositId and isDeposit.
     */
    private void initUI() {
        RequestOptions options = new RequestOptions();
        // Rounds the list image's corners by 4 and shows the house_loading placeholder until Glide
        // finishes loading.
        options.optionalTransform(new GlideRoundTransform(this, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(this)
                .load(mSignBean.house.listImageUrl)
                .apply(options)
                .into(ivHousePic);
        tvHouseTitle.setText(mSignBean.house.getTitle());
        tvHouseType.setText(mSignBean.house.getHouseInfo());
        // Area is shown only when it is non-empty and not the literal "0". Otherwise tvHouseArea
        // keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(mSignBean.house.buildArea) && !mSignBean.house.buildArea.equals("0")) {
            tvHouseArea.setText(mSignBean.house.buildArea + "平米");
        }
        // Both ends of the lease are formatted the same way and joined with "至", giving
        // "start至end".
        String startTimeStr = TimeUtil.formatYmdTimeEnFormat(mSignBean.startTime);
        String endTimeStr = TimeUtil.formatYmdTimeEnFormat(mSignBean.endTime);
        tvSignTimes.setText(startTimeStr + "至" + endTimeStr);
        tvRentPrice.setText(mSignBean.rentPrice + "元/月");
        tvRentDeposit.setText(mSignBean.deposit + "元");

        // Payment may arrive as its display label or as a numeric code from "1" to "4", and both
        // forms give the same label. For example, "2" and "押一付三" both show 押一付三, while any unknown
        // value is shown as it is.
        if ("押一付一".equals(mSignBean.payment) || "1".equals(mSignBean.payment)) {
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
        // The avatar loads only when a URL is present. The border color depends on the gender
        // code: one color for "1", another for "2", and a third for any other value, including
        // null.
        if (!StringUtil.isNullOrEmpty(mSignBean.lessorUser.avatar)) {
            Glide.with(this)
                    .load(mSignBean.lessorUser.avatar)
                    .into(rivPersonHead);
        }
        if ("1".equals(mSignBean.lessorUser.gender)) {
            rivPersonHead.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(mSignBean.lessorUser.gender)) {
            rivPersonHead.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
        } else {//其他性别
            rivPersonHead.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
        }
        tvNickName.setText(mSignBean.lessorUser.nickname);
        // Cleared first, then built by appending. Age label, constellation and career are each
        // added only when present, and the first two are followed by " | ". For example, an age
        // label and a career give "label | career".
        tvPersonInfo.setText("");
        if (mSignBean.lessorUser.ageLabel != 0) {
            tvPersonInfo.append(mSignBean.lessorUser.getAgeLabel() + " | ");
        }
        if (!StringUtil.isNullOrEmpty(mSignBean.lessorUser.constellation)) {
            tvPersonInfo.append(mSignBean.lessorUser.constellation + " | ");
        }
        if (!StringUtil.isNullOrEmpty(mSignBean.lessorUser.career)) {
            tvPersonInfo.append(mSignBean.lessorUser.career);
        }
        // The deposit hint row is shown only for contractType "1".
        if ("1".equals(mSignBean.contractType)) {
            llDepositHint.setVisibility(View.VISIBLE);
        } else {
            llDepositHint.setVisibility(View.GONE);
        }
        //0 签订中
        if ("签订中".equals(mSignBean.status) || "0".equals(mSignBean.status)) {
            tvSignHint.setVisibility(View.VISIBLE);
            tvGreyBuyDeposit.setVisibility(View.VISIBLE);
            if ("1".equals(mType)) {
                if ("2".equals(mSignBean.contractType)) {
                    tvSignTitle.setText("等待您签约");
                } else {
                    if (!StringUtil.isNullOrEmpty(mSignBean.expireDate)) {
                        tvSignTitle.setText("等待出租方签订合同，交易会在" +
                                TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.expireDate))
                                + "过期");
                    }
                }
            } else if ("2".equals(mType)) {
                if ("2".equals(mSignBean.contractType)) {
                    tvSignTitle.setText("等待您签约");
                } else {
                    if (!StringUtil.isNullOrEmpty(mSignBean.overdue)) {
                        tvSignTitle.setText("等待出租方签订合同，交易会在" +
                                TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.overdue))
                                + "过期");
                    }
                }
            }
        }
        //1 已签订
        else if ("已签订".equals(mSignBean.status) || "1".equals(mSignBean.status)) {
            // A signed contract has three outcomes. With no depositId, the red buy button appears.
            // With a depositId and isDeposit true, the paid block appears. With a depositId but no
            // payment yet, the title changes to a continue-paying notice and the pay prompt
            // appears.
            tvSignTitle.setText("恭喜！房东已签约，祝您入住愉快");
            //如果没有投保 就是投保
            if (StringUtil.isNullOrEmpty(mSignBean.depositId)) {
                tvSignHint.setVisibility(View.GONE);
                tvRedBuyDeposit.setVisibility(View.VISIBLE);
            } else {//如果投保了，就是已投保
                //如果已经支付完成，就是已经支付完成
                if (mSignBean.isDeposit) {
                    tvSignHint.setVisibility(View.GONE);
                    llDepositPayed.setVisibility(View.VISIBLE);
                } else { //如果未支付完成 ，就是待支付
                    tvSignTitle.setText("押金险待支付，请在交易列表继续支付");
                    tvSignHint.setVisibility(View.GONE);
                    llToPayDeposit.setVisibility(View.VISIBLE);
                }

            }
        }
        //2 已失效
        else if ("已失效".equals(mSignBean.status) || "2".equals(mSignBean.status)) {
            // Invalid and expired transactions show the same hint and grey button and differ only
            // in the title text.
            tvSignTitle.setText("很遗憾，交易已失效，出租方已与他人签约");
            tvSignHint.setVisibility(View.VISIBLE);
            tvGreyBuyDeposit.setVisibility(View.VISIBLE);
        }
        //3 已过期
        else if ("已过期".equals(mSignBean.status) || "3".equals(mSignBean.status)) {
            tvSignTitle.setText("很遗憾，交易已过期，如有问题请联系出租方");
            tvSignHint.setVisibility(View.VISIBLE);
            tvGreyBuyDeposit.setVisibility(View.VISIBLE);
        } else {
            // Any other status only shows a toast, and the title keeps its layout default.
            ToastUtil.show("不支持的订单状态，请升级版本！");
        }
    }

    /**
     * Reads the launch extras. When the transaction is missing, it shows a toast and finishes, but
     * onCreate must still check for null itself.
     */
    private void initData() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("TYPE");
        mSignBean = (MyTransac) intent.getSerializableExtra("LesseeSign");
        if (mSignBean == null) {
            ToastUtil.show("数据出错！");
            finish();
        }
    }

    /**
     * Looks up every widget. This must run after setView, or findViewById finds no layout and
     * returns null.
     */
    private void initView() {
        signHouseHead = findViewById(R.id.signHouseHead);
        tvSignTitle = findViewById(R.id.tvSignTitle);
        rlHasHouseDetail = findViewById(R.id.rlHasHouseDetail);
        ivHousePic = findViewById(R.id.ivHousePic);
        tvHouseTitle = findViewById(R.id.tvHouseTitle);
        tvHouseType = findViewById(R.id.tvHouseType);
        tvHouseArea = findViewById(R.id.tvHouseArea);
        tvSignTimes = findViewById(R.id.tvSignTimes);
        tvRentPrice = findViewById(R.id.tvRentPrice);
        tvRentDeposit = findViewById(R.id.tvRentDeposit);
        tvPayType = findViewById(R.id.tvPayType);
        rivPersonHead = findViewById(R.id.rivPersonHead);
        tvNickName = findViewById(R.id.tvNickName);
        tvPersonInfo = findViewById(R.id.tvPersonInfo);
        tvToChat = findViewById(R.id.tvToChat);
        tvToTelephone = findViewById(R.id.tvToTelephone);
        tvSignHint = findViewById(R.id.tvSignHint);
        tvGreyBuyDeposit = findViewById(R.id.tvGreyBuyDeposit);
        tvRedBuyDeposit = findViewById(R.id.tvRedBuyDeposit);
        llToPayDeposit = findViewById(R.id.llToPayDeposit);
        llDepositPayed = findViewById(R.id.llDepositPayed);
        tvToPreview = findViewById(R.id.tvToPreview);
        tvToPreview = findViewById(R.id.tvToPreview);
        llDepositHint = findViewById(R.id.llDepositHint);
    }

    /**
     * All seven views share one listener, which dispatches on the view id. signHouseHead,
     * tvGreyBuyDeposit and llToPayDeposit get no click handling here.
     */
    private void initListener() {
        tvToChat.setOnClickListener(listener);
        tvToTelephone.setOnClickListener(listener);
        tvToPreview.setOnClickListener(listener);
        tvRedBuyDeposit.setOnClickListener(listener);
        rivPersonHead.setOnClickListener(listener);
        llDepositPayed.setOnClickListener(listener);
        rlHasHouseDetail.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Most cases log a TrackUtil event before navigating, and the chat, preview and dial
            // events are tagged with the tenant source.
            switch (v.getId()) {
                case R.id.tvToChat:
                    TrackUtil.track("app_qianyue_call", "source", "承租方");
                    ChatActivity.start(SignLesseeSuccessActivity.this, mSignBean.lessorUser);
                    break;
                case R.id.tvToPreview:
                    TrackUtil.track("app_qianyue _hetong", "source", "承租方");
                    // Type "1" builds the preview address from the transaction id. Type "2" opens
                    // the url carried on the transaction itself.
                    if ("1".equals(mType)) {
                        preview();
                    } else if ("2".equals(mType)) {
                        WebActivity.start(SignLesseeSuccessActivity.this, mSignBean.url, "房屋租赁合同");
                    }
                    break;
                case R.id.tvRedBuyDeposit:
                    TrackUtil.track("app_qianyue_yajinxian_click");
                    BuyDepositByHouseActivity.start(SignLesseeSuccessActivity.this, mSignBean);
                    break;
                case R.id.tvToTelephone:
                    TrackUtil.track("app_qianyue_sixin", "source", "承租方");
                    AndroidUtil.dial(SignLesseeSuccessActivity.this, mSignBean.lessorUser.mobileNumber);
                    break;
                case R.id.rivPersonHead:
                    PersonPageActivity.start(SignLesseeSuccessActivity.this, "" + mSignBean.lessorUser.id);
                    break;
                case R.id.llDepositPayed:
                    // Reports success to a startForResult caller and then closes. Callers that
                    // used start receive no result.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.rlHasHouseDetail:
                    // House details open only when isHasHouse is "1"; otherwise the tap is
                    // ignored.
                    if ("1".equals(mSignBean.isHasHouse)) {
                        HasHouseDetailActivity.start(SignLesseeSuccessActivity.this, mSignBean.house.id);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the contract-detail page address from the transaction id plus fixed platform and city
     * query parameters, then opens it in WebActivity under the rental-contract title.
     */
    private void preview() {
        String url = "https://contract.example/sign/detail?id=" + mSignBean.id + "&pf=android&cityId=1";
        WebActivity.start(this, url, "房屋租赁合同");
    }
}
