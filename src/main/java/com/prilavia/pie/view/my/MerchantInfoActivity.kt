/*
 * Shows a merchant's public profile and their paged house listings, and gives visitors call and
 * chat actions. The screen is opened through start with a user id, which initData reads into
 * mUserId and compares with the logged-in account to pick the owner or visitor layout.
 * getMerchantInfo, which the LoadingView refresh callback calls, fills the header through
 * setUserUI and then loads the first page with getList; later pages come from the adapter's
 * load-more listener. mHousePage is the page cursor that both list paths share, and mCurrentUser
 * holds the loaded merchant for the phone and chat handlers, which also pass through the login and
 * bound-mobile checks.
 */
package com.prilavia.pie.view.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.prilavia.pie.R
import com.prilavia.pie.manager.API
import com.prilavia.pie.manager.AccountManager
import com.prilavia.pie.model.BlockUser
import com.prilavia.pie.model.Merchant
import com.prilavia.pie.model.MerchantHouse
import com.prilavia.pie.model.User
import com.prilavia.pie.utils.HttpUtil
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.TrackUtil
import com.prilavia.pie.view.adapter.MerchantHouseAdapter
import com.prilavia.pie.view.dialog.TipsDialog
import com.prilavia.pie.view.home.HasHouseDetailActivity
import com.prilavia.pie.view.message.ChatActivity
import com.prilavia.pie.view.publish.HasHousePublishActivity
import com.base.library.view.LoadingView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.driver.http.callback.GsonCallback
import com.driver.util.AndroidUtil
import com.driver.util.DisplayUtils
import com.driver.util.StringUtil
import com.driver.util.ToastUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_merchant_info.*

import okhttp3.Call

class MerchantInfoActivity : AppCompatActivity() {

    companion object {
        /**
         * Puts the merchant id under the "USERID" extra, which initData reads back into mUserId.
         */
        fun start(context: Context, userId: String) {
            val intent = Intent()
            intent.setClass(context, MerchantInfoActivity::class.java)
            intent.putExtra("USERID", userId)
            context.startActivity(intent)
        }
    }

    private var mAdapter: MerchantHouseAdapter? = null
    /**
     * One-based page cursor. The load-more listener advances it, getMerchantInfo resets it to 1,
     * and failed non-first pages roll it back.
     */
    private var mHousePage = 1
    private var mStatusBarHeight: Int = 0
    private lateinit var mUserId: String
    /**
     * Stays null until getMerchantInfo gets a response; the phone, chat and dial paths read it.
     */
    var mCurrentUser: User? = null
    private lateinit var mLoadingView: LoadingView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuTrackUtils.trackPageView("商家个人页")
        setContentView(R.layout.activity_merchant_info)

        DisplayUtils.setScreenFullStateBar(this)
        DisplayUtils.setStatusBarBlack(this)
        mStatusBarHeight = DisplayUtils.getStatusBarHeight(this)

        // The order matters: initListener attaches the item click to mAdapter, which initView
        // creates, and initData uses the lateinit mLoadingView that initView sets.
        initView()
        initListener()
        initData()

    }

    private fun initView() {
        srlMerchantHouse.setColorSchemeColors(this.resources.getColor(R.color.refresh_color))
        srlMerchantHouse.isEnabled = false
        ivHeaderForeground.visibility = View.GONE
        // A refresh from the loading view re-requests the merchant info for the id that initData
        // stored.
        mLoadingView = LoadingView(this, 0, object : LoadingView.OnRefreshListener {
            override fun onRefresh() {
                getMerchantInfo(mUserId)
            }
        })

        // The status bar is drawn over the content, so the toolbar is padded and grown by its
        // height. For example, a toolbar height of 150 and a status bar of 60 give 150 * 2 + 60 =
        // 360.
        toolbar.setPadding(0, mStatusBarHeight, 0, 0)
        val toolbarHeight = DisplayUtils.getToolbarHeight(this) * 2 + mStatusBarHeight
        val layoutParams = toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
        layoutParams.height = toolbarHeight
        toolbar.layoutParams = layoutParams

        merchantRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = MerchantHouseAdapter()
        mAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The cursor moves forward before the request, because getList builds its URL from
                // mHousePage rather than from its argument.
                mHousePage++
                getList(mHousePage)
            }
        }, merchantRecyclerView)
        merchantRecyclerView.adapter = mAdapter
    }

    private fun initListener() {
        aplAppbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

                val absVerticalOffset = Math.abs(verticalOffset)
                // The fraction of the app bar that is collapsed. For example, an offset of -150
                // with a scroll range of 300 gives 0.5, so the header is drawn at half opacity.
                val percent = absVerticalOffset * 1.0f / appBarLayout.totalScrollRange

                headerView.alpha = 1 - percent

                // The compact title appears only when the bar is fully collapsed, meaning exactly
                // 1.0.
                if (percent == 1.0f) {
                    tvTitleName.visibility = View.VISIBLE
                } else {
                    tvTitleName.visibility = View.GONE
                }
            }
        })

        ivBack.setOnClickListener(listener)
        tvNoDataPublish.setOnClickListener(listener)
        tvToChat.setOnClickListener(listener)
        tvToPhone.setOnClickListener(listener)

        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val data = adapter.getItem(position)
                // The list items are cast to MerchantHouse.House, and their id opens the house
                // detail screen.
                val house = data as MerchantHouse.House
                HasHouseDetailActivity.start(this@MerchantInfoActivity, house.id)
            }
        })
    }

    private fun initData() {
        mUserId = intent.getStringExtra("USERID")
        val accountManager = AccountManager.getInstance()
        val user = accountManager.getUser()
        // The profile counts as the viewer's own only when someone is logged in and their id
        // equals the non-empty USERID. The owner then gets the edit and publish controls, and the
        // contact bar is hidden.
        if (user != null && mUserId.isNotEmpty() && mUserId == user.id) {
            tvEditMerchantInfo.visibility = View.VISIBLE
            llContractPart.visibility = View.GONE
            tvNoDataPublish.visibility = View.VISIBLE
            tvMerchantNoDataHint.text = "还没有在展示的房源\n 可以先去发布几套"
        } else {
            tvEditMerchantInfo.visibility = View.GONE
            llContractPart.visibility = View.VISIBLE
            tvNoDataPublish.visibility = View.GONE
            tvMerchantNoDataHint.text = "还没有在展示的房源"
        }
        mLoadingView.showLoading()

    }


    /**
     * Both callers leave mHousePage equal to pageNumber, so the request and the pageNumber checks
     * refer to the same page.
     */
    fun getList(pageNumber: Int) {

        val builder = HttpUtil.get(API.getMerchantHouse(mUserId, "" + mHousePage))
        builder.execute(object : GsonCallback<MerchantHouse>() {
            override fun onError(call: Call, e: Exception, id: Int) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                // A failed later page moves the cursor back one step, so the next load-more
                // retries the same page. A failed first page changes no state.
                if (pageNumber != 1) {
                    mHousePage = pageNumber - 1
                    mAdapter!!.loadMoreFail()
                }
            }

            override fun onError(ret: Int, code: Int, msg: String) {
                ToastUtil.show(msg)
                if (pageNumber != 1) {
                    mHousePage = pageNumber - 1
                    mAdapter!!.loadMoreFail()
                }
            }

            override fun onResponse(response: MerchantHouse?) {
                if (response != null) {
                    // Page 1 replaces the list or shows the empty view. Later pages append, and a
                    // page with no houses list is ignored.
                    if (pageNumber == 1) {
                        if (response?.houses != null && response.houses.size > 0) {
                            srlMerchantHouse.visibility = View.VISIBLE
                            nsvNoData.visibility = View.GONE

                            mAdapter!!.replaceData(response.houses)

                            // Fewer than 20 items means the last page. For example, 13 houses end
                            // loading, while 20 let the adapter request page 2.
                            if (response.houses.size < 20) {
                                mAdapter!!.loadMoreEnd(true)
                            } else {
                                mAdapter!!.loadMoreComplete()
                            }
                        } else {
                            srlMerchantHouse.visibility = View.GONE
                            nsvNoData.visibility = View.VISIBLE
                        }
                    } else {
                        if (response?.houses != null) {
                            mAdapter!!.addData(response.houses)
                            if (response.houses.size < 20) {
                                // On later pages loadMoreEnd gets false, while the first-page end
                                // above passes true.
                                mAdapter!!.loadMoreEnd(false)
                            } else {
                                mAdapter!!.loadMoreComplete()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun getMerchantInfo(userId: String) {
        val builder = HttpUtil.post(API.getMerchant(userId))
        builder.execute(object : GsonCallback<Merchant>() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                mLoadingView.showError()
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
            }

            override fun onError(ret: Int, code: Int, msg: String?) {
                mLoadingView.showError()
                ToastUtil.show(msg)
            }

            override fun onResponse(response: Merchant?) {
                // The loading view is dismissed before the null check, so an empty response shows
                // only the toast and no retry state.
                mLoadingView.dismiss()
                if (response == null) {
                    ToastUtil.show("暂未查到信息")
                    return
                }
                // The response can arrive after the activity starts finishing, and then the views
                // are left untouched.
                if (isFinishing) {
                    return
                }
                mCurrentUser = response?.user
                tvHouseCountOnSale.text = "在租房源" + response.housePages?.count + "套"

                // The list is requested only when the summary reports houses. A count of zero
                // shows the empty view straight away.
                if (response.housePages.count != 0) {
                    srlMerchantHouse.visibility = View.VISIBLE
                    nsvNoData.visibility = View.GONE

                    mHousePage = 1
                    getList(1)
                } else {
                    srlMerchantHouse.visibility = View.GONE
                    nsvNoData.visibility = View.VISIBLE
                }

                response?.let {
                    if (it.user != null) {
                        setUserUI(it!!)
                    }
                }

            }
        })

    }

    private fun setUserUI(response: Merchant) {
        if (response?.user != null) {
            tvTitleName.text = response?.user?.nickname
            val icon = response.user.avatar
            loadHead(icon)

            // An organizationType of "1" or "2" picks the avatar ring. Any other value keeps the
            // layout's default background.
            if ("1" == response.user.organizationType) {
                ivHeadAvatar.setBackgroundResource(R.drawable.agency_head_bg)
            } else if ("2" == response.user.organizationType) {
                ivHeadAvatar.setBackgroundResource(R.drawable.admin_header_bg)
            }
            tvMerchantName.text = response.user.nickname
            // hasPackage chooses both the introduction heading and the card background.
            if (response.user.hasPackage) {
                tvIntroduceTitle.text = "专家介绍："
                ivInfoBg.setBackgroundResource(R.drawable.merchant_payed_bg)
            } else {
                tvIntroduceTitle.text = "个人简介："
                ivInfoBg.setBackgroundResource(R.drawable.merchant_unpay_bg)
            }

            if (response.user.goldBroker) {
                tvMerchantName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchat_info_payed_tag, 0)
            }
            // The two strings are joined with no separator.
            tvMerchantCompany.text = response.user.apartmentName + response.user.careerName

            // Empty or null profile fields fall back to the same placeholder text.
            if (!StringUtil.isNullOrEmpty(response.user.mainBussinessArea)) {
                tvMajorDistrict.text = response.user.mainBussinessArea
            } else {
                tvMajorDistrict.text = "暂无"
            }

            if (!StringUtil.isNullOrEmpty(response.user.mainCommunity)) {
                tvMajorCommunity.text = response.user.mainCommunity
            } else {
                tvMajorCommunity.text = "暂无"
            }

            if (!StringUtil.isNullOrEmpty(response.user.personalProfile)) {
                tvMerchantProfile.text = response.user.personalProfile
            } else {
                tvMerchantProfile.text = "暂无"
            }
        }
    }

    /**
     * Shared by all four clickable views and dispatched on the view id.
     */
    private val listener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvToPhone -> {
                QuTrackUtils.trackEvent("商家个人页", "capp_bhomepagecall_call")
                TrackUtil.track("capp_bhomepagecall_call")
                TrackUtil.app_person_connect("电话")
                // Visitors who are not logged in are sent to login with request code 105 before
                // any request is made.
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.startActivity(this, 105)
                    return@OnClickListener
                }

                // Checks whether the merchant has blocked the viewer, and dial runs only when they
                // have not.
                HttpUtil.post(API.hasLoggedIn(mCurrentUser?.id))
                    .execute(object : GsonCallback<BlockUser>() {
                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                        }

                        override fun onError(ret: Int, code: Int, msg: String?) {
                            ToastUtil.show(msg)
                        }

                        override fun onResponse(o: BlockUser?) {
                            if (o!!.blocked) {
                                ToastUtil.show("对方已将您拉黑，无法拨打电话")
                            } else {
                                dial()
                            }
                        }
                    })
            }
            R.id.tvToChat -> {
                QuTrackUtils.trackEvent("商家个人页", "capp_bhomepageim_send")
                TrackUtil.track("capp_bhomepageim_send")
                // The chat needs the merchant from getMerchantInfo, a login and a bound mobile,
                // checked in that order.
                if (mCurrentUser == null) {
                    return@OnClickListener
                }
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.startActivity(this, 105)
                    return@OnClickListener
                }
                if (checkBindDial()) {
                    return@OnClickListener
                }
                if (mCurrentUser != null) {
                    ChatActivity.start(this, mCurrentUser)
                }
            }
            R.id.ivBack -> {
                finish()
            }
            R.id.tvNoDataPublish -> {
                // Reached only from the empty view, which initData shows to the owner.
                HasHousePublishActivity.startForPublish(this, 11, "5")
            }
        }
    }

    private fun loadHead(url: String) {
        val options = RequestOptions()
        // The avatar is cropped to a circle, and default_head_pic covers both loading and failure.
        options.optionalTransform(CircleCrop())
        options.apply(options.placeholder(R.drawable.default_head_pic))
        options.error(R.drawable.default_head_pic)

        Glide.with(this).load(url).apply(options).into(ivHeadAvatar)
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Stops when the viewer's own mobile is unbound, and then needs the merchant's mobile. If the
     * viewer's account is a broker, the call is refused with a dialog. A privacy value of "1"
     * means the merchant's number is hidden. If the merchant is a broker, the viewer is only
     * warned and the call goes ahead.
     */
    internal fun dial() {
        if (checkBindDial()) {
            return
        }

        if (mCurrentUser != null && !StringUtil.isNullOrEmpty(mCurrentUser?.mobileNumber)) {
            val accountManager = AccountManager.getInstance()
            val user = accountManager.getUser()
            if (user.isBroker) {
                TipsDialog.newInstance(this).withMessage("您的帐号有风险，不能拨打电话哦").show()
                return
            }

            if (!StringUtil.isNullOrEmpty(mCurrentUser?.privacy) && "1" == mCurrentUser?.privacy) {
                ToastUtil.show("对方已隐藏电话号码，请通过私信联系")
                return
            }
            if (mCurrentUser!!.isBroker) {
                 ToastUtil.show("对方帐号有可能是中介哦，请提高警惕")
            }

            AndroidUtil.dial(this, mCurrentUser?.mobileNumber)

        } else {
            ToastUtil.show("对方还未绑定手机号")
        }
    }

    /**
     * Returns true after showing a toast and opening the bind screen with request code 34 when the
     * account has no mobile. Callers stop when it returns true.
     */
    fun checkBindDial(): Boolean {
        if (AccountManager.getInstance().mobileIsEmpty()) {
            ToastUtil.show("请先进行手机号绑定")
            MyBindMobileActivity.start(this@MerchantInfoActivity, 34)
            return true
        }
        return false
    }
}
