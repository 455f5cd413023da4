/*
 * Shows a set of text tags that the user toggles by tapping, each tag's state kept in the view's
 * own selected flag. getAllSelectedTag joins the text of the selected tags with commas, in display
 * order. setTagsStatus does the reverse, selecting the tags whose text appears in such a string.
 * Selected tags are drawn blue with a blue outline, the rest grey.
 */
package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tags the user turns on and off by tapping; the selected ones are read back as one
 * comma-separated string ("a,b"), the form the requirement field is stored in.
 */
public class HouseTagLayout extends FlowLayout {

    private static final int COLOR_ON = Color.parseColor("#4A90E2");
    private static final int COLOR_OFF = Color.parseColor("#999999");

    public HouseTagLayout(Context context) {
        super(context);
    }

    public HouseTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the tags shown, all unselected.
     */
    public void addTagList(String[] tags) {
        // The old tags are dropped, so a null array leaves the layout empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (5 * density);
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padH, padV, padH, padV);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping flips the tag and redraws its colour; nothing else is notified.
                    setTagSelected((TextView) v, !v.isSelected());
                }
            });
            setTagSelected(tv, false);
            addView(tv);
        }
    }

    public String getAllSelectedTag() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is expected to be a TextView added by addTagList.
            TextView tv = (TextView) getChildAt(i);
            if (tv.isSelected()) {
                // Commas go only between entries: with tags a, b and c, selecting a and c gives
                // "a,c", and selecting none gives an empty string.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(tv.getText());
            }
        }
        return sb.toString();
    }

    /**
     * Selects exactly the tags named in the comma-separated requirement.
     */
    public void setTagsStatus(String requirement) {
        // Matching is on exact text: "a,c" selects a and c and unselects b, and a null requirement
        // unselects every tag.
        List<String> selected = requirement == null ? new ArrayList<String>() : Arrays.asList(requirement.split(","));
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            setTagSelected(tv, selected.contains(tv.getText().toString()));
        }
    }

    /**
     * The outline and the text share one colour so both change together; the outline is 1dp wide
     * with 4dp corners.
     */
    private void setTagSelected(TextView tv, boolean selected) {
        tv.setSelected(selected);
        int color = selected ? COLOR_ON : COLOR_OFF;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        bg.setStroke((int) getResources().getDisplayMetrics().density, color);
        tv.setBackground(bg);
        tv.setTextColor(color);
    }
}
