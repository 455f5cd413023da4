/*
 * Runs a rental-consultant screen: it fetches one page payload and spreads it over three stacked
 * sections (adviser team, operation steps, demand form), keeps a three-tab header in step with the
 * scroll position, and submits a housing demand behind an image captcha and an SMS code. onCreate
 * builds the views, then the listeners, then shows the loading view. getDataInfo is called only
 * from the loading view's refresh callback, and getImageCode from that callback and the
 * change-captcha button. Fields filled by these responses drive later actions: mImageCode gates
 * the SMS request, mPageDemandItem decides whether saving asks to replace, and contactNumber feeds
 * the call button.
 */
package com.prilavia.pie.view.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.prilavia.pie.R
import com.prilavia.pie.manager.API
import com.prilavia.pie.manager.AccountManager
import com.prilavia.pie.model.ConsultantInfo
import com.prilavia.pie.model.ImageCode
import com.prilavia.pie.model.TabEntity
import com.prilavia.pie.utils.HttpUtil
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.TrackUtil
import com.prilavia.pie.view.adapter.AdviserAdapter
import com.prilavia.pie.view.adapter.HomeBaoZhangAdapter
import com.prilavia.pie.view.adapter.OperateAdapter
import com.prilavia.pie.view.dialog.GuWenSaveInfoDialog
import com.prilavia.pie.view.my.MyLoginHomeActivity
import com.base.library.BaseActivity
import com.base.library.CountDownButtonHelper
import com.base.library.NiftyDialog
import com.base.library.view.LoadingView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.driver.http.callback.GsonCallback
import com.driver.util.AndroidUtil
import com.driver.util.StringUtil
import com.driver.util.ToastUtil
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fondesa.recyclerviewdivider.RecyclerViewDivider

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_consultant.*

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class ConsultantActivity : BaseActivity() {

    /**
     * Assigned in initView; initListener and setCtlSelectedTextBold dereference it with !!, so
     * initView must run before either.
     */
    private var ctlThreeTitle: CommonTabLayout? = null

    /**
     * Holds the three tab entries added in initView; their order (team, steps, form) matches the
     * tab indexes used by the scroll and tab listeners.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private lateinit var mAdviserAdapter: AdviserAdapter

    private lateinit var mOperateAdapter: OperateAdapter

    private lateinit var mHomeBaoZhangAdapter: HomeBaoZhangAdapter

    /**
     * Null until the first successful captcha fetch; its authCode is sent with the SMS request,
     * and tvGetCode refuses to proceed while it is null.
     */
    private var mImageCode: ImageCode? = null

    private var rvAdvisers: RecyclerView? = null

    private lateinit var mCountDownButtonHelper: CountDownButtonHelper

    /**
     * The demand already stored on the server, taken from the page payload; a non-empty
     * expectBusinessArea makes the save button ask for confirmation before overwriting.
     */
    private var mPageDemandItem: ConsultantInfo.PageDemandItem? = null

    private lateinit var mLoadingView: LoadingView

    /**
     * Stays empty until the page payload arrives; the call button does nothing while it is empty.
     */
    private var contactNumber: String = ""

    /**
     * initView must come before initListener because the listeners use the lateinit adapters and
     * ctlThreeTitle, and mLoadingView only exists after initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuTrackUtils.trackPageView("顾问页")
        TrackUtil.track("capp_consultant_show")
        setView(R.layout.activity_consultant, 0)
        setTitle("租房顾问")
        initView()
        initListener()
        mLoadingView.showLoading()
    }

    /**
     * Both error overloads switch the loading view to its error state; on success each section is
     * filled only when its part of the payload is present, so a missing part leaves the layout's
     * defaults in place.
     */
    private fun getDataInfo() {
        HttpUtil.post(API.getAdviserPageInfo()).execute(object : GsonCallback<ConsultantInfo>() {
            override fun onError(ret: Int, code: Int, msg: String?) {
                mLoadingView.showError()
                ToastUtil.show(msg)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                mLoadingView.showError()
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
            }

            override fun onResponse(response: ConsultantInfo?) {
                mLoadingView.dismiss()
                if (response != null) {
                    if (!StringUtil.isNullOrEmpty(response.headerImg)) {
                        Glide.with(this@ConsultantActivity).load(response.headerImg).into(ivAdviserImg)
                    }
                    val teamItem = response.teamItem
                    if (teamItem != null) {
                        if (!StringUtil.isNullOrEmpty(teamItem.listTitle)) {
                            tvListTitle.text = teamItem.listTitle
                        } else {
                            // An empty title hides the view rather than showing blank space; the
                            // subtitle below follows the same rule.
                            tvListTitle.visibility = View.GONE
                        }
                        if (!StringUtil.isNullOrEmpty(teamItem.listSubtitle)) {
                            tvListSubTitle.text = teamItem.listSubtitle
                        } else {
                            tvListSubTitle.visibility = View.GONE
                        }
                        // replaceData swaps the whole adviser list, so repeated loads do not
                        // append duplicates.
                        mAdviserAdapter.replaceData(teamItem.adviserList)
                    }
                    val operateItem = response.operateItem
                    if (operateItem != null) {
                        if (!StringUtil.isNullOrEmpty(operateItem.title)) {
                            tvOperateTitle.text = operateItem.title
                        }
                        // Chips are built only for a non-empty list; otherwise the chip container
                        // is hidden.
                        if (operateItem.recommendList != null && operateItem.recommendList.size > 0) {
                            addRecommendViews(operateItem.recommendList)
                        } else {
                            llRecommendList.visibility = View.GONE
                        }
                        mOperateAdapter.replaceData(operateItem.operateList)
                    }
                    val pageDemandItem = response.pageDemandItem
                    if (pageDemandItem != null) {
                        if (!StringUtil.isNullOrEmpty(pageDemandItem.title)) {
                            tvHouseWishTitle.text = pageDemandItem.title
                        }
                        if (!StringUtil.isNullOrEmpty(pageDemandItem.subTitle)) {
                            tvHouseWishSubTitle.text = pageDemandItem.subTitle
                        }
                        // Prefills the form with the demand saved earlier, so the user sees and
                        // can edit what the server already holds.
                        if (!StringUtil.isNullOrEmpty(pageDemandItem.expectBusinessArea)) {
                            etExpectLocation.setText(pageDemandItem.expectBusinessArea)
                        }
                        if (!StringUtil.isNullOrEmpty(pageDemandItem.expectHeightBudget)) {
                            etMostPrice.setText(pageDemandItem.expectHeightBudget)
                        }
                        if (!StringUtil.isNullOrEmpty(pageDemandItem.mobileNumber)) {
                            etMobilePhone.setText(pageDemandItem.mobileNumber)
                        }
                    }
                    val workerItem = response.workerItem
                    if (workerItem != null) {
                        if (workerItem.contentItem != null && workerItem.contentItem.size > 0) {
                            mHomeBaoZhangAdapter.replaceData(workerItem.contentItem)
                        }
                    }
                    // Stored even when null, so a payload without a demand clears any earlier one
                    // and saving then skips the replace prompt.
                    mPageDemandItem = response.pageDemandItem

                    contactNumber = response.contactNumber
                }
            }
        })
    }

    /**
     * Inflates one chip layout per string and appends it to the centred container, in list order.
     */
    private fun addRecommendViews(list: List<String>) {
        llRecommendList.gravity = Gravity.CENTER_HORIZONTAL
        for (str in list) {
            val view = layoutInflater.inflate(R.layout.textview_guwen_recommend, null)
            val textView = view.findViewById<TextView>(R.id.tvGuWenRecommend)
            textView.text = str
            llRecommendList.addView(view)
        }
    }

    private fun initListener() {
        tvFreeToGuWenChat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!StringUtil.isNullOrEmpty(contactNumber)) {
                    AndroidUtil.dial(this@ConsultantActivity, contactNumber)
                }
            }
        })

        // Maps scrollY onto a tab by comparing it with the section heights. Example with part 1 =
        // 800 and part 2 = 600: scrollY 500 gives tab 0, 1000 gives tab 1 (800..1400), 1500 gives
        // tab 2. At exactly 800 the first branch wins, so tab 0. Past 10000 no branch matches and
        // the tab stays as it was.
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (scrollY >= 0 && llGuWenPart1.height >= scrollY) {
                    ctlThreeTitle?.currentTab = 0
                    setCtlSelectedTextBold()
                } else if (llGuWenPart1.height <= scrollY && llGuWenPart1.height + llGuWenPart2.height>= scrollY) {
                    ctlThreeTitle?.currentTab = 1
                    setCtlSelectedTextBold()
                } else if (llGuWenPart1.height + llGuWenPart2.height <= scrollY && 10000 >= scrollY) {
                    ctlThreeTitle?.currentTab = 2
                    setCtlSelectedTextBold()
                }
            }
        })

        // Scrolls to the start of the chosen section plus 20 px, so the scroll listener then picks
        // the same tab. With the heights above, tab 1 scrolls to 820 and tab 2 to 1420.
        ctlThreeTitle!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    scrollView.scrollTo(0, 0)
                }
                if (1 == position) {
                    scrollView.scrollTo(0, llGuWenPart1.height + 20)
                }
                if (2 == position) {
                    scrollView.scrollTo(0, llGuWenPart1.height + llGuWenPart2.height + 20)
                }
                setCtlSelectedTextBold()
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Tapping an adviser toggles that row's quote text with a slide animation; GONE shows it
        // sliding in, VISIBLE slides it out.
        mAdviserAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                QuTrackUtils.trackEvent("顾问页", "capp_consultant_click")
                TrackUtil.track("capp_consultant_click")
                val guWenSayTextView = view.findViewById<TextView>(R.id.tvGuWenSay)

                if (guWenSayTextView.visibility == View.GONE) {
                    guWenSayTextView.visibility = View.VISIBLE
                    val animation = AnimationUtils.loadAnimation(this@ConsultantActivity, R.anim.in_from_down)
                    guWenSayTextView.startAnimation(animation)
                } else if (guWenSayTextView.visibility == View.VISIBLE) {
                    val animation = AnimationUtils.loadAnimation(this@ConsultantActivity, R.anim.out_from_up)
                    guWenSayTextView.startAnimation(animation)
                    // The row is set to GONE straight after the exit animation starts.
                    guWenSayTextView.visibility = View.GONE
                }
            }
        })

        // Location, phone, image code and SMS code share one watcher; the price field gets its own
        // watcher so it can also reject a lone zero.
        etExpectLocation.addTextChangedListener(etTextChangeListener)

        etMostPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (verifyText(false)) {
                    tvHelpHouse.setBackgroundResource(R.drawable.shape_help_me_find_house_seleted)
                } else {
                    tvHelpHouse.setBackgroundResource(R.drawable.shape_help_me_find_house_unselected)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 预算只输入0时清空
                if ("0" == s.toString()) {
                    etMostPrice.setText("")
                    return
                }
            }
        })

        etMobilePhone.addTextChangedListener(etTextChangeListener)

        etImgCode.addTextChangedListener(etTextChangeListener)

        etSMSCode.addTextChangedListener(etTextChangeListener)

        tvChangeImgCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getImageCode()
            }
        })
        // Before asking for an SMS it checks, in order: a captcha has been loaded, the phone is
        // non-empty, the phone is 1 followed by ten digits, and the captcha text is non-empty.
        // Each failure shows its own toast and returns.
        tvGetCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                QuTrackUtils.trackEvent("顾问页", "capp_consultant_message")
                TrackUtil.track("capp_consultant_message")
                if (mImageCode != null) {
                    val phoneNumber = etMobilePhone.text.trim().toString()
                    if (StringUtil.isNullOrEmpty(phoneNumber)) {
                        ToastUtil.show("请留下您的电话号码，方便顾问与您联系")
                        return
                    } else {
                        if (!Pattern.matches("^1\\d{10}$", phoneNumber)) {
                            ToastUtil.show("手机号格式不正确")
                            return
                        }
                    }
                    val captcha = etImgCode.text.trim().toString()
                    if (StringUtil.isNullOrEmpty(captcha)) {
                        ToastUtil.show("请填写图片验证码")
                        return
                    } else {
                        // authCode pairs the typed captcha with the image the server issued in
                        // getImageCode.
                        getSmsCode(phoneNumber, captcha, mImageCode?.authCode!!)
                    }
                } else {
                    ToastUtil.show("请更新图片验证码")
                    return
                }

            }
        })
        // Validates with toasts shown. When a demand with a business area already exists, a dialog
        // asks before replacing it; otherwise the demand is posted at once.
        tvHelpHouse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                QuTrackUtils.trackEvent("顾问页", "capp_consultant_refer")
                TrackUtil.track("capp_consultant_refer")
                if (verifyText(true)) {
                    if (mPageDemandItem != null && !StringUtil.isNullOrEmpty(mPageDemandItem!!.expectBusinessArea)) {
                        val dialog = NiftyDialog.newInstance(this@ConsultantActivity)
                                .withMessage("检测到您已填写过找房需求，是否继续保存进行替换")
                                .withBtnOKText("替换")
                                .withBtnOkClick(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        postDemand()
                                    }

                                }).withOkColor(resources.getColor(R.color.common_red))
                                .withBtnCancleText("取消")
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                    } else {
                        postDemand()
                    }
                }
            }
        })
    }

    /**
     * Recomputes the whole form's validity silently on every edit and shows the submit button as
     * active or inactive; the check only decides the button's look and blocks nothing.
     */
    private var etTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (verifyText(false)) {
                tvHelpHouse.setBackgroundResource(R.drawable.shape_help_me_find_house_seleted)
            } else {
                tvHelpHouse.setBackgroundResource(R.drawable.shape_help_me_find_house_unselected)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, showing a toast only when
     * needToast is true. It needs at least one of location or budget, and neither may be too
     * short. It also needs a phone matching 1 plus ten digits and non-empty image and SMS codes;
     * the codes are only checked for presence, not correctness.
     */
    internal fun verifyText(needToast: Boolean): Boolean {
        val location = etExpectLocation.text.trim().toString()
        val price = etMostPrice.text.trim().toString()
        if (StringUtil.isNullOrEmpty(location) && StringUtil.isNullOrEmpty(price)) {
            if (needToast) {
                ToastUtil.show("请填写找房地点或者租金预算，方便顾问为您匹配房源")
            }
            return false
        }
        if (!StringUtil.isNullOrEmpty(location) && location.length < 2) {
            if (needToast) {
                ToastUtil.show("找房地点请至少填写2个字，方便为您匹配房源")
            }
            return false
        }
        // Budget is judged by character count, not numeric value: "99" is rejected and "100"
        // accepted.
        if (!StringUtil.isNullOrEmpty(price) && price.length < 3) {
            if (needToast) {
                ToastUtil.show("预算价格不能低于100哦，这也太低啦")
            }
            return false
        }
        val phoneNumber = etMobilePhone.text.trim().toString()
        if (StringUtil.isNullOrEmpty(phoneNumber)) {
            if (needToast) {
                ToastUtil.show("请留下您的电话号码，方便顾问与您联系")
            }
            return false
        } else {
            if (!Pattern.matches("^1\\d{10}$", phoneNumber)) {
                if (needToast) {
                    ToastUtil.show("请填写正确的手机号")
                }
                return false
            }
        }
        val phoneImgCode = etImgCode.text.trim().toString()
        if (StringUtil.isNullOrEmpty(phoneImgCode)) {
            if (needToast) {
                ToastUtil.show("请填写图片验证码")
            }
            return false
        }
        val phoneSMSCode = etSMSCode.text.trim().toString()
        if (StringUtil.isNullOrEmpty(phoneSMSCode)) {
            if (needToast) {
                ToastUtil.show("请填写短信验证码")
            }
            return false
        }
        return true
    }

    private fun initView() {
        // 初始化 顾问 分页 tab
        ctlThreeTitle = findViewById<CommonTabLayout>(R.id.ctlThreeTitle)
        mTabEntities.add(TabEntity("顾问团队", 0, 0))
        mTabEntities.add(TabEntity("操作流程", 0, 0))
        mTabEntities.add(TabEntity("填写需求", 0, 0))
        ctlThreeTitle?.setTabData(mTabEntities)
        // Bolds tab 0 at start, since currentTab starts there.
        setCtlSelectedTextBold()

        // 顾问团队列表适配器
        rvAdvisers = findViewById<RecyclerView>(R.id.rvAdvisers)
        rvAdvisers?.layoutManager = LinearLayoutManager(this)
        mAdviserAdapter = AdviserAdapter()
        rvAdvisers?.adapter = mAdviserAdapter
        // Turning off nested scrolling lets the outer NestedScrollView do all the scrolling, which
        // the tab sync depends on.
        rvAdvisers?.isNestedScrollingEnabled = false

        // 操作流程适配器
        rvOperateList.layoutManager = object : GridLayoutManager(this@ConsultantActivity, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Adds a white 12-dimen gap between grid items, leaving none after the last one.
        RecyclerViewDivider
                .with(this@ConsultantActivity)
                .color(Color.WHITE)
                .size(resources.getDimensionPixelSize(R.dimen.divider_height_12))
                .hideLastDivider()
                .build()
                .addTo(rvOperateList)
        mOperateAdapter = OperateAdapter()
        rvOperateList.adapter = mOperateAdapter

        // 顾问保障适配器
        rvGuWenBaoZhang.layoutManager = LinearLayoutManager(mContext)
        mHomeBaoZhangAdapter = HomeBaoZhangAdapter()
        rvGuWenBaoZhang.adapter = mHomeBaoZhangAdapter

        // 短信验证码60秒倒计时
        mCountDownButtonHelper = CountDownButtonHelper(tvGetCode, "", "秒后重发", "再次发送", 60, 1)
        // When the countdown ends, the resend button's text turns red again.
        mCountDownButtonHelper.setOnFinishListener(object : CountDownButtonHelper.OnFinishListener {
            override fun onFinish() {
                tvGetCode.setTextColor(resources.getColor(R.color.common_red))
            }
        })

        // 初始化无数据或者无网络界面
        mLoadingView = LoadingView(this@ConsultantActivity, 0, object : LoadingView.OnRefreshListener {
            // Retry from the error screen reloads both the page payload and a new captcha image.
            override fun onRefresh() {
                getDataInfo()
                getImageCode()
            }
        })
    }

    /**
     * Reaches into the tab layout's first child and sets the tab_title text of the selected tab
     * bold and the others normal. In this class it runs after every change to currentTab, and it
     * relies on each tab view containing tv_tab_title.
     */
    private fun setCtlSelectedTextBold() {
        val selectedPosition = ctlThreeTitle!!.currentTab
        val lay = ctlThreeTitle!!.getChildAt(0) as LinearLayout
        val childCount = lay.childCount
        for (i in 0..childCount - 1) {
            val view = lay.getChildAt(i)?.findViewById<View>(R.id.tv_tab_title) as TextView
            if (i == selectedPosition) {
                view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Context) {
            val intent = Intent()
            intent.setClass(activity, ConsultantActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * A null or failed response leaves the previous mImageCode and image in place, so an older
     * captcha stays usable.
     */
    private fun getImageCode() {
        HttpUtil.get(API.getGuWenImgCode()).execute(object : GsonCallback<ImageCode>() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
            }

            override fun onError(ret: Int, code: Int, msg: String?) {
                ToastUtil.show(msg)
            }

            override fun onResponse(response: ImageCode?) {
                if (response != null) {
                    mImageCode = response
                    Glide.with(this@ConsultantActivity).load(mImageCode?.captchaImg).into(ivImgCode)
                }
            }
        })
    }

    /**
     * Sends phone, typed captcha and authCode as a GET request. The reply is parsed as ImageCode,
     * but only whether it is non-null matters: that starts the 60-second resend countdown.
     */
    private fun getSmsCode(mobileNumber: String, captcha: String, authCode: String) {
        val map = hashMapOf<String, String>()
        map.put("mobileNumber", mobileNumber)
        map.put("captcha", captcha)
        map.put("authCode", authCode)
        HttpUtil.get(API.getGuWenSmsCode(map)).execute(object : GsonCallback<ImageCode>() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
            }

            override fun onError(ret: Int, code: Int, msg: String?) {
                ToastUtil.show(msg)
            }

            override fun onResponse(response: ImageCode?) {
                if (response != null) {
                    if (mCountDownButtonHelper != null) {
                        mCountDownButtonHelper.start()
                    }
                }
            }
        })
    }

    /**
     * Posts location, budget, phone and SMS code as a JSON body; the image captcha is not part of
     * the payload. A JSONException is only logged and the request is sent with whatever fields
     * were added.
     */
    internal fun postDemand() {
        val requestJson = JSONObject()
        try {
            requestJson.put("expectBusinessArea", etExpectLocation.text.trim().toString())
            requestJson.put("expectHeightBudget", etMostPrice.text.trim().toString())
            requestJson.put("mobileNumber", etMobilePhone.text.trim().toString())
            requestJson.put("mobileVerifyCode", etSMSCode.text.trim().toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtil.postJson(API.postDemand(requestJson.toString())).execute(object : GsonCallback<Any>() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
            }

            override fun onError(ret: Int, code: Int, msg: String?) {
                ToastUtil.show(msg)
            }

            override fun onResponse(response: Any?) {
                // A logged-in user just gets a confirmation toast and the fields stay filled; a
                // guest sees a dialog offering login, and closing it clears the form.
                if (AccountManager.getInstance().hasLogin()) {
                    ToastUtil.show("保存成功，已将您的找房需求，发送至顾问进行房源匹配，请留意最近来电")
                } else {
                    val guWenSaveInfoDialog = GuWenSaveInfoDialog.newInstance(this@ConsultantActivity)
                    guWenSaveInfoDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface) {
                            clearText()
                        }

                    })
                    guWenSaveInfoDialog.setButtonClickListener(object : GuWenSaveInfoDialog.OnButtonClickListener {
                        // Choosing not to save only closes the dialog, and the dismiss listener
                        // then clears the fields.
                        override fun noSaveClick() {

                        }

                        override fun loginClick() {
                            MyLoginHomeActivity.start(this@ConsultantActivity)
                        }
                    })
                    guWenSaveInfoDialog.show()
                }

            }
        })
    }

    /**
     * Looks only at location and budget. If both are empty the screen closes at once, even with a
     * phone or codes typed; otherwise it asks first.
     */
    override fun handleHeaderBack() {
        val location = etExpectLocation.text.trim().toString()
        val price = etMostPrice.text.trim().toString()
        if (StringUtil.isNullOrEmpty(location) && StringUtil.isNullOrEmpty(price)) {
            finish()
            return
        } else {
            backDialog()
        }
    }

    /**
     * The buttons are swapped against their labels: the OK button reads cancel and has no click
     * handler here, while the cancel button reads exit and closes the screen.
     */
    private fun backDialog() {
        val dialog = NiftyDialog.newInstance(this)
                .withMessage("您还未保存找房需求，退出后将清空填写内容，是否退出？")
                .withBtnOKText("取消").withOkColor(resources.getColor(R.color.common_red))

                .withBtnCancleText("退出")
                .withBtnCancelClick(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }

                })
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Each setText fires the text watchers, so after clearing, the submit button shows its
     * inactive look again.
     */
    fun clearText() {
        etExpectLocation.setText("")
        etMostPrice.setText("")
        etMobilePhone.setText("")
        etImgCode.setText("")
        etSMSCode.setText("")
    }
}
