/*
 * Binds order rows into the item_my_order layout, showing order number, payment time and price.
 * convert uses itemCount to decide how many of the three avatar slots to show. Each shown slot is
 * filled by setHeader from the matching entry of bean.items, and a tap on it opens
 * PersonPageActivity for that entry's requestUserId. Counts of one, two or three also set a
 * service label, while any other count hides every slot and clears the label.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyOrder;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

public class MyOrderAdapter extends BaseQuickAdapter<MyOrder, BaseViewHolder> {


    public MyOrderAdapter() {
        // The row layout is fixed here; the rows themselves come from whatever list the base
        // adapter holds.
        super(R.layout.item_my_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyOrder bean) {

        TextView tvOrderId = helper.getView(R.id.tvOrderId);
        TextView tvOrderTime = helper.getView(R.id.tvOrderTime);
        RoundImageView ivHeader1 = helper.getView(R.id.ivHeader1);
        RoundImageView ivHeader2 = helper.getView(R.id.ivHeader2);
        RoundImageView ivHeader3 = helper.getView(R.id.ivHeader3);
        TextView tvFuWu = helper.getView(R.id.tvFuWu);
        TextView tvPrice = helper.getView(R.id.tvPrice);

        // 订单号
        tvOrderId.setText("订单号：" + bean.zuquOderId);
        // 支付时间
        tvOrderTime.setText(TimeUtil.formatTimeForYmdhms(bean.paymentTime).replace("-", "."));

        // 人数
        if (bean.itemCount == 3) {
            // Every branch sets the visibility of all three slots, because a recycled row may
            // still show the slots of the order it held before. With itemCount 3, bean.items must
            // hold at least three entries, or get(2) throws IndexOutOfBoundsException.
            ivHeader1.setVisibility(View.VISIBLE);
            ivHeader2.setVisibility(View.VISIBLE);
            ivHeader3.setVisibility(View.VISIBLE);
            setHeader(ivHeader1, bean.items.get(0));
            setHeader(ivHeader2, bean.items.get(1));
            setHeader(ivHeader3, bean.items.get(2));
            // Each listener captures bean and reads items at tap time, so it opens the user at
            // that slot index. "" + requestUserId turns the id into a String, and a null id
            // becomes the text null.
            ivHeader1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mContext, "" + bean.items.get(0).requestUserId);
                }
            });
            ivHeader2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mContext, "" + bean.items.get(1).requestUserId);
                }
            });
            ivHeader3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mContext, "" + bean.items.get(2).requestUserId);
                }
            });
            // Three people and two people share this label; only a single person gets the other
            // label.
            tvFuWu.setText("匹配套包服务");
        } else if (bean.itemCount == 2) {
            // With itemCount 2, items needs at least two entries, and the third slot is hidden
            // rather than filled.
            ivHeader1.setVisibility(View.VISIBLE);
            ivHeader2.setVisibility(View.VISIBLE);
            ivHeader3.setVisibility(View.GONE);
            setHeader(ivHeader1, bean.items.get(0));
            setHeader(ivHeader2, bean.items.get(1));
            ivHeader1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mContext, "" + bean.items.get(0).requestUserId);
                }
            });
            ivHeader2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mContext, "" + bean.items.get(1).requestUserId);
                }
            });
            tvFuWu.setText("匹配套包服务");
        } else if (bean.itemCount == 1) {
            ivHeader1.setVisibility(View.VISIBLE);
            ivHeader2.setVisibility(View.GONE);
            ivHeader3.setVisibility(View.GONE);
            // With one person only the first slot is filled, so items needs at least one entry.
            setHeader(ivHeader1, bean.items.get(0));
            ivHeader1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(mContext, "" + bean.items.get(0).requestUserId);
                }
            });
            tvFuWu.setText("匹配推荐服务");
        } else {
            // Any other count, including 0 or a negative value, hides all three avatars. tvFuWu is
            // cleared here, so it shows no service label.
            ivHeader1.setVisibility(View.GONE);
            ivHeader2.setVisibility(View.GONE);
            ivHeader3.setVisibility(View.GONE);
            tvFuWu.setText("");
        }

        // The price is written as it comes on the bean, for every count including the case with no
        // avatars.
        tvPrice.setText(bean.price);
    }

    /**
     * With a null or empty avatar URL the slot is cleared. The border colour is still set.
     */
    private void setHeader(RoundImageView ivHeader1, MyOrder.Item item) {
        // StringUtil.isNullOrEmpty covers both null and empty, so a missing avatar takes the
        // clearing path.
        if (!StringUtil.isNullOrEmpty(item.requestUserAvatar)) {
            Glide.with(mContext).load(item.requestUserAvatar).into(ivHeader1);
        } else {
            // The (String) cast picks Glide's load(String) overload, since a bare null would be
            // ambiguous between the several load overloads and would not compile.
            Glide.with(mContext).load((String) null).into(ivHeader1);
        }

        // Gender is compared with the literal on the left, so a null gender falls to the last
        // branch without a NullPointerException. "1" and "2" each get their own border colour, and
        // any other value gets a third.
        if ("1".equals(item.requestUserGender)) {
            ivHeader1.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(item.requestUserGender)) {
            ivHeader1.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
        } else {
            ivHeader1.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
        }
    }
}
