/*
 * Binds each SeenHistory record to a row showing the nickname, a person summary from getPerson,
 * two badges, a circular avatar, and a marker for a published house or a published house request.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.SeenHistory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BrowseHistoryAdapter extends BaseQuickAdapter<SeenHistory, BaseViewHolder> {

    Activity context;

    public BrowseHistoryAdapter(Activity context) {
        super(R.layout.item_browse_history);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SeenHistory item) {
        helper.setText(R.id.tvName, item.nickname);
        helper.setText(R.id.tvPerson, item.getPerson());
        // BaseViewHolder.setGone shows the view when its flag is true, so the credit badge appears
        // when zmAuth is true and the phone badge when mobileNumber is non-empty.
        helper.setGone(R.id.ivAuthCredit, item.zmAuth);
        helper.setGone(R.id.ivAuthDial, !TextUtils.isEmpty(item.mobileNumber));
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        // The result is a circle-cropped avatar that shows the default head image while it loads.
        options.apply(options.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.avatar).apply(options).into((ImageView) helper.getView(R.id.ivHeader));
        item.setGender((ImageView) helper.getView(R.id.ivHeader));
        // The house flag wins when both flags are true. With neither flag set, resource 0 clears
        // the image, so a recycled row shows no marker.
        if (item.isPublishHouse) {
            helper.setImageResource(R.id.tvPublish, R.drawable.history_has_house);
        } else if (item.isPublishHouseRequest) {
            helper.setImageResource(R.id.tvPublish, R.drawable.histroy_request_house);
        }else{
            helper.setImageResource(R.id.tvPublish,0);
        }
    }
}
