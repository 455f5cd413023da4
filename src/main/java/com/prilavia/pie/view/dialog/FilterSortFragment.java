/*
 * Shows the list of sort options for a listing screen and forwards the user's choice to a parent
 * fragment. newInstance packs the current Condition and a renter flag into arguments. initData
 * reads them to build the option list and restore the selected row. initListener routes region and
 * row clicks to whichever HouseFragment or RenterFragment was handed in through setHouseFragment.
 * The inflated view is kept in rootView, so the widgets, adapter and selection survive repeated
 * onCreateView calls.
 */
package com.prilavia.pie.view.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.LocationManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.view.adapter.SortAdapter;
import com.prilavia.pie.view.home.HouseFragment;
import com.prilavia.pie.view.home.RenterFragment;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.LinkedList;

public class FilterSortFragment extends BaseFragment {

    private View rootView;
    private LinearLayout llRegion;
    private RecyclerView rvList;

    private Condition condition;
    private boolean isRenter;
    private SortAdapter sortAdapter;

    /**
     * Receives the reset and sort callbacks. If setHouseFragment was never called, or the fragment
     * is of another type, row clicks still update the selection but nothing is forwarded.
     */
    private BaseFragment baseFragment;

    public static FilterSortFragment newInstance(Condition condition, boolean isRenter) {
        Bundle args = new Bundle();
        args.putSerializable("condition", condition);
        args.putBoolean("isRenter", isRenter);
        FilterSortFragment fragment = new FilterSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setHouseFragment(BaseFragment fragment) {
        this.baseFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view. Later calls return the same view after
        // detaching it from its old parent, because a view that still has a parent cannot be added
        // to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sort, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initWidget(View view) {
        llRegion = (LinearLayout) view.findViewById(R.id.llRegion);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
    }

    private void initData() {
        // The arguments come from newInstance; the condition may be null, which leaves no row
        // preselected.
        condition = (Condition) getArguments().getSerializable("condition");
        isRenter = getArguments().getBoolean("isRenter");

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sortAdapter = new SortAdapter();
        rvList.setAdapter(sortAdapter);

        LinkedList<Condition> conditionLinkedList = new LinkedList<>();
        conditionLinkedList.add(new Condition("-1", "默认排序", "默认"));
        conditionLinkedList.add(new Condition("1", "最新发布", "最新"));
        // Renter mode offers just ids -1 and 1. Otherwise rent ascending (3) and descending (4)
        // follow, with distance (2) between them only when the located city matches the saved one.
        if (!isRenter) {
            String location = PrefCache.getCity().name;
            String nowLocation = LocationManager.getInstance().getLocationCity();
            // Cities match when both names are non-empty and either contains the other. For
            // example, a saved name "Shanghai City" and a located "Shanghai" pass, while an empty
            // located city drops the distance option.
            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(nowLocation) && (location.contains(nowLocation) || nowLocation.contains(location))) {
                conditionLinkedList.add(new Condition("2", "距离最近", "近到远"));
            }
            conditionLinkedList.add(new Condition("3", "租金从低到高", "低到高"));
            conditionLinkedList.add(new Condition("4", "租金从高到低", "高到低"));
        }
        sortAdapter.replaceData(conditionLinkedList);
        if (condition != null) {
            sortAdapter.setSelect(condition.id);
        }
    }

    private void initListener() {
        llRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseFragment instanceof HouseFragment) {
                    ((HouseFragment) baseFragment).resetFilter();
                } else if (baseFragment instanceof RenterFragment) {
                    ((RenterFragment) baseFragment).resetFilter();
                }
            }
        });

        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped option replaces the stored condition and is highlighted before the
                // parent re-sorts with it.
                condition = (Condition) sortAdapter.getData().get(position);
                sortAdapter.setSelect(condition.id);
                if (baseFragment instanceof HouseFragment) {
                    ((HouseFragment) baseFragment).sortFilter(condition);
                } else if (baseFragment instanceof RenterFragment) {
                    ((RenterFragment) baseFragment).sortFilter(condition);
                }
            }
        });
    }
}
