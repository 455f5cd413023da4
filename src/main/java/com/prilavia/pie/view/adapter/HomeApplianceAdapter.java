/*
 * Shows a house's amenities as label-and-icon cells. It looks up each label string in a static
 * table of icons that is filled once when the class loads.
 */
package com.prilavia.pie.view.adapter;

import android.widget.ImageView;

import com.prilavia.pie.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class HomeApplianceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Keys must match the amenity labels exactly; a label missing from the table gets no icon.
     */
    static Map<String, Integer> resMap = new HashMap<>();

    static {
        resMap.put("WIFI", R.drawable.wifi_unchecked);
        resMap.put("冰箱", R.drawable.fridge_unchecked);
        resMap.put("空调", R.drawable.air_unchecked);
        resMap.put("洗衣机", R.drawable.washer_unchecked);
        resMap.put("淋浴", R.drawable.bash_unchecked);
        resMap.put("暖气", R.drawable.heat_unchecked);
        resMap.put("燃气", R.drawable.gas_unchecked);
        resMap.put("衣柜", R.drawable.clothes_unchecked);
        resMap.put("厨房", R.drawable.kitchen_unchecked);
        resMap.put("电视", R.drawable.tv_unchecked);
        resMap.put("沙发", R.drawable.sofa_unchecked);
        resMap.put("阳台", R.drawable.balcony_unchecked);
        resMap.put("电梯", R.drawable.elevator_unchecked);
        resMap.put("独卫", R.drawable.tolit_icon);
        resMap.put("床铺", R.drawable.bed_unchecked);
    }

    public HomeApplianceAdapter() {
        super(R.layout.item_home_applicance);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.tvName, s);
        // An unknown label clears the image so a recycled cell does not keep the previous
        // amenity's icon.
        if (resMap.containsKey(s)) {
            holder.setImageResource(R.id.ivImage, resMap.get(s));
        } else {
            ((ImageView) holder.getView(R.id.ivImage)).setImageDrawable(null);
        }
    }
}
