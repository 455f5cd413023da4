/*
 * A single-select menu of Area2 entries. The row whose layout position equals the stored position
 * is drawn highlighted, and every other row is drawn plain. setSelectPosition changes the
 * selection and redraws the whole list.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Area2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AreaSelectAdapter extends BaseQuickAdapter<Area2, BaseViewHolder> {

    /**
     * -1 means no row is selected, since no layout position is negative.
     */
    private int position = -1;

    public AreaSelectAdapter() {
        super(R.layout.item_house_menu);
    }

    public int getSelectPosition(){
        return position;
    }

    public void setSelectPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Area2 item) {
        helper.setText(R.id.tvMenu, item.name);

        if (helper.getLayoutPosition() == position) {
            helper.setTextColor(R.id.tvMenu, Color.parseColor("#F06E5E"));
            // Both colours are set in each branch, so a recycled row loses any earlier highlight.
            helper.setBackgroundColor(R.id.tvMenu, Color.parseColor("#F8F8F8"));
        } else {
            helper.setTextColor(R.id.tvMenu, Color.parseColor("#4A4A4A"));
            helper.setBackgroundColor(R.id.tvMenu, Color.parseColor("#FFFFFF"));
        }
    }
}
