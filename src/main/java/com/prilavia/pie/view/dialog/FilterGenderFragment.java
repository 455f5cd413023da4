/*
 * Filter panel that lets the user pick a gender option and age ranges, then hands the choice to a
 * RenterFragment. newInstance packs the starting selection into the arguments. onCreateView builds
 * the view once, reads those arguments and preselects items, and later calls reuse the same view.
 * The chosen gender is kept in genderCondition while the age selection lives in ageAdapter. The OK
 * button sends both to the host given to setHouseFragment, and tapping the backdrop asks that host
 * to reset its filters. The clear button resets both locally without notifying the host.
 */
package com.prilavia.pie.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.view.adapter.AgeFilterAdapter;
import com.prilavia.pie.view.adapter.MoreFilterAdapter;
import com.prilavia.pie.view.home.RenterFragment;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.LinkedList;

public class FilterGenderFragment extends BaseFragment {

    private LinearLayout llLayout, llClick;
    private TextView tvGender, tvOk, tvQingKong;
    private RecyclerView rvGender, rvAge;
    private ImageView ivGenderLine;
    /**
     * Current gender pick, set from the arguments, by item taps and by clear. It stays null until
     * one of these supplies a value, and it is passed on as is when OK is tapped.
     */
    private Condition genderCondition;
    private ArrayList<Condition> ageConditions;
    private MoreFilterAdapter genderAdapter;
    private AgeFilterAdapter ageAdapter;
    private boolean isShowGender;//是否显示选择性别项目

    /**
     * Inflated view cached for the fragment's lifetime, so later onCreateView calls return it with
     * its adapters and selections intact.
     */
    private View rootView;
    /**
     * Host for OK and reset taps. Only a RenterFragment is acted on; any other type, or null,
     * makes those taps do nothing.
     */
    private BaseFragment baseFragment;

    /**
     * Both conditions go into the Bundle as Serializable values. age may be null or empty when
     * nothing should be preselected, and isShowGender set to false hides the gender row and its
     * line.
     */
    public static FilterGenderFragment newInstance(Condition config, ArrayList<Condition> age, boolean isShowGender) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("genderCondition", config);
        bundle.putSerializable("ageConditions", age);
        bundle.putBoolean("isShowGender", isShowGender);
        FilterGenderFragment fragment = new FilterGenderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setHouseFragment(BaseFragment houseFragment) {
        baseFragment = houseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, preselection from the arguments and listener wiring happen only on the first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gender, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            // A reused view may still be attached to its previous container. Detaching it first
            // avoids the "child already has a parent" error when the framework adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initWidget(View view) {
        llLayout = (LinearLayout) view.findViewById(R.id.llLayout);
        llClick = (LinearLayout) view.findViewById(R.id.llClick);
        tvGender = (TextView) view.findViewById(R.id.tvGender);
        rvGender = (RecyclerView) view.findViewById(R.id.rvGender);
        ivGenderLine = (ImageView) view.findViewById(R.id.ivGenderLine);
        rvAge = (RecyclerView) view.findViewById(R.id.rvAge);
        tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvQingKong = (TextView) view.findViewById(R.id.tvQingKong);
    }

    private void initData() {
        genderCondition = (Condition) getArguments().getSerializable("genderCondition");
        ageConditions = (ArrayList<Condition>) getArguments().getSerializable("ageConditions");
        // Defaults to true when the key is absent.
        isShowGender = getArguments().getBoolean("isShowGender", true);
        if (isShowGender) {
            tvGender.setVisibility(View.VISIBLE);
            rvGender.setVisibility(View.VISIBLE);
            ivGenderLine.setVisibility(View.VISIBLE);
        } else {
            tvGender.setVisibility(View.GONE);
            rvGender.setVisibility(View.GONE);
            ivGenderLine.setVisibility(View.GONE);
        }
        // Vertical scrolling is turned off for the three-column grid, so the four age items take
        // one full row plus one cell on a second row.
        rvAge.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // White dividers of divider_height_14 separate the cells, and the last divider is hidden.
        RecyclerViewDivider.with(getActivity()).color(Color.WHITE).size(getResources().getDimensionPixelSize(R.dimen.divider_height_14)).hideLastDivider().build().addTo(rvAge);
        ageAdapter = new AgeFilterAdapter();
        rvAge.setAdapter(ageAdapter);
        rvGender.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        RecyclerViewDivider.with(getActivity()).color(Color.WHITE).size(getResources().getDimensionPixelSize(R.dimen.divider_height_14)).hideLastDivider().build().addTo(rvGender);
        genderAdapter = new MoreFilterAdapter();
        rvGender.setAdapter(genderAdapter);
        LinkedList<Condition> genderList = new LinkedList<>();
        // Gender ids are strings. The clear button selects "-1", which is this first item.
        genderList.add(new Condition("-1", "不限"));
        genderList.add(new Condition("1", "男性"));
        genderList.add(new Condition("2", "女性"));
        genderAdapter.replaceData(genderList);
        LinkedList<Condition> ageList = new LinkedList<>();

        // Four fixed age ranges with ids 1 to 4, in list order.
        ageList.add(new Condition("1", "80前"));
        ageList.add(new Condition("2", "80后"));
        ageList.add(new Condition("3", "90后"));
        ageList.add(new Condition("4", "95后"));
        ageAdapter.replaceData(ageList);
        if (genderCondition != null) {
            // Gender preselection goes by the id string only.
            genderAdapter.setSelect(genderCondition.id);
        }
        if (ageConditions != null && ageConditions.size() > 0) {
            // Each saved age condition is passed to setSelect in turn, the same call an item tap
            // makes.
            for (Condition configuration : ageConditions) {
                ageAdapter.setSelect(configuration);
            }
        }
    }

    private void initListener() {
        // 拦截内容区域的点击，避免触发外层的重置
        llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Taps on the backdrop, outside llClick, ask a RenterFragment host to reset its filters.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseFragment instanceof RenterFragment) {
                    ((RenterFragment) baseFragment).resetFilter();
                }
            }
        });
        tvQingKong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genderAdapter != null) {
                    // Index 0 is the "-1" item added in initData, so clearing stores that
                    // condition as well as highlighting it.
                    genderCondition = genderAdapter.getData().get(0);
                    genderAdapter.setSelect("-1");
                }
                if (ageAdapter != null) {
                    // Clearing changes only this panel; the host sees the new state only when OK
                    // is pressed.
                    ageAdapter.resetAll();

                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseFragment instanceof RenterFragment) {
                    ((RenterFragment) baseFragment).genderFilter(genderCondition, ageAdapter.getSelect());
                }
            }
        });
        ageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Condition condition = ageAdapter.getData().get(position);
                ageAdapter.setSelect(condition);
            }
        });
        genderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap replaces the stored condition, so the field always holds the latest
                // gender tapped.
                genderCondition = genderAdapter.getData().get(position);
                genderAdapter.setSelect(genderCondition.id);
            }
        });

    }

}
