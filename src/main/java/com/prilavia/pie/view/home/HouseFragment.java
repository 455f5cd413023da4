/*
 * Shows a paged list of rental houses in a pull-to-refresh RecyclerView and narrows it by filter
 * and sort state kept in fields. The filter tabs open child panels in flFilterContainer, and those
 * panels call back regionFilter, priceFilter, moreFilter or sortFilter. Each callback stores its
 * Conditions, restyles its tab and calls autoRefresh. That refresh goes through the swipe listener
 * to getHasHouseData, which encodes every active condition as letter+number pairs in a path key,
 * adds price, location and source type, requests one page and hands the reply to bindHasData.
 * bindHasData replaces or appends rows, sets the adapter index and adds or removes the
 * recommended-users header. The factory methods fill the arguments bundle that initData reads, and
 * initData must run after initWidget and before initListener because it creates
 * swipeRefreshHelperHas and the adapters that the listeners use.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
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

import com.baidu.mapapi.model.LatLng;
import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.LocationManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.block.Action;
import com.prilavia.pie.manager.block.AuthBlock;
import com.prilavia.pie.manager.event.PublishFinishEvent;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.model.AdminPublishHouse;
import com.prilavia.pie.model.City;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.HasHouseDetail;
import com.prilavia.pie.model.HasHouseInfo;
import com.prilavia.pie.model.SearchCondition;
import com.prilavia.pie.model.SearchEntry;
import com.prilavia.pie.model.SearchVoice;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.adapter.HasHouseAdapter;
import com.prilavia.pie.view.adapter.HopeFriendsAdapter;
import com.prilavia.pie.view.dialog.DislikePopup;
import com.prilavia.pie.view.dialog.FilterMoreFragment;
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
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

/**
 * House list with filter tabs and a sort bar. It observes PublishFinishEvent from each view creation
 * until onDestroyView, and TabRefreshEvent only while resumed.
 */
public class HouseFragment extends BaseFragment implements Observer {
    /**
     * Search entry from the "entry" argument; getHasHouseData appends its url to the path key, or
     * sends its name as the title when the url is empty.
     */
    private SearchEntry hasEntry;
    /**
     * Voice search result from the "searchVoice" argument; each of its positive ids is appended to
     * the key, and its rents override the price range in every request.
     */
    private SearchVoice searchVoice;
    /**
     * Search condition from the "searchCondition" argument; initData decodes it once into the
     * individual Condition fields and the price range.
     */
    private SearchCondition searchCondition;
    /**
     * Point from the "latLng" argument; when set, requests send it with location type "1" and the
     * region tab is hidden.
     */
    private LatLng latLng;
    /**
     * Cached root view, kept after onDestroyView, so a later onCreateView reuses it instead of
     * inflating and loading again.
     */
    private View rootView;
    /**
     * Set by the header's close button; nothing in this class sets it back, so after that
     * bindHasData never adds the recommended-users header again for this fragment instance.
     */
    private boolean isRemoveRecommendHas = false;

    private FrameLayout flFilterContainer;
    private ImageView ivPopLine;

    private LinearLayout llFilterNew;
    private LinearLayout llFilterRegion;
    private TextView tvFilterRegion;
    private LinearLayout llFilterGender;
    private TextView tvFilterGender;
    private LinearLayout llFilterBudget;
    private TextView tvFilterBudget;
    private LinearLayout llFilterSort;
    private TextView tvFilterSort;
    private LinearLayout llFilterOld;
    private LinearLayout llSortDefault;
    private TextView tvSortDefault;
    private ImageView ivSortDefaultLine;
    private LinearLayout llSortNew;
    private TextView tvSortNew;
    private ImageView ivSortNewLine;
    private LinearLayout llSortRent;
    private TextView tvSortRent;
    private ImageView ivSortRentLine;
    private LinearLayout llSortDistance;
    private TextView tvSortDistance;
    private ImageView ivSortDistanceLine;


    /***
     * 筛选条件
     * 1、区域（行政区-商圈，地铁-站点，附近的）
     * 2、租金
     * 3、更多
     * 4、排序
     */
    private Condition areaCondition;
    /**
     * Every Condition field counts as unset when it is null or when its id is "-1". For filter
     * types 1, 2 and 3, regionFilter keeps only one region family non-null (area/business,
     * subway/station or nearby), but a decoded path condition can set several of them at once.
     */
    private Condition businessCondition;
    private Condition subwayCondition;
    private Condition subwayStationCondition;
    private Condition nearByCondition;//附近的
    private Condition paymentCondition;
    private Condition genderCondition;
    private Condition houseSourceCondition;
    private Condition rentTypeCondition;
    private Condition roomsCondition;
    private Condition activityCondition;
    private Condition otherCondition;
    private Condition sortCondition;


    /**
     * Also chooses which stored pair of conditions is passed to FilterRegionFragment when the
     * region tab is opened again.
     */
    private int filterType = 1;//记录用户选中的区域类型  1 区域商圈  2 地铁站点  3 附近的
    /**
     * Which filter panel is open: -1 none, 0 region, 1 rent, 2 more, 3 sort. Tapping the tab of
     * the open panel closes it through resetFilter instead of opening it again.
     */
    private int showFilter = -1;
    /**
     * Rent range in whole units; 0 and 8100 are the "no limit" ends. getHasHouseData sends the
     * maximum only when it is at most 8000, so 8100 goes out as an empty maximum.
     */
    private int priceMinValue = 0;
    private int priceMaxValue = 8100;

    /**
     * State of the sort bar, which is shown instead of the filter tabs for entry and voice
     * searches. It is kept apart from sortCondition, and its letters are appended to the key after
     * the sortCondition letters. Each tap on the bar leaves exactly one of the four options
     * active.
     */
    private boolean sortByDefault = true;
    private boolean sortByNew = false;
    private int sortByRent = -1;//租金排序 1 asc 0 desc
    private int sortByDistance = -1;//地理排序 1 asc 0 desc

    private SwipeRefreshLayout refreshHasHouse;
    private RecyclerView rvHasHouse;
    private SwipeRefreshHelper swipeRefreshHelperHas;
    /**
     * Next page to request. A refresh resets it to 1, and it goes up by one after each response
     * that reaches a live activity, including empty ones.
     */
    private int hasHousePage = 1;
    private HasHouseAdapter hasHouseAdapter;

    private View headerViewHas;
    private ImageView ivCloseRecommendHas;
    private RecyclerView rvFriendsHas;
    private HopeFriendsAdapter hasHopeFriendsAdapter;
    /**
     * View shown by the adapter as its empty view when a refresh returns zero houses. Its hint and
     * publish button are set in getHasHouseData before binding.
     */
    private View hasHouseNoDataView;
    private TextView tvHasHouseNoDataHint;
    private TextView tvPublishHasHouse;
    private DislikePopup dislikePopup;

    private TextView tvMatchHint;

    /**
     * Each factory puts exactly one key in the arguments. initData reads all six keys, so the ones
     * a factory leaves out come back null and the fragment behaves as if no such filter was given.
     */
    public static HouseFragment newInstance(SearchEntry entrance) {
        HouseFragment fragment = new HouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entry", entrance);
        fragment.setArguments(bundle);
        return fragment;
    }


    public static HouseFragment newInstance1(SearchVoice searchVoice) {
        HouseFragment fragment = new HouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchVoice", searchVoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 根据房源类型查看列表
     */
    public static HouseFragment newInstanceBySource(Condition source) {
        // The Condition is read into houseSourceCondition, so the "更多" tab starts in its selected
        // style and the source id is sent in each request.
        HouseFragment fragment = new HouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("houseSourceCondition", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HouseFragment newInstanceByType(Condition type) {
        // The Condition is read into rentTypeCondition and encoded as "j" plus its id in the path
        // key.
        HouseFragment fragment = new HouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rentTypeCondition", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HouseFragment newInstanceLatLng(LatLng latLng) {
        // Stored as a Parcelable, unlike the other factories. The list is then searched around
        // this point and the region tab is hidden.
        HouseFragment fragment = new HouseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("latLng", latLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HouseFragment newInsSearchCondition(SearchCondition searchCondition) {
        // The urlParams and pathCondition of this condition are decoded into filter fields in
        // initData.
        HouseFragment fragment = new HouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchCondition", searchCondition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On the first call it inflates, binds and loads. On later calls it returns the cached view
     * after detaching it from its old parent, because a View can have only one parent, and it
     * registers again the PublishFinishEvent observer that onDestroyView removed. A reused view
     * triggers no new request here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_house, null);
            initWidget(rootView);
            initData();
            initListener();
            // Starts the first load through the swipe listener set in initListener, so it must
            // come after that call; the listener runs getHasHouseData(true, true).
            swipeRefreshHelperHas.autoRefresh();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            PublishFinishEvent.getInstance().addObserver(this);
        }
        return rootView;
    }

    /**
     * Consumes the back press only while a filter panel is on the child back stack. resetFilter
     * then pops the panel and restyles the tabs, but keeps the chosen conditions.
     */
    @Override
    public boolean onBackPressed() {
        boolean canPop = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            resetFilter();
            canPop = true;
        }
        return canPop;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addObserver calls in initData and onCreateView.
        PublishFinishEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtil.app_fanglist_view("首页");
        // A full refresh that scrolls to the top runs when RefreshUtil allows the login/logout or
        // publish action. Failing that, a change of like status reloads page one without
        // scrolling, so the position is kept.
        if ((RefreshUtil.allowRefresh("HOUSE_LOGIN_OR_OUT_ACTION")) || RefreshUtil.allowRefresh("PUBLISH_HOUSE_ACTION")) {
            swipeRefreshHelperHas.autoRefresh();
        } else if (RefreshUtil.allowRefresh("HOUSE_LIKE_STATUS_CHANGE")) {
            getHasHouseData(true, false);
        }
        TabRefreshEvent.getInstance().addObserver(this);
        //浏览房源详情3次以上且尚未提示过时，获取推荐房源
        if (Constants.HASHOUSE_DETAIL_SCAN_TIMES >= 3 && Constants.HASHOUSE_LIST_POP_TIMES == 0) {
            // hasHouseRecommend sets HASHOUSE_LIST_POP_TIMES to 1 only when a house comes back, so
            // after a failed or empty reply the next resume asks again.
            hasHouseRecommend();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        TabRefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * Binds the tab, sort-bar and list views. The header is inflated with no parent because
     * addHeaderView attaches it later. The empty view is inflated against the list's parent with
     * attach false, so its layout params come from that parent while the adapter still owns it.
     */
    private void initWidget(View rootView) {
        llFilterNew = rootView.findViewById(R.id.llFilterNew);
        llFilterRegion = rootView.findViewById(R.id.llFilterRegion);
        tvFilterRegion = rootView.findViewById(R.id.tvFilterRegion);
        llFilterGender = rootView.findViewById(R.id.llFilterGender);
        tvFilterGender = rootView.findViewById(R.id.tvFilterGender);
        llFilterBudget = rootView.findViewById(R.id.llFilterBudget);
        tvFilterBudget = rootView.findViewById(R.id.tvFilterBudget);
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
        llSortRent = rootView.findViewById(R.id.llSortRent);
        tvSortRent = rootView.findViewById(R.id.tvSortRent);
        ivSortRentLine = rootView.findViewById(R.id.ivSortRentLine);
        llSortDistance = rootView.findViewById(R.id.llSortDistance);
        tvSortDistance = rootView.findViewById(R.id.tvSortDistance);
        ivSortDistanceLine = rootView.findViewById(R.id.ivSortDistanceLine);
        flFilterContainer = rootView.findViewById(R.id.flFilterContainer);

        refreshHasHouse = rootView.findViewById(R.id.refreshHasHouse);
        rvHasHouse = rootView.findViewById(R.id.rvHasHouse);
        tvMatchHint = rootView.findViewById(R.id.tvMatchHint);
        //适用于有房的header
        headerViewHas = getLayoutInflater().inflate(R.layout.view_friends_has_house_header, null);
        ivCloseRecommendHas = headerViewHas.findViewById(R.id.ivCloseRecommendHas);
        rvFriendsHas = headerViewHas.findViewById(R.id.rvFriends);
        dislikePopup = new DislikePopup(getActivity());

        hasHouseNoDataView = getLayoutInflater().inflate(R.layout.view_hashouse_no_data, (ViewGroup) rvHasHouse.getParent(), false);
        tvPublishHasHouse = hasHouseNoDataView.findViewById(R.id.tvPublishHasHouse);
        tvHasHouseNoDataHint = hasHouseNoDataView.findViewById(R.id.tvHasHouseNoDataHint);
        // A user who is not logged in goes to the login screen. A logged-in user is checked on the
        // server with type "HOUSE" before any publish screen opens.
        tvPublishHasHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    MyLoginHomeActivity.start(getActivity());
                    return;
                }
                getCanPublish(user.id, "HOUSE");
            }
        });
    }


    /**
     * Reads the arguments, sets up the refresh helper, the list and header adapters, registers for
     * publish events, and then applies the search condition to the filter fields and tab labels.
     */
    private void initData() {
        hasEntry = (SearchEntry) getArguments().getSerializable("entry");
        searchVoice = (SearchVoice) getArguments().getSerializable("searchVoice");
        houseSourceCondition = (Condition) getArguments().getSerializable("houseSourceCondition");
        rentTypeCondition = (Condition) getArguments().getSerializable("rentTypeCondition");
        searchCondition = (SearchCondition) getArguments().getSerializable("searchCondition");
        latLng = getArguments().getParcelable("latLng");

        refreshHasHouse.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeRefreshHelperHas = new SwipeRefreshHelper(refreshHasHouse);

        rvHasHouse.setLayoutManager(new LinearLayoutManager(getActivity()));
        hasHouseAdapter = new HasHouseAdapter(getActivity());
        // The load animation plays only the first time each row appears. Stable ids are turned on
        // and the item animator is removed, so replacing or appending data does not run change
        // animations.
        hasHouseAdapter.openLoadAnimation(3);
        hasHouseAdapter.isFirstOnly(true);
        hasHouseAdapter.setHasStableIds(true);
        rvHasHouse.setAdapter(hasHouseAdapter);
        rvHasHouse.setItemAnimator(null);

        LinearLayoutManager friendsManager = new LinearLayoutManager(getActivity());
        friendsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFriendsHas.setLayoutManager(friendsManager);
        hasHopeFriendsAdapter = new HopeFriendsAdapter(getActivity());
        rvFriendsHas.setAdapter(hasHopeFriendsAdapter);

        // First registration of the PublishFinishEvent observer; onCreateView registers it again
        // when the cached view is reused.
        PublishFinishEvent.getInstance().addObserver(this);

        //初始化筛选项
        if (hasEntry != null || searchVoice != null) {
            // Entry and voice searches use the simple sort bar (llFilterOld) instead of the four
            // filter tabs.
            llFilterNew.setVisibility(View.GONE);
            ivPopLine.setVisibility(View.GONE);
            llFilterOld.setVisibility(View.VISIBLE);
        }

        ivPopLine.setVisibility(View.GONE);
        if (searchCondition != null) {
            // Both rent bounds are parsed as integers when a start rent is present. priceFilter
            // then labels the rent tab, for example 1500 and 3000 give "1500-30...", pops any
            // panel and calls autoRefresh.
            if (searchCondition.urlParams != null && !StringUtil.isNullOrEmpty(searchCondition.urlParams.startRent)) {
                priceMinValue = Integer.valueOf(searchCondition.urlParams.startRent);
                priceMaxValue = Integer.valueOf(searchCondition.urlParams.endRent);
                priceFilter(priceMinValue, priceMaxValue);
            }
            if (searchCondition.urlParams != null && searchCondition.urlParams.isAdministrators != 0) {
                // A non-zero isAdministrators number becomes the house-source condition, with the
                // number as its id and an empty name.
                houseSourceCondition = new Condition(searchCondition.urlParams.isAdministrators + "", "");
            }
            if (!StringUtil.isNullOrEmpty(searchCondition.pathCondition)) {
                //路径条件由“字母+数字”组成，字母表示筛选项类型
                String regex = "([a-z])(\\d+)";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(searchCondition.pathCondition);
                while (m.find()) {
                    String key = m.group(1);
                    String value = m.group(2);
                    switch (key) {
                        case "b":
                            areaCondition = new Condition(value, "");
                            break;
                        case "c":
                            businessCondition = new Condition(value, "");
                            break;
                        case "f":
                            subwayCondition = new Condition(value, "");
                            break;
                        case "g":
                            subwayStationCondition = new Condition(value, "");
                            break;
                        case "d":
                            paymentCondition = new Condition(value, "");
                            break;
                        case "e":
                            genderCondition = new Condition(value, "");
                            break;
                        case "i":
                            nearByCondition = new Condition(value, "");
                            break;
                        case "j":
                            rentTypeCondition = new Condition(value, "");
                            break;
                        case "k":
                            roomsCondition = new Condition(value, "");
                            break;
                        case "t":
                            activityCondition = new Condition(value, "");
                            break;
                        case "s":
                            otherCondition = new Condition(value, "");
                            break;
                        // Only the letter matters for "r" and "h": r maps to sort id "1" and h to
                        // sort id "2", whatever their digits. For "q", digit 0 maps to sort id "3"
                        // and digit 1 to sort id "4"; any other value leaves the sort unchanged.
                        case "r":
                            sortCondition = new Condition("1", "");
                            break;
                        case "h":
                            sortCondition = new Condition("2", "");
                            break;
                        case "q":
                            if ("0".equals(value)) {
                                sortCondition = new Condition("3", "");
                            } else if ("1".equals(value)) {
                                sortCondition = new Condition("4", "");
                            }
                            break;
                    }

                }
            }
        }

        //有“更多”中的筛选项时，更新其筛选状态
        if (houseSourceCondition != null || rentTypeCondition != null || activityCondition != null || otherCondition != null || roomsCondition != null || paymentCondition != null || genderCondition != null) {
            // moreFilter assigns all seven fields, so passing the current values keeps them
            // unchanged. It styles the "更多" tab as selected and calls autoRefresh.
            moreFilter(houseSourceCondition, activityCondition, rentTypeCondition, roomsCondition, paymentCondition, genderCondition, otherCondition);
        }
        if (latLng != null) {
            llFilterRegion.setVisibility(View.GONE);
        }
    }

    /**
     * Called back from the sort panel. It closes the panel, stores the choice and shows its short
     * name on the tab. That label differs from "排序", so setFilterStatus paints the tab yellow with
     * no icon.
     */
    public void sortFilter(Condition sort) {
        showFilter = -1;
        getChildFragmentManager().popBackStack();
        sortCondition = sort;
        tvFilterSort.setText(sortCondition.shortName);
        setFilterStatus(tvFilterSort, "排序", false);
        swipeRefreshHelperHas.autoRefresh();
    }

    /**
     * Called back from the "more" panel. The tab text stays "更多", so setFilterStatus decides its
     * style from the seven conditions and paints it yellow when any of them has an id other than
     * "-1".
     */
    public void moreFilter(Condition houseSource, Condition activity, Condition type, Condition rooms, Condition payment, Condition gender, Condition other) {
        showFilter = -1;
        getChildFragmentManager().popBackStack();
        houseSourceCondition = houseSource;
        activityCondition = activity;
        rentTypeCondition = type;
        roomsCondition = rooms;
        paymentCondition = payment;
        genderCondition = gender;
        otherCondition = other;
        setFilterStatus(tvFilterBudget, "更多", false);
        swipeRefreshHelperHas.autoRefresh();
    }

    /**
     * Called back from the region panel. filterType1 1 stores district and business area, 2 stores
     * subway line and station, and 3 stores nearby; each case clears the other families so
     * getHasHouseData never combines them. Any other value stores filterType but leaves the
     * conditions unchanged. A chosen business area is reported to the server through
     * clickCommerce.
     */
    public void regionFilter(Condition areaOrSubway, Condition businessOrSubwayStation, int filterType1) {
        filterType = filterType1;
        showFilter = -1;
        getChildFragmentManager().popBackStack();
        if (filterType1 == 2) {
            subwayCondition = areaOrSubway;
            subwayStationCondition = businessOrSubwayStation;
            areaCondition = null;
            businessCondition = null;
            nearByCondition = null;
        } else if (filterType1 == 1) {
            areaCondition = areaOrSubway;
            businessCondition = businessOrSubwayStation;
            subwayCondition = null;
            subwayStationCondition = null;
            nearByCondition = null;
            if (businessCondition != null && !"-1".equals(businessCondition.id)) {
                clickCommerce(businessCondition.id);
            }
        } else if (filterType1 == 3) {
            nearByCondition = areaOrSubway;
            areaCondition = null;
            businessCondition = null;
            subwayCondition = null;
            subwayStationCondition = null;
        }

        if (businessOrSubwayStation != null && !"-1".equals(businessOrSubwayStation.id)) {
            // The most specific choice wins for the label: station or business area first, then
            // line or district (nearby uses its short name), and otherwise the default "区域". A
            // name longer than 3 characters is cut to its first 2 plus "..."; a 4-character name
            // gives 2 characters and "...".
            tvFilterRegion.setText(businessOrSubwayStation.name.length() > 3 ? businessOrSubwayStation.name.substring(0, 2) + "..." : businessOrSubwayStation.name);
            setFilterStatus(tvFilterRegion, "区域", false);
        } else if (areaOrSubway != null && !"-1".equals(areaOrSubway.id)) {
            if (filterType1 == 3) {//附近的
                tvFilterRegion.setText(areaOrSubway.shortName);
            } else {
                tvFilterRegion.setText(areaOrSubway.name.length() > 3 ? areaOrSubway.name.substring(0, 2) + "..." : areaOrSubway.name);
            }
            setFilterStatus(tvFilterRegion, "区域", false);
        } else {
            tvFilterRegion.setText("区域");
            setFilterStatus(tvFilterRegion, "区域", false);
        }

        swipeRefreshHelperHas.autoRefresh();
    }

    /**
     * Called back from the rent panel and from initData. The label for 0 and 8100 is "租金", with no
     * limit; priceMin(1500) with 8100 gives "1500元..."; 0 and 3000 gives "0-3000元"; 1500 and 3000
     * gives "1500-30...", with a maximum longer than two digits cut to its first two.
     */
    public void priceFilter(int priceMin, int priceMax) {
        showFilter = -1;
        getChildFragmentManager().popBackStack();
        priceMinValue = priceMin;
        priceMaxValue = priceMax;

        if (priceMin == 0 && priceMax == 8100) {
            tvFilterGender.setText("租金");
        } else if (priceMin > 0 && priceMax == 8100) {
            tvFilterGender.setText(priceMin + "元...");
        } else {
            String maxStr = String.valueOf(priceMax);
            if (priceMin == 0) {
                tvFilterGender.setText(priceMin + "-" + maxStr + "元");
            } else {
                tvFilterGender.setText(priceMin + "-" + (maxStr.length() > 2 ? maxStr.substring(0, 2) + "..." : maxStr));
            }
        }
        setFilterStatus(tvFilterGender, "租金", false);
        swipeRefreshHelperHas.autoRefresh();
    }


    public void resetFilter() {
        // Returns early when there is no context or the activity is finishing, so no back-stack
        // pop or view update is issued then.
        if (mContext == null || ((Activity) mContext).isFinishing()) return;
        // Closes the open panel and draws every tab in its unopened style. A tab whose label was
        // replaced by a choice keeps its yellow style, because the chosen conditions are not
        // cleared here.
        showFilter = -1;
        getChildFragmentManager().popBackStack();
        setFilterStatus(tvFilterRegion, "区域", false);
        setFilterStatus(tvFilterGender, "租金", false);
        setFilterStatus(tvFilterBudget, "更多", false);
        setFilterStatus(tvFilterSort, "排序", false);

    }


    /**
     * 设置筛选项的显示状态，文字与默认文字不同时按已选中显示（黄色，无图标）
     *
     * @param filterView 筛选项文字
     * @param hint       默认文字
     * @param status     true 深色文字、filter_arrow_f（排序为 filter_sort_f）图标；false 灰色文字、filter_arrow_n（排序为 filter_sort_n）图标
     */
    private void setFilterStatus(TextView filterView, String hint, boolean status) {
        // Grey is for an unopened tab with no choice, dark is for the open tab, and yellow is for
        // a tab that has a choice.
        int color = Color.parseColor("#9B9B9B");
        int color1 = Color.parseColor("#4A4A4A");
        int color2 = Color.parseColor("#F5A623");

        String text = filterView.getText().toString().trim();

        // A label equal to its default text means nothing is chosen for that tab. "更多" is the
        // exception: its label never changes, so its chosen state comes from the seven "more"
        // conditions.
        if (hint.equals(text)) {//未选中
            if ("更多".equals(text)) {//比较特殊的更多
                if (rentTypeCondition != null && !"-1".equals(rentTypeCondition.id) ||
                        roomsCondition != null && !"-1".equals(roomsCondition.id) ||
                        paymentCondition != null && !"-1".equals(paymentCondition.id) ||
                        genderCondition != null && !"-1".equals(genderCondition.id) ||
                        houseSourceCondition != null && !"-1".equals(houseSourceCondition.id) ||
                        activityCondition != null && !"-1".equals(activityCondition.id) ||
                        otherCondition != null && !"-1".equals(otherCondition.id)) {
                    filterView.setTextColor(color2);
                    filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (status) {
                        filterView.setTextColor(color1);
                        // The sort tab uses the sort icons, and every other tab uses the arrow
                        // icons.
                        if (filterView.getId() == R.id.tvFilterSort) {
                            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_f, 0);
                        } else {
                            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_f, 0);
                        }
                    } else {
                        filterView.setTextColor(color);
                        if (filterView.getId() == R.id.tvFilterSort) {
                            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_n, 0);
                        } else {
                            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_n, 0);
                        }
                    }
                }
            } else {
                if (status) {
                    filterView.setTextColor(color1);
                    if (filterView.getId() == R.id.tvFilterSort) {
                        filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_f, 0);
                    } else {
                        filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_f, 0);
                    }
                } else {
                    filterView.setTextColor(color);
                    if (filterView.getId() == R.id.tvFilterSort) {
                        filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_sort_n, 0);
                    } else {
                        filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_n, 0);
                    }
                }
            }
        } else {//选中
            filterView.setTextColor(color2);
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    /**
     * Wires the recommendation hint, the sort bar, the four filter tabs, list and header clicks,
     * the dislike popup and the refresh and load-more callbacks. It needs the adapters and
     * swipeRefreshHelperHas that initData creates.
     */
    private void initListener() {
        tvMatchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("房源列表页", "app_fanglist_tuijian_click");
                TrackUtil.track("app_fanglist_tuijian_click");
                // The tag holds the id of the recommended house, set in hasHouseRecommend just
                // before the hint is shown.
                String hasHouseId = (String) tvMatchHint.getTag();
                HasHouseDetailActivity.start(mContext, hasHouseId);
            }
        });

        llSortDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping default or newest while it is already active does nothing. Rent and
                // distance toggle their direction instead.
                if (sortByDefault) return;
                TrackUtil.app_fanglist_moren();
                tvSortDefault.setTextColor(Color.parseColor("#4A4A4A"));
                tvSortNew.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortRent.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortDistance.setTextColor(Color.parseColor("#9B9B9B"));
                ivSortDefaultLine.setVisibility(View.VISIBLE);
                ivSortNewLine.setVisibility(View.INVISIBLE);
                ivSortRentLine.setVisibility(View.INVISIBLE);
                ivSortDistanceLine.setVisibility(View.INVISIBLE);
                sortByDefault = true;
                sortByNew = false;
                sortByRent = -1;
                sortByDistance = -1;
                tvSortRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_uncheck, 0);
                tvSortDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_uncheck, 0);
                swipeRefreshHelperHas.autoRefresh();
            }
        });
        llSortNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortByNew) return;
                TrackUtil.app_fanglist_newest();
                tvSortDefault.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortNew.setTextColor(Color.parseColor("#4A4A4A"));
                tvSortRent.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortDistance.setTextColor(Color.parseColor("#9B9B9B"));
                ivSortDefaultLine.setVisibility(View.INVISIBLE);
                ivSortNewLine.setVisibility(View.VISIBLE);
                ivSortRentLine.setVisibility(View.INVISIBLE);
                ivSortDistanceLine.setVisibility(View.INVISIBLE);
                sortByDefault = false;
                sortByNew = true;
                tvSortRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_uncheck, 0);
                tvSortDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_uncheck, 0);
                sortByRent = -1;
                sortByDistance = -1;
                swipeRefreshHelperHas.autoRefresh();
            }
        });
        llSortRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_fanglist_money();
                tvSortDefault.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortNew.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortRent.setTextColor(Color.parseColor("#4A4A4A"));
                tvSortDistance.setTextColor(Color.parseColor("#9B9B9B"));
                ivSortDefaultLine.setVisibility(View.INVISIBLE);
                ivSortNewLine.setVisibility(View.INVISIBLE);
                ivSortRentLine.setVisibility(View.VISIBLE);
                ivSortDistanceLine.setVisibility(View.INVISIBLE);
                sortByDefault = false;
                sortByNew = false;
                // A first tap, from -1 or from ascending, sets descending (0), and the next tap
                // sets ascending (1), so repeated taps alternate desc, asc, desc. Tapping
                // distance, default or newest clears this value to -1.
                if (sortByRent != 0) {//1 asc  0 desc
                    sortByRent = 0;
                } else {
                    sortByRent = 1;
                }

                sortByDistance = -1;
                if (sortByRent == 0) {
                    tvSortRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_dsc, 0);
                } else {
                    tvSortRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_asc, 0);
                }
                tvSortDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_uncheck, 0);
                swipeRefreshHelperHas.autoRefresh();
            }
        });
        llSortDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_fanglist_distance();
                tvSortDefault.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortNew.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortRent.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortDistance.setTextColor(Color.parseColor("#4A4A4A"));
                ivSortDefaultLine.setVisibility(View.INVISIBLE);
                ivSortNewLine.setVisibility(View.INVISIBLE);
                ivSortRentLine.setVisibility(View.INVISIBLE);
                ivSortDistanceLine.setVisibility(View.VISIBLE);
                sortByDefault = false;
                sortByNew = false;
                sortByRent = -1;
                // Same toggle as rent: a first tap gives 0, which is appended as "h0", and a
                // second tap gives 1, appended as "h1".
                if (sortByDistance != 0) {
                    sortByDistance = 0;
                } else {
                    sortByDistance = 1;
                }

                tvSortRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_uncheck, 0);
                if (sortByDistance == 0) {
                    tvSortDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_dsc, 0);
                } else {
                    tvSortDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_asc, 0);
                }
                swipeRefreshHelperHas.autoRefresh();
            }
        });

        llFilterRegion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the open tab's header closes its panel. Otherwise the tab is marked
                // open, any earlier panel is popped, and the new panel is added on the child back
                // stack so back can close it. commitAllowingStateLoss lets the commit go through
                // even after the state has been saved.
                if (showFilter == 0) {
                    resetFilter();
                } else {
                    showFilter = 0;
                    setFilterStatus(tvFilterRegion, "区域", true);
                    setFilterStatus(tvFilterGender, "租金", false);
                    setFilterStatus(tvFilterBudget, "更多", false);
                    setFilterStatus(tvFilterSort, "排序", false);
                    getChildFragmentManager().popBackStack();
                    FilterRegionFragment fragment;
                    // The stored filterType decides which pair of conditions the panel starts
                    // with, together with the mode number that goes with that type.
                    if (filterType == 1) {
                        fragment = FilterRegionFragment.newInstance(areaCondition, businessCondition, -1, true);
                    } else if (filterType == 2) {
                        fragment = FilterRegionFragment.newInstance(subwayCondition, subwayStationCondition, 0, true);
                    } else if (filterType == 3) {//附近的
                        fragment = FilterRegionFragment.newInstance(nearByCondition, null, 1, true);
                    } else {
                        fragment = FilterRegionFragment.newInstance(null, null, -1, true);
                    }
                    fragment.setHouseFragment(HouseFragment.this);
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
                    setFilterStatus(tvFilterGender, "租金", true);
                    setFilterStatus(tvFilterBudget, "更多", false);
                    setFilterStatus(tvFilterSort, "排序", false);
                    getChildFragmentManager().popBackStack();
                    // The panel starts from the current range, so 0 and 8100 open it at no limit.
                    FilterRentalFragment fragment = FilterRentalFragment.newInstance(priceMinValue, priceMaxValue);
                    fragment.setHouseFragment(HouseFragment.this);
                    getChildFragmentManager().beginTransaction().addToBackStack("FilterRentalFragment").add(R.id.flFilterContainer, fragment).commitAllowingStateLoss();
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
                    setFilterStatus(tvFilterGender, "租金", false);
                    setFilterStatus(tvFilterBudget, "更多", true);
                    setFilterStatus(tvFilterSort, "排序", false);
                    getChildFragmentManager().popBackStack();
                    // The panel gets the current seven conditions, in the same order that
                    // moreFilter takes them back.
                    FilterMoreFragment fragment = FilterMoreFragment.newInstance(houseSourceCondition, activityCondition, rentTypeCondition, roomsCondition, paymentCondition, genderCondition, otherCondition, true);
                    fragment.setHouseFragment(HouseFragment.this);
                    getChildFragmentManager().beginTransaction().addToBackStack("FilterMoreFragment").add(R.id.flFilterContainer, fragment).commitAllowingStateLoss();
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
                    setFilterStatus(tvFilterGender, "租金", false);
                    setFilterStatus(tvFilterBudget, "更多", false);
                    setFilterStatus(tvFilterSort, "排序", true);
                    getChildFragmentManager().popBackStack();
                    // The panel starts with the current sortCondition, which may be null before
                    // any sort is chosen.
                    FilterSortFragment fragment = FilterSortFragment.newInstance(sortCondition, false);
                    fragment.setHouseFragment(HouseFragment.this);
                    getChildFragmentManager().beginTransaction().addToBackStack("FilterSortFragment").add(R.id.flFilterContainer, fragment).commitAllowingStateLoss();
                }
            }
        });

        hasHouseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                AuthBlock.newInstance().setAction(new Action() {
                    @Override
                    public void call() {
                        // position is the data index given by the adapter. The detail screen is
                        // started from the activity with request code 900, so onActivityResult is
                        // delivered to the activity, not to this fragment.
                        ArrayList<HasHouse> hasHouseList = (ArrayList<HasHouse>) hasHouseAdapter.getData();
                        final HasHouse house = hasHouseList.get(position);
                        // A house with no list image opens without a transition. Otherwise the
                        // row's ivPic is shared under the name "image" so it animates into the
                        // detail screen.
                        if (TextUtils.isEmpty(house.listImageUrl)) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), HasHouseDetailActivity.class);
                            intent.putExtra("house", house);
                            intent.putExtra("position", position);
                            getActivity().startActivityForResult(intent, 900);
                        } else {
                            ImageView ivPic = view.findViewById(R.id.ivPic);
                            Pair pair = Pair.create(ivPic, "image");
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), HasHouseDetailActivity.class);
                            intent.putExtra("house", house);
                            intent.putExtra("position", position);
                            ActivityCompat.startActivityForResult(getActivity(), intent, 900, options.toBundle());
                        }
                        TrackUtil.app_fanglist_click("首页");
                    }
                }).go((BaseActivity) getActivity());
            }
        });

        ivCloseRecommendHas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this flag stops bindHasData from adding the header back on later
                // refreshes.
                isRemoveRecommendHas = true;
                hasHouseAdapter.removeAllHeaderView();
                TrackUtil.app_tuijian_delete("有房");
            }
        });

        dislikePopup.setOnSelectListener(new DislikePopup.OnSelectListener() {
            @Override
            public void onSelect(String type, final int position, final User user, final boolean hasHouse) {
                // "homepage" opens the merchant page for organizationType "1" or "2" and the
                // personal page for any other type. "dislike" asks for confirmation, then excludes
                // the user with type "HOUSE_REQUEST" when hasHouse is true and "HOUSE" otherwise.
                if (type.equals("homepage")) {
                    if ("1".equals(user.organizationType) || "2".equals(user.organizationType)) {
                        MerchantInfoActivity.Companion.start(getActivity(), user.id);
                    } else {
                        PersonPageActivity.start(getActivity(), user.id);
                    }
                } else if (type.equals("dislike")) {
                    TrackUtil.app_tuijian_persondelete(hasHouse ? "有房" : "无房");
                    NiftyDialog.newInstance(getActivity()).withMessage("删除后不再出现").withBtnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.app_tuijian_persondelete_ensure();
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
                                public void onResponse(Object response) {
                                    ToastUtil.show("反馈已收到\n推荐会越来越准哦～");
                                    // After a successful exclusion only that user is removed from
                                    // the header list, or the whole header is removed when it was
                                    // the last one. The getActivity check skips view updates once
                                    // the fragment is detached.
                                    if (getActivity() != null && hasHouse) {
                                        if (hasHopeFriendsAdapter.getData().size() > 1) {
                                            hasHopeFriendsAdapter.remove(position);
                                        } else {
                                            hasHouseAdapter.removeAllHeaderView();
                                        }
                                    }
                                }
                            });
                        }
                    }).show();
                }
            }
        }
        );

        hasHopeFriendsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                User user = (User) hasHopeFriendsAdapter.getData().get(position);
                // Long presses in this list always pass hasHouse true, so confirming the dislike
                // excludes with type "HOUSE_REQUEST" and updates this header.
                dislikePopup.setData(position, user, true);
                dislikePopup.showOnAnchor(getActivity().findViewById(android.R.id.content), 4, 0);
                return false;
            }
        });

        swipeRefreshHelperHas.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads page one and scrolls to the top. Load more asks for
                // hasHousePage and appends the rows.
                getHasHouseData(true, true);
            }
        });
        swipeRefreshHelperHas.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getHasHouseData(false, false);
            }
        });
    }

    /**
     * Puts the four tab labels back to their defaults and draws them unopened. "更多" can still turn
     * yellow here while any "more" condition remains, because this method does not clear the
     * conditions.
     */
    private void resetHasUI() {
        tvFilterRegion.setText("区域");
        setFilterStatus(tvFilterRegion, "区域", false);
        tvFilterGender.setText("租金");
        setFilterStatus(tvFilterGender, "租金", false);
        tvFilterBudget.setText("更多");
        setFilterStatus(tvFilterBudget, "更多", false);
        tvFilterSort.setText("排序");
        setFilterStatus(tvFilterSort, "排序", false);
    }


    /**
     * Clears every filter field to its starting value. It leaves the tab labels, the sort-bar
     * flags and isRemoveRecommendHas unchanged and does not start a refresh.
     */
    private void resetAllData() {
        filterType = 1;
        showFilter = -1;
        priceMinValue = 0;
        priceMaxValue = 8100;
        nearByCondition = null;
        areaCondition = null;
        businessCondition = null;
        subwayCondition = null;
        subwayStationCondition = null;
        houseSourceCondition = null;
        activityCondition = null;
        rentTypeCondition = null;
        roomsCondition = null;
        paymentCondition = null;
        genderCondition = null;
        otherCondition = null;
        sortCondition = null;
    }

    /**
     * @param isRefresh  是否从第一页重新加载
     * @param scrollTop  加载完成后是否回到顶部
     */
    private void getHasHouseData(final boolean isRefresh, final boolean scrollTop) {
        // A refresh turns load-more off until the reply shows there are rows, goes back to page 1,
        // clears the adapter index and empties the list so old rows are not shown while loading.
        if (isRefresh) {
            swipeRefreshHelperHas.setLoadMoreEnable(false);
            hasHousePage = 1;
            hasHouseAdapter.setIndex(-1);
            hasHouseAdapter.replaceData(new ArrayList<HasHouse>());
        }

        // Pairs are appended in a fixed order: b c f g d e i j k t s, then the sort letters, entry
        // url, sort bar and voice ids. A business area is added only under a chosen district, and
        // a station only under a chosen line. For example district 3, business area 45, rent type
        // 2 and sort id "3" give "b3c45j2q0".
        String key = "";
        if (areaCondition != null && !areaCondition.id.equals("-1")) {
            key = "b" + areaCondition.id;
            if (businessCondition != null && !businessCondition.id.equals("-1")) {
                key += "c" + businessCondition.id;
            }
        }
        if (subwayCondition != null && !subwayCondition.id.equals("-1")) {
            key += "f" + subwayCondition.id;
            if (subwayStationCondition != null && !subwayStationCondition.id.equals("-1")) {
                key += "g" + subwayStationCondition.id;
            }
        }

        if (paymentCondition != null && !paymentCondition.id.equals("-1")) {
            key += "d" + paymentCondition.id;
        }
        if (genderCondition != null && !genderCondition.id.equals("-1")) {
            key += "e" + genderCondition.id;
        }
        if (nearByCondition != null && !nearByCondition.id.equals("-1")) {
            key += "i" + nearByCondition.id;
        }

        if (rentTypeCondition != null && !rentTypeCondition.id.equals("-1")) {
            key += "j" + rentTypeCondition.id;
        }
        if (roomsCondition != null && !roomsCondition.id.equals("-1")) {
            key += "k" + roomsCondition.id;
        }
        if (activityCondition != null && !activityCondition.id.equals("-1")) {
            key += "t" + activityCondition.id;
        }
        if (otherCondition != null && !otherCondition.id.equals("-1")) {
            key += "s" + otherCondition.id;
        }

        // Sort ids "1" to "4" map to r1, h0, q0 and q1; any other id adds nothing.
        if (sortCondition != null && !sortCondition.id.equals("-1")) {
            if (sortCondition.id.equals("1")) {//最新类型
                key += "r" + "1";
            } else if (sortCondition.id.equals("2")) {
                key += "h" + "0";
            } else if (sortCondition.id.equals("3")) {
                key += "q" + "0";
            } else if (sortCondition.id.equals("4")) {
                key += "q" + "1";
            }
        }

        // The minimum is always sent, "0" when unset. The maximum is sent only for values up to
        // 8000 other than -1, so the default 8100 goes out as an empty string.
        String minPrice = "" + priceMinValue;
        String maxPrice = "";
        if (priceMaxValue <= 8000 && priceMaxValue != -1) {
            maxPrice = "" + priceMaxValue;
        }

        String title = "";
        if (hasEntry != null) {
            // A non-empty entry url is appended to the key as it is; otherwise the entry's name is
            // sent as the title and the key is left unchanged.
            if (!TextUtils.isEmpty(hasEntry.url)) key += hasEntry.url;
            else title = hasEntry.name;
        }

        // The sort bar adds its letters after any sortCondition letters. For example rent
        // descending adds "q0", distance ascending adds "h1", and newest adds "r1".
        if (sortByNew) {
            key += "r" + "1";
        }

        if (sortByRent != -1) {
            key += "q" + (sortByRent == 0 ? "0" : "1");
        }

        if (sortByDistance != -1) {
            key += "h" + (sortByDistance == 0 ? "0" : "1");
        }

        String adminitype = "";
        if (houseSourceCondition != null && !houseSourceCondition.id.equals("-1")) {
            adminitype = houseSourceCondition.id;
        }

        String location = "";

        String locationType = "";
        // A given point is sent as "latitude,longitude" with type "1". Otherwise the device
        // location is sent only when the located city and the chosen city's name contain one
        // another, for example "北京" and "北京市"; in any other case the location is empty. Type "0"
        // is sent in both of those cases.
        if (latLng != null) {
            location = latLng.latitude + "," + latLng.longitude;
            locationType = "1";
        } else {
            String locationCity = LocationManager.getInstance().getLocationCity();
            City city = PrefCache.getCity();
            if (!TextUtils.isEmpty(locationCity) && (city.name.contains(locationCity) || locationCity.contains(city.name))) {
                location = LocationManager.getInstance().getLocation();
            } else {
                location = "";
            }
            locationType = "0";
        }

        // Voice ids are appended after everything else and only when positive. Its rents replace
        // the range filter and are sent as whole numbers, since the cast to long drops any
        // fraction.
        if (searchVoice != null) {
            if (searchVoice.areaId > 0) {
                key += "b" + searchVoice.areaId;
            }
            if (searchVoice.businessAreaId > 0) {
                key += "c" + searchVoice.businessAreaId;
            }
            if (searchVoice.subwayId > 0) {
                key += "f" + searchVoice.subwayId;
            }
            if (searchVoice.subwayStationId > 0) {
                key += "g" + searchVoice.subwayStationId;
            }

            if (searchVoice.startRent > 0) {
                minPrice = "" + ((long) searchVoice.startRent);
            }
            if (searchVoice.endRent > 0) {
                maxPrice = "" + ((long) searchVoice.endRent);
            }
            if (searchVoice.room > 0) {
                key += "k" + searchVoice.room;
            }
            if (!StringUtil.isNullOrEmpty(searchVoice.communityId)) {
                key += "u" + searchVoice.communityId;
            }
        }
        // The page sent is hasHousePage, which the success path increments. The result reaches
        // bindHasData only through onResponse.
        HttpUtil.get(API.chuzu(key, title, String.valueOf(hasHousePage), minPrice, maxPrice, location, adminitype, "", locationType)).execute(new GsonCallback<HasHouseInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                // Both error paths end the spinner, or the load-more footer with false. The page
                // is not incremented, so the next load asks for the same page again.
                if (isRefresh) {
                    swipeRefreshHelperHas.refreshComplete();
                } else {
                    swipeRefreshHelperHas.loadMoreComplete(false);
                }
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                if (isRefresh) {
                    swipeRefreshHelperHas.refreshComplete();
                } else {
                    swipeRefreshHelperHas.loadMoreComplete(false);
                }
            }

            @Override
            public void onResponse(HasHouseInfo response) {
                // The reply is dropped when the fragment is no longer attached, and the page
                // number stays unchanged.
                if (getActivity() == null) return;
                if (response.houses == null || response.houses.size() == 0) {
                    // The empty-state text is chosen before binding. An activity condition whose
                    // id occurs inside "123451" (for example "1" or "34") gets the sold-out text
                    // and hides the publish button; any other empty result invites the user to
                    // publish.
                    if (activityCondition != null && ("123451".contains(activityCondition.id))) {
                        tvHasHouseNoDataHint.setText("此优惠活动房源已售罄，更多信息可咨询租房顾问010-55550123");
                        tvPublishHasHouse.setVisibility(View.GONE);
                    } else {
                        tvHasHouseNoDataHint.setText("当前城市还没有房屋信息哦\n立即发布，抢占先机！");
                        tvPublishHasHouse.setVisibility(View.VISIBLE);
                    }
                }

                bindHasData(response, isRefresh, scrollTop);
                // Incremented after binding, so bindHasData still sees page 1 on a refresh.
                hasHousePage++;

            }
        });
    }

    /**
     * A null reply only ends the refresh or load-more state. Otherwise it sets the adapter index,
     * then replaces or appends the rows, and on a refresh also decides the header and whether
     * load-more is on.
     */
    private void bindHasData(HasHouseInfo data, boolean isRefresh, boolean scrollTop) {
        if (data == null) {
            if (isRefresh) {
                swipeRefreshHelperHas.refreshComplete();
            } else {
                swipeRefreshHelperHas.loadMoreComplete(true);
            }
            return;
        }

        // accurateCount -1 leaves the index unchanged. On a refresh with accurateCount 5 and
        // header users, the index is 6, because the header takes position 0. On load more the
        // index is set only if it is still unset: with 20 rows already shown, accurateCount 3 and
        // no users, it is 23.
        if (data.accurateCount != -1) {
            if (isRefresh) {//刷新时按精确匹配的数量设置索引
                int index = data.accurateCount;
                if (data.houseRequestUsers != null && data.houseRequestUsers.size() > 0) index++;//是否有Headerview
                hasHouseAdapter.setIndex(index);
            } else if (hasHouseAdapter.getIndex() < 0) {
                int index = hasHouseAdapter.getData().size() + data.accurateCount;
                if (data.houseRequestUsers != null && data.houseRequestUsers.size() > 0) index++;
                hasHouseAdapter.setIndex(index);
            }
        }

        if (isRefresh) {
            swipeRefreshHelperHas.refreshComplete();
            // A refresh replaces the rows, and the empty view is used only for zero houses.
            // Load-more is turned on only when this page had rows. A null list leaves the list
            // emptied by getHasHouseData and keeps load-more off.
            if (data.houses != null) {
                hasHouseAdapter.replaceData(data.houses);
                if (data.houses.size() == 0) {
                    hasHouseAdapter.setEmptyView(hasHouseNoDataView);
                    hasHouseAdapter.isUseEmpty(true);
                } else {
                    hasHouseAdapter.isUseEmpty(false);
                }
                swipeRefreshHelperHas.setLoadMoreEnable(data.houses.size() > 0);
            }
            // The header is shown only on page 1, when users came back, the user has not closed it
            // and the host is HouseActivity. All headers are removed first so the same view is
            // never added twice; in any other case the header is removed.
            if (data.houseRequestUsers != null && data.houseRequestUsers.size() > 0 && hasHousePage == 1 && !isRemoveRecommendHas && getActivity() instanceof HouseActivity) {
                hasHopeFriendsAdapter.replaceData(data.houseRequestUsers);
                hasHouseAdapter.removeAllHeaderView();
                hasHouseAdapter.addHeaderView(headerViewHas);
            } else {
                hasHouseAdapter.removeAllHeaderView();
            }
        } else {
            if (data.houses != null) {
                // Load more appends the rows and passes whether any rows came back. A null list
                // passes false.
                hasHouseAdapter.addData(data.houses);
                swipeRefreshHelperHas.loadMoreComplete(data.houses.size() > 0);
            } else {
                swipeRefreshHelperHas.loadMoreComplete(false);
            }
        }
        if (scrollTop) rvHasHouse.smoothScrollToPosition(0);
    }

    /**
     * position is a data index. When a header is present it takes adapter position 0, so data
     * index 4 scrolls to position 5.
     */
    public void scrollToPosition(int position) {
        if (hasHouseAdapter.getHeaderLayoutCount() > 0)
            rvHasHouse.getLayoutManager().scrollToPosition(position + 1);
        else rvHasHouse.getLayoutManager().scrollToPosition(position);
    }

    /**
     * A PublishFinishEvent with argument 1 or a TabRefreshEvent with argument 0 starts a full
     * refresh; other arguments are ignored. The argument is cast to Integer in both cases.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof PublishFinishEvent) {
            if (((Integer) arg) == 1) {
                swipeRefreshHelperHas.autoRefresh();
            }
        } else if (o instanceof TabRefreshEvent) {
            if (((Integer) arg) == 0) {
                swipeRefreshHelperHas.autoRefresh();
            }
        }
    }


    /**
     * 查询用户能否发布，并进入相应的发布页面
     */
    private void getCanPublish(final String id, final String type) {
        // The progress bar is shown in onBefore and dismissed on every outcome. For "HOUSE", an
        // administrator with publish rights opens the publish screen in edit mode with empty
        // arguments, an administrator without them opens the apartment web page, and a
        // non-administrator opens the identity choice. "HOUSE_REQUEST" opens the no-house publish
        // screen, although this class only passes "HOUSE".
        HttpUtil.post(API.getCanPublish(id, type)).execute(new GsonCallback<AdminPublishHouse>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgressBar();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminPublishHouse adminPublishHouse) {
                dismissBar();
                if (getActivity() != null) {
                    if (type.equals("HOUSE")) {
                        User user = AccountManager.getInstance().getUser();
                        if (user != null && user.isAdministrators) {
                            if (adminPublishHouse.administratorsIsPublishHouse) {
                                HasHousePublishActivity.startForEdit(HouseFragment.this, "", "");
                            } else {
                                WebActivity.start(getActivity(), Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL));
                            }
                        } else {
                            IdentifyChoiceActivity.start(HouseFragment.this);
                        }
                    } else if (type.equals("HOUSE_REQUEST")) {
                        NoHousePublishActivity.start(HouseFragment.this, "");
                    }
                }
            }

        });
    }


    private void clickCommerce(String businessAreaId) {
        // Reports the chosen business area without waiting for it. A network failure is ignored, a
        // server error is shown as a toast, and a success reply is discarded.
        HttpUtil.post(API.clickCommerce(businessAreaId)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object resultBean) {
            }
        });
    }


    /**
     * 获取推荐房源并短暂显示提示
     */
    private void hasHouseRecommend() {
        // Runs when onResume sees at least three detail views and no earlier hint. A returned
        // house marks the hint as shown, stores the house id in the hint's tag for its click
        // handler, and shows the hint for 6500 ms before hiding it. Errors are shown as toasts and
        // leave the counter at 0.
        HttpUtil.post(API.hasHouseRecommend()).execute(new GsonCallback<HasHouseDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(HasHouseDetail hasHouseDetail) {
                if (hasHouseDetail != null && hasHouseDetail.house != null) {
                    QuTrackUtils.trackEvent("房源列表页", "app_fanglist_tuijian_show");
                    TrackUtil.track("app_fanglist_tuijian_show");
                    Constants.HASHOUSE_LIST_POP_TIMES = 1;
                    tvMatchHint.setTag(hasHouseDetail.house.id);
                    tvMatchHint.setVisibility(View.VISIBLE);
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
