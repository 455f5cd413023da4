/*
 * Binds HomePage.WorkerContentItem entries to rows built from R.layout.item_home_bao_zhang,
 * loading the item's icon through Glide and putting its title and content into two text views.
 */
package com.prilavia.pie.view.adapter

import android.widget.ImageView
import android.widget.TextView

import com.prilavia.pie.R
import com.prilavia.pie.model.HomePage
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeBaoZhangAdapter : BaseQuickAdapter<HomePage.WorkerContentItem, BaseViewHolder>(R.layout.item_home_bao_zhang) {
    override fun convert(helper: BaseViewHolder, item: HomePage.WorkerContentItem?) {
        val ivBZImg = helper.getView<ImageView>(R.id.ivBZImg)
        val tvBZTitle = helper.getView<TextView>(R.id.tvBZTitle)
        val tvBZContent = helper.getView<TextView>(R.id.tvBZContent)
        // For a null item nothing is rebound, so a recycled row keeps its old icon and text.
        if (item!= null) {
            Glide.with(mContext).load(item.icon).into(ivBZImg)
            tvBZTitle.text = item.title
            tvBZContent.text = item.content
        }
    }
}
