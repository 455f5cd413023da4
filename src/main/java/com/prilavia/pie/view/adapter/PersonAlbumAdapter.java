/*
 * Shows each album photo of a personal profile in item_person_album, loading its url with Glide.
 * The request options are built once in the constructor, with GlideRoundTransform given radius 4
 * and the house_loading placeholder, and every bind shares them.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.PersonalInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;

public class PersonAlbumAdapter extends BaseQuickAdapter<PersonalInfo.PhotoAlbum, BaseViewHolder> {

    private RequestOptions mRequestOptions;
    private Activity activity;

    public PersonAlbumAdapter(Activity activity) {
        super(R.layout.item_person_album);
        this.activity = activity;
        // Built here rather than in convert, so each bind reuses the same options object instead
        // of creating a new one per row.
        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new GlideRoundTransform(activity,4));
        mRequestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalInfo.PhotoAlbum item) {
        Glide.with(activity).load(item.url).apply(mRequestOptions).into((ImageView) helper.getView(R.id.ivAlbumImage));
    }
}
