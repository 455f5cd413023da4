/*
 * Binds payment periods to item_pay_history, one row per PayHistoryItem. Each row shows the
 * period's start and end dates, a rent and deposit count line, and then either the payment date
 * with the amount or the due date with an unpaid label. Colors switch to match the state. Because
 * rows are recycled, each branch sets the colors it changes, and tvSource's original colors are
 * cached on the view so that a paid row can restore them.
 */
package com.prilavia.pie.view.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.PayHistory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

public class PayHistoryAdapter extends BaseQuickAdapter<PayHistory.PayHistoryItem, BaseViewHolder> {

    public PayHistoryAdapter() {
        super(R.layout.item_pay_history);

    }

    @Override
    protected void convert(BaseViewHolder helper, final PayHistory.PayHistoryItem item) {
        // setGone(id, false) removes the divider, so only rows at layout positions 0 and 1 show no
        // line.
        if (helper.getLayoutPosition() == 0 || helper.getLayoutPosition() == 1) {
            helper.setGone(R.id.ivLine, false);
        } else {
            helper.setGone(R.id.ivLine, true);
        }
        helper.setText(R.id.tvTimes, TimeUtil.formatTimeForYmd3(item.startTime) + "-" + TimeUtil.formatTimeForYmd3(item.endTime) + "期间");
        // The deposit part is left out when depositCount is 0 or less. For example, rentCount 3
        // with no deposit shows "月租X3" followed by two spaces.
        helper.setText(R.id.tvSource, "月租X" + item.rentCount + "  " + (item.depositCount > 0 ? "押金X" + item.depositCount : ""));
        TextView tvSource = helper.getView(R.id.tvSource);
        // The tag, keyed by the view's own id, keeps the ColorStateList from the first bind,
        // before either branch has recolored it.
        if (tvSource.getTag(R.id.tvSource) == null) {
            tvSource.setTag(R.id.tvSource, tvSource.getTextColors());
        }
        // Only statusValue "_2" takes the paid branch, and statusValue must be non-null because
        // equals is called on it.
        if (item.statusValue.equals("_2")) {
            helper.setTextColor(R.id.tvTimes, Color.parseColor("#4A4A4A"));
            tvSource.setTextColor((ColorStateList) tvSource.getTag(R.id.tvSource));
            helper.setText(R.id.tvStatus, TimeUtil.formatTimeForYmd3(item.paymentTime) + "已支付");
            helper.setTextColor(R.id.tvStatus, Color.parseColor("#9B9B9B"));
            helper.setText(R.id.tvMoney, item.amount + "元");
            helper.setTextColor(R.id.tvMoney, Color.parseColor("#F06E5E"));
        } else {
            helper.setTextColor(R.id.tvTimes, Color.parseColor("#C8C8C8"));
            helper.setText(R.id.tvStatus, TimeUtil.formatTimeForYmd3(item.shouldPayDate) + "前支付");
            helper.setTextColor(R.id.tvSource, Color.parseColor("#C8C8C8"));
            helper.setText(R.id.tvMoney, "未支付");
            helper.setTextColor(R.id.tvMoney, Color.parseColor("#9B9B9B"));
        }

    }
}
