/*
 * Binds match records for the match list screen. Each row shows a fixed system avatar, the
 * delivery time, a description, up to three customer slots, keywords, and a price line with an
 * action button that depend on status. Status "_0" shows a deadline and either a free contact
 * button, when the price is 0.01 or less, or a pay button that opens the activity's payment
 * dialog. "_2" shows a contact button that tracks the click and opens the detail page, and "_99"
 * hides the button. The adapter must be created by MyMatchListActivity, because it casts the
 * activity to that type and calls its showPayMatchDialog.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyMatchItem;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.MyMatchDetailActivity;
import com.prilavia.pie.view.my.MyMatchListActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

public class MyMatchListAdapter extends BaseQuickAdapter<MyMatchItem, BaseViewHolder> {

    /**
     * Holds the host activity cast to MyMatchListActivity; the constructor throws
     * ClassCastException if it is given any other Activity.
     */
    private MyMatchListActivity mActivity;
    private RequestOptions mRequestOptions;

    public MyMatchListAdapter(Activity activity) {
        super(R.layout.item_my_match);

        mActivity = (MyMatchListActivity) activity;

        // The circle crop and placeholder are set up once and reused for the system avatar on
        // every row.
        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new CircleCrop());
        mRequestOptions.apply(mRequestOptions.placeholder(R.drawable.default_head_pic));

    }

    @Override
    protected void convert(BaseViewHolder helper, final MyMatchItem bean) {
        ImageView ivMatchHead = helper.getView(R.id.ivMatchHead);
        Glide.with(mActivity).load("http://files.example/resource/system_match.png").apply(mRequestOptions).into(ivMatchHead);

        TextView tvDeliveryTime = helper.getView(R.id.tvDeliveryTime);
        // deliveryTime is a string parsed with Long.valueOf, so a non-numeric or null value throws
        // NumberFormatException while binding.
        tvDeliveryTime.setText(TimeUtil.formatMdhmTimeFormat2(Long.valueOf(bean.deliveryTime)));

        TextView tvRecommendTitle = helper.getView(R.id.tvRecommendTitle);
        helper.setText(R.id.tvRecommendTitle, bean.desc);

        LinearLayout llCustomer1 = helper.getView(R.id.llCustomer1);
        View vDshLine2 = helper.getView(R.id.vDshLine2);
        LinearLayout llCustomer2 = helper.getView(R.id.llCustomer2);
        View vDshLine3 = helper.getView(R.id.vDshLine3);
        LinearLayout llCustomer3 = helper.getView(R.id.llCustomer3);

        if (bean.items != null && bean.itemCount != 0) {
            if (bean.itemCount == 3) {
                llCustomer1.setVisibility(View.VISIBLE);
                vDshLine2.setVisibility(View.VISIBLE);
                llCustomer2.setVisibility(View.VISIBLE);
                vDshLine3.setVisibility(View.VISIBLE);
                llCustomer3.setVisibility(View.VISIBLE);
                initCustom1(helper, bean.items.get(0));
                initCustom2(helper, bean.items.get(1));
                initCustom3(helper, bean.items.get(2));
            } else if (bean.itemCount == 2) {
                llCustomer1.setVisibility(View.VISIBLE);
                vDshLine2.setVisibility(View.VISIBLE);
                llCustomer2.setVisibility(View.VISIBLE);
                vDshLine3.setVisibility(View.GONE);
                llCustomer3.setVisibility(View.GONE);
                initCustom1(helper, bean.items.get(0));
                initCustom2(helper, bean.items.get(1));
            } else if (bean.itemCount == 1) {
                llCustomer1.setVisibility(View.VISIBLE);
                vDshLine2.setVisibility(View.GONE);
                llCustomer2.setVisibility(View.GONE);
                vDshLine3.setVisibility(View.GONE);
                llCustomer3.setVisibility(View.GONE);
                initCustom1(helper, bean.items.get(0));
            } else {
                llCustomer1.setVisibility(View.GONE);
                vDshLine2.setVisibility(View.GONE);
                llCustomer2.setVisibility(View.GONE);
                vDshLine3.setVisibility(View.GONE);
                llCustomer3.setVisibility(View.GONE);
            }
        } else {
            llCustomer1.setVisibility(View.GONE);
            vDshLine2.setVisibility(View.GONE);
            llCustomer2.setVisibility(View.GONE);
            vDshLine3.setVisibility(View.GONE);
            llCustomer3.setVisibility(View.GONE);
        }

        TextView tvNeedPrice = helper.getView(R.id.tvNeedPrice);
        TextView tvInvalidTime = helper.getView(R.id.tvInvalidTime);
        final TextView tvBtnPayAndContact = helper.getView(R.id.tvBtnPayAndContact);

        // Only "_0", "_2" and "_99" are handled. For any other status the price line, deadline and
        // button keep what a recycled row last set.
        if ("_0".equals(bean.status)) {
            String invalidTime = TimeUtil.formatMdhmTimeFormat2(bean.deadline);
            tvInvalidTime.setVisibility(View.VISIBLE);
            tvInvalidTime.setText(invalidTime + "后信息失效");
            // An item is treated as free when the price parses as a double and is at most 0.01:
            // "0" and "0.01" are free, "0.02" needs payment, and an unparseable price takes the
            // pay branch.
            if (StringUtil.canParseDouble(bean.price) && Double.parseDouble(bean.price) <= 0.01) {
                tvNeedPrice.setText("");
                tvBtnPayAndContact.setVisibility(View.VISIBLE);
                tvBtnPayAndContact.setText("免费联系TA");
                tvBtnPayAndContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyMatchDetailActivity.start(mContext, bean.id);
                    }
                });
            } else {
                // Html.fromHtml lets the price alone take the inline font color while the rest of
                // the line uses the color set just below.
                tvNeedPrice.setText(Html.fromHtml("推荐服务:<font color='#F06E5E'>" + bean.price + "</font>元"));
                tvNeedPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_778));
                tvBtnPayAndContact.setVisibility(View.VISIBLE);
                tvBtnPayAndContact.setText("支付并联系");
                tvBtnPayAndContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showPayMatchDialog(bean);
                    }
                });
            }
        } else if ("_99".equals(bean.status)) {
            tvNeedPrice.setText("信息已失效");
            tvNeedPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
            tvInvalidTime.setVisibility(View.GONE);
            tvBtnPayAndContact.setVisibility(View.GONE);
        } else if ("_2".equals(bean.status)) {
            tvNeedPrice.setText("已支付");
            tvNeedPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_778));
            tvBtnPayAndContact.setVisibility(View.VISIBLE);
            tvInvalidTime.setVisibility(View.GONE);
            tvBtnPayAndContact.setText("联系TA");
            tvBtnPayAndContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击联系TA跳转到详情页
                    if("_2".equals(bean.status)) {
                        QuTrackUtils.trackEvent("匹配列表页", "match_list_click");
                        TrackUtil.track("match_list_click");
                        MyMatchDetailActivity.start(mContext, bean.id);
                    }
                }
            });
        }

        LinearLayout llKeyWord = helper.getView(R.id.llKeyWord);
        TextView tvKeyWord = helper.getView(R.id.tvKeyWord);

        //客户需求关键字

        if (!StringUtil.isNullOrEmpty(bean.keywords)) {
            llKeyWord.setVisibility(View.VISIBLE);
            tvKeyWord.setText(bean.keywords);
        } else {
            llKeyWord.setVisibility(View.GONE);
        }

        // Tapping the card body does the same as the button: a paid match opens the details with
        // tracking, a free pending one opens the details, a paid pending one opens the payment
        // dialog, and any other status does nothing.
        LinearLayout llClickPart = helper.getView(R.id.llClickPart);
        llClickPart.setClickable(true);
        llClickPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("_2".equals(bean.status)) {
                    //跳转到详情页
                    QuTrackUtils.trackEvent("匹配列表页", "match_list_click");
                    TrackUtil.track("match_list_click");
                    MyMatchDetailActivity.start(mContext, bean.id);
                } else if ("_0".equals(bean.status) && StringUtil.canParseDouble(bean.price) && Double.parseDouble(bean.price) <= 0.01) {
                    MyMatchDetailActivity.start(mContext, bean.id);
                } else if ("_0".equals(bean.status)) {
                    //跳转到支付
                    mActivity.showPayMatchDialog(bean);
                }
            }
        });
    }

    /**
     * Fills one slot's two text views. For requests whose businessSource is "DK", they show the
     * business areas and the price range with fixed prefixes, each blanked when missing. Otherwise
     * they show the nickname, and the age label joined with the career by a space.
     */
    private void setItemUI(BaseViewHolder helper, int userNameID, int careerID, MyMatchItem.Item item) {
        //如果是带看用户 则显示商圈和价格 否则显示原有的
        if (item.request != null && "DK".equals(item.request.businessSource)) {
            if (!StringUtil.isNullOrEmpty(item.request.businessAreaNames)) {
                helper.setText(userNameID, "意向商圈：" + item.request.businessAreaNames);
            } else {
                helper.setText(userNameID, "");
            }
            if (!StringUtil.isNullOrEmpty(item.request.priceRange)) {
                helper.setText(careerID, "预算价格：" + item.request.priceRange);
            } else {
                helper.setText(careerID, "");
            }
        } else {
            helper.setText(userNameID, item.requestUserNickname);
            helper.setText(careerID, StringUtil.getAgeLabel(item.requestUserAgeLabel) + " " + item.requestUserCareer);
        }
    }

    /**
     * Each of the three initCustom methods binds the same way, differing only in which avatar and
     * text view ids they use.
     */
    private void initCustom1(BaseViewHolder helper, MyMatchItem.Item item) {
        RoundImageView ivHeader1 = helper.getView(R.id.ivHeader1);
        initHeader(ivHeader1, item);

        setItemUI(helper, R.id.tvName1, R.id.tvCarrer1, item);
    }

    private void initCustom2(BaseViewHolder helper, MyMatchItem.Item item) {
        RoundImageView ivHeader2 = helper.getView(R.id.ivHeader2);
        initHeader(ivHeader2, item);

        setItemUI(helper, R.id.tvName2, R.id.tvCarrer2, item);
    }

    private void initCustom3(BaseViewHolder helper, MyMatchItem.Item item) {
        RoundImageView ivHeader3 = helper.getView(R.id.ivHeader3);
        initHeader(ivHeader3, item);

        setItemUI(helper, R.id.tvName3, R.id.tvCarrer3, item);
    }

    /**
     * Loads the customer avatar and sets its border color from the gender code.
     */
    private void initHeader(RoundImageView ivHeader, MyMatchItem.Item item) {
        if (!StringUtil.isNullOrEmpty(item.requestUserAvatar)) {
            Glide.with(mActivity).load(item.requestUserAvatar).into(ivHeader);
        } else {
            // clear cancels any Glide load still pending on this recycled view before the default
            // picture is set; without it, a late load from a previous row could overwrite the
            // default.
            Glide.with(mActivity).clear(ivHeader);
            ivHeader.setImageResource(R.drawable.default_head_pic);
        }
        // Gender "1" and "2" get their own border colors; any other value, including null, gets
        // the third.
        if ("1".equals(item.requestUserGender)) {
            //男
            ivHeader.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(item.requestUserGender)) {
            //女
            ivHeader.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
        } else {
            //未知
            ivHeader.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
        }
    }
}
