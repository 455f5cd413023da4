/*
 * Full-screen menu popup for a chat screen, offering two actions and a cancel button. The window
 * is as wide as the display and as tall as the display minus the status bar. A tap on popLayout,
 * the cancel button or either action dismisses it. The two action buttons also pass the fixed
 * strings "defriend" or "report" to the listener registered with setOnSelectListener.
 */
package com.prilavia.pie.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.driver.util.AndroidUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class ChatMenuPopup extends RelativePopupWindow {

    public interface OnSelectListener {
        void onSelect(String action);
    }

    private RelativeLayout popLayout;
    private TextView btnDefriend, btnReport, btnCancel;
    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public ChatMenuPopup(Context context) {
        final View root = LayoutInflater.from(context).inflate(R.layout.popup_chat_menu, null);
        setContentView(root);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // Subtracting the status bar keeps the window within the area below it; for example, a
        // 1920px display with a 72px bar gives 1848px.
        setHeight(context.getResources().getDisplayMetrics().heightPixels - AndroidUtil.getStatusBarHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }

        popLayout = (RelativeLayout) root.findViewById(R.id.popLayout);
        btnDefriend = (TextView) root.findViewById(R.id.btnDefriend);
        btnReport = (TextView) root.findViewById(R.id.btnReport);
        btnCancel = (TextView) root.findViewById(R.id.btnCancel);
        btnDefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed even if no listener is set; the action string is only
                // delivered when one is registered.
                dismiss();
                if (ChatMenuPopup.this.listener != null) {
                    ChatMenuPopup.this.listener.onSelect("defriend");
                }
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ChatMenuPopup.this.listener != null) {
                    ChatMenuPopup.this.listener.onSelect("report");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping popLayout itself closes the menu without reporting any action, while taps on the
        // buttons are handled by the buttons' own listeners.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
