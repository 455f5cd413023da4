/*
 * Shows each school search result's name in item_school_search, one Condition per row, without
 * selection state or click handling of its own.
 */
package com.prilavia.pie.view.adapter;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SchoolSearchAdapter extends BaseQuickAdapter<Condition,BaseViewHolder> {

    public SchoolSearchAdapter() {
        super(R.layout.item_school_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, Condition item) {
        helper.setText(R.id.tvSchool,item.name);
    }
}
