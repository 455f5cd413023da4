/*
 * Shows a paged, pull-to-refresh list of house requests with four filter tabs (region, gender and
 * age, rent, sort), an alternate default/newest toggle bar, and an optional header row of
 * recommended users. Tapping a tab opens a filter panel as a child fragment in flFilterContainer.
 * The panel's selection comes back through the public regionFilter, genderFilter, priceFilter and
 * sortFilter methods, which store the conditions in fields, restyle the tab and trigger a refresh.
 * Refresh and load-more both go through getNoHouseData, which builds the query strings from those
 * shared fields and hands the reply to bindNoData. The page counter and the adapter's index are
 * reset on refresh and advanced as pages arrive.
 */
package com.prilavia.pie.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.block.Action;
import com.prilavia.pie.manager.block.AuthBlock;
import com.prilavia.pie.manager.event.PublishFinishEvent;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.model.AdminPublishHouse;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.NoHouseDetail;
import com.prilavia.pie.model.NoHouseInfo;
import com.prilavia.pie.model.SearchEntry;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.adapter.HopeFriendsAdapter;
import com.prilavia.pie.view.adapter.NoHouseAdapter;
import com.prilavia.pie.view.dialog.DislikePopup;
import com.prilavia.pie.view.dialog.FilterGenderFragment;
import com.prilavia.pie.view.dialog.FilterRegionFragment;
import com.prilavia.pie.view.dialog.FilterRentalFragment;
import com.prilavia.pie.view.dialog.FilterSortFragment;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;
import com.prilavia.pie.view.publish.NoHousePublishActivity;
import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.base.library.NiftyDialog;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Registered as an Observer on two singleton events. PublishFinishEvent is observed from view
 * creation until onDestroyView, and TabRefreshEvent only between onResume and onPause. update()
 * turns the matching event values into a refresh.
 */
public class RenterFragment extends BaseFragment implements Observer {
    private View rootView;
    private SwipeRefreshLayout refreshNoHouse;
    private RecyclerView rvNoHouse;
    private RecyclerView rvFriendsNo;
    private SwipeRefreshHelper swipeRefreshHelperNo;
    private NoHouseAdapter noHouseAdapter;
    private HopeFriendsAdapter noHopeFriendsAdapter;
    /**
     * Set only by the header's close button. After that, bindNoData never re-adds the
     * recommendation header for the rest of this instance's life.
     */
    private boolean isRemoveRecommendNo = false;
    private View noHouseNoDataView;
    private View headerViewNo;
    private ImageView ivCloseRecommendNo;

    private TextView tvMatchHint;
    private ImageView ivPopLine;
    private DislikePopup dislikePopup;

    /**
     * Index of the open filter panel: 0 region, 1 gender, 2 budget, 3 sort, -1 none. Tapping the
     * tab whose index matches closes the panel instead of reopening it.
     */
    private int showFilter = -1;
    private int priceMinValue = 0;
    /**
     * Starts at -1, which getNoHouseData treats like any value above 8000: no upper bound is sent.
     * resetAllData uses 8100 instead.
     */
    private int priceMaxValue = -1;
    /**
     * Driven by the llSortDefault/llSortNew toggles. When true, getNoHouseData appends "r1" to the
     * query.
     */
    private boolean sortByNew = false;

    private LinearLayout llFilterRegion;
    private TextView tvFilterRegion;
    private LinearLayout llFilterGender;
    private TextView tvFilterGender;
    private LinearLayout llFilterBudget;
    private TextView tvFilterBudget;
    private LinearLayout llFilterSort;
    private TextView tvFilterSort;
    private FrameLayout flFilterContainer;
    private LinearLayout llFilterOld;
    private LinearLayout llFilterNew;
    private LinearLayout llSortDefault;
    private TextView tvSortDefault;
    private ImageView ivSortDefaultLine;
    private LinearLayout llSortNew;
    private TextView tvSortNew;
    private ImageView ivSortNewLine;

    /**
     * Mode passed back by regionFilter. Only mode 1 stores the area and business conditions, and
     * only then does the region panel reopen with them preselected. The field starts at 0.
     */
    private int filterType;
    private Condition areaCondition;
    private Condition businessCondition;
    private ArrayList<Condition> ageConditions;
    private Condition genderCondition;
    private Condition sortCondition;

    /**
     * Page number for the next request. It is reset to 1 on refresh and incremented only after a
     * response has been bound while the activity is still attached.
     */
    private int noHousePage = 1;
    /**
     * Read from the arguments in initData. When present, it switches to the old filter bar and
     * adds its url or name to every query.
     */
    private SearchEntry noEntry;

    /**
     * Stores the entry under "entry". initData reads it back through getArguments(), so the
     * fragment needs these arguments.
     */
    public static RenterFragment newInstance(SearchEntry entry) {
        RenterFragment fragment = new RenterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entry", entry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. The first call inflates and wires
        // everything in the order widgets, data, then listeners, because each step uses fields the
        // previous one set. It then starts the first load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_renter, null);
            initWidget(rootView);
            initData();
            initListener();
            swipeRefreshHelperNo.autoRefresh();
        } else {
            // On a later call the cached view may still hang on its old container. It is detached
            // first because Android rejects adding a child that already has a parent, throwing
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // onDestroyView removed this observer, so a reused view registers again here. The
            // first creation registers in initData.
            PublishFinishEvent.getInstance().addObserver(this);
        }
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // When a filter panel sits on the child back stack, Back closes it through resetFilter and
        // is consumed. Otherwise Back falls through to the host.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            resetFilter();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in initData and in onCreateView's reuse branch.
        PublishFinishEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtil.app_renlist_view("首页");
        // A login/logout or publish flag causes a full refresh. Only when neither holds does a
        // like-status change reload page one, via getNoHouseData(true, false), without scrolling.
        // Because of the short-circuit and the else-if, at most one reload path runs per resume.
        if (RefreshUtil.allowRefresh("RENTER_LOGIN_OR_OUT_ACTION")
                || RefreshUtil.allowRefresh("PUBLISH_RENT_ACTION")) {
            swipeRefreshHelperNo.autoRefresh();
        } else if (RefreshUtil.allowRefresh("RENTER_LIKE_STATUS_CHANGE")) {
            getNoHouseData(true, false);
        }

        // Tab-refresh events are only wanted while this page is in front, so the observer is
        // removed again in onPause.
        TabRefreshEvent.getInstance().addObserver(this);

        //无房列表页详情浏览次数大于等于3次,且未弹出过
        if (Constants.NOHOUSE_DETAIL_SCAN_TIMES >= 3 && Constants.NOHOUSE_LIST_POP_TIMES == 0) {
            // A successful recommendation sets NOHOUSE_LIST_POP_TIMES to 1, which stops further
            // requests. A failed or empty reply leaves it at 0, so the next resume tries again.
            noHouseRecommend();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TabRefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * Only looks views up and sets the empty-view click. The recommendation header and the empty
     * view are inflated here but attached later by bindNoData through the adapter.
     */
    private void initWidget(View rootView) {
        llFilterNew = rootView.findViewById(R.id.llFilterNew);

        //区域
        llFilterRegion = rootView.findViewById(R.id.llFilterRegion);
        tvFilterRegion = rootView.findViewById(R.id.tvFilterRegion);

        //性别
        llFilterGender = rootView.findViewById(R.id.llFilterGender);
        tvFilterGender = rootView.findViewById(R.id.tvFilterGender);

        //预算
        llFilterBudget = rootView.findViewById(R.id.llFilterBudget);
        tvFilterBudget = rootView.findViewById(R.id.tvFilterBudget);

        //排序
        llFilterSort = rootView.findViewById(R.id.llFilterSort);
        tvFilterSort = rootView.findViewById(R.id.tvFilterSort);
        ivPopLine = rootView.findViewById(R.id.ivPopLine);

        llFilterOld = rootView.findViewById(R.id.llFilterOld);

        llSortDefault = rootView.findViewById(R.id.llSortDefault);
        tvSortDefault = rootView.findViewById(R.id.tvSortDefault);
        ivSortDefaultLine = rootView.findViewById(R.id.ivSortDefaultLine);

        llSortNew = rootView.findViewById(R.id.llSortNew);
        tvSortNew = rootView.findViewById(R.id.tvSortNew);
        ivSortNewLine = rootView.findViewById(R.id.ivSortNewLine);

        //筛选
        flFilterContainer = rootView.findViewById(R.id.flFilterContainer);

        //刷新列表
        refreshNoHouse = rootView.findViewById(R.id.refreshNoHouse);
        rvNoHouse = rootView.findViewById(R.id.rvNoHouse);
        tvMatchHint = rootView.findViewById(R.id.tvMatchHint);

        // Inflated without a parent and kept in a field, so bindNoData can add and remove the same
        // header view on each refresh.
        headerViewNo = getLayoutInflater().inflate(R.layout.view_friends_no_house_header, null);
        ivCloseRecommendNo = headerViewNo.findViewById(R.id.ivCloseRecommendNo);
        rvFriendsNo = headerViewNo.findViewById(R.id.rvFriends);
        dislikePopup = new DislikePopup(getActivity());

        // The list's parent is passed only for layout params, with false so the view is not
        // attached. The adapter shows it as the empty view when a refresh returns no entries.
        noHouseNoDataView = getLayoutInflater().inflate(R.layout.view_nohouse_no_data, (ViewGroup) rvNoHouse.getParent(), false);
        noHouseNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login. Otherwise getCanPublish checks permission
                // with "HOUSE_REQUEST", whose success branch opens NoHousePublishActivity.
                User user = AccountManager.getInstance().getUser();
                if (null == user) {
                    MyLoginHomeActivity.start(getActivity());
                } else {
                    getCanPublish(user.id, "HOUSE_REQUEST");
                }
            }
        });

        tvFilterGender.setText("性别");
    }

    private void initData() {
        // Needs the arguments set by newInstance. A null entry means the default filter bar stays
        // visible.
        noEntry = (SearchEntry) getArguments().getSerializable("entry");

        refreshNoHouse.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        // initListener attaches the refresh and load-more listeners to this helper, so initData
        // has to run before it.
        swipeRefreshHelperNo = new SwipeRefreshHelper(refreshNoHouse);

        //租房
        rvNoHouse.setLayoutManager(new LinearLayoutManager(getActivity()));
        noHouseAdapter = new NoHouseAdapter(getActivity());
        noHouseAdapter.openLoadAnimation(3);
        noHouseAdapter.isFirstOnly(true);
        // Stable ids together with a null item animator keep rows from animating when replaceData
        // swaps the whole list on refresh.
        noHouseAdapter.setHasStableIds(true);
        rvNoHouse.setAdapter(noHouseAdapter);
        rvNoHouse.setItemAnimator(null);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        // The recommended users scroll horizontally inside the list header.
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFriendsNo.setLayoutManager(layoutManager2);
        noHopeFriendsAdapter = new HopeFriendsAdapter(getActivity());
        rvFriendsNo.setAdapter(noHopeFriendsAdapter);

        PublishFinishEvent.getInstance().addObserver(this);

        // With a search entry, the old filter bar replaces the new one and the pop line is hidden.
        if (noEntry != null) {
            llFilterNew.setVisibility(View.GONE);
            ivPopLine.setVisibility(View.GONE);
            llFilterOld.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Panel callback. It clears showFilter and pops the panel, then stores the choice and
     * refreshes. sortCondition must be non-null because its shortName is read.
     */
    public void sortFilter(Condition sortCondition) {
        showFilter = -1;
        getChildFragmentManager().popBackStack();

        this.sortCondition = sortCondition;
        tvFilterSort.setText(this.sortCondition.shortName);
        // The label was just set to shortName, so the tab is drawn highlighted unless shortName
        // itself reads "排序".
        setFilterStatus(tvFilterSort, "排序", false);
        swipeRefreshHelperNo.autoRefresh();
    }

    /**
     * The label is left as "性别". setFilterStatus therefore takes its gender/age branch, which
     * highlights the tab whenever a gender other than "-1" or any age is stored.
     */
    public void genderFilter(Condition genderCondition, ArrayList<Condition> ageConditions) {
        showFilter = -1;
        getChildFragmentManager().popBackStack();

        this.genderCondition = genderCondition;
        this.ageConditions = ageConditions;

        setFilterStatus(tvFilterGender, "性别", false);
        swipeRefreshHelperNo.autoRefresh();
    }

    /**
     * For a filterType other than 1 the stored conditions stay as they were, so only the label
     * changes before the refresh.
     */
    public void regionFilter(Condition areaCondition, Condition businessCondition, int filterType) {
        this.filterType = filterType;
        showFilter = -1;
        getChildFragmentManager().popBackStack();
        if (filterType == 1) {
            this.areaCondition = areaCondition;
            this.businessCondition = businessCondition;
        }
        // A business area takes precedence over its district in the label. Names longer than three
        // characters show their first two plus "...", so a four-character name "ABCD" becomes
        // "AB...".
        if (businessCondition != null && !"-1".equals(businessCondition.id)) {
            tvFilterRegion.setText(businessCondition.name.length() > 3 ? businessCondition.name.substring(0, 2) + "..." : businessCondition.name);
            setFilterStatus(tvFilterRegion, "区域", false);
        } else if (areaCondition != null && !"-1".equals(areaCondition.id)) {
            // Mode 3 uses the condition's shortName as is, without truncation.
            if (filterType == 3)
                tvFilterRegion.setText(areaCondition.shortName);
            else
                tvFilterRegion.setText(areaCondition.name.length() > 3 ? areaCondition.name.substring(0, 2) + "..." : areaCondition.name);
            setFilterStatus(tvFilterRegion, "区域", false);
        } else {
            // Neither condition is set (or both are "-1"), so the label falls back to the default
            // name and the tab renders unselected.
            tvFilterRegion.setText("区域");
            setFilterStatus(tvFilterRegion, "区域", false);
        }
        swipeRefreshHelperNo.autoRefresh();
    }

    /**
     * Example labels, with 8100 as the max meaning open-ended: (0, 8100) gives "租金", the default
     * label, so the tab stays grey. (1500, 8100) gives "1500元...". (0, 3000) gives "0-3000元".
     * (1500, 3000) gives "1500-30...", because the max is cut to two digits plus "..." when the
     * min is non-zero.
     */
    public void priceFilter(int priceMin, int priceMax) {
        showFilter = -1;
        getChildFragmentManager().popBackStack();

        priceMinValue = priceMin;
        priceMaxValue = priceMax;

        if (priceMin == 0 && priceMax == 8100) {
            tvFilterBudget.setText("租金");
        } else if (priceMin > 0 && priceMax == 8100) {
            tvFilterBudget.setText(priceMin + "元...");
        } else {
            String max = String.valueOf(priceMax);
            if (priceMin == 0)
                tvFilterBudget.setText(priceMin + "-" + max + "元");
            else
                tvFilterBudget.setText(priceMin + "-" + (max.length() > 2 ? max.substring(0, 2) + "..." : max));
        }
        setFilterStatus(tvFilterBudget, "租金", false);

        swipeRefreshHelperNo.autoRefresh();
    }

    /**
     * Closes any open panel and restores all four tabs' unselected styling without clearing any
     * stored condition. Tabs whose label shows a chosen value keep the accent color.
     */
    public void resetFilter() {
        showFilter = -1;
        getChildFragmentManager().popBackStack();
        setFilterStatus(tvFilterRegion, "区域", false);
        setFilterStatus(tvFilterGender, "性别", false);
        setFilterStatus(tvFilterBudget, "租金", false);
        setFilterStatus(tvFilterSort, "排序", false);
    }

    /**
     * A tab whose text differs from its default name carries a chosen value and gets the accent
     * color #F5A623 with no icon. A tab showing its default name gets dark text and the _f icon
     * when select is true, or grey text and the _n icon when false. The sort tab uses the sort
     * icons instead of arrows.
     */
    private void setFilterStatus(TextView textView, String name, boolean select) {
        String text = textView.getText().toString().trim();
        if (name.equals(text)) {
            // The gender tab keeps its default label even when a filter is set, so here the stored
            // gender and age conditions decide the highlight instead of the text.
            if ("性别".equals(text) || "年龄".equals(text)) {
                if (ageConditions != null && ageConditions.size() > 0
                        || genderCondition != null && !"-1".equals(genderCondition.id)) {
                    textView.setTextColor(Color.parseColor("#F5A623"));
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (select) {
                        textView.setTextColor(Color.parseColor("#4A4A4A"));
                        if (textView.getId() == R.id.tvFilterSort)
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_f, 0);
                        else
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_f, 0);
                    } else {
                        textView.setTextColor(Color.parseColor("#9B9B9B"));
                        if (textView.getId() == R.id.tvFilterSort)
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_n, 0);
                        else
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_n, 0);
                    }
                }
            } else {
                if (select) {
                    textView.setTextColor(Color.parseColor("#4A4A4A"));
                    if (textView.getId() == R.id.tvFilterSort)
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_f, 0);
                    else
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_f, 0);
                } else {
                    textView.setTextColor(Color.parseColor("#9B9B9B"));
                    if (textView.getId() == R.id.tvFilterSort)
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_n, 0);
                    else
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_n, 0);
                }
            }
        } else {
            textView.setTextColor(Color.parseColor("#F5A623"));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void initListener() {
        tvMatchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the house request id that noHouseRecommend stored before making
                // this hint visible.
                QuTrackUtils.trackEvent("无房列表页", "app_renlist_tuijian_click");
                TrackUtil.track("app_renlist_tuijian_click");
                String houseRequestId = (String) tvMatchHint.getTag();
                //进入无房详情页面
                NoHouseDetailActivity.start(mContext, houseRequestId);
            }
        });

        llSortDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the option that is already active returns early, so no redundant refresh
                // is sent.
                if (!sortByNew)
                    return;
                TrackUtil.app_renlist_moren();
                tvSortDefault.setTextColor(Color.parseColor("#4A4A4A"));
                tvSortNew.setTextColor(Color.parseColor("#9B9B9B"));
                ivSortDefaultLine.setVisibility(View.VISIBLE);
                ivSortNewLine.setVisibility(View.INVISIBLE);
                sortByNew = false;
                swipeRefreshHelperNo.autoRefresh();
            }
        });

        llSortNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortByNew)
                    return;
                TrackUtil.app_renlist_newest();
                tvSortDefault.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortNew.setTextColor(Color.parseColor("#4A4A4A"));
                ivSortDefaultLine.setVisibility(View.INVISIBLE);
                ivSortNewLine.setVisibility(View.VISIBLE);
                sortByNew = true;
                swipeRefreshHelperNo.autoRefresh();
            }
        });

        llFilterRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern applies to all four tabs. Tapping the open tab closes it.
                // Otherwise the tab is highlighted, any other open panel is popped, and the new
                // panel is added to flFilterContainer on the back stack so onBackPressed can close
                // it. commitAllowingStateLoss lets the commit go through even after state has been
                // saved.
                if (showFilter == 0) {
                    resetFilter();
                } else {
                    showFilter = 0;
                    setFilterStatus(tvFilterRegion, "区域", true);
                    setFilterStatus(tvFilterGender, "性别", false);
                    setFilterStatus(tvFilterBudget, "租金", false);
                    setFilterStatus(tvFilterSort, "排序", false);

                    getChildFragmentManager().popBackStack();
                    FilterRegionFragment fragment;
                    // The panel starts from the stored area and business only when the last region
                    // choice used mode 1. Otherwise it opens with nothing preselected.
                    if (filterType == 1) {
                        fragment = FilterRegionFragment.newInstance(areaCondition, businessCondition, -1, false);
                    } else {
                        fragment = FilterRegionFragment.newInstance(null, null, -1, false);
                    }
                    fragment.setHouseFragment(RenterFragment.this);
                    getChildFragmentManager().beginTransaction().addToBackStack("FilterRegionFragment").add(R.id.flFilterContainer, fragment).commitAllowingStateLoss();
                }
            }
        });

        llFilterGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showFilter == 1) {
                    resetFilter();
                } else {
                    showFilter = 1;
                    setFilterStatus(tvFilterRegion, "区域", false);
                    setFilterStatus(tvFilterGender, "性别", true);
                    setFilterStatus(tvFilterBudget, "租金", false);
                    setFilterStatus(tvFilterSort, "排序", false);

                    getChildFragmentManager().popBackStack();
                    FilterGenderFragment fragmentGender = FilterGenderFragment.newInstance(genderCondition, ageConditions, true);
                    fragmentGender.setHouseFragment(RenterFragment.this);
                    getChildFragmentManager().beginTransaction().addToBackStack("FilterGenderFragment").add(R.id.flFilterContainer, fragmentGender).commitAllowingStateLoss();
                }
            }
        });

        llFilterBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showFilter == 2) {
                    resetFilter();
                } else {
                    showFilter = 2;
                    setFilterStatus(tvFilterRegion, "区域", false);
                    setFilterStatus(tvFilterGender, "性别", false);
                    setFilterStatus(tvFilterBudget, "租金", true);
                    setFilterStatus(tvFilterSort, "排序", false);

                    getChildFragmentManager().popBackStack();
                    // The panel opens on the current range, which is (0, -1) before any budget
                    // choice.
                    FilterRentalFragment fragmentRental = FilterRentalFragment.newInstance(priceMinValue, priceMaxValue);
                    fragmentRental.setHouseFragment(RenterFragment.this);
                    getChildFragmentManager().beginTransaction().addToBackStack("FilterRentalFragment").add(R.id.flFilterContainer, fragmentRental).commitAllowingStateLoss();
                }
            }
        });

        llFilterSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showFilter == 3) {
                    resetFilter();
                } else {
                    showFilter = 3;
                    setFilterStatus(tvFilterRegion, "区域", false);
                    setFilterStatus(tvFilterGender, "性别", false);
                    setFilterStatus(tvFilterBudget, "租金", false);
                    setFilterStatus(tvFilterSort, "排序", true);

                    getChildFragmentManager().popBackStack();
                    FilterSortFragment fragmentSort = FilterSortFragment.newInstance(sortCondition, true);
                    fragmentSort.setHouseFragment(RenterFragment.this);
                    getChildFragmentManager().beginTransaction().addToBackStack("FilterSortFragment").add(R.id.flFilterContainer, fragmentSort).commitAllowingStateLoss();
                }
            }
        });

        noHouseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                AuthBlock.newInstance().setAction(new Action() {
                    @Override
                    public void call() {
                        // Both the full data list and the index go to the detail screen. It is
                        // started from the activity with request code 901, so its result reaches
                        // the activity's onActivityResult and not this fragment's.
                        ArrayList<NoHouseInfo.NoHouse> renters = (ArrayList<NoHouseInfo.NoHouse>) noHouseAdapter.getData();
                        NoHouseInfo.NoHouse noHouse = renters.get(position);

                        Intent intent = new Intent(getActivity(), NoHouseDetailActivity.class);
                        intent.putExtra("noHouse", noHouse);
                        intent.putExtra("renters", renters);
                        intent.putExtra("position", position);
                        getActivity().startActivityForResult(intent, 901);
                        TrackUtil.app_renlist_click("首页");
                    }
                }).go((BaseActivity) getActivity());
            }
        });

        ivCloseRecommendNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the header off for later refreshes as well, through the
                // isRemoveRecommendNo check in bindNoData.
                isRemoveRecommendNo = true;
                noHouseAdapter.removeAllHeaderView();
                TrackUtil.app_tuijian_delete("无房");
            }
        });

        dislikePopup.setOnSelectListener(new DislikePopup.OnSelectListener() {
            @Override
            public void onSelect(String type, final int position, final User user, final boolean hasHouse) {
                if (type.equals("homepage")) {
                    // Accounts with organizationType "1" or "2" open the merchant page. Every
                    // other account opens the personal page.
                    if ("1".equals(user.organizationType) || "2".equals(user.organizationType)) {
                        MerchantInfoActivity.Companion.start(getActivity(), user.id);
                    } else {
                        PersonPageActivity.start(getActivity(), user.id);
                    }
                } else if (type.equals("dislike")) {
                    TrackUtil.app_tuijian_persondelete(hasHouse ? "有房" : "无房");
                    NiftyDialog.newInstance(getActivity())
                            .withMessage("删除后不再出现")
                            .withBtnOkClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackUtil.app_tuijian_persondelete_ensure();
                                    // Long-press on this list passes hasHouse as false, so the
                                    // exclusion is sent as "HOUSE".
                                    HttpUtil.post(API.excludeCommend(user.id, hasHouse ? "HOUSE_REQUEST" : "HOUSE")).execute(new GsonCallback<Object>() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                                        }

                                        @Override
                                        public void onError(int ret, int code, String msg) {
                                            ToastUtil.show(msg);
                                        }

                                        @Override
                                        public void onResponse(Object object) {
                                            ToastUtil.show("反馈已收到\n推荐会越来越准哦～");
                                            // The reply can arrive after the fragment has
                                            // detached, so the header is only changed while an
                                            // activity is attached.
                                            if (getActivity() != null) {
                                                // Removes the user at the long-pressed position.
                                                // When it is the last one left, the whole header is
                                                // dropped instead of showing an empty row.
                                                if (noHopeFriendsAdapter.getData().size() > 1) {
                                                    noHopeFriendsAdapter.remove(position);
                                                } else {
                                                    noHouseAdapter.removeAllHeaderView();
                                                }
                                            }
                                        }
                                    });
                                }
                            }).show();
                }
            }
        });

        //长按推荐用户，弹出不感兴趣菜单
        noHopeFriendsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                User user = (User) noHopeFriendsAdapter.getData().get(position);
                // Every user in this header is passed with hasHouse false.
                dislikePopup.setData(position, user, false);
                dislikePopup.showOnAnchor(getActivity().findViewById(android.R.id.content), 4, 0);
                return false;
            }
        });


        swipeRefreshHelperNo.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page one and scrolls to the top. Load-more appends the
                // page held in noHousePage.
                getNoHouseData(true, true);
            }
        });

        swipeRefreshHelperNo.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getNoHouseData(false, false);
            }
        });
    }

    /**
     * Each label text is set before its setFilterStatus call, because the styling compares the
     * text with the default name. This leaves every tab grey, except the gender tab while gender
     * or age conditions are still stored.
     */
    private void resetAllUI() {
        tvFilterRegion.setText("区域");
        setFilterStatus(tvFilterRegion, "区域", false);
        tvFilterGender.setText("性别");
        setFilterStatus(tvFilterGender, "性别", false);
        tvFilterBudget.setText("租金");
        setFilterStatus(tvFilterBudget, "租金", false);
        tvFilterSort.setText("排序");
        setFilterStatus(tvFilterSort, "排序", false);
    }

    /**
     * Clears every filter field back to its defaults. The max goes to 8100, which the budget label
     * and the query both treat as no upper limit.
     */
    private void resetAllData() {
        filterType = 1;
        showFilter = -1;
        priceMinValue = 0;
        priceMaxValue = 8100;
        areaCondition = null;
        businessCondition = null;
        ageConditions = null;
        genderCondition = null;
        sortCondition = null;
    }


    /**
     * A refresh disables load-more, goes back to page 1, clears the adapter's index to -1 and
     * empties the list before the request. Load-more keeps the current data and page. Failures end
     * the refresh, or end load-more with false.
     */
    private void getNoHouseData(boolean refresh, boolean needScrollTop) {
        if (refresh) {
            swipeRefreshHelperNo.setLoadMoreEnable(false);

            noHousePage = 1;
            noHouseAdapter.setIndex(-1);
            noHouseAdapter.replaceData(new ArrayList<>());
        }

        // Area id "5" with business id "12" gives "b5c12". A business id is ignored unless an area
        // is set, and "-1" counts as no choice.
        String areaIds = "";
        if (null != areaCondition && !areaCondition.id.equals("-1")) {
            areaIds = "b" + areaCondition.id;
            if (null != businessCondition && !businessCondition.id.equals("-1")) {
                areaIds += "c" + businessCondition.id;
            }
        }

        // Continuing that example, gender id "2" gives "b5c12e2". Age ids "1" and "3" then add
        // "a13", with the ids run together without separators.
        String userIds = areaIds;
        if (genderCondition != null && !genderCondition.id.equals("-1")) {
            userIds += "e" + genderCondition.id;
        }

        if (ageConditions != null && ageConditions.size() > 0) {
            userIds += "a";
            for (Condition condition : ageConditions) {
                userIds += condition.id;
            }
        }

        // Only sort id "1" adds a token, "r1". Any other sort id adds nothing.
        if (sortCondition != null && !sortCondition.id.equals("-1")) {
            if (sortCondition.id.equals("1"))
                userIds += "r1";
        }

        String listing = priceMinValue + "";
        // The min is always sent, for example "0". A max of 3000 is sent as "3000", while 8100 or
        // -1 is sent as an empty string.
        String listed = priceMaxValue > 8000 || priceMaxValue == -1 ? "" : priceMaxValue + "";
        String name = "";
        if (noEntry != null) {
            // An entry with a url has it appended to the filter string and the name stays empty.
            // Otherwise the entry's name is sent as its own parameter.
            if (!TextUtils.isEmpty(noEntry.url)) {
                userIds += noEntry.url;
            } else {
                name = noEntry.name;
            }
        }
        if (sortByNew) {
            userIds += "r1";
        }

        // The request uses noHousePage as it stands now. The page only advances in onResponse, so
        // a failed page is requested again on the next attempt.
        HttpUtil.get(API.qiuzu(userIds, name, String.valueOf(noHousePage), listing, listed, "")).execute(new GsonCallback<NoHouseInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                if (refresh)
                    swipeRefreshHelperNo.refreshComplete();
                else
                    swipeRefreshHelperNo.loadMoreComplete(false);
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                if (refresh)
                    swipeRefreshHelperNo.refreshComplete();
                else
                    swipeRefreshHelperNo.loadMoreComplete(false);
            }

            @Override
            public void onResponse(NoHouseInfo noHouseInfo) {
                // Once the fragment has detached, nothing is bound and the page is not advanced.
                if (getActivity() == null) {
                    return;
                }

                bindNoData(noHouseInfo, refresh, needScrollTop);
                noHousePage++;
            }
        });
    }

    /**
     * A null reply only ends the pending refresh or load-more, passing true there where the error
     * paths pass false.
     */
    private void bindNoData(NoHouseInfo noHouseInfo, boolean refresh, boolean needScrollTop) {
        if (noHouseInfo == null) {
            if (refresh)
                swipeRefreshHelperNo.refreshComplete();
            else
                swipeRefreshHelperNo.loadMoreComplete(true);
            return;
        }

        // accurateCount -1 means the reply sets no index. On refresh with accurateCount 5 and
        // recommended users present, the index becomes 6, because the user card adds one.
        if (noHouseInfo.accurateCount != -1) {
            //包含个人推荐卡片，下标加1
            if (refresh) {
                int accurateCount = noHouseInfo.accurateCount;
                if (noHouseInfo.users != null && noHouseInfo.users.size() > 0) {
                    accurateCount++;
                }
                noHouseAdapter.setIndex(accurateCount);
            } else {
                //如果未加载精准匹配数据，则需要把此次匹配数据加入
                if (noHouseAdapter.getIndex() < 0) {
                    int accurateCount = noHouseAdapter.getData().size() + noHouseInfo.accurateCount;
                    if (noHouseInfo.users != null && noHouseInfo.users.size() > 0) {
                        accurateCount++;
                    }
                    noHouseAdapter.setIndex(accurateCount);
                }
            }
        }

        if (refresh) {
            swipeRefreshHelperNo.refreshComplete();
            if (noHouseInfo.houseRequests != null) {
                // An empty list switches the adapter to noHouseNoDataView. Load-more is re-enabled
                // only if the page held at least 8 entries, so 7 entries end paging.
                noHouseAdapter.replaceData(noHouseInfo.houseRequests);
                if (noHouseInfo.houseRequests.size() == 0) {
                    noHouseAdapter.setEmptyView(noHouseNoDataView);
                    noHouseAdapter.isUseEmpty(true);
                } else {
                    noHouseAdapter.isUseEmpty(false);
                }
                // If houseRequests is null, the load-more left disabled by getNoHouseData stays
                // off.
                swipeRefreshHelperNo.setLoadMoreEnable(noHouseInfo.houseRequests.size() >= 8);
            }

            //第一页才有推荐
            if (noHouseInfo.users != null && noHouseInfo.users.size() > 0 && noHousePage == 1 && !isRemoveRecommendNo && getActivity() instanceof RenterActivity) {
                noHopeFriendsAdapter.replaceData(noHouseInfo.users);
                noHouseAdapter.removeAllHeaderView();
                noHouseAdapter.addHeaderView(headerViewNo);
            } else {
                noHouseAdapter.removeAllHeaderView();
            }
        } else {
            if (noHouseInfo.houseRequests != null) {
                // Load-more completes with true only when at least 8 entries came back, so 8
                // entries keep paging and 3 entries stop it.
                noHouseAdapter.addData(noHouseInfo.houseRequests);
                swipeRefreshHelperNo.loadMoreComplete(noHouseInfo.houseRequests.size() >= 8);
            } else {
                swipeRefreshHelperNo.loadMoreComplete(false);
            }
        }

        if (needScrollTop) {
            // The refresh itself does not move the list, so only a refresh asked for with
            // needScrollTop scrolls back to the top.
            rvNoHouse.smoothScrollToPosition(0);
        }
    }

    /**
     * Takes a data index. It is shifted by one when the single recommendation header occupies
     * adapter position 0, so index 4 scrolls to position 5.
     */
    public void scrollToPosition(int position) {
        if (noHouseAdapter.getHeaderLayoutCount() > 0) {
            rvNoHouse.getLayoutManager().scrollToPosition(position + 1);
        } else {
            rvNoHouse.getLayoutManager().scrollToPosition(position);
        }
    }

    private void setTextColor(TextView textView, String value) {
        // The value "不限" is drawn grey, and any other value is drawn in #F06E5E.
        if (value.equals("不限")) {
            textView.setTextColor(Color.parseColor("#9B9B9B"));
        } else {
            textView.setTextColor(Color.parseColor("#F06E5E"));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof PublishFinishEvent) {
            if ((Integer) arg == 2) {
                swipeRefreshHelperNo.autoRefresh();
            }
        } else if (o instanceof TabRefreshEvent) {
            if ((Integer) arg == 0) {
                swipeRefreshHelperNo.autoRefresh();
            }
        }
    }

    private void getCanPublish(String userId, final String type) {
        // The progress bar appears in onBefore and is dismissed in each of the three outcomes
        // before anything else happens.
        HttpUtil.post(API.getCanPublish(userId, type)).execute(new GsonCallback<AdminPublishHouse>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgressBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminPublishHouse response) {
                dismissBar();
                // For "HOUSE", an administrator who has already published opens the publish
                // editor, and one who has not is sent to the web page built from
                // APARTMENT_OPEN_URL. A non-administrator, or no logged-in user, goes to identity
                // choice.
                if (type.equals("HOUSE")) {
                    User user = AccountManager.getInstance().getUser();
                    if (user != null && user.isAdministrators) {
                        //进入管理人员编辑状态
                        if (response.administratorsIsPublishHouse) {
                            HasHousePublishActivity.startForEdit(RenterFragment.this, "", "");
                        } else {
                            //管理人员需要先开放房源
                            String url = Constants.APARTMENT_OPEN_URL;
                            WebActivity.start(getActivity(), Constants.getLinkWithParams(url));
                        }
                    } else {
                        IdentifyChoiceActivity.start(RenterFragment.this);
                    }
                } else if (type.equals("HOUSE_REQUEST")) {
                    // For "HOUSE_REQUEST", the publish screen always opens with an empty argument.
                    // Any other type only dismisses the progress bar.
                    NoHousePublishActivity.start(RenterFragment.this, "");
                }
            }
        });
    }

    private void noHouseRecommend() {
        // Errors only toast and leave NOHOUSE_LIST_POP_TIMES at 0. A reply without a houseRequest
        // changes nothing.
        HttpUtil.post(API.noHouseRecommend()).execute(new GsonCallback<NoHouseDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(NoHouseDetail response) {
                if (response != null && response.houseRequest != null) {
                    QuTrackUtils.trackEvent("无房列表页", "app_renlist_tuijian_show");
                    TrackUtil.track("app_renlist_tuijian_show");
                    // Marks the recommendation as shown so onResume stops asking, then stores the
                    // request id in the hint's tag for its click handler.
                    Constants.NOHOUSE_LIST_POP_TIMES = 1;
                    tvMatchHint.setTag(response.houseRequest.id);
                    tvMatchHint.setVisibility(View.VISIBLE);
                    // Posted on the hint view itself, the hide runs 6500 ms after the hint becomes
                    // visible.
                    tvMatchHint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvMatchHint.setVisibility(View.GONE);
                        }
                    }, 6500);
                }
            }
        });
    }
}
