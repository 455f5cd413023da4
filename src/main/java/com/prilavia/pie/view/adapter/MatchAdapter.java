/*
 * Shows a row of circular user avatars, each with a placeholder. When hasMore is set, the fifth
 * position shows a fixed "more" image with no padding instead of the item's picture. All other
 * positions get a 1 dp padding, so the background picked by setGender shows as a ring around the
 * photo.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Header;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MatchAdapter extends BaseQuickAdapter<Header, BaseViewHolder> {
    private Activity context;
    private boolean hasMore;
    private int headerPadding;

    public MatchAdapter(Activity context, boolean hasMore) {
        super(R.layout.item_match_friends);
        this.context = context;
        this.hasMore = hasMore;
        // Converts 1 dp to pixels, truncated to an int: density 3 gives 3 px and density 1.5 gives
        // 1 px.
        headerPadding = (int) (1 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void convert(BaseViewHolder helper, Header item) {
        ImageView ivHeader = helper.getView(R.id.ivHeader);
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        // Layout position 4 is the fifth cell. Padding is set in both branches because recycled
        // holders keep the last padding they were given.
        if (helper.getLayoutPosition() == 4 && hasMore) {
            ivHeader.setPadding(0, 0, 0, 0);
            Glide.with(context)
                    .load(R.drawable.more_headers)
                    .apply(options)
                    .into(ivHeader);
        } else {
            ivHeader.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
            Glide.with(context)
                    .load(item.url)
                    .apply(options)
                    .into(ivHeader);

            setGender(item.userType, item.sex, (ImageView) helper.getView(R.id.ivHeader));
        }
    }

    /**
     * userType is checked first: "1" and "2" get their own backgrounds whatever the sex. Otherwise
     * sex "1", "2" or any other value picks among the rest. sex.equals is called on sex in that
     * case, so sex must be non-null when userType is neither "1" nor "2".
     */
    public void setGender(String userType, String sex, final ImageView ivPortrait) {
        if("1".equals(userType)){
            ivPortrait.setBackgroundResource(R.drawable.agency_head_logo);
        }else if("2".equals(userType)){
            ivPortrait.setBackgroundResource(R.drawable.admin_header_bg);
        }else if (sex.equals("1")) {
            ivPortrait.setBackgroundResource(R.drawable.boy_header_bg);
        } else if (sex.equals("2")) {
            ivPortrait.setBackgroundResource(R.drawable.girl_header_bg);
        } else {
            ivPortrait.setBackgroundResource(R.drawable.unknown_header_bg);
        }
    }
}
