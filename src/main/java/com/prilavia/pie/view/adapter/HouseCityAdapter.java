/*
 * Lists Condition entries as menu text and highlights a single selected row. The selected row gets
 * accent text on a light grey background, and all other rows get dark text on white.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HouseCityAdapter extends BaseQuickAdapter<Condition, BaseViewHolder> {

    /**
     * Layout position of the highlighted row. The default of -1 highlights nothing.
     */
    private int position = -1;

    public HouseCityAdapter() {
        super(R.layout.item_house_menu);
    }

    public int getSelectPosition() {
        return this.position;
    }

    /**
     * Redraws every row so the old highlight is cleared and the new one is applied.
     */
    public void setSelectPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Condition condition) {
        viewHolder.setText(R.id.tvMenu, condition.name);
        // Both branches set the text and background colours, so a recycled row never keeps a stale
        // highlight.
        if (viewHolder.getLayoutPosition() == position) {
            viewHolder.setTextColor(R.id.tvMenu, Color.parseColor("#F06E5E"));
            viewHolder.setBackgroundColor(R.id.tvMenu, Color.parseColor("#F8F8F8"));
        } else {
            viewHolder.setTextColor(R.id.tvMenu, Color.parseColor("#4A4A4A"));
            viewHolder.setBackgroundColor(R.id.tvMenu, Color.parseColor("#FFFFFF"));
        }
    }
}
