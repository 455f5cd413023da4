/*
 * Renders one list row per RunYuHouse: an avatar and nickname for the user at the top, then two
 * house cards side by side. The avatar opens MerchantInfoActivity with the user's id, and each
 * card opens HasHouseDetailActivity with its house's id. convert handles the row-level choices,
 * then passes each card to setPartAUI or setPartBUI. Those two methods run the same steps against
 * different view ids (the B variant uses ids ending in 2). Pixel sizes are computed once in init
 * and shared by every tag view the helpers build.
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
import com.prilavia.pie.model.RunYuHouse
import com.prilavia.pie.view.home.HasHouseDetailActivity
import com.prilavia.pie.view.my.MerchantInfoActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.driver.gilde.GlideRoundTransform
import com.driver.util.DisplayUtils
import com.driver.util.StringUtil

class RunYuHouseAdapter() : BaseQuickAdapter<RunYuHouse, BaseViewHolder>(R.layout.item_run_yu) {
  /**
   * Pixel values for 5dp, 6dp and 4dp, computed in init from PieApp's context so that binding
   * never repeats the conversion.
   */
  private val mPaddingVertical: Int
  private val mPaddingHorizontal: Int
  private val mMargin: Int
  /**
   * roundRequestOptions gives avatars a circle crop. requestOptions1 carries GlideRoundTransform
   * with argument 2 and the house_loading placeholder.
   */
  val roundRequestOptions: RequestOptions
  val requestOptions1: RequestOptions

  init {
    roundRequestOptions = RequestOptions()
    requestOptions1 = RequestOptions()
    mPaddingVertical = DisplayUtils.dip2px(PieApp.getSelf(), 5f)
    mPaddingHorizontal = DisplayUtils.dip2px(PieApp.getSelf(), 6f)
    mMargin = DisplayUtils.dip2px(PieApp.getSelf(), 4f)
    roundRequestOptions.optionalTransform(CircleCrop())
    requestOptions1.optionalTransform(GlideRoundTransform(mContext, 2))
    requestOptions1.apply(RequestOptions().placeholder(R.drawable.house_loading))
  }

  /**
   * Called by BaseQuickAdapter for each visible position, so each view it touches may still hold
   * state from another item.
   */
  override fun convert(helper: BaseViewHolder, item: RunYuHouse) {
    val ivHead = helper.getView<ImageView>(R.id.ivHead)
    val ivName = helper.getView<TextView>(R.id.ivName)
    // The image load uses a safe call on user, but the next two lines read user.nickname and
    // user.id directly.
    Glide.with(mContext).load(item.user?.avatar).apply(roundRequestOptions).into(ivHead)
    ivName.setText("金牌管家 " + item.user.nickname)
    ivHead.setOnClickListener { MerchantInfoActivity.start(mContext, item.user.id) }

    val llPart1 = helper.getView<LinearLayout>(R.id.llHousePart1)
    val llPart2 = helper.getView<LinearLayout>(R.id.llHousePart2)
    // Both cards appear only when there are at least two houses. With zero or one house both are
    // hidden, so a single house is never shown alone, and houses beyond index 1 are ignored.
    if (item.houses.size >= 2) {
      // recycled rows may have been hidden by a previous item
      llPart1.visibility = View.VISIBLE
      llPart2.visibility = View.VISIBLE
      setPartAUI(helper, item.houses[0])
      setPartBUI(helper, item.houses[1])
      // The listeners capture this item's list, so a recycled row's click always targets the house
      // now bound to it.
      llPart1.setOnClickListener { HasHouseDetailActivity.start(mContext, item.houses[0].id) }
      llPart2.setOnClickListener { HasHouseDetailActivity.start(mContext, item.houses[1].id) }
    } else {
      llPart1.visibility = View.GONE
      llPart2.visibility = View.GONE
    }
  }

  /**
   * Binds the left card: a default-options image load, the info text, the area/business/community
   * title via StringUtil, the price line and the tag strip.
   */
  private fun setPartAUI(helper: BaseViewHolder, house: HasHouse) {
    val ivPic = helper.getView<ImageView>(R.id.ivPic)
    val requestOptions = RequestOptions()
    Glide.with(mContext).load(house.listImageUrl).apply(requestOptions).into(ivPic)
    helper.setText(R.id.tvInfo, house.houseInfoV2)
    StringUtil.setAreaBusiness(helper.getView<TextView>(R.id.tvTitle), house.areaName, house.businessAreaName, house.communityName)

    //设置价格
    if (!TextUtils.isEmpty(house.rent) && house.rent != "0") {//设置房源单价
      helper.setText(R.id.tvRentPrice, "¥" + house.rent + "/月  " + house.payment)
    } else {//设置租金面议
      helper.setText(R.id.tvRentPrice, "租金面议 " + " " + house.payment)
    }
    val llHouseTag = helper.getView<LinearLayout>(R.id.llHouseTag)
    // Tags are added as new views on each bind, so clearing first keeps a recycled card from
    // piling up earlier items' tags.
    llHouseTag.removeAllViews()
    if (house.normalLabels != null && house.normalLabels.size > 0) {
      for (label in house.normalLabels) {
        // A label with this exact text becomes a fixed icon with a 4dp right margin instead of a
        // styled text chip.
        if ("金牌经纪人" == label.text) {
          val pic = ImageView(mContext)
          pic.setImageResource(R.drawable.home_samll_jinpai)
          val lp2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          lp2.setMargins(0, 0, mMargin, 0)
          pic.setLayoutParams(lp2)
          llHouseTag.addView(pic)
        } else {
          val tv = TextView(mContext)
          // Color.parseColor throws IllegalArgumentException on a malformed string, so textColor
          // and backgroundColor must be valid color strings such as "#RRGGBB".
          tv.setTextColor(Color.parseColor(label.textColor))
          tv.setSingleLine()
          tv.setTextSize(11f)
          tv.setText(label.text)
          val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          lp.setMargins(0, 0, mMargin, 0)
          val drawable = GradientDrawable()
          //设置形状
          drawable.setShape(GradientDrawable.RECTANGLE)
          drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
          //设置圆角半径
          drawable.setCornerRadius(10f)
          //设置背景颜色
          drawable.setColor(Color.parseColor(label.backgroundColor))
          tv.setBackground(drawable)
          // Horizontal padding is 6dp and vertical padding 5dp, both converted to pixels once, in
          // init.
          tv.setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical)
          tv.setLayoutParams(lp)
          llHouseTag.addView(tv)
        }
      }
    }
  }

  /**
   * The same steps as setPartAUI, applied to the right card's ids (ivPic2, tvInfo2, tvTitle2,
   * tvRentPrice2, llHouseTag2); a change to one method usually has to be made in both.
   */
  private fun setPartBUI(helper: BaseViewHolder, house: HasHouse) {
    val ivPic2 = helper.getView<ImageView>(R.id.ivPic2)
    val requestOptions = RequestOptions()
    Glide.with(mContext).load(house.listImageUrl).apply(requestOptions).into(ivPic2)
    helper.setText(R.id.tvInfo2, house.houseInfoV2)
    StringUtil.setAreaBusiness(helper.getView<TextView>(R.id.tvTitle2), house.areaName, house.businessAreaName, house.communityName)
    //设置价格
    if (!TextUtils.isEmpty(house.rent) && house.rent != "0") {//设置房源单价
      helper.setText(R.id.tvRentPrice2, "¥" + house.rent + "/月  " + house.payment)
    } else {//设置租金面议
      helper.setText(R.id.tvRentPrice2, "租金面议 " + " " + house.payment)
    }

    val llHouseTag2 = helper.getView<LinearLayout>(R.id.llHouseTag2)
    // Cleared for the same reason as the left card's tag strip: recycled rows would otherwise keep
    // stale tags.
    llHouseTag2.removeAllViews()
    if (house.normalLabels != null && house.normalLabels.size > 0) {
      for (label in house.normalLabels) {
        if ("金牌经纪人" == label.text) {
          val pic = ImageView(mContext)
          pic.setImageResource(R.drawable.home_samll_jinpai)
          val lp2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          lp2.setMargins(0, 0, mMargin, 0)
          pic.setLayoutParams(lp2)
          llHouseTag2.addView(pic)
        } else {
          val tv = TextView(mContext)
          // The same parseColor constraint applies to this card's label colors.
          tv.setTextColor(Color.parseColor(label.textColor))
          tv.setSingleLine()
          tv.setTextSize(11f)
          tv.setText(label.text)
          val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          lp.setMargins(0, 0, mMargin, 0)
          val drawable = GradientDrawable()
          //设置形状
          drawable.setShape(GradientDrawable.RECTANGLE)
          drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
          //设置圆角半径
          drawable.setCornerRadius(10f)
          //设置背景颜色
          drawable.setColor(Color.parseColor(label.backgroundColor))
          tv.setBackground(drawable)
          // Uses the same padding values as the left card's tags, so chips in both cards match in
          // size.
          tv.setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical)
          tv.setLayoutParams(lp)
          llHouseTag2.addView(tv)
        }
      }
    }
  }
}
