/*
 * Renders filter options as text chips; the one whose id equals the selected id gets a different
 * text color from the rest.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MoreFilterAdapter extends BaseQuickAdapter<Condition, BaseViewHolder> {

    /**
     * Starts at "-1", so no item matches until setSelect is called, unless an item's id is "-1".
     * setSelect redraws every row.
     */
    private String selectId = "-1";

    public MoreFilterAdapter() {
        super(R.layout.item_filter_more);
    }

    public void setSelect(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Condition item) {
        helper.setText(R.id.tvName, item.name);
        // Both branches set the color and background, so a recycled row never keeps the selected
        // look; only the text color differs. selectId must not be null, because equals is called
        // on it.
        if (selectId.equals(item.id)) {
            helper.setTextColor(R.id.tvName, Color.parseColor("#F06E5E"));
            helper.setBackgroundRes(R.id.tvName, R.drawable.shape_filter_more_normal);
        } else {
            helper.setTextColor(R.id.tvName, Color.parseColor("#4A4A4A"));
            helper.setBackgroundRes(R.id.tvName, R.drawable.shape_filter_more_normal);
        }
    }
}
