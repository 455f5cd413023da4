/*
 * Builds one rounded grey tag for each string in the given list, and FlowLayout arranges them in
 * rows. The tags are fixed when the view is made, since it offers no call to change them later.
 */
package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The "likes" of a person shown as rounded tags, wrapping over as many lines as needed.
 */
public class MyFavoriteTag extends FlowLayout {

    /**
     * Only this code constructor exists, so the view is created in code with its list, not
     * inflated from XML.
     */
    public MyFavoriteTag(Context context, ArrayList<String> tags) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (10 * density);
        int padV = (int) (4 * density);
        for (String tag : tags) {
            TextView tv = new TextView(context);
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(12 * density);
            bg.setColor(Color.parseColor("#F2F2F2"));
            tv.setBackground(bg);
            addView(tv);
        }
    }
}
