/*
 * Handles a tap on a home banner: it records two analytics events with the banner position, then
 * picks a destination by the first substring match on the banner's redirect URL. The branches are
 * tested top to bottom, so a URL holding several keys takes the earliest one; for example, a URL
 * containing both makeMoney and runyu opens the money page. Several destinations need a logged-in
 * user and send everyone else to the login screen instead. A URL that matches no key is opened as
 * is in the web page.
 */
package com.prilavia.pie.view.home

import android.app.Activity
import android.view.View

import com.prilavia.pie.Constants
import com.prilavia.pie.manager.AccountManager
import com.prilavia.pie.model.MyBanner
import com.prilavia.pie.model.User
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.TrackUtil
import com.prilavia.pie.view.WebActivity
import com.prilavia.pie.view.deposit.DepositIntroduceActivity
import com.prilavia.pie.view.my.MyLoginHomeActivity
import com.driver.util.App

class BannerClickListener(val holder: HomeFragment.BannerHolderView, var position: Int, val data: MyBanner) : View.OnClickListener {
    override fun onClick(v: View) {
        QuTrackUtils.trackEvent("首页", "app_home_banner")
        // The position is sent as a string; appending the empty string adds nothing.
        TrackUtil.track("app_home_banner", "source", position.toString() + "")
        when {
            data.bannerRedirectUrl.contains("yajinxian")  //在这里写死
            -> DepositIntroduceActivity.start(holder.homeFragment.activity)

            // Returns before any navigation, after the analytics above are already recorded.
            data.bannerRedirectUrl.contains("signActivity") -> return

            data.bannerRedirectUrl.contains("gongyuhuodong") -> {
                //公寓活动
                val user: User? = AccountManager.getInstance().user
                // Guests go to login; administrators get the open page, and other users the apply
                // page with their phone number and the app version.
                if (user == null)
                    MyLoginHomeActivity.start(holder.homeFragment.activity)
                else if (user.isAdministrators)
                    WebActivity.start(holder.homeFragment.activity, Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL))
                else WebActivity.start(holder.homeFragment.activity, Constants.getLinkWithParams(Constants.APARTMENT_APPLY_URL, user.mobileNumber, App.getVersionName()))
            }

            data.bannerRedirectUrl.contains("forwardActivity") //蜂推活动
            -> WebActivity.start(holder.homeFragment.activity, Constants.getLinkWithParams(Constants.HOUSE_SPREAD_URL))

            data.bannerRedirectUrl.contains("makeMoney") -> {
                // Records an extra event before the login check, so guests are counted too.
                TrackUtil.app_qzq_mine_banner()
                if (AccountManager.getInstance().hasLogin()) {
                    WebActivity.start(holder.homeFragment.activity, Constants.getLinkWithParams(Constants.GET_MONEY_URL))
                } else {
                    MyLoginHomeActivity.start(holder.homeFragment.activity)
                }
            }
            // Unlike the banner event above, the miss events are recorded only once a user exists.
            data.bannerRedirectUrl.contains("GoSignH5Controller/missIndex") -> {
                //热报名
                val user: User? = AccountManager.getInstance().user
                if (user == null)
                    MyLoginHomeActivity.start(holder.homeFragment.activity)
                else {
                    QuTrackUtils.trackEvent("首页", "app_miss_banner_click")
                    TrackUtil.track("app_miss_banner_click")
                    WebActivity.start(holder.homeFragment.activity, Constants.MISS_ACTIVITY)
                }
            }

            data.bannerRedirectUrl.contains("expectation_c") -> {
                //新人专享,目前租客使用
                WebActivity.start(holder.homeFragment.activity, Constants.RENTER_RECOMMEND)
            }

            data.bannerRedirectUrl.contains("promotions_a") -> {
                //给房东的入口
                ForMakeDealActivity.start(holder.homeFragment.mContext)
            }
            data.bannerRedirectUrl.contains("adviser_a") -> {
                ConsultantActivity.start(holder.homeFragment.mContext)
            }
            else -> if (data.bannerRedirectUrl.contains("runyu")) {
                //闰瑜
                RunYuActivity.start(holder.homeFragment.mContext as Activity)
            } else {
                // Fallback: the banner's own URL is loaded unchanged.
                WebActivity.start(holder.homeFragment.activity, data.bannerRedirectUrl)
            }
        }
    }
}
