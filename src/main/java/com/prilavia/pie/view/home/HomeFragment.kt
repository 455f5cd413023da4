/*
 * Builds the home screen: the layout is inflated once and kept, the last cached HomePage is shown
 * at once, and a fresh HomePage is then fetched to fill the banner, icon grid, identity cards,
 * tabbed house grid, expert row, gold-service row, user quotes and worker list. Any section whose
 * data is null or empty is hidden. getData's onResponse saves the response to PrefCache and calls
 * initHomePageUI. Pull-to-refresh, a TabRefreshEvent for tab 0 and a RefreshUtil allowance in
 * onResume all reach getData through swipeRefreshHelper. initWidget must run before initData and
 * initListener, because both dereference its views and adapters with !!. Click handlers read state
 * that the last rendered response left in mContentItems, goldServiceItem and mobileNumber.
 */
package com.prilavia.pie.view.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.OverScroller
import android.widget.RelativeLayout
import android.widget.TextView

import com.prilavia.pie.R
import com.prilavia.pie.manager.API
import com.prilavia.pie.manager.AccountManager
import com.prilavia.pie.manager.PrefCache
import com.prilavia.pie.manager.event.PublishFinishEvent
import com.prilavia.pie.manager.event.TabRefreshEvent
import com.prilavia.pie.model.HasHouse
import com.prilavia.pie.model.HomeIcons
import com.prilavia.pie.model.HomePage
import com.prilavia.pie.model.MyBanner
import com.prilavia.pie.model.SearchCondition
import com.prilavia.pie.model.TabEntity
import com.prilavia.pie.utils.HttpUtil
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.RefreshUtil
import com.prilavia.pie.utils.TrackUtil
import com.prilavia.pie.view.adapter.HomeBaoZhangAdapter
import com.prilavia.pie.view.adapter.HomeHouseAdapter
import com.prilavia.pie.view.adapter.HomeToSubAdapter
import com.prilavia.pie.view.adapter.JinPaiHouseAdapter
import com.prilavia.pie.view.adapter.RentExpertsAdapter
import com.prilavia.pie.view.my.MyLoginHomeActivity
import com.base.library.BaseFragment
import com.base.library.loadmore.SwipeRefreshHelper
import com.base.library.view.SwipeRefreshLayoutCompat
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.driver.gilde.GlideRoundTransform
import com.driver.http.callback.GsonCallback
import com.driver.util.AndroidUtil
import com.driver.util.DisplayUtils
import com.driver.util.StringUtil
import com.driver.util.ToastUtil
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.iflytek.cloud.ui.RecognizerDialog
import com.iflytek.cloud.ui.RecognizerDialogListener
import com.umeng.analytics.MobclickAgent
import com.znq.qrcode.CaptureActivity

import java.util.Observable
import java.util.Observer

import okhttp3.Call

/**
 * 首页
 */

class HomeFragment : BaseFragment(), Observer {
    private var refreshLayout: SwipeRefreshLayoutCompat? = null
    private var ivDialImg: ImageView? = null
    private var scrollView: NestedScrollView? = null
    private var tvCity: TextView? = null
    private var llSearch: LinearLayout? = null
    private var tvSearch: TextView? = null
    private var ivVoiceSearch: ImageView? = null
    private var banner: ConvenientBanner<MyBanner>? = null
    private var rvHomeToSub: RecyclerView? = null
    private lateinit var tvJinPaiHouses: TextView
    private var llIdentityItem: LinearLayout? = null
    private var rlItem1: RelativeLayout? = null
    private var ivItem1: ImageView? = null
    private var tvHomeTitle1: TextView? = null
    private var tvSubTitle1: TextView? = null
    private var rlItem2: RelativeLayout? = null
    private var ivItem2: ImageView? = null
    private var tvHomeTitle2: TextView? = null
    private var tvSubTitle2: TextView? = null
    private var rlItem3: RelativeLayout? = null
    private var ivItem3: ImageView? = null
    private var tvHomeTitle3: TextView? = null
    private var tvSubTitle3: TextView? = null
    private var llUserSay: LinearLayout? = null
    private var cbUserSay: ConvenientBanner<HomePage.UserSayContentItem>? = null
    private var llHousePart: LinearLayout? = null
    private var tvMoreHighQualityHouse: TextView? = null
    private var rvHighQualityHouse: RecyclerView? = null
    private var llRentExpertsPart: LinearLayout? = null
    private var tvRentTitle: TextView? = null
    private var tvRentSubTitle: TextView? = null
    private var rvRenterExperts: RecyclerView? = null
    /**
     * Filled from floatBtnItem in initHomePageUI; both dial buttons ignore taps while it is null
     * or empty.
     */
    private var mobileNumber: String? = null
    private var houseAdapter: HomeHouseAdapter? = null
    private var jinPaiHouseAdapter: JinPaiHouseAdapter? = null
    private var rentExpertsAdapter: RentExpertsAdapter? = null
    private var rlRootView: RelativeLayout? = null
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private var ctlHighQualityHouse: CommonTabLayout? = null
    private var swipeRefreshHelper: SwipeRefreshHelper? = null
    private var tvMoreHouseFooter: TextView? = null
    /**
     * Tab list of the house section; tab position N in ctlHighQualityHouse maps to index N here,
     * because the tabs are built from this list in the same order.
     */
    private var mContentItems: List<HomePage.HighQualityHouseItem.ContentItem>? = null
    /**
     * Built once in initWidget and cast to the item-typed creator when user quotes are bound.
     */
    private var cbUserSayHolderCreator: CBViewHolderCreator<*>? = null
    /**
     * Injected into scrollView by reflectScroller; it stays null if the reflection throws before
     * the assignment.
     */
    private var overScroller: OverScroller? = null
    private var rvJinPaiHouse: RecyclerView? = null
    private var aplAppbar: AppBarLayout? = null
    private var tvScanner: TextView? = null
    private var mHomeToSubAdapter: HomeToSubAdapter? = null
    /**
     * Kept across onCreateView calls, so widgets, listeners and the first fetch are set up only
     * once per fragment instance.
     */
    private var rootView: View? = null
    private var rlAllContent: RelativeLayout? = null
    /**
     * Replaced only when a response carries a non-empty gold house list; tvJinPaiHouses reads its
     * moreSearchCondition.
     */
    private var goldServiceItem: HomePage.GoldHosue? = null
    private var ivDialImg2: ImageView? = null
    private var rvBaoZhang: RecyclerView? = null
    private var homeBaoZhangAdapter: HomeBaoZhangAdapter? = null
    private var llBaoZhang: LinearLayout? = null

    companion object {
        /**
         * Request code for the scanner; onActivityResult checks for it.
         */
        val QR_CODE = 101
    }

    /**
     * On the first call this inflates and wires everything and starts a fetch. Later calls reuse
     * the cached view. That view is first detached from its old parent, because Android throws
     * when a view that already has a parent is added to another.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null)
            initWidget(rootView!!)
            initData()
            initListener()
            // Fetches over whatever initData already drew from the cache.
            getData(true)
            return rootView
        } else {
            val parent = rootView?.parent
            if (parent is ViewGroup) {
                parent.removeView(rootView)
            }
        }
        return rootView
    }

    /**
     * Page analytics start here. The tab-refresh observer is registered only while the fragment is
     * resumed and is removed again in onPause.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("首页")
        TabRefreshEvent.getInstance().addObserver(this)
        TrackUtil.track("app_home_show")
        // Re-read on every resume, so the label follows whatever city is stored at the time.
        val city = PrefCache.getCity()
        tvCity!!.text = city.name
        if ("1" == PrefCache.getCity().id) {
        }
        // autoRefresh goes through swipeRefreshHelper, whose listener (set in initListener) calls
        // getData(false); it fires only when RefreshUtil allows this key.
        if (RefreshUtil.allowRefresh("HOUSE_HOME_CITY_CHANGE")) {
            swipeRefreshHelper!!.autoRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("首页")
        TabRefreshEvent.getInstance().deleteObserver(this)
    }

    /**
     * Removes the PublishFinishEvent observer that initData registers once for the cached view.
     */
    override fun onDestroy() {
        super.onDestroy()
        PublishFinishEvent.getInstance().deleteObserver(this)
    }

    /**
     * Uses reflection to put its own OverScroller into scrollView's private mScroller field, so
     * the scroll listener can read isFinished. getDeclaredField looks only in the runtime class
     * itself. If the field is missing, the exception is swallowed, scrollView keeps its own
     * scroller and overScroller stays null.
     */
    fun reflectScroller() {
        try {
            val c = scrollView?.javaClass
            // replace the view's internal scroller with one this fragment can query
            val field = c!!.getDeclaredField("mScroller")
            field.isAccessible = true
            overScroller = OverScroller(context)
            field.set(scrollView, overScroller)
        } catch (e: Exception) {
        }

    }

    /**
     * Looks up every widget and attaches layout managers and adapters. The listener and data code
     * later dereference all of these with !!.
     */
    private fun initWidget(view: View) {
        rlAllContent = view.findViewById(R.id.rlAllContent)
        // Content stays invisible until cached data in initData or a fresh response in getData
        // makes it visible.
        rlAllContent?.visibility = View.INVISIBLE
        rlRootView = view.findViewById(R.id.rlRootView)
        ivDialImg = view.findViewById(R.id.ivDialImg)
        ivDialImg2 = view.findViewById(R.id.ivDialImg2)
        rvHomeToSub = view.findViewById(R.id.rvHomeToSub)
        refreshLayout = view.findViewById<SwipeRefreshLayoutCompat>(R.id.refreshLayout)

        // This id comes from the com.prilavia.im R class, not this module's R.
        scrollView = view.findViewById<NestedScrollView>(com.prilavia.im.R.id.scrollView)
        reflectScroller()
        tvCity = view.findViewById<TextView>(R.id.tvCity)
        llSearch = view.findViewById<LinearLayout>(R.id.llSearch)
        tvSearch = view.findViewById<TextView>(R.id.tvSearch)
        ivVoiceSearch = view.findViewById<ImageView>(R.id.ivVoiceSearch)
        banner = view.findViewById<ConvenientBanner<MyBanner>>(R.id.banner)
        aplAppbar = view.findViewById<AppBarLayout>(R.id.aplAppbar)
        tvScanner = view.findViewById(R.id.tvScanner)

        // The banner's height is set to width × 7/22. For example, a 1080 px wide screen gives
        // 343.6, stored as 343 px. The cast assumes the banner's parent is a LinearLayout.
        val layoutParams = banner!!.layoutParams as LinearLayout.LayoutParams
        val displayMetrics = resources.displayMetrics
        val height = displayMetrics.widthPixels * 7 / 22.0f
        layoutParams.height = height.toInt()
        banner!!.layoutParams = layoutParams

        rvHomeToSub = view.findViewById(R.id.rvHomeToSub)
        // Four columns. Nested scrolling is off, so the outer NestedScrollView scrolls the grid
        // with the page.
        rvHomeToSub!!.layoutManager = GridLayoutManager(activity, 4)
        rvHomeToSub!!.isNestedScrollingEnabled = false
        mHomeToSubAdapter = HomeToSubAdapter()
        rvHomeToSub!!.adapter = mHomeToSubAdapter

        tvJinPaiHouses = view.findViewById(R.id.tvJinPaiHouses)
        llIdentityItem = view.findViewById(R.id.llIdentityItem)
        rlItem1 = view.findViewById(R.id.rlItem1)
        ivItem1 = view.findViewById(R.id.ivItem1)
        tvHomeTitle1 = view.findViewById(R.id.tvHomeTitle1)
        tvSubTitle1 = view.findViewById(R.id.tvSubTitle1)
        rlItem2 = view.findViewById(R.id.rlItem2)
        ivItem2 = view.findViewById(R.id.ivItem2)
        tvHomeTitle2 = view.findViewById(R.id.tvHomeTitle2)
        tvSubTitle2 = view.findViewById(R.id.tvSubTitle2)
        rlItem3 = view.findViewById(R.id.rlItem3)
        ivItem3 = view.findViewById(R.id.ivItem3)
        tvHomeTitle3 = view.findViewById(R.id.tvHomeTitle3)
        tvSubTitle3 = view.findViewById(R.id.tvSubTitle3)

        llUserSay = view.findViewById(R.id.llUserSay)
        llHousePart = view.findViewById(R.id.llHousePart)
        tvMoreHighQualityHouse = view.findViewById(R.id.tvMoreHighQualityHouse)
        tvMoreHouseFooter = view.findViewById(R.id.tvMoreHouseFooter)
        ctlHighQualityHouse = view.findViewById(R.id.ctlHighQualityHouse)
        // Tab width is screen width minus 30 dp, converted back to dp and split four ways. For
        // example, 1080 px at density 3 gives 1080 − 90 = 990 px = 330 dp, so each tab is 82.5 dp.
        var screenWidth = DisplayUtils.getScreenWidth(mContext).toFloat()
        var paddingWidth = DisplayUtils.dip2px(mContext, 30f).toFloat()
        var realWidth = screenWidth - paddingWidth
        var realScreenWidth =  DisplayUtils.px2dip(mContext, realWidth).toFloat()
        ctlHighQualityHouse!!.tabWidth = realScreenWidth / 4
        rvHighQualityHouse = view.findViewById(R.id.rvHighQualityHouse)
        // Two columns. Vertical scrolling is disabled so the grid lays out at full height inside
        // the outer scroll view.
        rvHighQualityHouse!!.layoutManager = object : GridLayoutManager(activity, 2) {
            override fun canScrollVertically() = false
        }
        // White gaps of divider_height_12 between cells, with none after the last item.
        val divider = RecyclerViewDivider
                .with(activity!!)
                .color(Color.WHITE)
                .size(resources.getDimensionPixelSize(R.dimen.divider_height_12))
                .hideLastDivider()
                .build()
        divider.addTo(rvHighQualityHouse!!)//将RecyclerView和Divider建立关联

        houseAdapter = HomeHouseAdapter()
        rvHighQualityHouse!!.adapter = houseAdapter

        llRentExpertsPart = view.findViewById(R.id.llRentExpertsPart)
        tvRentTitle = view.findViewById(R.id.tvRentTitle)
        tvRentSubTitle = view.findViewById(R.id.tvRentSubTitle)

        rvRenterExperts = view.findViewById(R.id.rvRenterExperts)
        // Horizontal row; rvJinPaiHouse below is set up the same way.
        rvRenterExperts!!.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rentExpertsAdapter = RentExpertsAdapter()
        rvRenterExperts!!.adapter = rentExpertsAdapter

        rvJinPaiHouse = view.findViewById(R.id.rvJinPaiHouse)
        rvJinPaiHouse!!.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        jinPaiHouseAdapter = JinPaiHouseAdapter()
        rvJinPaiHouse!!.adapter = jinPaiHouseAdapter
        cbUserSay = view.findViewById(R.id.cbUserSay)
        // Each page of the user-quote banner gets a fresh UserSayHolderView.
        cbUserSayHolderCreator = object : CBViewHolderCreator<UserSayHolderView> {
            override fun createHolder(): UserSayHolderView {
                return UserSayHolderView()
            }
        }

        llBaoZhang = view.findViewById(R.id.llBaoZhang)
        rvBaoZhang = view.findViewById(R.id.rvBaoZhang)
        // Vertical list for the BaoZhang section.
        rvBaoZhang!!.layoutManager = LinearLayoutManager(mContext)
        homeBaoZhangAdapter = HomeBaoZhangAdapter()
        rvBaoZhang!!.adapter = homeBaoZhangAdapter
    }

    private fun initData() {

        /**
         *  先显示缓存，再刷新数据
         */
        val homeData = PrefCache.getHomeData()
        // With no cache, the content stays hidden until onResponse.
        if (homeData != null) {
            rlAllContent?.visibility = View.VISIBLE
            initHomePageUI(homeData)
        }
        // Paired with the removal in onDestroy.
        PublishFinishEvent.getInstance().addObserver(this)
        // The speech dialog needs the host activity, so the fragment must be attached here.
        mIatDialog = RecognizerDialog(activity!!, InitListenerImpl())
        refreshLayout!!.setColorSchemeColors(resources.getColor(R.color.refresh_color))
        // The helper wraps refreshLayout; its refresh listener is attached later in initListener.
        swipeRefreshHelper = SwipeRefreshHelper(refreshLayout as SwipeRefreshLayout?)
    }

    /**
     * Walks the tab strip's first child, which is expected to be a LinearLayout with one container
     * per tab, each holding tv_tab_title. Only the current tab's title is made bold. For example,
     * with currentTab 2 of 4, title 2 is bold and titles 0, 1 and 3 are normal. It must be called
     * again after every tab change or new tab data, because nothing else restyles the titles.
     */
    private fun setCtlSelectedTextBold() {
        val pos = ctlHighQualityHouse!!.currentTab
        val root = ctlHighQualityHouse!!.getChildAt(0) as LinearLayout
        val size = root.childCount
        for (i in 0 until size) {
            val itemContainer = root.getChildAt(i)
            val text = itemContainer?.findViewById(R.id.tv_tab_title) as TextView
            if (i == pos) {
                text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                text.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    /**
     * Routes by redirectType. A chuzuList jump with a null condition does nothing, the other two
     * targets ignore the condition, and any other type does nothing.
     */
    private fun conditionJump(redirectType: String, condition: SearchCondition?) {
        if ("chuzuList" == redirectType) {
            // 出租列表页
            condition?.let {
                HouseActivity.startCondition(mContext, condition)
            }
        } else if ("roommateList" == redirectType) {
            // 租友列表
            RenterActivity.start(activity)
        } else if ("companyRentPage" == redirectType) {
            HouseViaCompanyActivity.start(activity)
        }
    }

    /**
     * Attaches every click, scroll, tab and refresh handler. It relies on initWidget having
     * created all views and adapters, and on initData having created swipeRefreshHelper.
     */
    private fun initListener() {
        // Both dial buttons dial the number from the last response.
        ivDialImg?.setOnClickListener {
            if (!StringUtil.isNullOrEmpty(mobileNumber)) {
                AndroidUtil.dial(mContext, mobileNumber)
            }
        }
        ivDialImg2?.setOnClickListener {
            if (!StringUtil.isNullOrEmpty(mobileNumber)) {
                AndroidUtil.dial(mContext, mobileNumber)
            }
        }
        llUserSay?.setOnClickListener(UserSayClickListener)
        llBaoZhang?.setOnClickListener(BaoZhangClickListener)
        homeBaoZhangAdapter?.setOnItemClickListener(BaoZhangItemClickListener)
        rentExpertsAdapter?.setOnItemClickListener(RentExpertsItemClickListener)
        llRentExpertsPart?.setOnClickListener(RentExpertsClickListener)
        // Tracking always fires; navigation happens only once a gold-service item with a
        // moreSearchCondition has arrived.
        tvJinPaiHouses.setOnClickListener {
            QuTrackUtils.trackEvent("首页","capp_newhome_sales")
            TrackUtil.track("capp_newhome_sales")
            goldServiceItem?.let {
                goldServiceItem?.moreSearchCondition?.let {
                    HouseActivity.startCondition(mContext, goldServiceItem?.moreSearchCondition)
                }
            }
        }
        // Every scroll change sets both dial buttons to GONE, whichever value isFinished gives on
        // the injected scroller.
        scrollView?.setOnScrollChangeListener({ _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
            val scrollFinished = overScroller?.isFinished
            if (scrollFinished!!.not()) {
                ivDialImg2?.visibility = View.GONE
                ivDialImg?.visibility = View.GONE
            } else {
                ivDialImg2?.visibility = View.GONE
                ivDialImg?.visibility = View.GONE
            }
        })
        // position indexes the adapter's current list. If the house has a list image, a
        // shared-element transition on ivHousePic named "image" is used; otherwise the detail
        // screen is started plainly.
        jinPaiHouseAdapter?.setOnItemClickListener { _, view, position ->
            TrackUtil.track("capp_newhome_sales")
            val houses = jinPaiHouseAdapter!!.data as ArrayList
            val hasHouse = houses[position]
            if (TextUtils.isEmpty(hasHouse.listImageUrl)) {
                val intent = Intent()
                intent.setClass(activity!!, HasHouseDetailActivity::class.java)
                intent.putExtra("house", hasHouse)
                intent.putExtra("position", position)
                // Started through the activity, so the 900 result goes to the host activity's
                // onActivityResult, not to this fragment's.
                activity!!.startActivityForResult(intent, 900)
            } else {
                val pair = android.support.v4.util.Pair.create<View, String>(view.findViewById<View>(R.id.ivHousePic), "image")
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, pair)
                val intent = Intent()
                intent.setClass(activity!!, HasHouseDetailActivity::class.java)
                intent.putExtra("house", hasHouse)
                intent.putExtra("position", position)
                ActivityCompat.startActivityForResult(activity!!, intent, 900, options.toBundle())
            }
        }
        // currentTab indexes mContentItems. The footer sits in llHousePart, which is shown only
        // after mContentItems has been filled.
        tvMoreHouseFooter!!.setOnClickListener {
            val pos = ctlHighQualityHouse!!.currentTab
            val moreSearchCondition = mContentItems!![pos].moreSearchCondition
            QuTrackUtils.trackEvent("首页", "capp_newhome_fang_button", mContentItems!![pos].title)
            TrackUtil.track("capp_newhome_fang_button","type", mContentItems!![pos].title)
            conditionJump("chuzuList", moreSearchCondition)
        }
        // Opens the house list with no search condition.
        tvMoreHighQualityHouse!!.setOnClickListener {
            HouseActivity.start(mContext)
        }
        // Each icon's redirectType and searchCondition decide the target through conditionJump.
        mHomeToSubAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as HomeIcons?
            QuTrackUtils.trackEvent("首页", "capp_newhome_icon", item?.text)
            TrackUtil.track("capp_newhome_icon","type", item?.text)
            conditionJump(item!!.redirectType, item.searchCondition)
        }
        // On selection, the grid is swapped for that tab's houseList and the footer shows its
        // moreSearchText. Titles are restyled even when no data has arrived yet.
        ctlHighQualityHouse!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                houseAdapter?.let {
                    mContentItems?.let { itemsMain->
                        val houses = itemsMain[position].houseList
                        houseAdapter!!.replaceData(houses)
                        tvMoreHouseFooter!!.setText(mContentItems!!.get(position).moreSearchText)
                        QuTrackUtils.trackEvent("首页", "capp_newhome_fang_tab", mContentItems!!.get(position).title)
                        TrackUtil.track("capp_newhome_fang_tab","type", mContentItems!!.get(position).title)
                    }
                }
                setCtlSelectedTextBold()
            }

            override fun onTabReselect(position: Int) {
            }
        })

        // Scanning requires a login; without one, the login screen opens instead. The fragment's
        // own startActivityForResult brings the result back to onActivityResult here.
        tvScanner!!.setOnClickListener {
            if (!AccountManager.getInstance().hasLogin()) {
                MyLoginHomeActivity.start(activity)
                return@setOnClickListener
            }
            val intent = Intent(mContext, CaptureActivity::class.java)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, QR_CODE)
        }

        // Swipe refresh is enabled only while the app bar is fully expanded: an offset of 0
        // enables it, and any collapse, such as -50, disables it.
        aplAppbar!!.addOnOffsetChangedListener { appBarLayout, verticalOffset -> refreshLayout!!.isEnabled = verticalOffset >= 0 }

        tvCity!!.setOnClickListener {
            SelectCityActivity.start(activity)
        }
        tvSearch!!.setOnClickListener {
            // A shared-element transition on llSearch named "search" leads into the search screen
            // with searchType 1.
            val pair = android.support.v4.util.Pair.create<View, String>(llSearch, "search")
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, pair)
            val intent = Intent()
            intent.setClass(activity!!, SearchActivity::class.java)
            intent.putExtra("searchType", 1)
            ActivityCompat.startActivityForResult(activity!!, intent, 900, options.toBundle())
            QuTrackUtils.trackEvent("首页", "app_home_search")
            TrackUtil.track("app_home_search")
        }
        // The listener receives this fragment and is attached to the dialog on each voice tap.
        mRecognizerDialogListener = RecognizerListener(this)
        ivVoiceSearch!!.setOnClickListener {
            // From API 23, recording needs a runtime grant. When it is missing, the request goes
            // out with code 213 on the host activity and this tap ends, so the user must tap again
            // after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val selfPermission = ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.RECORD_AUDIO)
                if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), 213)
                    return@setOnClickListener
                }
            }
            // A new empty builder is made before each recognition session; voiceStr is public, so
            // RecognizerListener, which holds this fragment, can reach it.
            voiceStr = StringBuilder()
            mIatDialog!!.setListener(mRecognizerDialogListener)
            mIatDialog!!.show()
        }
        // A pull calls getData(false); the refresh spinner is ended in each of getData's
        // callbacks.
        swipeRefreshHelper!!.setOnSwipeRefreshListener(object : SwipeRefreshHelper.OnSwipeRefreshListener{
            override fun onRefresh() {
                getData(false)
            }
        })
        // The third lambda parameter is the item position. The full current tab list and the index
        // go to the detail screen. A shared-element transition on ivPic is used only when the
        // house has a list image, and the 900 result goes to the host activity.
        houseAdapter!!.setOnItemClickListener { _, view, viewId ->
            val houses: ArrayList<HasHouse> = houseAdapter!!.data as ArrayList<HasHouse>
            val hasHouse = houses!!.get(viewId)
            QuTrackUtils.trackEvent("首页", "capp_newhome_fang_click")
            TrackUtil.track("capp_newhome_fang_click")
            if (TextUtils.isEmpty(hasHouse.listImageUrl)) {
                val intent = Intent()
                intent.setClass(activity!!, HasHouseDetailActivity::class.java)
                intent.putExtra("house", hasHouse)
                intent.putExtra("houses", houses)
                intent.putExtra("position", viewId)
                activity!!.startActivityForResult(intent, 900)
            } else {
                val pair = android.support.v4.util.Pair.create<View, String>(view.findViewById<View>(R.id.ivPic), "image")
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, pair)
                val intent = Intent()
                intent.setClass(activity!!, HasHouseDetailActivity::class.java)
                intent.putExtra("house", hasHouse)
                intent.putExtra("houses", houses)
                intent.putExtra("position", viewId)
                ActivityCompat.startActivityForResult(activity!!, intent, 900, options.toBundle())
            }
            QuTrackUtils.trackEvent("首页", "app_home_fang")
            TrackUtil.track("app_home_fang")
        }
    }

    /**
     * Both error callbacks show a toast and end the spinner. A success ends the spinner first and
     * stops if the body is null or the fragment is detached. Otherwise it shows the content, saves
     * the body for the next cold start's initData, and renders it.
     */
    private fun getData(isFirst: Boolean) {
        HttpUtil.get(API.homepage()).execute(object : GsonCallback<HomePage>() {
            override fun onError(call: Call, e: Exception, id: Int) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                swipeRefreshHelper!!.refreshComplete()
            }

            override fun onError(ret: Int, code: Int, msg: String) {
                ToastUtil.show(msg)
                swipeRefreshHelper!!.refreshComplete()
            }

            override fun onResponse(response: HomePage?) {
                swipeRefreshHelper!!.refreshComplete()
                if (response == null || activity == null) {
                    return
                }
                rlAllContent?.visibility = View.VISIBLE
                PrefCache.saveHomeData(response)
                initHomePageUI(response)
            }
        })
    }

    /**
     * Renders one HomePage section by section. Every section except the banner is hidden when its
     * data is null or empty; a null banner list leaves the banner as it was.
     */
    private fun initHomePageUI(response: HomePage) {
        if (response.banners != null) {
            banner!!.setPages(object : CBViewHolderCreator<BannerHolderView> {
                override fun createHolder(): BannerHolderView {
                    return BannerHolderView()
                }
            }, response.banners)
                    .setPageIndicator(intArrayOf(R.drawable.banner_point_n, R.drawable.banner_point_f))
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            banner!!.setPointViewVisible(true)
            // Two or more banners loop and turn every 5000 ms. A single banner stops looping and
            // any running rotation is halted.
            if ((response.banners!!.size > 1)) {
                banner!!.setCanLoop(true)
                banner!!.startTurning(5000)
            } else {
                banner!!.setCanLoop(false)
                if (banner!!.isTurning) {
                    banner!!.stopTurning()
                }
            }
        }
        if (response.icons != null && response.icons!!.size > 0) {
            rvHomeToSub!!.visibility = View.VISIBLE
            mHomeToSubAdapter!!.replaceData(response.icons)
        } else {
            rvHomeToSub!!.visibility = View.GONE
        }
        // Only entries 0, 1 and 2 fill the three cards, and later entries are ignored. With fewer
        // than three entries, the remaining cards keep whatever they showed before. Each slot's
        // tracking label is fixed, whatever title the entry carries.
        if (response.identityItem != null && response.identityItem!!.size > 0) {
            llIdentityItem!!.visibility = View.VISIBLE
            val size = response.identityItem!!.size
            for (i in 0 until size) {
                val item = response.identityItem!!.get(i)
                if (i == 0) {
                    tvHomeTitle1!!.text = item.title
                    tvSubTitle1!!.text = item.subTitle
                    Glide.with(mContext).load(item.backgroundImg).into(ivItem1!!)
                    rlItem1!!.setOnClickListener {
                        QuTrackUtils.trackEvent("首页","capp_newhome_identify","职场人首选")
                        TrackUtil.track("capp_newhome_identify","type", "职场人首选")
                        conditionJump(item.redirectType, item.searchCondition)
                    }
                }
                if (i == 1) {
                    tvHomeTitle2!!.text = item.title
                    tvSubTitle2!!.text = item.subTitle
                    Glide.with(mContext).load(item.backgroundImg).into(ivItem2!!)
                    rlItem2!!.setOnClickListener {
                        QuTrackUtils.trackEvent("首页","capp_newhome_identify","一家人入住")
                        TrackUtil.track("capp_newhome_identify","type", "一家人入住")
                        conditionJump(item.redirectType, item.searchCondition)
                    }
                }
                if (i == 2) {
                    tvHomeTitle3!!.text = item.title
                    tvSubTitle3!!.text = item.subTitle
                    Glide.with(mContext).load(item.backgroundImg).into(ivItem3!!)
                    rlItem3!!.setOnClickListener {
                        QuTrackUtils.trackEvent("首页","capp_newhome_identify","毕业生专区")
                        TrackUtil.track("capp_newhome_identify","type", "毕业生专区")
                        conditionJump(item.redirectType, item.searchCondition)
                    }
                }
            }
        } else {
            llIdentityItem!!.visibility = View.GONE
        }
        // The tabs are rebuilt from contentItem in order, and tab 0's houses and footer text are
        // shown. currentTab is reset to 0 so the footer and grid refer to the same entry.
        if (response.highQualityHouseItem != null && response.highQualityHouseItem!!.contentItem != null && response.highQualityHouseItem!!.contentItem!!.size > 0) {
            llHousePart!!.visibility = View.VISIBLE
            mContentItems = response.highQualityHouseItem!!.contentItem!!
            mTabEntities.clear()
            response.highQualityHouseItem!!.contentItem!!.forEach {
                mTabEntities.add(TabEntity(it.title, 0, 0))
            }
            ctlHighQualityHouse?.setTabData(mTabEntities);
            houseAdapter?.replaceData(response.highQualityHouseItem!!.contentItem!!.get(0).houseList)
            tvMoreHouseFooter!!.text = response.highQualityHouseItem!!.contentItem!!.get(0).moreSearchText
            ctlHighQualityHouse?.currentTab = 0
            setCtlSelectedTextBold()
        } else {
            llHousePart!!.visibility = View.GONE
        }
        if (response.adviserItem != null && response.adviserItem!!.contentItem != null &&
                response.adviserItem!!.contentItem!!.size > 0) {
            llRentExpertsPart!!.visibility = View.VISIBLE
            // Title and subtitle replace the layout text only when non-empty; otherwise the
            // existing text stays.
            if (!StringUtil.isNullOrEmpty(response.adviserItem!!.title)) {
                tvRentTitle!!.text = response.adviserItem!!.title
            }
            if (!StringUtil.isNullOrEmpty(response.adviserItem!!.subtitle)) {
                tvRentSubTitle!!.text = response.adviserItem!!.subtitle
            }
            rentExpertsAdapter!!.replaceData(response.adviserItem!!.contentItem)
        } else {
            llRentExpertsPart!!.visibility = View.GONE
        }
        // goldServiceItem is replaced only in this branch; when the list is empty the row hides
        // but the previous item is kept.
        if (response.goldServiceItem != null && response.goldServiceItem!!.houseList != null &&
                response.goldServiceItem!!.houseList!!.size > 0) {
            tvJinPaiHouses?.visibility = View.VISIBLE
            rvJinPaiHouse?.visibility = View.VISIBLE
            goldServiceItem = response.goldServiceItem
            jinPaiHouseAdapter!!.replaceData(response.goldServiceItem!!.houseList)
        } else {
            tvJinPaiHouses?.visibility = View.GONE
            rvJinPaiHouse?.visibility = View.GONE
        }
        if (response.userSayItem != null && response.userSayItem!!.contentItem != null &&
                response.userSayItem!!.contentItem!!.size > 0) {
            llUserSay!!.visibility = View.VISIBLE
            cbUserSay!!.setPointViewVisible(true)
            cbUserSay!!.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            // Quotes loop and turn every 5000 ms, even when there is a single quote.
            cbUserSay!!.setPages(cbUserSayHolderCreator as CBViewHolderCreator<HomePage.UserSayContentItem>?, response.userSayItem!!.contentItem)
            cbUserSay!!.setCanLoop(true)
            cbUserSay!!.startTurning(5000)
        } else {
            llUserSay!!.visibility = View.GONE
        }
        if (response.workerItem != null && response.workerItem!!.contentItem != null &&
                response.workerItem!!.contentItem!!.size > 0) {
            llBaoZhang?.visibility = View.VISIBLE
            homeBaoZhangAdapter!!.replaceData(response.workerItem!!.contentItem)
        } else {
            llBaoZhang?.visibility = View.GONE
        }
        // Without a floatBtnItem, the previous number stays in use.
        if (response.floatBtnItem != null) {
            mobileNumber = response.floatBtnItem!!.mobileNumber
        }
    }

    /**
     * Reacts only to TabRefreshEvent, whose data is cast to Int. Tab 0 scrolls to the top and
     * starts a refresh; other tabs and other observables are ignored.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is TabRefreshEvent) {
            val tab = data as Int
            if (tab == 0) {
                scrollView!!.scrollTo(0, 0)
                swipeRefreshHelper!!.autoRefresh()
            }
        }
    }

    /**
     * Inner, so it can expose the enclosing fragment through homeFragment to the
     * BannerClickListener it creates.
     */
    inner class BannerHolderView : Holder<MyBanner> {
        val homeFragment: HomeFragment get() = this@HomeFragment
        private var imageView: ImageView? = null
        /**
         * FIT_XY stretches the picture to fill the banner's fixed height.
         */
        override fun createView(context: Context): View? {
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_XY
            return imageView
        }

        /**
         * Loads the picture with a placeholder and an optional rounded transform of radius 3. It
         * binds a new click listener carrying this holder, the position and the banner data on
         * every bind.
         */
        override fun UpdateUI(context: Context, position: Int, data: MyBanner) {
            val options = RequestOptions()
            options.optionalTransform(GlideRoundTransform(context, 3))
            options.apply(RequestOptions().placeholder(R.drawable.pic_loading)).fitCenter()
            Glide.with(context).load(data.bannerPictureUrl).apply(options).into(imageView!!)
            imageView!!.setOnClickListener(BannerClickListener(this, position, data))
        }
    }

    /**
     * Not inner, so it holds no reference to the fragment. Fields are set in createView, which
     * must run before UpdateUI.
     */
    class UserSayHolderView : Holder<HomePage.UserSayContentItem> {
        private var context: Context? = null
        private var ivUserSayHead: ImageView? = null
        private var requestOptions: RequestOptions? = null
        private var tvUserSayName: TextView? = null
        private var tvUserSayText: TextView? = null

        override fun createView(context: Context): View {
            this.context = context
            // Avatars are cropped to circles.
            requestOptions = RequestOptions.circleCropTransform()
            val view = LayoutInflater.from(context).inflate(R.layout.layout_user_say, null)
            view.setOnClickListener(UserSayClickListener)
            ivUserSayHead = view!!.findViewById(R.id.ivUserSayHead)
            tvUserSayName = view.findViewById(R.id.tvUserSayName)
            tvUserSayText = view.findViewById(R.id.tvUserSayText)
            return view
        }

        override fun UpdateUI(context: Context, position: Int, data: HomePage.UserSayContentItem) {
            Glide.with(context).load(data.avatar).apply(requestOptions!!).into(ivUserSayHead!!)
            tvUserSayName!!.text = data.nickname
            tvUserSayText!!.text = data.content
        }
    }


    /**
     * Only RESULT_OK results are handled. Codes 905, 906 and 907 track a login success and open
     * the company rent, house list or renter screen respectively.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 905) {
                QuTrackUtils.trackEvent("首页","app_login_success_gongsi")
                TrackUtil.track("app_login_success_gongsi")
                HouseViaCompanyActivity.start(activity)
            } else if (requestCode == 906) {
                QuTrackUtils.trackEvent("首页","app_login_success_morefang")
                TrackUtil.track("app_login_success_morefang")
                HouseActivity.start(activity)
            } else if (requestCode == 907) {
                QuTrackUtils.trackEvent("首页","app_login_success_moreren")
                TrackUtil.track("app_login_success_moreren")
                RenterActivity.start(activity)
            } else if (requestCode == QR_CODE) {
                if (data == null) {
                    return
                }
                val bundle = data.extras!!
                val resultStr = bundle.getString("extra_string")
                if (!StringUtil.isNullOrEmpty(resultStr) && resultStr!!.startsWith(HttpUtil.getBaseUrl())
                        && (resultStr.contains("zuquu") || resultStr.contains("qingteng") || resultStr.contains("zufang"))) {
                    webLogin(resultStr)
                } else {
                    ToastUtil.show("二维码无效")
                }
            }
        }
    }

    /**
     * Issues a GET to the scanned URL; WebLoginCallback handles the reply.
     */
    fun webLogin(url: String?) {
        HttpUtil.getHttpUrl(url).execute(WebLoginCallback())
    }

    var voiceStr: StringBuilder? = null

    /**
     * Created in initData; its listener is attached on each voice tap.
     */
    private var mIatDialog: RecognizerDialog? = null
    /**
     * Set in initListener before any voice tap can use it.
     */
    private var mRecognizerDialogListener: RecognizerDialogListener? = null

}
