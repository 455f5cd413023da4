/*
 * Presents up to three matched tenant cards for a listing, with a priced button that starts a
 * WeChat payment for that match. The caller shows the dialog so that onCreate binds the views and
 * listeners, then passes the data to initUI. initUI stores the delivery id the pay button needs
 * and fills the cards. The pay button checks, in order, that WeChat is installed, that the
 * agreement box is ticked when the agreement row is visible, and that an id is present. Each card
 * is filled by initCustomN, which loads the avatar, colours its border by gender code and passes
 * the text and badges to setItemUI.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.FindRoom1;
import com.prilavia.pie.model.User;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.wxapi.WXPayProcessActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 发布房源界面精准推荐弹窗
 */

public class PublishRecommendDialog extends Dialog  implements DialogInterface{
    private Activity mActivity;
    /**
     * Delivery id set by initUI. It stays null until then, and in that case the pay button does
     * nothing once its checks pass.
     */
    private String mId;
    private LinearLayout Layout;
    private TextView tvUserCount, tvName1, tvCarrer1, tvName2, tvCarrer2, tvName3, tvCarrer3;
    private LinearLayout llCustom1, llCustom2, llCustom3;
    private ImageView ivCertNo1, ivCertNo2, ivCertNo3, ivPhone1, ivPhone2, ivPhone3;
    private LinearLayout llAgree;
    private CheckBox cbCheck;
    private TextView tvAgreeService, tvDismiss, tvCheckToPay;
    private RoundImageView rivHeader1;
    private RoundImageView rivHeader2;
    private RoundImageView rivHeader3;

    /**
     * Uses the R.style.dialog theme, whereas the single-argument constructor keeps the platform
     * default theme.
     */
    public static PublishRecommendDialog newInstance(Activity activity) {
        return new PublishRecommendDialog(activity, R.style.dialog);
    }

    public PublishRecommendDialog(@NonNull Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public PublishRecommendDialog(@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        this.mActivity = activity;
    }

    protected PublishRecommendDialog(@NonNull Activity activity, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_recommend);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
        // The attributes are edited and written back with setAttributes, so the window spans the
        // full width and wraps its height.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
    }

    private void initListener() {
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvAgreeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(mActivity, Constants.MATCH_AGREEMENT);
            }
        });

        tvCheckToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("未检测到微信客户端，请进行安装后再进行支付");
                    return;
                }
                // 未同意过服务协议时必须勾选
                if (llAgree.getVisibility() == View.VISIBLE) {
                    if (!cbCheck.isChecked()) {
                        ToastUtil.show("请阅读并勾选《趣租房用户服务协议》");
                        return;
                    }
                }
                if(!StringUtil.isNullOrEmpty(mId)){
                    // 63 is the request code passed to WXPayProcessActivity along with the
                    // delivery id.
                    WXPayProcessActivity.startForResult(mActivity, mId, 63);
                }
            }
        });
    }

    private void initView() {
        Layout = findViewById(R.id.Layout);
        tvUserCount = findViewById(R.id.tvUserCount);
        llCustom1 = findViewById(R.id.llCustom1);
        rivHeader1 = findViewById(R.id.rivHeader1);
        tvName1 = findViewById(R.id.tvName1);
        tvCarrer1 = findViewById(R.id.tvCarrer1);
        llCustom2 = findViewById(R.id.llCustom2);
        rivHeader2 = findViewById(R.id.rivHeader2);
        tvName2 = findViewById(R.id.tvName2);
        tvCarrer2 = findViewById(R.id.tvCarrer2);
        llCustom3 = findViewById(R.id.llCustom3);
        rivHeader3 = findViewById(R.id.rivHeader3);
        tvName3 = findViewById(R.id.tvName3);
        tvCarrer3 = findViewById(R.id.tvCarrer3);
        ivCertNo1 = findViewById(R.id.ivCertNo1);
        ivCertNo2 = findViewById(R.id.ivCertNo2);
        ivCertNo3 = findViewById(R.id.ivCertNo3);
        ivPhone1 = findViewById(R.id.ivPhone1);
        ivPhone2 = findViewById(R.id.ivPhone2);
        ivPhone3 = findViewById(R.id.ivPhone3);
        llAgree = findViewById(R.id.llAgree);
        cbCheck = findViewById(R.id.cbCheck);
        tvAgreeService = findViewById(R.id.tvAgreeService);
        tvDismiss = findViewById(R.id.tvDismiss);
        tvCheckToPay = findViewById(R.id.tvCheckToPay);
    }

    /**
     * Must run after onCreate, because it writes to views bound there. items is read by index up
     * to itemCount - 1, so the list needs at least itemCount entries.
     */
    public void initUI(FindRoom1 room1){
        mId = room1.delivery.id;
        tvUserCount.setText(room1.delivery.itemCount + "位精准好租客");
        // itemCount decides which rows are visible. A value of 2 shows rows one and two and hides
        // row three. Any value other than 1, 2 or 3, including 0 or 4, hides all three rows.
        if (room1.delivery.itemCount == 3) {
            llCustom1.setVisibility(View.VISIBLE);
            llCustom2.setVisibility(View.VISIBLE);
            llCustom3.setVisibility(View.VISIBLE);
            initCustom1(room1.delivery.items.get(0));
            initCustom2(room1.delivery.items.get(1));
            initCustom3(room1.delivery.items.get(2));
        } else if (room1.delivery.itemCount == 2) {
            llCustom1.setVisibility(View.VISIBLE);
            llCustom2.setVisibility(View.VISIBLE);
            llCustom3.setVisibility(View.GONE);
            initCustom1(room1.delivery.items.get(0));
            initCustom2(room1.delivery.items.get(1));
        } else if (room1.delivery.itemCount == 1) {
            llCustom1.setVisibility(View.VISIBLE);
            llCustom2.setVisibility(View.GONE);
            llCustom3.setVisibility(View.GONE);
            initCustom1(room1.delivery.items.get(0));
        } else {
            llCustom1.setVisibility(View.GONE);
            llCustom2.setVisibility(View.GONE);
            llCustom3.setVisibility(View.GONE);
        }
        // The price is joined as-is between the currency sign and the label; for example, price
        // 9.9 gives "¥9.9查看".
        tvCheckToPay.setText("¥" + room1.delivery.price + "查看");

        // The agreement row is hidden only for a logged-in user with agreePaymentTerms set. With
        // no user it is shown, which makes the checkbox required when paying.
        User user = AccountManager.getInstance().getUser();
        if(user!=null&&user.agreePaymentTerms){
            llAgree.setVisibility(View.GONE);
        }else{
            llAgree.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameters are named for row one, but each initCustomN passes in its own row's views.
     */
    private void setItemUI(TextView tvName1, ImageView ivCertNo1, ImageView ivPhone1, TextView tvCarrer1, FindRoom1.MatchItem.Item item1) {
        // "DK" items show the business area names in the name slot and hide both badges and the
        // age line.
        if(item1.request != null && "DK".equals(item1.request.businessSource)){
            tvName1.setText(item1.request.businessAreaNames);
            ivCertNo1.setVisibility(View.GONE);
            ivPhone1.setVisibility(View.GONE);
            tvCarrer1.setVisibility(View.GONE);
        }else {
            tvName1.setText(item1.requestUserNickname);

            // The badges are switched to VISIBLE only when the field is non-empty. This branch
            // does not hide them, so otherwise they keep the state set by the layout or by an
            // earlier call.
            if (item1.requestUser != null && !StringUtil.isNullOrEmpty(item1.requestUser.certNo)) {
                ivCertNo1.setVisibility(View.VISIBLE);
            }
            if (item1.requestUser != null && !StringUtil.isNullOrEmpty(item1.requestUser.mobileNumber)) {
                ivPhone1.setVisibility(View.VISIBLE);
            }

            // The line is built as getAgeLabel(label) + " | " + constellation. With no
            // requestUser, the part after the bar is empty.
            tvCarrer1.setText(StringUtil.getAgeLabel(item1.requestUserAgeLabel) + " | "
                    + (item1.requestUser != null ? item1.requestUser.constellation : ""));
            tvCarrer1.setVisibility(View.VISIBLE);
        }
    }

    private void initCustom1(FindRoom1.MatchItem.Item items) {
        Glide.with(mActivity).load(items.requestUserAvatar).into(rivHeader1);
        initGender(rivHeader1, items);
        setItemUI(tvName1, ivCertNo1, ivPhone1, tvCarrer1, items);
    }

    private void initCustom2(FindRoom1.MatchItem.Item items) {
        Glide.with(mActivity).load(items.requestUserAvatar).into(rivHeader2);
        initGender(rivHeader2, items);
        setItemUI(tvName2, ivCertNo2, ivPhone2, tvCarrer2, items);
    }

    private void initCustom3(FindRoom1.MatchItem.Item items) {
        Glide.with(mActivity).load(items.requestUserAvatar).into(rivHeader3);
        initGender(rivHeader3, items);
        setItemUI(tvName3, ivCertNo3, ivPhone3, tvCarrer3, items);
    }


    /**
     * The avatar is loaded again only when its URL is non-empty. The border colour follows
     * requestUserGender: "1" gives blue, "2" gives red-orange, and anything else, including null,
     * gives gray.
     */
    private void initGender(RoundImageView rivHeader1, FindRoom1.MatchItem.Item items) {
        if (!StringUtil.isNullOrEmpty(items.requestUserAvatar)) {
            Glide.with(mActivity).load(items.requestUserAvatar).into(rivHeader1);
        }
        if ("1".equals(items.requestUserGender)) {
            rivHeader1.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(items.requestUserGender)){
            rivHeader1.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
        } else {
            rivHeader1.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
        }
    }
}
