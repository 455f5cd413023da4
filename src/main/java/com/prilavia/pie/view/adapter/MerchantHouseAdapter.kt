/*
 * Binds MerchantHouse.House entries to R.layout.item_merchant_house rows. Each row shows a rounded
 * house image, a joined location line, a layout description built by appending pieces, and a
 * monthly price.
 */
package com.prilavia.pie.view.adapter

import android.widget.ImageView
import android.widget.TextView

import com.prilavia.pie.R
import com.prilavia.pie.model.MerchantHouse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.driver.gilde.GlideRoundTransform

class MerchantHouseAdapter : BaseQuickAdapter<MerchantHouse.House, BaseViewHolder>(R.layout.item_merchant_house) {
    /**
     * Shared by every row; it is configured once in init with a rounded transform and a loading
     * placeholder.
     */
    private val mRequestOptions = RequestOptions()

    init {
        mRequestOptions.optionalTransform(GlideRoundTransform(mContext, 4))
        mRequestOptions.apply(RequestOptions().placeholder(R.drawable.house_loading))
    }

    override fun convert(helper: BaseViewHolder, item: MerchantHouse.House) {
        val tvSecondLine = helper.getView<TextView>(R.id.tvSecondLine)
        val ivHousePic = helper.getView<ImageView>(R.id.ivHousePic)

        Glide.with(mContext).load(item.listImageUrl).apply(mRequestOptions).into(ivHousePic)

        // Joins the three names with hyphens, e.g. A, B and C give A-B-C.
        helper.setText(R.id.tvCommunityName, "${item.areaName}-${item.businessAreaName}-" +
                "${item.communityName}")

        // Cleared first because the line is built with append, and a recycled view would otherwise
        // keep the previous item's text.
        tvSecondLine.setText("")
        // Room "1", parlor "0" and toilet "1" give a single fixed word; any other combination,
        // e.g. 2, 1 and 1, gives 2室1厅1卫, and the rent type is then added after a hyphen.
        if ("1" == item.room && "0" == item.parlor && "1" == item.toiletCount) {
            tvSecondLine.append("开间")
        } else {
            tvSecondLine.append(item.room + "室")
            tvSecondLine.append(item.parlor + "厅")
            tvSecondLine.append(item.toiletCount + "卫")
        }
        tvSecondLine.append("-" + item.rentType)
        helper.setText(R.id.tvRentPrice, "¥" + item.price + "/月")

    }
}
