package com.prilavia.pie.view.weidgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin line between the status rows of a personal page. The list starts with one header,
 * so the status rows are adapter positions 1 to stateCount.
 */
public class PersonStateDecoration extends RecyclerView.ItemDecoration {

    private int stateCount;
    private final Paint paint = new Paint();

    public PersonStateDecoration() {
        paint.setColor(Color.parseColor("#EDEDED"));
    }

    public void setStateCount(int stateCount) {
        this.stateCount = stateCount;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        float left = parent.getPaddingLeft() + 15 * density;
        float right = parent.getWidth() - parent.getPaddingRight() - 15 * density;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 1 && position < stateCount) {
                float y = child.getBottom() + child.getTranslationY();
                c.drawRect(left, y - Math.max(1, density / 2), right, y, paint);
            }
        }
    }
}
