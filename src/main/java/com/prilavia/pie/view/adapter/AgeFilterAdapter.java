/*
 * A multi-select list of Condition chips. Tapping toggles a condition in the select list by id,
 * and each row's text colour depends on whether its id is currently selected. Callers read the
 * choice with getSelect and clear it with resetAll; both mutators redraw the whole list.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class AgeFilterAdapter extends BaseQuickAdapter<Condition, BaseViewHolder> {

    /**
     * Returned by reference, so changes a caller makes through getSelect show up on the next bind.
     */
    private ArrayList<Condition> select = new ArrayList<>();

    public AgeFilterAdapter() {
        super(R.layout.item_filter_more);
    }

    public void setSelect(Condition condition) {
        // Matching is by id, not object identity, so a different Condition object with the same id
        // deselects the stored one.
        if (containsKey(condition.id)) {
            remove(condition.id);
        } else {
            select.add(condition);
        }
        notifyDataSetChanged();

    }

    public ArrayList<Condition> getSelect() {
        return select;
    }

    public void resetAll() {
        select.clear();
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list without stopping early. The id passed in must be non-null, or equals
     * throws.
     */
    private boolean containsKey(String id) {
        boolean contains = false;
        for (Condition condition : select) {
            if (id.equals(condition.id)) {
                contains = true;
            }
        }
        return contains;
    }

    private void remove(String id) {
        // Walks backwards so that removing an element does not shift the indexes still to be
        // checked; every entry with a matching id is removed.
        for (int i = select.size() - 1; i >= 0; i--) {
            if (id.equals(select.get(i).id)) {
                select.remove(i);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Condition item) {
        helper.setText(R.id.tvName, item.name);
        if (containsKey(item.id)) {
            helper.setTextColor(R.id.tvName, Color.parseColor("#F06E5E"));
            helper.setBackgroundRes(R.id.tvName, R.drawable.shape_filter_more_normal);
        } else {
            helper.setTextColor(R.id.tvName, Color.parseColor("#4A4A4A"));
            helper.setBackgroundRes(R.id.tvName, R.drawable.shape_filter_more_normal);
        }
    }
}
