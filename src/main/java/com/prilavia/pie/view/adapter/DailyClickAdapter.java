/*
 * Shows daily check-in rewards, one row for each rewardList string. setDailyClickable must be
 * called before rows are bound, because convert reads signInDays from the stored DailyClickable.
 */
package com.prilavia.pie.view.adapter;

import com.prilavia.pie.R;
import com.prilavia.pie.model.DailyClickable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 每日打卡
 */

public class DailyClickAdapter extends BaseQuickAdapter<String, BaseViewHolder> {



    public DailyClickAdapter() {
        super(R.layout.item_daily_clickable);
    }



    /**
     * Stores the state first, then replaceData swaps in rewardList and refreshes the rows, which
     * read dailyClickable during binding.
     */
    public void setDailyClickable(DailyClickable clickable) {
        dailyClickable = clickable;
        replaceData(clickable.rewardList);
    }

    DailyClickable dailyClickable;

    @Override
    protected void convert(BaseViewHolder viewHolder, String s) {
        // The left connector is hidden on the first row and the right connector on the last row,
        // so the line only joins neighbouring days.
        viewHolder.setVisible(R.id.ivLeftLine, viewHolder.getLayoutPosition() != 0);

        viewHolder.setVisible(R.id.ivRightLine, viewHolder.getLayoutPosition() != getData().size() - 1);

        viewHolder.setText(R.id.tvMoney, s);
        // Rows before signInDays show the done icon, and row signInDays - 1 is labelled "今天".
        // Example: with signInDays 3, rows 0 to 2 are done, row 2 reads "今天" and row 4 reads "5天".
        // With signInDays 0, no row is done or labelled today.
        if (viewHolder.getLayoutPosition() < dailyClickable.signInDays) {
            viewHolder.setImageResource(R.id.ivPoint, R.drawable.daily_has_click);
        } else {
            viewHolder.setImageResource(R.id.ivPoint, R.drawable.daily_no_click_);
        }

        if (viewHolder.getLayoutPosition() == dailyClickable.signInDays - 1) {
            viewHolder.setText(R.id.tvDay, "今天");
        } else {
            viewHolder.setText(R.id.tvDay, (viewHolder.getLayoutPosition() + 1) + "天");
        }

    }

}
