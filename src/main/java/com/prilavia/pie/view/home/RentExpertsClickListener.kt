package com.prilavia.pie.view.home

import android.view.View

import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.TrackUtil

/**
 * Records analytics only, with the same event as RentExpertsItemClickListener.
 */
object RentExpertsClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        QuTrackUtils.trackEvent("首页", "capp_newhome_consultant")
        TrackUtil.track("capp_newhome_consultant")
    }
}
