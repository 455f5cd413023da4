/*
 * A flow layout that places children left to right and starts a new row when the next one would
 * cross the right padding. The same 8 dp gap is used between tags and between rows. setTags
 * replaces all children with plain tags. addTag and addTag2 append one tag that removes itself
 * when tapped. onMeasure walks the children to size the view and onLayout repeats the walk to
 * place them, so a change to the wrapping rule must be made in both.
 */
package com.base.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.pie.R;

import java.util.List;

/**
 * 标签流式布局：一行放不下就换行
 */
public class TagLayout extends ViewGroup {

    private final int gap;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(8);
    }

    public void setTags(List<String> tags) {
        setTags(tags, null);
    }

    /**
     * Replaces the tags; a click hands the listener the tag view, whose tag is its text.
     */
    public void setTags(List<String> tags, OnClickListener listener) {
        // Also removes any deletable tags added earlier.
        removeAllViews();
        if (tags == null)
            return;
        for (String text : tags) {
            TextView tv = newTag(text);
            if (listener != null)
                tv.setOnClickListener(listener);
            addView(tv);
        }
    }

    /**
     * A tag with a "×": tapping it removes the tag and tells the listener.
     */
    public void addTag(String text, OnDeleteClickListener listener) {
        addDeletable(text, listener, Color.parseColor("#666666"));
    }

    /**
     * As addTag, in the accent colour.
     */
    public void addTag2(String text, OnDeleteClickListener listener) {
        addDeletable(text, listener, getResources().getColor(R.color.base_accent));
    }

    private void addDeletable(final String text, final OnDeleteClickListener listener, int color) {
        final TextView tv = newTag(text + "  ×");
        // Stores the plain text, replacing the "  ×" version set by newTag, so the view tag
        // matches what onDelete receives.
        tv.setTag(text);
        tv.setTextColor(color);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag disappears even with no listener. The listener gets the text without the
                // "×".
                removeView(tv);
                if (listener != null)
                    listener.onDelete(text);
            }
        });
        addView(tv);
    }

    private TextView newTag(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTag(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setBackgroundResource(R.drawable.base_tag_bg);
        tv.setPadding(dp(10), dp(4), dp(10), dp(4));
        return tv;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 1.75 is 17.5, plus 0.5
        // truncates to 18.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, nothing wraps and everything sits on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > 0 keeps at least one tag on each row, even one wider than the row, so an
            // oversized tag never makes an empty row. For example, with maxWidth 200 and tags of
            // 90, 90 and 50: x is 98 after the first, 196 after the second (188 ≤ 200), and the
            // third wraps because 246 > 200.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += w + gap;
            // The trailing gap is left out of the widest row.
            widest = Math.max(widest, x - gap);
            lineHeight = Math.max(lineHeight, h);
        }
        // The row tops already include the gaps between rows, so only the last row's height is
        // added.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same test as in onMeasure, with x counted from the left padding.
            if (x > getPaddingLeft() && x + w > maxX) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnDeleteClickListener {
        void onDelete(String text);
    }
}
