/*
 * Binds HomeIcons entries to rows built from R.layout.item_home_to_sub, loading each entry's
 * backgroundImg into the icon view through Glide and putting its text in the title view.
 */
package com.prilavia.pie.view.adapter

import android.widget.ImageView
import android.widget.TextView

import com.prilavia.pie.R
import com.prilavia.pie.model.HomeIcons
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeToSubAdapter : BaseQuickAdapter<HomeIcons, BaseViewHolder>(R.layout.item_home_to_sub){
    override fun convert(helper: BaseViewHolder, item: HomeIcons) {
        val ivSubIcon = helper.getView<ImageView>(R.id.ivSubIcon)
        val subTitle = helper.getView<TextView>(R.id.ivSubTitle)

        Glide.with(mContext).load(item.backgroundImg).into(ivSubIcon)
        subTitle.text = item.text
    }
}
