/*
 * Shows a grid of selected pictures in square cells, each a quarter of the screen width. The data
 * is the caller's LinkedList<Picture>, which this adapter edits in place. A Picture with neither
 * url nor localPath is the add slot and shows the add_picture icon. Other cells load url, or
 * localPath when url is empty, and show a delete icon only when modifyEnable is true. Taps are
 * reported through OnItemClickListener, and getUrls joins the non-empty urls.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Picture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import java.util.LinkedList;

public class PicSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int max = 12;
    private Context mContext;
    private LinkedList<Picture> mPictures;
    private OnItemClickListener mListener;
    private LinearLayout.LayoutParams params;
    private int square, mScreenWidth;
    private RequestOptions requestOptions;
    /**
     * False by default, so delete icons stay hidden until setModifyEnable(true). Rows already on
     * screen change only when they are rebound.
     */
    private boolean modifyEnable;

    public PicSelectedAdapter(Context context, LinkedList<Picture> data) {
        mContext = context;
        mPictures = data;
        mScreenWidth = DisplayUtils.getScreenWidth(context);
        // The screen width minus two 10dp margins is split into four. For example, a 1080px screen
        // where dip2px(10) returns 30 gives (1080 - 60) / 4 = 255px per side.
        square = (mScreenWidth - DisplayUtils.dip2px(context, 10) * 2) / 4;
        // Every cell created in onCreateViewHolder shares this one LayoutParams instance.
        params = new LinearLayout.LayoutParams(square, square);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.pic_loading);
        requestOptions.optionalTransform(new GlideRoundTransform(context,4));
    }

    public void setModifyEnable(boolean modifyEnable) {
        this.modifyEnable = modifyEnable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pic_selected, viewGroup, false);
        v.setLayoutParams(params);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Picture picture = mPictures.get(position);
        // Both fields empty marks the add slot. The delete icon is hidden because there is nothing
        // to remove.
        if (StringUtil.isNullOrEmpty(picture.url) && StringUtil.isNullOrEmpty(picture.localPath)) {
            ((ViewHolder) holder).ivPicSelected.setImageResource(R.drawable.add_picture);
            ((ViewHolder) holder).ivDeletePic.setVisibility(View.GONE);
        } else {
            if (modifyEnable) {
                ((ViewHolder) holder).ivDeletePic.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).ivDeletePic.setVisibility(View.GONE);
            }
            // url wins when both fields are set, so a picture that has a url is never loaded from
            // its local file.
            String url = StringUtil.isNullOrEmpty(picture.url) ? picture.localPath : picture.url;
            Glide.with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(((ViewHolder) holder).ivPicSelected);
        }
        ((ViewHolder) holder).ivDeletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the last entry has a url or local path, there is no add slot, so a blank Picture is
                // appended after the removal to restore one. Otherwise the existing slot stays
                // last. notifyDataSetChanged rebinds every row, so the positions captured here are
                // refreshed.
                if (!StringUtil.isNullOrEmpty(mPictures.getLast().url)
                        || !StringUtil.isNullOrEmpty(mPictures.getLast().localPath)) {
                    mPictures.remove(position);
                    mPictures.add(new Picture());
                } else {
                    mPictures.remove(position);
                }
                notifyDataSetChanged();
                // The listener must be set before any tap, since it is called directly. By the
                // time it runs, the list has already been edited and refreshed.
                mListener.onDeleteClick(view);
            }
        });
        ((ViewHolder) holder).ivPicSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. Rows are rebound after each deletion,
                // so it matches the current list.
                mListener.onItemClick(((ViewHolder) holder).ivPicSelected, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPictures.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setMaxSize(int maxSize) {
        max = maxSize;
    }

    /**
     * Example: urls "a", "" and "b" build "a,b,", and the trailing comma is then cut to give
     * "a,b". Pictures with only a localPath are skipped, and when no url is present the result is
     * an empty string.
     */
    public String getUrls() {
        String urls = "";
        for (int i = 0; i < mPictures.size(); i++) {
            if (!StringUtil.isNullOrEmpty(mPictures.get(i).url))
                urls += mPictures.get(i).url + ",";
        }
        if (!StringUtil.isNullOrEmpty(urls)) {
            int index = urls.lastIndexOf(",");
            urls = urls.substring(0, index);
        }
        return urls;
    }


    /**
     * Looks up the cell's three views once, so that later binds do not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlBounds;
        public ImageView ivPicSelected, ivDeletePic;

        public ViewHolder(View view) {
            super(view);
            rlBounds = (RelativeLayout) view.findViewById(R.id.rlBounds);
            ivPicSelected = (ImageView) view.findViewById(R.id.ivPicSelected);
            ivDeletePic = (ImageView) view.findViewById(R.id.ivDeletePic);
        }
    }

    /**
     * onItemClick receives the picture's ImageView and its adapter position. onDeleteClick runs
     * after the list has been edited and notifyDataSetChanged has been called.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onDeleteClick(View view);
    }
}
