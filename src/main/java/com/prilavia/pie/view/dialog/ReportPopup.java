/*
 * Sizes the popup to the display width and to the display height minus the status bar, so its
 * backdrop view covers the screen below it. The helper choice wires each clickable view with a
 * tag, and a null tag marks a view that only closes the popup. The listener is read at click time,
 * so it may be set after construction.
 */
package com.prilavia.pie.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.prilavia.pie.R;
import com.driver.util.AndroidUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

/**
 * Full-screen popup of the report reasons that its callers (ChatActivity, NotifyFragment) map. Every
 * choice dismisses the popup; a reason passes its tag ("ad", "noFriendly", "other") to the listener,
 * cancel and the backdrop pass nothing.
 */
public class ReportPopup extends RelativePopupWindow {
    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(String tag);
    }

    @SuppressLint("InflateParams")
    public ReportPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.chat_popup_report, null);
        setContentView(contentView);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // For example, a display 1920 px high with a 72 px status bar gives a popup 1848 px high.
        setHeight(context.getResources().getDisplayMetrics().heightPixels - AndroidUtil.getStatusBarHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background lets outside touches close the popup on older platform
        // versions without drawing anything over the backdrop.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        choice(contentView, R.id.chat_report_ad, "ad");
        choice(contentView, R.id.chat_report_unfriendly, "noFriendly");
        choice(contentView, R.id.chat_report_other, "other");
        choice(contentView, R.id.chat_report_cancel, null);
        choice(contentView, R.id.chat_report_backdrop, null);
    }

    /**
     * The layout must contain the given id. If it does not, findViewById returns null and
     * setOnClickListener throws while the constructor is still running.
     */
    private void choice(View contentView, int id, final String tag) {
        contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, so it is already gone when the caller
                // reacts to the tag.
                dismiss();
                if (tag != null && listener != null) {
                    listener.onSelect(tag);
                }
            }
        });
    }
}
