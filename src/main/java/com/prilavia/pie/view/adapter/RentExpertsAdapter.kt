/*
 * Fills one row of the rent-experts list from a HomePage.AdviserItem: a Glide image with circle
 * crop, two text lines built by joining fields with a space, and at most two tag labels. The tag
 * container is hidden when labels is null or empty. Every branch sets visibility explicitly, so a
 * recycled row never keeps a previous item's tag state.
 */
package com.prilavia.pie.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.pie.R
import com.prilavia.pie.model.HomePage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RentExpertsAdapter() : BaseQuickAdapter<HomePage.AdviserItem, BaseViewHolder>(R.layout.item_rent_experts) {

  /**
   * Built once and reused for every row's header image.
   */
  private val requestOptions1 = RequestOptions.circleCropTransform()

  override fun convert(helper: BaseViewHolder, item: HomePage.AdviserItem) {
    val headImg = helper.getView<ImageView>(R.id.ivHeader)
    val tvLine1 = helper.getView<TextView>(R.id.tvLine1)
    val tvLine2 = helper.getView<TextView>(R.id.tvLine2)
    val llTags = helper.getView<LinearLayout>(R.id.llTags)
    val tvTag1 = helper.getView<TextView>(R.id.tvTag1)
    val tvTag2 = helper.getView<TextView>(R.id.tvTag2)

    Glide.with(mContext).load(item.counselorImg).apply(requestOptions1).into(headImg)
    tvLine1.text = item.title + " " + item.name
    tvLine2.text = item.workingAge + " " + item.serviceCount
    if (item.labels != null && item.labels.size > 0) {
      llTags.visibility = View.VISIBLE
      // With exactly one label the second tag is hidden, and its old text is left untouched but
      // unseen.
      if (item.labels.size == 1) {
        tvTag2.visibility = View.GONE
      } else {
        tvTag2.visibility = View.VISIBLE
      }
      // Only indices 0 and 1 are shown; for labels ["A","B","C"] the tags read A and B, and C is
      // dropped.
      for (i in item.labels.indices) {
        if (i == 0) tvTag1.text = item.labels[i]
        if (i == 1) tvTag2.text = item.labels[i]
      }
    } else {
      llTags.visibility = View.GONE
    }
  }
}
