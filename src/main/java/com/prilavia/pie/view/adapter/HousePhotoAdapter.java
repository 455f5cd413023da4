/*
 * Binds each list item, of any type Glide can load, into an image cell; the cell shows a loading
 * placeholder until the picture arrives.
 */
package com.prilavia.pie.view.adapter;

import android.widget.ImageView;

import com.prilavia.pie.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HousePhotoAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public HousePhotoAdapter() {
        super(R.layout.item_house_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ImageView imageView = helper.getView(R.id.ivHousePic);
        // Target.SIZE_ORIGINAL on both axes makes Glide decode at the source's own pixel size
        // rather than the ImageView's measured size, so large photos keep full detail but use more
        // memory.
        Glide.with(mContext)
                .load(item)
                .apply(new RequestOptions().placeholder(R.drawable.pic_loading2))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView);
    }
}
