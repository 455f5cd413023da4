/*
 * Lists Subway entries in item_house_menu and marks one row as selected by its layout position.
 * The selected row gets red text on a light grey background, and the other rows get dark grey text
 * on white.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Subway;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SubwayAdapter extends BaseQuickAdapter<Subway, BaseViewHolder> {

    /**
     * -1 matches no layout position, so no row is highlighted until setSelectPosition is called.
     */
    private int position = -1;

    public SubwayAdapter() {
        super(R.layout.item_house_menu);
    }

    /**
     * Returns the last index passed to setSelectPosition, or -1 if none has been set.
     */
    public int getSelectPosition() {
        return position;
    }

    /**
     * Rebinds all rows so that the previously selected row loses its colors. The index is compared
     * with each row's layout position.
     */
    public void setSelectPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Subway item) {
        helper.setText(R.id.tvMenu, item.name);
        if (helper.getLayoutPosition() == position) {
            helper.setTextColor(R.id.tvMenu, Color.parseColor("#F06E5E"));
            helper.setBackgroundColor(R.id.tvMenu, Color.parseColor("#F8F8F8"));
        } else {
            helper.setTextColor(R.id.tvMenu, Color.parseColor("#4A4A4A"));
            helper.setBackgroundColor(R.id.tvMenu, Color.parseColor("#FFFFFF"));
        }
    }
}
