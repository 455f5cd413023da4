/*
 * The same city row binding built on the indexlib CommonAdapter, which takes context, layout id
 * and data list in its constructor. It reads the city's name field directly.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;

import com.prilavia.pie.R;
import com.prilavia.pie.model.City;
import com.mcxtzhang.indexlib.CommonAdapter;
import com.mcxtzhang.indexlib.ViewHolder;

import java.util.List;

public class CityAdapter2 extends CommonAdapter<City> {
    public CityAdapter2(Context context, int layoutId, List<City> mDatas) {
        super(context, layoutId, mDatas);
    }

    @Override
    public void convert(ViewHolder holder, City city) {
        holder.setText(R.id.tvCity, city.name);
    }
}
