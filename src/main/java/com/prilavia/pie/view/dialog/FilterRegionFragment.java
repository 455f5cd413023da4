/*
 * Shows a three-column region filter and reports the user's choice to the host fragment through
 * regionFilter. Column one picks a mode: area ("-1"), subway ("0") or nearby ("1"). Column two
 * lists areas, subway lines or distance options, and column three lists sub-areas or stations.
 * menuSelect, select2 and select3 are shared by the click listeners and the asynchronous network
 * callbacks. initData rebuilds the prior choice from the newInstance arguments, and each
 * upper-column click clears the columns below it. The mode code passed to the host is 1 for area,
 * 2 for subway and 3 for nearby.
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
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.LocationManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.RegionAdapter;
import com.prilavia.pie.view.home.HouseFragment;
import com.prilavia.pie.view.home.RenterFragment;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * <p>
 * 筛选条件
 */
public class FilterRegionFragment extends BaseFragment {

    /**
     * First-column entries. "-1" is always present; "0" and "1" are added only when isShowSubway
     * is true, and hasSubways may later remove index 1.
     */
    private LinkedList<Condition> type;
    /**
     * Fixed distance options, built locally, that column two shows in nearby mode.
     */
    private LinkedList<Condition> nearBy;


    //全局变量
    private boolean isShowSubway;
    /**
     * Current first-column mode id as a string; the network callbacks read it to decide whether a
     * response still applies.
     */
    private String menuSelect = "-1";//菜单选择
    /**
     * Null means no column-two choice; initially restored from the "area" argument.
     */
    private Condition select2;//列表2选择
    /**
     * Null means no column-three choice; initially restored from the "business" argument.
     */
    private Condition select3;//列表3选择
    /**
     * Column-one adapter; its selection is keyed by mode id.
     */
    private RegionAdapter adapter1;//数据配置器
    /**
     * Column-two adapter; it is refilled whenever the mode changes.
     */
    private RegionAdapter adapter2;//数据配置器
    /**
     * Column-three adapter; it is refilled for each column-two pick.
     */
    private RegionAdapter adapter3;//数据配置器


    /**
     * Host that receives results. Only a HouseFragment or RenterFragment is acted on; null or any
     * other type makes every callback a no-op.
     */
    private BaseFragment baseFragment;


    //-----------------UI Code-------
    private View rootView;
    /**
     * Outer container; tapping it asks the host to reset its filter.
     */
    private LinearLayout llRegion;
    /**
     * Column one (modes).
     */
    private RecyclerView rvList1;
    /**
     * Column two.
     */
    private RecyclerView rvList2;
    /**
     * Column three; hidden until a column-two item is chosen or restored.
     */
    private RecyclerView rvList3;

    /**
     * Packs the host's current selection. filterType is later turned into a string, so only -1, 0
     * or 1 restore a column in initData.
     */
    public static FilterRegionFragment newInstance(Condition area, Condition business, int filterType, boolean isShowSubway) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowSubway", isShowSubway);
        bundle.putInt("filterType", filterType);
        bundle.putSerializable("area", area);
        bundle.putSerializable("business", business);
        FilterRegionFragment fragment = new FilterRegionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before the user interacts, otherwise clicks produce no filter call.
     */
    public void setHouseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }


    /**
     * The inflated view is cached in rootView, so widgets, data and listeners are set up only on
     * the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {// 避免多次从xml中加载布局文件
            rootView = inflater.inflate(R.layout.fragment_region, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            // A reused view may still be attached to its previous parent, and Android rejects
            // adding a view that already has one, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Binds the three columns and the outer container from fragment_region.
     */
    private void initWidget(View view) {
        llRegion = (LinearLayout) view.findViewById(R.id.llRegion);
        rvList1 = (RecyclerView) view.findViewById(R.id.rvList1);
        rvList2 = (RecyclerView) view.findViewById(R.id.rvList2);
        rvList3 = (RecyclerView) view.findViewById(R.id.rvList3);
    }


    /**
     * Restores the mode and selections from the arguments, so the fragment must be created through
     * newInstance.
     */
    private void initData() {
        isShowSubway = getArguments().getBoolean("isShowSubway");
        // Converts the int mode to its string id, e.g. 0 becomes "0".
        menuSelect = getArguments().getInt("filterType") + "";
        select2 = (Condition) getArguments().getSerializable("area");
        select3 = (Condition) getArguments().getSerializable("business");


        //数据适配器
        rvList1.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter1 = new RegionAdapter();
        rvList1.setAdapter(adapter1);

        rvList2.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter2 = new RegionAdapter();
        rvList2.setAdapter(adapter2);

        rvList3.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter3 = new RegionAdapter();
        rvList3.setAdapter(adapter3);

        // Column three starts hidden and is shown only when a column-two choice exists.
        rvList3.setVisibility(View.GONE);


        nearBy = new LinkedList<>();
        nearBy.add(new Condition("1", "一公里内", "1公里"));
        nearBy.add(new Condition("2", "三公里内", "3公里"));
        nearBy.add(new Condition("3", "五公里内", "5公里"));


        type = new LinkedList<>();
        type.add(new Condition("-1", "区域"));

        // The subway and nearby modes exist only when the caller asked for them.
        if (isShowSubway) {
            type.add(new Condition("0", "地铁"));

            // The chosen city comes from the preference cache and the detected city from the
            // location manager.
            String cityName = PrefCache.getCity().name;
            String locationCity = LocationManager.getInstance().getLocationCity();

            // Nearby is offered only when both city names are non-empty and either contains the
            // other, so a name that differs only by a suffix still counts as the same city.
            if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(locationCity) && (cityName.contains(locationCity) || locationCity.contains(cityName)))
                type.add(new Condition("1", "附近"));
        }


        // Column one is filled at once; the subway check below may shrink it later.
        adapter1.replaceData(type);


        // Runs asynchronously and can remove the subway entry after it has already been shown.
        hasSubways();


        // Restores the saved mode.
        if (menuSelect.equals("-1")) {//区域


            adapter1.setSelect("-1");

            // areas(true) reloads column two and highlights select2. When select3 also exists,
            // column three is shown and loaded for select2.id.
            if (select2 != null) {
                areas(true);
                if (select3 != null) {
                    rvList3.setVisibility(View.VISIBLE);
                    areas(select2.id, true);
                }
            } else {
                areas(false);
            }


        } else if (menuSelect.equals("0")) {//地铁


            // Same restore steps as area mode, using the subway lines and stations endpoints.
            adapter1.setSelect("0");

            if (select2 != null) {
                subways(true);
                if (select3 != null) {
                    rvList3.setVisibility(View.VISIBLE);
                    subways(select2.id, true);
                }
            } else {
                subways(false);
            }


        } else if (menuSelect.equals("1")) {//附近

            // Nearby mode has no server request; its list is set synchronously and the saved
            // option is highlighted by id.
            adapter1.setSelect("1");

            adapter2.replaceData(nearBy);
            if (select2 != null) {
                adapter2.setSelect(select2.id);
            }


        }
    }


    /**
     * Wires the container tap and the click handlers of all three columns.
     */
    private void initListener() {
        // Delegates the reset to the host; this fragment's own state is untouched.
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


        // Switching mode discards both lower selections and hides column three before loading the
        // new mode's column two.
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked entry's id becomes the new mode, e.g. tapping the subway entry sets
                // menuSelect to "0".
                menuSelect = adapter1.getData().get(position).id;
                adapter1.setSelect(menuSelect);
                select2 = null;
                // Column-two and column-three highlights are reset together with select2 and
                // select3.
                adapter2.setSelect("-999");
                select3 = null;
                adapter3.setSelect("-999");
                // Column two is emptied at once so the old mode's entries are not shown while the
                // request is pending.
                adapter2.replaceData(new ArrayList<Condition>());
                rvList3.setVisibility(View.GONE);
                if ("-1".equals(menuSelect)) {//区域
                    areas(false);
                } else if ("0".equals(menuSelect)) {//地铁
                    subways(false);
                } else if ("1".equals(menuSelect)) {//附近
                    adapter2.replaceData(nearBy);
                }
            }
        });

        // A column-two pick clears any column-three choice and then loads column three or applies
        // the filter directly.
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rvList3.setVisibility(View.VISIBLE);
                // select2 is taken from the clicked position in the adapter's current data.
                select2 = adapter2.getData().get(position);
                select3 = null;
                adapter3.setSelect("-999");

                // "-1" is the "不限" row that the loaders prepend. Choosing it clears the region
                // filter with mode 1 in both area and subway mode, and hides column three again.
                if ("-1".equals(select2.id)) {
                    if (baseFragment instanceof HouseFragment) {
                        ((HouseFragment) baseFragment).regionFilter(null, null, 1);
                    } else if (baseFragment instanceof RenterFragment) {
                        ((RenterFragment) baseFragment).regionFilter(null, null, 1);
                    }
                    rvList3.setVisibility(View.GONE);
                    return;
                } else {
                    // For a real item the highlight moves to it, and column three is emptied
                    // before its new contents load.
                    adapter2.setSelect(select2.id);
                    adapter3.replaceData(new ArrayList<Condition>());
                }

                // Area and subway modes fetch column three for the chosen id. Nearby has no third
                // level, so the distance is applied at once with mode 3 and no column-three value.
                if ("-1".equals(menuSelect)) {//区域
                    areas(select2.id, false);
                } else if ("0".equals(menuSelect)) {//地铁
                    subways(select2.id, false);
                } else if ("1".equals(menuSelect)) {//附近
                    if (baseFragment instanceof HouseFragment) {
                        ((HouseFragment) baseFragment).regionFilter(select2, null, 3);
                    } else if (baseFragment instanceof RenterFragment) {
                        ((RenterFragment) baseFragment).regionFilter(select2, null, 3);
                    }
                }
            }
        });

        // A column-three pick completes the filter. The host receives both levels with mode 1 for
        // area or 2 for subway; nearby mode has no branch here.
        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A pick of the prepended "不限" row is passed on as a Condition with id "-1", not
                // as null.
                select3 = adapter3.getData().get(position);
                adapter3.setSelect(select3.id);
                if ("-1".equals(menuSelect)) {//区域
                    if (baseFragment instanceof HouseFragment) {
                        ((HouseFragment) baseFragment).regionFilter(select2, select3, 1);
                    } else if (baseFragment instanceof RenterFragment) {
                        ((RenterFragment) baseFragment).regionFilter(select2, select3, 1);
                    }
                } else if ("0".equals(menuSelect)) {//地铁
                    if (baseFragment instanceof HouseFragment) {
                        ((HouseFragment) baseFragment).regionFilter(select2, select3, 2);
                    } else if (baseFragment instanceof RenterFragment) {
                        ((RenterFragment) baseFragment).regionFilter(select2, select3, 2);
                    }
                }
            }
        });


    }

    //——————————————————————————————
    //1、服务-请求地区
    public void areas(final boolean showSelect) {
        // Loads the top-level areas into column two with a "不限" row (id "-1") prepended.
        HttpUtil.get(API.areas()).execute(new GsonCallback<List<Condition>>() {
                                                       @Override
                                                       public void onResponse(List<Condition> response) {
                                                           // Null responses and both error callbacks leave
                                                           // column two unchanged.
                                                           if (response != null) {

                                                               Condition ct = new Condition();
                                                               ct.name = "不限";
                                                               ct.id = "-1";
                                                               // A response that arrives after the user has left
                                                               // area mode is dropped, so it cannot overwrite
                                                               // another mode's list.
                                                               if (!"-1".equals(menuSelect)) return;
                                                               response.add(0, ct);

                                                               adapter2.replaceData(response);
                                                               // The saved choice is matched by name, not id, then
                                                               // highlighted by its id and scrolled into view; if
                                                               // several names match, the last one is scrolled to.
                                                               if (showSelect && select2 != null) {
                                                                   for (int i = 0; i < response.size(); i++) {
                                                                       if (select2.name.equals(response.get(i).name)) {
                                                                           adapter2.setSelect(select2.id);
                                                                           rvList2.scrollToPosition(i);
                                                                       }
                                                                   }
                                                               }


                                                           }
                                                       }

                                                       @Override
                                                       public void onError(int ret, int code, String msg) {

                                                       }

                                                       @Override
                                                       public void onError(Call call, Exception e, int id) {

                                                       }
                                                   }


        );
    }

    //2、服务-请求地区
    public void areas(String id, final boolean showSelect) {
        // Loads the children of area id into column three with a "不限" row prepended. There is no
        // mode check, so a late response still fills column three.
        HttpUtil.get(API.areas(id)).execute(new GsonCallback<List<Condition>>() {
                                                       @Override
                                                       public void onResponse(List<Condition> response) {
                                                           if (response != null) {

                                                               Condition ct = new Condition();
                                                               ct.name = "不限";
                                                               ct.id = "-1";
                                                               response.add(0, ct);

                                                               adapter3.replaceData(response);

                                                               // Restores the saved column-three choice by name
                                                               // match, like the column-two restore.
                                                               if (showSelect && select3 != null) {
                                                                   for (int i = 0; i < response.size(); i++) {
                                                                       if (select3.name.equals(response.get(i).name)) {
                                                                           adapter3.setSelect(select3.id);
                                                                           rvList3.scrollToPosition(i);
                                                                       }
                                                                   }
                                                               }


                                                           }
                                                       }

                                                       @Override
                                                       public void onError(int ret, int code, String msg) {

                                                       }

                                                       @Override
                                                       public void onError(Call call, Exception e, int id) {

                                                       }
                                                   }


        );
    }

    //3、服务-请求地铁
    public void hasSubways() {
        // Checks whether the city has subway lines. A null or empty response removes index 1 of
        // type, which is the subway entry when isShowSubway is true; with isShowSubway false, type
        // has size 1 and nothing is removed. Error callbacks keep the entry.
        HttpUtil.get(API.subways()).execute(new GsonCallback<List<Condition>>() {
                                                         @Override
                                                         public void onResponse(List<Condition> response) {
                                                             if (response == null || response.size() <= 0) {
                                                                 if (type != null && type.size() > 1) {
                                                                     type.remove(1);
                                                                 }
                                                                 // Column one is refilled even when nothing was
                                                                 // removed.
                                                                 adapter1.replaceData(type);
                                                             }
                                                         }

                                                         @Override
                                                         public void onError(int ret, int code, String msg) {

                                                         }

                                                         @Override
                                                         public void onError(Call call, Exception e, int id) {

                                                         }
                                                     }
        );
    }


    //4、服务-请求地铁
    public void subways(final boolean showSelect) {
        // Loads subway lines into column two. The list is used only if it is non-empty and the
        // mode is still "0"; otherwise column two is left unchanged.
        HttpUtil.get(API.subways()).execute(new GsonCallback<List<Condition>>() {
                                                       @Override
                                                       public void onResponse(List<Condition> response) {
                                                           if (response != null && response.size() > 0 && "0".equals(menuSelect)) {

                                                               Condition ct = new Condition();
                                                               ct.name = "不限";
                                                               ct.id = "-1";
                                                               response.add(0, ct);
                                                               adapter2.replaceData(response);

                                                               // Restores the saved line by name and scrolls to it.
                                                               if (showSelect && select2 != null) {
                                                                   for (int i = 0; i < response.size(); i++) {
                                                                       if (select2.name.equals(response.get(i).name)) {
                                                                           adapter2.setSelect(select2.id);
                                                                           rvList2.scrollToPosition(i);
                                                                       }
                                                                   }
                                                               }

                                                           }
                                                       }

                                                       @Override
                                                       public void onError(int ret, int code, String msg) {

                                                       }

                                                       @Override
                                                       public void onError(Call call, Exception e, int id) {

                                                       }
                                                   }
        );
    }


    //5、服务-请求地铁站点
    public void subways(String subwayId, final boolean showSelect) {
        // Loads the stations of subwayId into column three with a "不限" row prepended; like
        // areas(id, ...), it has no mode check.
        HttpUtil.get(API.subwayStations(subwayId)).execute(new GsonCallback<List<Condition>>() {
                                                                    @Override
                                                                    public void onResponse(List<Condition> response) {

                                                                        if (response != null) {

                                                                            Condition ct = new Condition();
                                                                            ct.name = "不限";
                                                                            ct.id = "-1";
                                                                            response.add(0, ct);
                                                                            adapter3.replaceData(response);

                                                                            // Restores the saved station by name and scrolls to
                                                                            // it.
                                                                            if (showSelect && select3 != null) {
                                                                                for (int i = 0; i < response.size(); i++) {
                                                                                    if (select3.name.equals(response.get(i).name)) {
                                                                                        adapter3.setSelect(select3.id);
                                                                                        rvList3.scrollToPosition(i);
                                                                                    }
                                                                                }
                                                                            }

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(int ret, int code, String msg) {

                                                                    }

                                                                    @Override
                                                                    public void onError(Call call, Exception e, int id) {

                                                                    }
                                                                }
        );
    }


}
