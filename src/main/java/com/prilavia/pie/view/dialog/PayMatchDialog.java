/*
 * Shows a payment dialog for a match offer, listing one to three requesting users, the price and,
 * unless the user has already accepted the payment terms, an agreement checkbox. onCreate inflates
 * the layout, looks up every view and attaches the listeners; initUI must run after that, once the
 * dialog has been shown, to bind a MyMatchItem. Confirming records tracking events, checks for the
 * WeChat client and for the agreement, and then starts WXPayProcessActivity for a result with the
 * item's id, leaving the dialog open. The agreement link opens WebActivity, and the dismiss
 * button, back or an outside tap closes the dialog.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.MyMatchItem;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.wxapi.WXPayProcessActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayMatchDialog extends Dialog implements DialogInterface {

    private TextView                   tvMatchTitle;
    private LinearLayout               llCustomer1;
    private RoundImageView             ivHeader1;
    private TextView                   tvName1;
    private TextView                   tvCarrer1;
    private TextView                   tvDegree1;
    private LinearLayout               llCustomer2;
    private RoundImageView             ivHeader2;
    private TextView                   tvName2;
    private TextView                   tvCarrer2;
    private TextView                   tvDegree2;
    private LinearLayout               llCustomer3;
    private RoundImageView             ivHeader3;
    private TextView                   tvName3;
    private TextView                   tvCarrer3;
    private TextView                   tvDegree3;
    private View                       vDashLine;
    private TextView                   tvMatchPrice;
    private LinearLayout               llAgree;
    private CheckBox                   cbCheck;
    private TextView                   tvAgreeService;
    private TextView                   tvDismiss;
    private TextView                   tvOkPay;
    private Activity                   mActivity;
    /**
     * The item bound by initUI. The pay button reads its id and does nothing while the item is
     * null or has no id.
     */
    private MyMatchItem                mMyMatchItem;

    public PayMatchDialog(@NonNull Activity context) {
        super(context, R.style.MyDialog);
        this.mActivity = context;
    }

    public PayMatchDialog(@NonNull Activity context, int themeResId) {
        super(context, R.style.MyDialog);
        this.mActivity = context;
    }

    protected PayMatchDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Order matters here: views can be found only after setContentView, and listeners need those
     * views. This runs on the first show, which is why initUI has to come after it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_match);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);

    }

    private void initListener() {
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        tvAgreeService.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WebActivity.start(mActivity, Constants.MATCH_AGREEMENT);
            }
        });

        tvOkPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tracking events fire on every tap, including taps that the checks below
                // then reject.
                QuTrackUtils.trackEvent("匹配弹窗","match_tanchuang_yes");
                TrackUtil.track("match_tanchuang_yes");
                // The API object is created here only to ask whether the client is installed; if
                // it is not, a toast is shown and payment never starts.
                final IWXAPI wxAPI = WXAPIFactory.createWXAPI(mActivity, null);
                if (!wxAPI.isWXAppInstalled()) {
                    ToastUtil.show("未检测到微信客户端，请进行安装后再进行支付");
                    return;
                }
                // The checkbox is enforced only while the agreement row is visible, and initUI
                // decides that from the current user's agreePaymentTerms.
                if (llAgree.getVisibility() == View.VISIBLE && !cbCheck.isChecked()) {
                    ToastUtil.show("请阅读并勾选《趣租房用户服务协议》");
                    return;
                }
                // With no item or an empty id, the tap does nothing and shows no message.
                if (mMyMatchItem != null && !StringUtil.isNullOrEmpty(mMyMatchItem.id)) {
                    WXPayProcessActivity.startForResult(mActivity, mMyMatchItem.id,78);

                }
            }
        });
    }

    private void initView() {
        tvMatchTitle = findViewById(R.id.tvMatchTitle);
        llCustomer1 = findViewById(R.id.llCustomer1);
        ivHeader1 = findViewById(R.id.ivHeader1);
        tvName1 = findViewById(R.id.tvName1);
        tvCarrer1 = findViewById(R.id.tvCarrer1);
        tvDegree1 = findViewById(R.id.tvDegree1);
        llCustomer2 = findViewById(R.id.llCustomer2);
        ivHeader2 = findViewById(R.id.ivHeader2);
        tvName2 = findViewById(R.id.tvName2);
        tvCarrer2 = findViewById(R.id.tvCarrer2);
        tvDegree2 = findViewById(R.id.tvDegree2);
        llCustomer3 = findViewById(R.id.llCustomer3);
        ivHeader3 = findViewById(R.id.ivHeader3);
        tvName3 = findViewById(R.id.tvName3);
        tvCarrer3 = findViewById(R.id.tvCarrer3);
        tvDegree3 = findViewById(R.id.tvDegree3);
        tvMatchPrice = findViewById(R.id.tvMatchPrice);
        vDashLine = findViewById(R.id.vDashLine);
        llAgree = findViewById(R.id.llAgree);
        cbCheck = findViewById(R.id.cbCheck);
        tvAgreeService = findViewById(R.id.tvAgreeService);
        tvDismiss = findViewById(R.id.tvDismiss);
        tvOkPay = findViewById(R.id.tvOkPay);
    }

    /**
     * Shows one row per entry, up to three, and assumes items holds at least itemCount entries. A
     * count of 2 or 3 sets one title and a count of 1 sets another; any other count hides every
     * row and keeps the layout's title. Example: itemCount 2 fills rows 1 and 2 from items 0 and 1
     * and hides row 3.
     */
    public void initUI(MyMatchItem data) {
        this.mMyMatchItem = data;
        if (mMyMatchItem.itemCount == 3) {
            tvMatchTitle.setText("匹配套包服务");
            llCustomer1.setVisibility(View.VISIBLE);
            llCustomer2.setVisibility(View.VISIBLE);
            llCustomer3.setVisibility(View.VISIBLE);
            initCustom1(mMyMatchItem.items.get(0));
            initCustom2(mMyMatchItem.items.get(1));
            initCustom3(mMyMatchItem.items.get(2));
        } else if (mMyMatchItem.itemCount == 2) {
            tvMatchTitle.setText("匹配套包服务");
            llCustomer1.setVisibility(View.VISIBLE);
            llCustomer2.setVisibility(View.VISIBLE);
            llCustomer3.setVisibility(View.GONE);
            initCustom1(mMyMatchItem.items.get(0));
            initCustom2(mMyMatchItem.items.get(1));
        } else if (mMyMatchItem.itemCount == 1) {
            tvMatchTitle.setText("匹配推荐服务");
            llCustomer1.setVisibility(View.VISIBLE);
            llCustomer2.setVisibility(View.GONE);
            llCustomer3.setVisibility(View.GONE);
            initCustom1(mMyMatchItem.items.get(0));
        } else {
            llCustomer1.setVisibility(View.GONE);
            llCustomer2.setVisibility(View.GONE);
            llCustomer3.setVisibility(View.GONE);

        }

        // The price is shown as given, followed by a currency suffix.
        tvMatchPrice.setText(mMyMatchItem.price + "元");

        // A missing user counts as not having agreed, so the checkbox row is shown.
        User user = AccountManager.getInstance().getUser();
        if (user != null && user.agreePaymentTerms) {
            llAgree.setVisibility(View.GONE);
        } else {
            llAgree.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a row's two text lines from an item. When the item's request has business source "DK",
     * the first line shows the wanted business areas and the second shows the price budget if
     * there is one; an empty budget leaves the second line as it was. Otherwise the first line
     * shows the nickname and the second joins the age label and career with a space, hiding the
     * line only when both are empty. For example, an empty label with a career set shows " "
     * followed by the career.
     */
    private void setItemUI(TextView tvName, TextView tvCarrer, MyMatchItem.Item item){
        if (item.request != null && "DK".equals(item.request.businessSource)) {
            tvName.setText("意向商圈:" + item.request.businessAreaNames);
            if (!StringUtil.isNullOrEmpty(item.request.priceRange)) {
                tvCarrer.setText("价格预算："+item.request.priceRange);
            }
        }
        else {
            tvName.setText(item.requestUserNickname);
            String career = StringUtil.getAgeLabel(item.requestUserAgeLabel);
            tvCarrer.setText(career + " " + item.requestUserCareer);
            if (StringUtil.isNullOrEmpty(career) && StringUtil.isNullOrEmpty(item.requestUserCareer)) {
                tvCarrer.setVisibility(View.GONE);
            } else {
                tvCarrer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Binds the first row; initCustom2 and initCustom3 do the same for rows two and three.
     */
    private void initCustom1(MyMatchItem.Item item) {
        initHeader(ivHeader1, item);
        setItemUI(tvName1,tvCarrer1,item);
    }

    private void initCustom2(MyMatchItem.Item item) {
        initHeader(ivHeader2, item);
        setItemUI(tvName2,tvCarrer2,item);
    }

    private void initCustom3(MyMatchItem.Item item) {
        initHeader(ivHeader3, item);
        setItemUI(tvName3,tvCarrer3,item);

    }

    /**
     * Loads the avatar with Glide only when a URL is present; otherwise the view keeps its current
     * image. The outer border colour is chosen by gender code: "1", "2", or anything else,
     * including null.
     */
    private void initHeader(RoundImageView header, MyMatchItem.Item item) {
        if (!StringUtil.isNullOrEmpty(item.requestUserAvatar)) {
            Glide.with(mActivity).load(item.requestUserAvatar).into(header);
        }
        if ("1".equals(item.requestUserGender)) {
            header.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(item.requestUserGender)) {
            header.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
        } else {
            header.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
        }
    }

}
