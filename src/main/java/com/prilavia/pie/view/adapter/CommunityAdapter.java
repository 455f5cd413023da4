/*
 * Renders CommunityHome.Gang entries in item_community rows. Each row has a picture sized from the
 * screen width and loaded with Glide, plus the combatPower, name and content texts. Tapping a row
 * opens GangActivity with the gang id and tracks the click under the gang's name.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.CommunityHome;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.community.GangActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideTopRoundTransform;

public class CommunityAdapter extends BaseQuickAdapter<CommunityHome.Gang, BaseViewHolder> {

    /**
     * The Activity used for display metrics, Glide loads and starting GangActivity.
     */
    private Activity context;

    public CommunityAdapter(Activity context) {
        super(R.layout.item_community);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CommunityHome.Gang gang) {
        final CommunityHome.Gang item = gang;

        ImageView imageView = viewHolder.getView(R.id.ivPic);
        // The height is (width in pixels minus 36 density-scaled pixels) times 151/321, and the
        // int cast truncates it. Example: width 1080 and density 3 give (1080 - 108) * 151 / 321 =
        // 457.
        FrameLayout.LayoutParams textParam = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        textParam.height =
                (int) (((context.getResources().getDisplayMetrics().widthPixels - 36 * context.getResources().getDisplayMetrics().density) * 151) / 321);
        imageView.setLayoutParams(textParam);

        RequestOptions requestOptions1 = new RequestOptions();
        // Adds GlideTopRoundTransform with argument 6 as an optional transform and shows
        // house_loading until the image arrives.
        requestOptions1.optionalTransform(new GlideTopRoundTransform(context,6));
        requestOptions1.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(context).load(item.image)
                .apply(requestOptions1).into(imageView);
        // The int is turned into text by adding "", because passing an int to setText would pick
        // the overload that takes a string resource id.
        viewHolder.setText(R.id.tvHot, item.combatPower + "");
        viewHolder.setText(R.id.tvTitle, item.name);
        viewHolder.setText(R.id.tvDesc, item.content);

        // convert runs on every bind, including recycled rows, so the listener is replaced each
        // time and captures the gang being bound now.
        viewHolder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GangActivity.start(context, item.id + "");
                TrackUtil.app_moment_click(item.name);
            }
        });
    }
}
