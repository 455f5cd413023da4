/*
 * Binds HomePage.AdviserItem entries to rows built from R.layout.item_adviser_guwen. Each bind
 * looks up five views in the holder, loads the avatar through Glide with a shared circle-crop
 * option, and fills the four text views from the item's fields.
 */
package com.prilavia.pie.view.adapter

import android.widget.ImageView
import android.widget.TextView

import com.prilavia.pie.R
import com.prilavia.pie.model.HomePage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AdviserAdapter : BaseQuickAdapter<HomePage.AdviserItem, BaseViewHolder>(R.layout.item_adviser_guwen) {
    /**
     * Built once and reused for every row, so every avatar is cropped to a circle.
     */
    private var requestOption: RequestOptions = RequestOptions.circleCropTransform()

    override fun convert(helper: BaseViewHolder, item :HomePage.AdviserItem?){
        val ivHeaderImg = helper.getView<ImageView>(R.id.ivHeaderImg)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvLine2 = helper.getView<TextView>(R.id.tvLine2)
        val tvLine3 = helper.getView<TextView>(R.id.tvLine3)
        val tvGuWenSay = helper.getView<TextView>(R.id.tvGuWenSay)

        // A null item skips all binding, so a recycled row keeps the image and text it showed
        // before.
        if (item != null) {
            Glide.with(mContext).load(item.counselorImg).apply(requestOption).into(ivHeaderImg)
            tvName.text = item.title + " " + item.name
            tvLine2.text = item.workingAge + " " + item.serviceCount
            tvLine3.text = item.responsibleBlock.toString()
            // Wraps the quote in curly double quotes, e.g. a say of Hi is shown as “Hi”.
            tvGuWenSay.text = "“" + item.say  + "”"
        }
    }
}
