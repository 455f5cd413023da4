/*
 * A single-select menu of Area2 entries grouped by pinyin index. Each row shows its name and
 * index, is highlighted when its layout position equals the stored selection, and gets a separator
 * chosen by its position and index.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Area2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;

public class BusinessAdapter extends BaseQuickAdapter<Area2, BaseViewHolder> {

    /**
     * -1 leaves every row unhighlighted, since no layout position is negative.
     */
    private int position = -1;

    public BusinessAdapter() {
        super(R.layout.item_house_menu2);
    }

    public int getSelectPosition() {
        return position;
    }

    public void setSelectPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Area2 item) {
        helper.setText(R.id.tvMenu, item.name).setText(R.id.tvIndex, item.pinyin);
        if (helper.getLayoutPosition() == position) {
            helper.setTextColor(R.id.tvMenu, Color.parseColor("#F06E5E"));
        } else {
            helper.setTextColor(R.id.tvMenu, Color.parseColor("#4A4A4A"));
        }
        // Row 0 gets no separator. After that, a row with an index starts a new group and shows
        // the long line, while a row with a null or empty index continues the group with the short
        // line.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.ivLineLong, false).setVisible(R.id.ivLineShort, false);
        } else {
            if (StringUtil.isNullOrEmpty(item.pinyin)) {
                helper.setVisible(R.id.ivLineLong, false).setVisible(R.id.ivLineShort, true);
            } else {
                helper.setVisible(R.id.ivLineLong, true).setVisible(R.id.ivLineShort, false);
            }
        }
    }
}
