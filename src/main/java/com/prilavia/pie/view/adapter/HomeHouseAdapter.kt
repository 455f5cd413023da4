/*
 * Renders HasHouse listings into R.layout.item_home_house rows. Each bind loads the list image
 * through a rounded Glide request with a placeholder, and shows or hides a gift icon based on the
 * first promotion. It then rebuilds two tag rows from the item's discount and normal labels, and
 * writes the location title and a rent line. Because rows are recycled, both tag containers are
 * cleared before new child views are added. The dp sizes used for padding and margins are
 * converted to pixels once, when the adapter is built.
 */
package com.prilavia.pie.view.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prilavia.pie.PieApp
import com.prilavia.pie.R
import com.prilavia.pie.model.HasHouse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.driver.gilde.GlideRoundTransform
import com.driver.util.DisplayUtils
import com.driver.util.StringUtil

class HomeHouseAdapter : BaseQuickAdapter<HasHouse, BaseViewHolder>(R.layout.item_home_house) {

    /**
     * Converted from dp to pixels with the application context at construction, so the three sizes
     * are computed once per adapter rather than on each bind.
     */
    private val mPadding5 = DisplayUtils.dip2px(PieApp.getSelf(), 5f)
    private val mPadding7 = DisplayUtils.dip2px(PieApp.getSelf(), 6f)
    private val mMargin = DisplayUtils.dip2px(PieApp.getSelf(), 4f)

    override fun convert(viewHolder: BaseViewHolder, item: HasHouse) {
        val ivPic = viewHolder.getView<ImageView>(R.id.ivPic)
        // A fresh options object is built on every bind; optionalTransform makes Glide skip the
        // rounding for resource types it cannot transform instead of failing.
        val options = RequestOptions()
        options.optionalTransform(GlideRoundTransform(mContext, 2))
        options.apply(RequestOptions().placeholder(R.drawable.house_loading))
        Glide.with(mContext).load(item.listImageUrl).apply(options).into(ivPic)
        viewHolder.setText(R.id.tvInfo, item.houseInfoV2)

        val ivLiBao = viewHolder.getView<ImageView>(R.id.ivLiBao)
        // Elvis binds tighter than the comparison, so a null list counts as size 0 and the
        // short-circuit keeps !! from running; the icon shows only when the first promotion's id
        // is "1".
        if (item.promotionsList?.size ?:0 > 0 && "1" == item.promotionsList!![0].id) {
            ivLiBao.visibility = View.VISIBLE
        } else {
            ivLiBao.visibility = View.GONE
        }

        val llActivityTag = viewHolder.getView<LinearLayout>(R.id.llActivityTag)
        // Cleared first because a recycled row still holds the tag views added for the item it
        // showed before.
        llActivityTag.removeAllViews()
        if (item.discountLabels?.size ?:0 > 0) {
            for (labelItem in item.discountLabels!!) {
                val tvDiscount = TextView(mContext)
                tvDiscount.text = labelItem.text
                // This overload takes sp, while the 10 in the bottom margin below is raw pixels,
                // not dp.
                tvDiscount.setTextSize(9.4f)
                tvDiscount.setTextColor(Color.WHITE)
                tvDiscount.setBackgroundResource(R.drawable.libao_bg)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, 0, 0, 10)
                tvDiscount.layoutParams = layoutParams
                llActivityTag.addView(tvDiscount)
            }
        }

        val llHouseTag = viewHolder.getView<LinearLayout>(R.id.llHouseTag)
        llHouseTag.removeAllViews()
        if (item.normalLabels?.size ?:0 > 0) {
            for (labelItem in item.normalLabels!!) {
                // A label whose text equals this fixed string is drawn as an image instead of a
                // colored text chip.
                if ("金牌经纪人" == labelItem.text) {
                    val ivJinpai = ImageView(mContext)
                    ivJinpai.setImageResource(R.drawable.home_samll_jinpai)
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(0, 0, mMargin, 0)
                    ivJinpai.layoutParams = layoutParams
                    llHouseTag.addView(ivJinpai)
                } else {
                    val tvLabel = TextView(mContext)
                    // parseColor throws IllegalArgumentException on a string it cannot parse, so
                    // textColor and backgroundColor must be in a form it accepts, such as #RRGGBB.
                    tvLabel.setTextColor(Color.parseColor(labelItem.textColor))
                    tvLabel.setSingleLine()
                    tvLabel.setTextSize(11f)
                    tvLabel.text = labelItem.text

                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(0, 0, mMargin, 0)

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.gradientType = GradientDrawable.LINEAR_GRADIENT
                    // The corner radius is 10 raw pixels, so chips look rounder on low-density
                    // screens than on high-density ones.
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(labelItem.backgroundColor))
                    tvLabel.background = shape

                    tvLabel.setPadding(mPadding7, mPadding5, mPadding7, mPadding5)

                    tvLabel.layoutParams = layoutParams

                    llHouseTag.addView(tvLabel)
                }
            }
        }

        StringUtil.setAreaBusiness(viewHolder.getView(R.id.tvTitle),
                item.areaName, item.businessAreaName, item.communityName)

        // isEmpty is true for null or "", so an empty or "0" rent falls to the fixed text; a rent
        // of "2500" shows ¥2500/月 followed by two spaces and the payment.
        if (!TextUtils.isEmpty(item.rent) && item.rent != "0") {
            viewHolder.setText(R.id.tvRentPrice, "¥" + item.rent + "/月  " + item.payment)
        } else {
            viewHolder.setText(R.id.tvRentPrice, "租金面议  " + item.payment)
        }
    }
}
