/*
 * Builds the account tab: it inflates one layout, caches its views, and on every resume reloads
 * the login state from AccountManager, asks the server for the profile and reloads the banner
 * list. When logged in, getUserData saves the fetched user and hands it to setUserData, which sets
 * the row visibility, avatar, badges and description and syncs the privacy switch. The switch is
 * shared state: each programmatic setChecked first sets notRequest so the checked-change listener
 * skips one request, while user toggles go to setUserPrivate, which rolls the switch back on
 * failure. Most row clicks pass through checkToLogin before opening another screen.
 */
package com.prilavia.pie.view.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prilavia.pie.Constants
import com.prilavia.pie.R
import com.prilavia.pie.manager.API
import com.prilavia.pie.manager.AccountManager
import com.prilavia.pie.model.AdminPublishHouse
import com.prilavia.pie.model.MyBanner
import com.prilavia.pie.model.User
import com.prilavia.pie.utils.HttpUtil
import com.prilavia.pie.utils.NetWorkUtil
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.TrackUtil
import com.prilavia.pie.view.WebActivity
import com.prilavia.pie.view.deposit.DepositIntroduceActivity
import com.prilavia.pie.view.home.ForMakeDealActivity
import com.prilavia.pie.view.publish.HasHousePublishActivity
import com.prilavia.pie.view.publish.IdentifyChoiceActivity
import com.prilavia.pie.view.publish.NoHousePublishActivity
import com.base.library.BaseFragment
import com.base.library.view.RoundImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.driver.http.callback.GsonCallback
import com.driver.util.App
import com.driver.util.StringUtil
import com.driver.util.ToastUtil
import com.umeng.analytics.MobclickAgent

import okhttp3.Call
import okhttp3.Request

/**
 * (我的页面)
 */
class MyMainFragment : BaseFragment() {

    /**
     * Set in onAttachToContext; navigation and view code below use it with !!, so these calls
     * assume the fragment is attached to an Activity.
     */
    private var mActivity: Activity? = null
    /**
     * Shown by getBannerUrl only when the server returns at least one banner, hidden for an empty
     * list.
     */
    private var cbADBanner: ConvenientBanner<MyBanner>? = null// banner
    /**
     * One-shot guard cleared only inside the checked-change listener, so it must be set only right
     * before a setChecked that really changes the state; every caller here checks isChecked first
     * or flips to the opposite value. Otherwise it would swallow the next real user toggle.
     */
    private var notRequest: Boolean = false//为 true 时跳过下一次开关切换的请求
    /**
     * 我的页面:头像
     */
    private var myHeadAvatar: RoundImageView? = null
    /**
     * 我的页面:昵称
     */
    private var tvNickName: TextView? = null
    /**
     * 我的页面:芝麻认证
     */
    private var ivCreditVerify: ImageView? = null
    /**
     * 我的页面:手机认证
     */
    private var ivPhoneVerify: ImageView? = null
    /**
     * 我的页面:描述(年龄| 星座| 职业)
     */
    private var tvDescription: TextView? = null
    /**
     * 我的页面:设置
     */
    private var ivSetting: ImageView? = null
    /**
     * Checked means the user's privacy value is anything other than "0" or empty; setUserData and
     * the setUserPrivate rollback keep it in step with that value.
     */
    private var ivSwitchPrivate: SwitchCompat? = null
    /**
     * 我的页面:编辑资料
     */
    private var tvEditInfo: TextView? = null
    /**
     * Opens the about screen with no login check.
     */
    private var tvAboutUs: TextView? = null
    /**
     * 我的页面:收藏房源
     */
    private var tvMyFavorite: TextView? = null

    /**
     * 交易中心
     */
    private var tvMyTransaction: TextView? = null
    /**
     * 浏览记录
     */
    private var tvMyScan: TextView? = null
    /**
     * Opens the deposit introduction screen with no login check.
     */
    private var tvYaJinXian: TextView? = null


    /**
     * 登录
     */
    private var tvForLogin: TextView? = null
    /**
     * Header block; a click goes through checkToLogin and then opens the person page.
     */
    private var llHeadInfo: LinearLayout? = null
    /**
     * Shown only when logged in; initData swaps it with tvForLogin.
     */
    private var llLogined: LinearLayout? = null
    /**
     * 我的页面:我的主页
     */
    private var tvMyOwnPage: TextView? = null

    /**
     * 发布
     * 区分  是否为管理员   若是则显示房源、否则显示发布
     */
    private var tvMyPublish: TextView? = null
    /**
     * 看房期望
     */
    private var llExpectDetial: LinearLayout? = null
    /**
     * 我的页面:我的订单
     */
    private var tvMyOrders: TextView? = null
    /**
     * 我的页面:邀请好友
     */
    private var tvRecommend: TextView? = null

    /**
     * Inflated once and reused when the view is recreated, so every cached view field keeps
     * pointing into the same hierarchy.
     */
    private var rootView: View? = null
    /**
     * Request codes for the login, edit and setting screens; onActivityResult reacts only to
     * EDIT_ACTION.
     */
    private val LOGIN_ACTION = 2
    private val EDIT_ACTION = 3
    private val SETTING = 4
    /**
     * Replaced by each getUserData response; setUserPrivate writes its privacy field and saves it
     * back to AccountManager.
     */
    private var mUser: User? = null
    /**
     * Refreshed on each initData call; checkToLogin reads only this cached value, not
     * AccountManager.
     */
    private var mIsLogin: Boolean = false

    /**
     * Factory the banner calls to make one BannerHolderView per page; built in onCreate so it
     * exists before onResume first calls getBannerUrl.
     */
    private var cbADHolderCreator: CBViewHolderCreator<BannerHolderView>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuTrackUtils.trackPageView("我的页")

        cbADHolderCreator = object : CBViewHolderCreator<BannerHolderView> {
            override fun createHolder(): BannerHolderView {
                return BannerHolderView()
            }
        }
    }

    /**
     * Throws ClassCastException if the host context is not an Activity.
     */
    override fun onAttachToContext(context: Context) {
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A reused root must be detached from its previous parent first, or the framework throws
        // IllegalStateException when adding it to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_main, container, false)
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    /**
     * Runs on every view creation, including when rootView is reused, so listeners are reattached
     * and initData runs here and again in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView is the same object as view, because onCreateView always returns it.
        initView(rootView!!)
        initListener()
        initData()
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的")
    }

    /**
     * 初始化信息
     */
    private fun initData() {
        mIsLogin = AccountManager.getInstance().hasLogin()
        mUser = AccountManager.getInstance().user
        // The logged-in branch only reveals containers; the transaction row, publish label and
        // field contents wait for the getUserData response, and setUserData may hide the
        // expectation row again.
        if (mIsLogin) {
            llExpectDetial!!.visibility = View.VISIBLE
            tvForLogin!!.visibility = View.GONE
            llLogined!!.visibility = View.VISIBLE
            tvEditInfo!!.visibility = View.VISIBLE
            // The !! assumes AccountManager has a user whenever hasLogin is true.
            getUserData(mUser!!.id)
        } else {
            llExpectDetial!!.visibility = View.GONE
            // Guest state: transaction row hidden, publish row shown, avatar reset to the default
            // picture with a white border.
            tvMyTransaction!!.visibility = View.GONE
            tvMyPublish!!.visibility = View.VISIBLE
            tvForLogin!!.visibility = View.VISIBLE
            llLogined!!.visibility = View.GONE
            tvEditInfo!!.visibility = View.GONE
            if (myHeadAvatar!= null) {
                myHeadAvatar!!.setImageResource(R.drawable.default_head_pic)
                myHeadAvatar!!.setmBorderOutsideColor(mActivity!!.resources.getColor(R.color.white))
            }
            // Turns the switch off quietly so a guest view never sends a privacy request.
            if (ivSwitchPrivate!!.isChecked()) {
                notRequest = true
                ivSwitchPrivate!!.setChecked(false)
            }
        }
    }

    private fun initListener() {
        ivSetting!!.setOnClickListener(listener)
        tvEditInfo!!.setOnClickListener(listener)
        tvForLogin!!.setOnClickListener(listener)
        tvMyOwnPage!!.setOnClickListener(listener)
        tvMyFavorite!!.setOnClickListener(listener)
        tvMyOrders!!.setOnClickListener(listener)
        tvMyScan!!.setOnClickListener(listener)
        tvMyPublish!!.setOnClickListener(listener)
        tvAboutUs!!.setOnClickListener(listener)
        tvRecommend!!.setOnClickListener(listener)
        llHeadInfo!!.setOnClickListener(listener)
        tvMyTransaction!!.setOnClickListener(listener)
        tvYaJinXian!!.setOnClickListener(listener)
        ivSwitchPrivate!!.setOnClickListener(listener)
        llExpectDetial!!.setOnClickListener(listener)

        // On ACTION_DOWN, returning true consumes the touch so the switch never toggles. The
        // checks run in order: network, then login (checkToLogin opens the login screen), then a
        // bound mobile number (opens the binding screen). Returning false lets the normal toggle
        // and onCheckedChanged run.
        ivSwitchPrivate!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    if (!NetWorkUtil.isNetworkAvalible(mActivity!!)) {
                        ToastUtil.show("请检查网络是否已连接！")
                        return true
                    }
                    if (checkToLogin()) {
                        return true
                    }
                    if (AccountManager.getInstance().mobileIsEmpty()) {
                        ToastUtil.show("请先进行手机号绑定")
                        MyBindMobileActivity.start(mActivity, 34)
                        return true
                    }
                }
                return false
            }
        })

        // Fires for both user and programmatic changes; notRequest tells them apart, and only user
        // changes reach setUserPrivate.
        ivSwitchPrivate!!.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (notRequest) {
                    notRequest = false
                    return
                }
                // Checked sends "1", unchecked sends "0".
                if (isChecked) {
                    setUserPrivate("1")
                } else {
                    setUserPrivate("0")
                }
            }
        })


    }

    /**
     * Must run before initListener and initData, which dereference these fields with !!.
     */
    private fun initView(view: View) {
        ivSetting = view.findViewById<ImageView>(R.id.ivSetting)
        tvEditInfo = view.findViewById<TextView>(R.id.tvEditInfo)
        llHeadInfo = view.findViewById<LinearLayout>(R.id.llHeadInfo)
        myHeadAvatar = view.findViewById<RoundImageView>(R.id.myHeadAvatar)
        tvForLogin = view.findViewById<TextView>(R.id.tvForLogin)
        llLogined = view.findViewById<LinearLayout>(R.id.llLogined)
        tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        ivCreditVerify = view.findViewById<ImageView>(R.id.ivCreditVerify)
        ivPhoneVerify = view.findViewById<ImageView>(R.id.ivPhoneVerify)
        tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        tvMyOwnPage = view.findViewById<TextView>(R.id.tvMyOwnPage)
        tvMyTransaction = view.findViewById<TextView>(R.id.tvMyTransaction)
        tvMyPublish = view.findViewById<TextView>(R.id.tvMyPublish)
        tvMyFavorite = view.findViewById<TextView>(R.id.tvMyFavorite)
        tvMyOrders = view.findViewById<TextView>(R.id.tvMyOrders)
        tvRecommend = view.findViewById<TextView>(R.id.tvRecommend)
        cbADBanner = view.findViewById<ConvenientBanner<MyBanner>>(R.id.cbADBanner)
        llExpectDetial = view.findViewById<LinearLayout>(R.id.llExpectDetial)
        tvYaJinXian = view.findViewById<TextView>(R.id.tvYaJinXian)
        tvMyScan = view.findViewById<TextView>(R.id.tvMyScan)
        ivSwitchPrivate = view.findViewById<SwitchCompat>(R.id.ivSwitchPrivate)
        tvAboutUs = view.findViewById<TextView>(R.id.tvAboutUs)
    }

    /**
     * 判断是否登录
     * @return true 未登录  false 已登录
     */
    private fun checkToLogin(): Boolean {
        // Returns true after opening the login screen when the cached flag says logged out;
        // callers return early on true.
        if (!mIsLogin) {
            MyLoginHomeActivity.startActivity(mActivity, LOGIN_ACTION)
            return true
        }
        return false
    }

    /**
     * Runs each time the tab comes back, so returning from login, settings or any other screen
     * refreshes the login state, profile and banners.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("我的")
        initData()
        getBannerUrl()

    }

    /**
     * One handler for all rows, dispatched on view id. Rows that call checkToLogin only open login
     * for guests; settings, login, about, recommend, expectation and deposit intro open without
     * the check.
     */
    private val listener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvMyOwnPage -> {
               if (checkToLogin()) return@OnClickListener
                PersonPageActivity.startActivity(mActivity, mUser)
            }
            R.id.tvEditInfo -> {
                TrackUtil.app_wode_edit()
                if (checkToLogin()) return@OnClickListener
                MyModifyInfoActivity.start(this@MyMainFragment, EDIT_ACTION)
            }
            R.id.tvMyOrders -> {
                QuTrackUtils.trackEvent("我的页", "dingdan_list_click")
                TrackUtil.track("dingdan_list_click")
                if (checkToLogin()) return@OnClickListener
                val intent = Intent()
                intent.setClass(mActivity!!, MyOrderListActivity::class.java)
                mActivity!!.startActivity(intent)
            }
            R.id.ivSetting ->
                SettingActivity.start(this@MyMainFragment, SETTING)

            R.id.tvForLogin -> MyLoginHomeActivity.startForFragment(this@MyMainFragment, LOGIN_ACTION)

            R.id.tvMyFavorite -> {
                TrackUtil.app_wode_tab_click("收藏")
                if (checkToLogin()) return@OnClickListener
                val intent = Intent()
                intent.setClass(mActivity!!, MyFavoriteHouseActivity::class.java)
                mActivity!!.startActivity(intent)
            }
            R.id.tvMyPublish ->{
                TrackUtil.app_wode_tab_click("发布")
                if (checkToLogin()) return@OnClickListener
                // Admins open the admin transaction screen, others the publish list, matching the
                // "房源" or "发布" label set in setUserData.
                if (mUser!!.isAdministrators) {
                    AdminiTransactionActivity.start(mActivity)
                } else {
                    MyPublishActivity.start(mActivity)
                }
            }
            // Inside run, return@OnClickListener still leaves the whole click lambda.
            R.id.tvMyScan -> run {
                TrackUtil.app_wode_tab_click("浏览")
                if (checkToLogin()) return@OnClickListener
                val intent = Intent()
                intent.setClass(mActivity!!, MyScanedActivity::class.java)
                mActivity!!.startActivity(intent)
            }
            R.id.tvAboutUs -> AboutUsActivity.start(mActivity!!)
            R.id.tvRecommend ->
                MyRecommendActivity.start(mActivity)
            R.id.llHeadInfo -> {
                if (checkToLogin()) return@OnClickListener
                PersonPageActivity.startActivity(mActivity, mUser)
            }

            R.id.llExpectDetial -> {
                MyExpectDetailActivity.start(mContext)
            }

            R.id.tvMyTransaction -> {
                TrackUtil.app_wode_tab_click("交易")
                if (checkToLogin()) return@OnClickListener
                // Reads the user fresh from AccountManager rather than mUser. Both flags true
                // opens the transaction screen; otherwise the deposit screen is told whether a
                // contract exists, e.g. hasContract true with hasDeposit false opens
                // MyDepositNewActivity with true.
                val user = AccountManager.getInstance().user
                if (user!!.hasContract && user.hasDeposit) {
                    MyTransactionActivity.start(mActivity)
                } else {
                    MyDepositNewActivity.start(mActivity, user.hasContract)
                }
            }
            R.id.tvYaJinXian -> {
                QuTrackUtils.trackEvent("我的页", "app_person_yajinlipei")
                TrackUtil.track("app_person_yajinlipei")
                DepositIntroduceActivity.start(activity)
            }
            R.id.ivSwitchPrivate -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful edit reloads here; the onResume that follows also calls initData.
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_ACTION) {
            initData()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Non-admins see the transaction row when either flag is set: hasContract false with
     * hasDeposit true shows "交易", both false hide it. Admins always hide it and get the "房源"
     * label.
     */
    private fun setUserData(user: User) {
        if (user.isAdministrators) {
            tvMyTransaction!!.visibility = View.GONE
            tvMyPublish!!.text = "房源"
        } else {
            if (user.hasContract || user.hasDeposit) {
                tvMyTransaction!!.visibility = View.VISIBLE
                tvMyTransaction!!.text = "交易"
            } else {
                tvMyTransaction!!.visibility = View.GONE
            }
            tvMyPublish!!.text = "发布"
        }

        if (user.hasExpectation) {
            llExpectDetial!!.visibility = View.VISIBLE
        } else {
            llExpectDetial!!.visibility = View.GONE
        }

        // An empty privacy value is treated as "0" and written into mUser (not saved to
        // AccountManager here); any value other than "0" turns the switch on.
        if (StringUtil.isNullOrEmpty(mUser!!.privacy)) {
            mUser!!.privacy = "0"
            if (ivSwitchPrivate!!.isChecked()) {
                notRequest = true
                ivSwitchPrivate!!.setChecked(false)
            }
        } else {
            if ("0" == mUser!!.privacy) {
                if (ivSwitchPrivate!!.isChecked()) {
                    notRequest = true
                    ivSwitchPrivate!!.setChecked(false)
                }
            } else {
                if (!ivSwitchPrivate!!.isChecked()) {
                    notRequest = true
                    ivSwitchPrivate!!.setChecked(true)
                }
            }
        }


        // Avatar, border colour and the privacy field are read from mUser, which getUserData sets
        // to this same object before calling.
        Glide.with(mActivity!!).load(mUser!!.avatar)
                .apply(RequestOptions()
                        .error(R.drawable.default_head_pic))
                .into(myHeadAvatar!!)

        // Border colour is picked by gender code: "1", "2", or a third colour for anything else,
        // including null.
        if ("1" == mUser!!.gender) {
            myHeadAvatar!!.setmBorderOutsideColor(Color.parseColor("#4A90E2"))
        } else if ("2" == mUser!!.gender) {
            myHeadAvatar!!.setmBorderOutsideColor(Color.parseColor("#F06E5E"))
        } else {
            myHeadAvatar!!.setmBorderOutsideColor(Color.parseColor("#9B9B9B"))
        }
        // An empty nickname leaves the previous text in place instead of clearing it.
        if (!StringUtil.isNullOrEmpty(user.nickname)) {
            tvNickName!!.text = user.nickname
        }
        if (user.zmAuth) {
            ivCreditVerify!!.visibility = View.VISIBLE
        } else {
            ivCreditVerify!!.visibility = View.GONE
        }
        if (!StringUtil.isNullOrEmpty(user.mobileNumber)) {
            ivPhoneVerify!!.visibility = View.VISIBLE
        } else {
            ivPhoneVerify!!.visibility = View.GONE
        }
        // Each present part is followed by " | ", then one trailing separator is stripped.
        // Example: age label 25, constellation present, career empty gives "25 | X | ", trimmed to
        // "25 | X"; all parts empty gives "".
        tvDescription!!.text = ""
        if (user.ageLabel != 0) {
            tvDescription!!.append(user.getAgeLabel().toString() + " | ")
        }
        if (!StringUtil.isNullOrEmpty(user.constellation)) {
            tvDescription!!.append(user.constellation + " | ")
        }
        if (!StringUtil.isNullOrEmpty(user.career)) {
            tvDescription!!.append(user.career)
        }
        tvDescription!!.text = tvDescription!!.text.toString().removeSuffix(" | ")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Success toasts, stores the new value in mUser and saves it when logged in. Both error paths
     * toast and flip the switch back with notRequest set, so the rollback sends no request: a
     * failed "1" request unchecks the switch silently.
     */
    fun setUserPrivate(pri: String) {
        HttpUtil.get(API.setPrivate(pri)).execute(object : GsonCallback<Any>() {
            // Copy of the requested value that the callbacks compare against.
            internal var priva: String = pri
            override fun onError(call: Call, e: Exception, id: Int) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                notRequest = true
                if ("0" == priva) {
                    ivSwitchPrivate!!.setChecked(true)
                } else {
                    ivSwitchPrivate!!.setChecked(false)
                }
            }

            override fun onError(ret: Int, code: Int, msg: String) {
                ToastUtil.show(API.getErrorMsg(code))
                notRequest = true
                if ("0" == priva) {
                    ivSwitchPrivate!!.setChecked(true)
                } else {
                    ivSwitchPrivate!!.setChecked(false)
                }
            }

            override fun onResponse(response: Any) {
                if ("1" == priva) {
                    ToastUtil.show("隐私保护开启，电话号码已隐藏")
                    mUser!!.privacy = "1"
                } else if ("0" == priva) {
                    ToastUtil.show("隐私保护关闭，电话号码已展示")
                    mUser!!.privacy = "0"
                }
                // Saves only with a login and a cached user, so a guest's change never reaches
                // AccountManager.
                if (mIsLogin && mUser != null) {
                    AccountManager.getInstance().saveUser(mUser)
                }

            }
        })
    }

    /**
     * banner holder
     */
    inner class BannerHolderView : Holder<MyBanner> {
        /**
         * One ImageView per holder, created in createView and reused by every UpdateUI call for
         * that page.
         */
        private var imageView: ImageView? = null

        override fun createView(context: Context): View {
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_XY
            return imageView as View
        }

        /**
         * Loads the picture with a placeholder, then routes clicks by substring checks on the
         * redirect URL. The first matching branch wins, so a URL containing both "yajinxian" and
         * "makeMoney" opens the deposit intro; a URL matching no keyword opens as-is in
         * WebActivity.
         */
        override fun UpdateUI(context: Context, position: Int, data: MyBanner) {
            Glide.with(context)
                    .load(data.bannerPictureUrl)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.pic_loading))
                    .into(imageView!!)

            imageView!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    TrackUtil.app_mine_banner_click()
                    if (data.bannerRedirectUrl.contains("yajinxian")) {
                        DepositIntroduceActivity.start(activity)
                    } else if (data.bannerRedirectUrl.contains("signActivity")) {
                    } else if (data.bannerRedirectUrl.contains("gongyuhuodong")) {
                        // Null user opens login; admins get the open page link, others the apply
                        // link built from their mobile number and app version.
                        val user = AccountManager.getInstance().user//公寓活动
                        if (user == null) {
                            MyLoginHomeActivity.start(activity)
                        } else {
                            if (user.isAdministrators) {
                                WebActivity.start(activity, Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL))
                            } else {
                                WebActivity.start(activity, Constants.getLinkWithParams(Constants.APARTMENT_APPLY_URL, user.mobileNumber, App.getVersionName()))
                            }
                        }
                    } else if (data.bannerRedirectUrl.contains("forwardActivity")) {
                        WebActivity.start(activity, Constants.getLinkWithParams(Constants.HOUSE_SPREAD_URL))
                    } else if (data.bannerRedirectUrl.contains("makeMoney")) {
                        TrackUtil.app_qzq_mine_banner()
                        // This branch gates on hasLogin, while the missIndex branch below gates on
                        // a non-null user.
                        if (!AccountManager.getInstance().hasLogin()) {
                            MyLoginHomeActivity.start(activity)
                            return
                        }
                        WebActivity.start(activity, Constants.getLinkWithParams(Constants.GET_MONEY_URL))
                    } else if (data.bannerRedirectUrl.contains("GoSignH5Controller/missIndex")) {
                        if (null == AccountManager.getInstance().user) {
                            MyLoginHomeActivity.start(activity)
                            return
                        }
                        TrackUtil.track("app_miss_banner_click")
                        WebActivity.start(mActivity, Constants.MISS_ACTIVITY)
                    } else if (data.bannerRedirectUrl.contains("expectation_c")) {
                        WebActivity.start(mActivity, Constants.RENTER_RECOMMEND)
                    } else if (data.bannerRedirectUrl.contains("promotions_a")) {
                        ForMakeDealActivity.start(mContext)
                    } else {
                        WebActivity.start(mActivity, data.bannerRedirectUrl)
                    }
                }
            })
        }
    }

    /**
     * Called from every onResume. A null response or a detached fragment is ignored; an empty list
     * hides the banner, one item disables looping and stops auto-turning, and more items loop and
     * turn every 2500 ms.
     */
    private fun getBannerUrl() {
        HttpUtil.get(API.getMyBannerConfig())
                .execute(object : GsonCallback<List<MyBanner>?>() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                    }

                    override fun onError(ret: Int, code: Int, msg: String) {
                        ToastUtil.show(msg)
                    }

                    override fun onResponse(response: List<MyBanner>?) {
                        // Skips view updates when the fragment is no longer attached to an
                        // activity.
                        if (activity == null || response == null)
                            return
                        if (response.isNotEmpty()) {
                            cbADBanner!!.visibility = View.VISIBLE
                            cbADBanner!!.setPointViewVisible(true)
                            cbADBanner!!.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            cbADBanner!!.setPages(cbADHolderCreator, response)
                            // A single page cannot loop, so any turning started by an earlier,
                            // longer list is stopped.
                            if (response.size == 1) {
                                cbADBanner!!.setCanLoop(false)
                                if (cbADBanner!!.isTurning) {
                                    cbADBanner!!.stopTurning()
                                }
                            } else {
                                cbADBanner!!.setCanLoop(true)
                                cbADBanner!!.startTurning(2500)
                            }
                        } else {
                            cbADBanner!!.visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * Network errors are silent and server errors are toasted. The response is dropped if the
     * fragment is detached or its activity is finishing, before the user is stored or any view is
     * touched.
     */
    fun getUserData(id: String) {
        HttpUtil.get(API.getUserInfo(id))
                .execute(object : GsonCallback<User>() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                    }

                    override fun onError(ret: Int, code: Int, msg: String) {
                        ToastUtil.show(msg)
                    }

                    override fun onResponse(data: User) {
                        if (mActivity == null) {
                            return
                        }
                        if (isDetached || mActivity!!.isFinishing || !isAdded) {
                            return
                        }
                        // Stored before setUserData, because that method reads privacy, avatar and
                        // gender from mUser and the other fields from its argument.
                        mUser = data
                        AccountManager.getInstance().saveUser(data)
                        setUserData(data)
                    }
                })
    }

    /**
     * Shows a progress bar before the request and dismisses it on every outcome. "HOUSE" routes by
     * admin status and whether the admin has already published; "HOUSE_REQUEST" opens the no-house
     * publish screen; any other type only dismisses the bar.
     */
    fun getCanPublish(id: String, type: String) {
        HttpUtil.post(API.getCanPublish(id, type))
                .execute(object : GsonCallback<AdminPublishHouse>() {
                    override fun onBefore(request: Request, id: Int) {
                        super.onBefore(request, id)
                        showProgressBar()
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {
                        dismissBar()
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                    }

                    override fun onError(ret: Int, code: Int, msg: String) {
                        dismissBar()
                        ToastUtil.show(msg)
                    }

                    override fun onResponse(data: AdminPublishHouse) {
                        dismissBar()
                        // No navigation once the host activity is finishing.
                        if (!mActivity!!.isFinishing) {
                            if (type == "HOUSE") {
                                val user = AccountManager.getInstance().user
                                if (user != null && user.isAdministrators) {
                                    if (data.administratorsIsPublishHouse) {
                                        HasHousePublishActivity.startForEdit(mActivity, "", "")
                                    } else {
                                        WebActivity.start(mActivity, Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL))
                                    }
                                } else {
                                    IdentifyChoiceActivity.start(mActivity)
                                }
                            } else if (type == "HOUSE_REQUEST") {
                                NoHousePublishActivity.start(mActivity, "")
                            }
                        }
                    }
                })
    }

}
