/*
 * A plain list adapter that writes each Condition's name into the area row's text view, with no
 * selection state and no click handling.
 */
package com.prilavia.pie.view.adapter;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AreaAdapter extends BaseQuickAdapter<Condition, BaseViewHolder> {

    public AreaAdapter() {
        super(R.layout.item_area);
    }

    @Override
    protected void convert(BaseViewHolder helper, Condition item) {
        helper.setText(R.id.tvArea, item.name);
    }
}
