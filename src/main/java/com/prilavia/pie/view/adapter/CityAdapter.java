/*
 * A simple BaseQuickAdapter over City items using the city row layout. The text comes from
 * City.getCity, and there is no click or selection handling.
 */
package com.prilavia.pie.view.adapter;

import com.prilavia.pie.R;
import com.prilavia.pie.model.City;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * One row per City, showing only its city name.
 */
public class CityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
    public CityAdapter() {
        super(R.layout.item_city);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.tvCity, item.getCity());
    }
}
