/*
 * Shows a full-width popup at the bottom of the activity with three text buttons. Each button gets
 * a label from the caller, and all three share one click listener that receives the tapped view.
 * Nothing in the window closes it on a button tap, so the listener decides that.
 */
package com.base.library.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.pie.R;

/**
 * 底部弹出的三个按钮（ids btn_cs_take_photo、btn_cs_pick_video、btn_cs_cancel），点击交给调用方
 */
public class SelectPicWindow extends PopupWindow {

    private final Activity activity;

    public SelectPicWindow(Activity activity, View.OnClickListener listener, String first, String second, String cancel) {
        // The fourth argument makes the popup focusable, so it takes touches and keys ahead of the
        // activity.
        super(LayoutInflater.from(activity).inflate(R.layout.base_select_pic_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View v = getContentView();
        bind(v, R.id.btn_cs_take_photo, first, listener);
        bind(v, R.id.btn_cs_pick_video, second, listener);
        bind(v, R.id.btn_cs_cancel, cancel, listener);
        // A background has to be set before the popup reacts to outside touches. A fully
        // transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    private static void bind(View root, int id, String text, View.OnClickListener listener) {
        // The layout must hold a TextView under each of the three ids. Otherwise the cast or
        // setText fails here.
        TextView tv = (TextView) root.findViewById(id);
        tv.setText(text);
        tv.setOnClickListener(listener);
    }

    public void show() {
        // Anchored to the decor view, so it sits at the window bottom with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
