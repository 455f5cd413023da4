/*
 * Lists sort options in item_sort, showing in orange the one whose id equals the selected id and
 * the rest in black.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SortAdapter extends BaseQuickAdapter<Condition, BaseViewHolder> {

    /**
     * Compared with equals in convert, so it must stay non-null. Until setSelect is called, a row
     * is highlighted only if its id is "-1".
     */
    private String selectId = "-1";

    public SortAdapter() {
        super(R.layout.item_sort);
    }

    /**
     * Rebinds every row, so the old highlight is cleared and the new one drawn.
     */
    public void setSelect(String id) {
        this.selectId = id;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Condition item) {
        helper.setText(R.id.tvArea, item.name);
        if (selectId.equals(item.id)) {
            helper.setTextColor(R.id.tvArea, Color.parseColor("#F5A623"));
        } else {
            helper.setTextColor(R.id.tvArea, Color.parseColor("#000000"));
        }
    }
}
