/*
 * Shows a rent filter that offers preset price ranges together with a range seek bar, and keeps
 * the two in sync through the shared minValue and maxValue fields. Tapping a preset applies it to
 * the host at once and moves the bar to its bounds. Dragging the bar only updates the values and
 * the preset highlight; the host receives them when the confirm button is pressed. 8100 is the
 * bar's top value and the upper bound of both the "不限" and the open-ended top preset. Arguments of
 * -1 mean no earlier choice, which restores the full 0–8100 range.
 */
package com.prilavia.pie.view.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.PriceModel;
import com.prilavia.pie.view.adapter.PriceAdapter;
import com.prilavia.pie.view.home.HouseFragment;
import com.prilavia.pie.view.home.RenterFragment;
import com.base.library.BaseFragment;
import com.base.library.view.RangeSeekBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.LinkedList;

/**
 * <p>
 * 租金
 */
public class FilterRentalFragment extends BaseFragment {

    //恒定常量
    private LinkedList<PriceModel> list;

    //全局变量
    private int minValue;
    /**
     * Current upper bound. initData sets it from the arguments or to 8100, and the bar or a preset
     * click updates it.
     */
    private int maxValue;
    /**
     * Selection is keyed by the preset ids "-1" to "7"; any other id highlights nothing.
     */
    private PriceAdapter priceAdapter;


    /**
     * Host receiving priceFilter and resetFilter calls; any type other than HouseFragment or
     * RenterFragment is ignored.
     */
    private BaseFragment baseFragment;


    //-----------------UI Code-------
    private View rootView;
    private ScrollView llRegion;
    private LinearLayout llClick;
    private RecyclerView rvList;
    private RangeSeekBar seekBar;
    private TextView tvOk;

    /**
     * Pass -1 for either bound to mean no earlier selection.
     */
    public static FilterRentalFragment newInstance(int minValue, int maxValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("minValue", minValue);
        bundle.putInt("maxValue", maxValue);
        FilterRentalFragment fragment = new FilterRentalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setHouseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {// 避免多次从xml中加载布局文件
            rootView = inflater.inflate(R.layout.fragment_rental, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initWidget(View view) {
        llRegion = (ScrollView) view.findViewById(R.id.llRegion);
        llClick = (LinearLayout) view.findViewById(R.id.llClick);

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        seekBar = (RangeSeekBar) view.findViewById(R.id.seekBar);
        tvOk = (TextView) view.findViewById(R.id.tvOk);

        // The bar starts at the full range; initData may narrow it afterwards.
        seekBar.setSelectedMinValue(0);
        seekBar.setSelectedMaxValue(8100);
    }

    private void initData() {
        // -1 is the default when an argument is missing, so it follows the no-selection path.
        minValue = getArguments().getInt("minValue", -1);
        maxValue = getArguments().getInt("maxValue", -1);

        //数据适配器
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()) {
            // The price list does not scroll on its own.
            @Override
            public boolean canScrollVertically() {
                //重写该方法
                return false;
            }
        });
        priceAdapter = new PriceAdapter();
        rvList.setAdapter(priceAdapter);

        list = new LinkedList<>();
        list.add(new PriceModel("-1", "不限", 0, 8100));
        list.add(new PriceModel("1", "1500元以下", 0, 1500));
        list.add(new PriceModel("2", "1500-2000元", 1500, 2000));
        list.add(new PriceModel("3", "2000-3000元", 2000, 3000));
        list.add(new PriceModel("4", "3000-4000元", 3000, 4000));
        list.add(new PriceModel("5", "4000-6000元", 4000, 6000));
        list.add(new PriceModel("6", "6000-8000元", 6000, 8000));
        list.add(new PriceModel("7", "8000元以上", 8000, 8100));
        priceAdapter.replaceData(list);


        // Restores both the bar and the matching preset. For example 1500 and 2000 highlight id
        // "2", while a custom range such as 1800 and 2500 matches no preset and leaves none
        // highlighted.
        if (minValue != -1 && maxValue != -1) {
            seekBar.setSelectedMinValue(minValue);
            seekBar.setSelectedMaxValue(maxValue);

            for (PriceModel model : list) {
                if (minValue == model.min && maxValue == model.max) {
                    priceAdapter.setSelect(model.id);
                }
            }

        } else {
            // With no earlier selection, "不限" is highlighted and the fields take the full range so
            // that confirming sends 0 and 8100.
            priceAdapter.setSelect("-1");
            maxValue = 8100;
            minValue = 0;
        }
    }


    private void initListener() {
        // The empty listener makes this view clickable, so taps on it are handled here.
        llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Tapping the outer scroll view asks the host to reset its filter.
        llRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseFragment instanceof HouseFragment) {
                    ((HouseFragment) baseFragment).resetFilter();
                } else if (baseFragment instanceof RenterFragment) {
                    ((RenterFragment) baseFragment).resetFilter();
                }
            }
        });

        // A drag stores the new bounds and highlights the preset with exactly those bounds. If
        // none matches, "-2", an id no preset has, clears the highlight. Nothing is sent to the
        // host until the confirm button is pressed.
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                FilterRentalFragment.this.minValue = minValue.intValue();
                FilterRentalFragment.this.maxValue = maxValue.intValue();

                boolean isSelected = false;//设置选项处于__重置_自定义 状态
                for (PriceModel model : list) {
                    if (FilterRentalFragment.this.minValue == model.min && FilterRentalFragment.this.maxValue == model.max) {
                        isSelected = true;
                        priceAdapter.setSelect(model.id);
                    }
                }

                if (!isSelected) {
                    priceAdapter.setSelect("-2");
                }

            }
        });


        // A preset applies immediately. It sets the fields and the bar to the preset bounds, then
        // calls priceFilter, e.g. preset "7" sends 8000 and 8100.
        priceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PriceModel model = priceAdapter.getData().get(position);
                priceAdapter.setSelect(model.id);

                minValue = model.min;
                maxValue = model.max;
                seekBar.setSelectedMinValue(model.min);
                seekBar.setSelectedMaxValue(model.max);

                if (baseFragment instanceof HouseFragment) {
                    ((HouseFragment) baseFragment).priceFilter(minValue, maxValue);
                } else if (baseFragment instanceof RenterFragment) {
                    ((RenterFragment) baseFragment).priceFilter(minValue, maxValue);
                }
            }
        });

        // Sends whatever bounds the bar or the last preset left in minValue and maxValue.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseFragment instanceof HouseFragment) {
                    ((HouseFragment) baseFragment).priceFilter(minValue, maxValue);
                } else if (baseFragment instanceof RenterFragment) {
                    ((RenterFragment) baseFragment).priceFilter(minValue, maxValue);
                }
            }
        });

    }


}
