/*
 * Lays out picture slots for publishing, three square cells per row. A slot whose url is empty
 * acts as an add control: the first position uses a text control and later positions use an icon.
 * A slot with a url shows the picture, plus a delete icon when editing is enabled. Filled slots
 * are marked movable in the draggable base adapter and empty slots unmovable, so only real photos
 * can be reordered. Clicks on the delete icon reach the caller through the base adapter's
 * child-click listener.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Picture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import java.util.List;

public class HousePublishPicAdapter extends ItemDraggableAdapter<Picture, BaseViewHolder> {
    private RequestOptions mOptions;
    private Context mContext;
    private int mScreenWidth;

    /**
     * When true, filled slots show the delete icon; setEnable redraws every row so the change
     * shows at once.
     */
    private boolean enable;


    public HousePublishPicAdapter(Context context, List<Picture> data) {
        super(R.layout.item_publish_image, data);
        mContext = context;
        mOptions = new RequestOptions();
        mOptions.centerCrop();
        mScreenWidth = DisplayUtils.getScreenWidth(mContext);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, Picture item) {
        // The layout position decides whether the slot uses the first-position add control or the
        // one used for later positions.
        int pos = helper.getLayoutPosition();
        final RelativeLayout rlImageItem = helper.getView(R.id.rlImageItem);
        final ImageView ivAddedImage = helper.getView(R.id.ivAddedImage);
        TextView tvFirstAddPic = helper.getView(R.id.tvFirstAddPic);
        ImageView ivSecondAddPic = helper.getView(R.id.ivSecondAddPic);
        ImageView ivDelete = helper.getView(R.id.ivPublishDeletePic);

        // Every indicator is hidden first because view holders are recycled; without this reset a
        // slot could keep the add or delete icon of the item it showed before.
        ivAddedImage.setVisibility(View.INVISIBLE);
        tvFirstAddPic.setVisibility(View.GONE);
        ivSecondAddPic.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = rlImageItem.getLayoutParams();
        if (pos == 0) {
            if (StringUtil.isNullOrEmpty(item.url)) {
                tvFirstAddPic.setVisibility(View.VISIBLE);
            } else {
                ivAddedImage.setVisibility(View.VISIBLE);
                if (enable)
                    ivDelete.setVisibility(View.VISIBLE);
                else
                    ivDelete.setVisibility(View.GONE);
            }
        } else {
            if (StringUtil.isNullOrEmpty(item.url)) {
                ivSecondAddPic.setVisibility(View.VISIBLE);
            } else {
                ivAddedImage.setVisibility(View.VISIBLE);
                if (enable)
                    ivDelete.setVisibility(View.VISIBLE);
                else
                    ivDelete.setVisibility(View.GONE);
            }
        }

        // Three equal cells per row. For example, on a 1080 px screen where dip2px turns 48 into
        // 144 px, the width is (1080 - 144) / 3 = 312 px, and the height is set to match.
        layoutParams.width = (mScreenWidth - DisplayUtils.dip2px(mContext, 48)) / 3;
        layoutParams.height = layoutParams.width;
        rlImageItem.setLayoutParams(layoutParams);
        // Empty slots get no Glide request and are marked unmovable so they cannot be dragged;
        // filled slots load their url and become draggable.
        if (StringUtil.isNullOrEmpty(item.url)) {
            setUnmovable(helper);
        } else {
            Glide.with(mContext)
                    .load(item.url)
                    .into(ivAddedImage);
            setMovable(helper);
        }
        helper.addOnClickListener(R.id.ivPublishDeletePic);
    }
}
