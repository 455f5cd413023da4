package com.prilavia.pie.view.home

import android.view.View

import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.TrackUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

object BaoZhangItemClickListener : BaseQuickAdapter.OnItemClickListener {
    /**
     * The tapped position is ignored. Every item records the same event as BaoZhangClickListener.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        QuTrackUtils.trackEvent("首页", "capp_newhome_staff")
        TrackUtil.track("capp_newhome_staff")
    }
}
