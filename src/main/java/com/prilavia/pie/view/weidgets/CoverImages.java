/*
 * Shows up to five avatars from a list of headers in a horizontal row. Glide loads each one as a
 * circle, with a default picture until the image arrives. Each image has 1dp of padding over a
 * background chosen from the header, so the background shows as a ring around the picture. User
 * type picks the ring first, then sex.
 */
package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prilavia.pie.R;
import com.prilavia.pie.model.Header;

import java.util.List;

/**
 * A row of small round avatars, each overlapping the one before it, with the same rings as the
 * other avatar lists (user type "1" agency, "2" admin, else by sex).
 */
public class CoverImages extends LinearLayout {

    /**
     * Headers after the fifth are not shown.
     */
    private static final int MAX = 5;

    public CoverImages(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CoverImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the avatars shown with the first five headers.
     */
    public void addView(List<Header> headers) {
        // The old avatars are removed first, so a null list leaves the row empty.
        removeAllViews();
        if (headers == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Example at density 2: each avatar is 56 px with a 2 px ring, and each one after the
        // first moves 14 px left over the one before.
        int size = (int) (28 * density);
        int padding = (int) (1 * density);
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        for (int i = 0; i < headers.size() && i < MAX; i++) {
            Header header = headers.get(i);
            ImageView iv = new ImageView(getContext());
            iv.setPadding(padding, padding, padding, padding);
            // User type wins over sex: user type "1" always gets the agency ring, whatever the sex
            // field holds.
            if ("1".equals(header.userType)) {
                iv.setBackgroundResource(R.drawable.agency_head_bg);
            } else if ("2".equals(header.userType)) {
                iv.setBackgroundResource(R.drawable.admin_header_bg);
            } else if ("1".equals(header.sex)) {
                iv.setBackgroundResource(R.drawable.boy_header_bg);
            } else if ("2".equals(header.sex)) {
                iv.setBackgroundResource(R.drawable.girl_header_bg);
            } else {
                iv.setBackgroundResource(R.drawable.unknown_header_bg);
            }
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = -size / 4;
            }
            addView(iv, params);
            Glide.with(getContext()).load(header.url).apply(options).into(iv);
        }
    }
}
