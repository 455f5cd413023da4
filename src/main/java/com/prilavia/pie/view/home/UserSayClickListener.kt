/*
 * Records the same home user event as HomeUserClickListener with both trackers on each tap,
 * nothing more.
 */
package com.prilavia.pie.view.home

import android.view.View

import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.TrackUtil

object UserSayClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        QuTrackUtils.trackEvent("首页", "capp_newhome_user")
        TrackUtil.track("capp_newhome_user")
    }
}
