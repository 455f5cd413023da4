/*
 * Shows a static about screen with three tappable rows that share one click listener, which
 * dispatches on the clicked view's id. Two rows open WebActivity with a link built by
 * Constants.getLinkWithParams, and the third opens MyFeedBackActivity. A page view is tracked
 * before the layout is set.
 */
package com.prilavia.pie.view.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.prilavia.pie.Constants
import com.prilavia.pie.R
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.view.WebActivity
import com.base.library.BaseActivity

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent()
            intent.setClass(activity, AboutUsActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuTrackUtils.trackPageView("关于页")
        setView(R.layout.activity_about_us, 0)
        setTitle("关于我们")
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvHeZuPie).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvContactUs).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvFeedback).setOnClickListener(listener)
    }

    /**
     * A property initializer, so it already exists when onCreate runs initListener; ids not listed
     * here do nothing.
     */
    private val listener = View.OnClickListener {
        when (it.id) {
            R.id.tvHeZuPie ->{
                // The template leaves its cityId as a %s slot, and WebActivity gets whatever
                // getLinkWithParams returns.
                val link = Constants.getLinkWithParams("https://app.example/staticPage?name=about&pf=android&cityId=%s")
                WebActivity.start(this@AboutUsActivity, link)
            }R.id.tvContactUs ->{
                val link = Constants.getLinkWithParams("https://app.example/staticPage?name=contactUs&pf=android&cityId=%s")
                WebActivity.start(this@AboutUsActivity, link)
            }R.id.tvFeedback ->{
                MyFeedBackActivity.start(this@AboutUsActivity)
            }
        }
    }

}
