// Stands in for RelativePopupWindow: a PopupWindow shown relative to an anchor view.
package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public static final class VerticalPosition {
        public static final int CENTER = 0;
        public static final int ABOVE = 1;
        public static final int BELOW = 2;
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;
    }

    public static final class HorizontalPosition {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int ALIGN_LEFT = 3;
        public static final int ALIGN_RIGHT = 4;
    }


    public RelativePopupWindow() {
    }

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, true);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        showOnAnchor(anchor, vertPos, horizPos, x, y, true);
    }

    /**
     * vertPos: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom; horizPos: 0 centre, 1 left of,
     * 2 right of, 3 align left, 4 align right. x and y shift the computed place; fitInScreen keeps the
     * popup inside the anchor's window.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        View content = getContentView();
        content.measure(spec(getWidth()), spec(getHeight()));
        int width = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left = location[0], top = location[1];
        switch (vertPos) {
            case VerticalPosition.ABOVE: y += top - height; break;
            case VerticalPosition.BELOW: y += top + anchor.getHeight(); break;
            case VerticalPosition.ALIGN_TOP: y += top; break;
            case VerticalPosition.ALIGN_BOTTOM: y += top + anchor.getHeight() - height; break;
            default: y += top + (anchor.getHeight() - height) / 2;
        }
        switch (horizPos) {
            case HorizontalPosition.LEFT: x += left - width; break;
            case HorizontalPosition.RIGHT: x += left + anchor.getWidth(); break;
            case HorizontalPosition.ALIGN_LEFT: x += left; break;
            case HorizontalPosition.ALIGN_RIGHT: x += left + anchor.getWidth() - width; break;
            default: x += left + (anchor.getWidth() - width) / 2;
        }
        // The library shows the popup as a drop-down from the anchor and passes fitInScreen to the
        // popup's clipping. This stub clamps x and y itself to the anchor's root view, then shows
        // at those window coordinates, so placement near the edges can differ.
        if (fitInScreen) {
            View root = anchor.getRootView();
            x = Math.max(0, Math.min(x, root.getWidth() - width));
            y = Math.max(0, Math.min(y, root.getHeight() - height));
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static int spec(int size) {
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
