/*
 * Detects the soft keyboard opening and closing from the visible frame of the activity's content
 * view on each global layout. It tells one listener only when that state flips, passing the
 * keyboard height, or 0 when it closes.
 */
package com.base.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起：由内容区可见高度的变化推断
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;
    private KeyBoardListener listener;
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        // Registered once here and never removed in this class.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getRootView().getHeight();
        // The height hidden below the visible frame. For example, root 2000 and frame bottom 1200
        // give 800, which is more than 400, so the keyboard counts as shown.
        int keyboardHeight = screenHeight - r.bottom;
        // more than a fifth of the screen covered: the keyboard, not a navigation bar
        boolean show = keyboardHeight > screenHeight / 5;
        // Only changes are reported; further layouts in the same state stay silent.
        if (show != showing) {
            showing = show;
            if (listener != null)
                listener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
