/*
 * Shows each string of the list with its 1-based position as a row number.
 */
package com.prilavia.pie.view.adapter

import android.widget.TextView

import com.prilavia.pie.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OperateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_operate){

    override fun convert(helper: BaseViewHolder, item: String?) {
        val tvConcreteOperate = helper.getView<TextView>(R.id.tvConcreteOperate)
        val tvNumber = helper.getView<TextView>(R.id.tvNumber)

        // indexOf scans the list on each bind and returns the first equal string, so duplicate
        // strings all show the number of the first one; the first entry shows 1.
        tvNumber.text = (mData.indexOf(item) + 1).toString()
        tvConcreteOperate.text = item
    }
}
