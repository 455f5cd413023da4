/*
 * Full-screen popup offering reply, report and cancel actions, reported to an optional
 * OnSelectListener as the strings "reply", "report" and "cancel". Every button, and a tap on the
 * popLayout backdrop, first dismisses the popup and then calls the listener. The popup is
 * therefore already closed when the listener runs, and with no listener a tap only dismisses it.
 */
package com.prilavia.pie.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.driver.util.AndroidUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class ReplyPopup extends RelativePopupWindow {
    private RelativeLayout popLayout;
    private TextView btnReply, btnReport, btnCancel;
    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        /**
         *
         * @param type
         *          "reply":回复
         *          "report":举报
         *          "cancel":取消
         */
        void onSelect(String type);
    }

    /**
     * Inflating with a null root drops the layout root's own params, hence the suppressed lint
     * warning; the size is set explicitly below instead.
     */
    @SuppressLint("InflateParams")
    public ReplyPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_pic_choose, null);
        setContentView(contentView);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // The height leaves out the status bar so the window covers the screen beneath it; the
        // width is the full display width.
        setHeight(context.getResources().getDisplayMetrics().heightPixels - AndroidUtil.getStatusBarHeight(context));
        // 设置弹出窗体可点击
        setFocusable(true);
        // Focusable and outside-touchable, with a background set, let a touch outside the window
        // dismiss it; that path does not call the listener.
        setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Animation style 0 turns off the show and dismiss animations on API 21 and above.
            setAnimationStyle(0);
        }
        popLayout = (RelativeLayout) contentView.findViewById(R.id.popLayout);
        btnReply = (TextView) contentView.findViewById(R.id.btnReply);
        btnReport = (TextView) contentView.findViewById(R.id.btnReport);
        btnCancel = (TextView) contentView.findViewById(R.id.btnCancel);
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("reply");
                }
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("report");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("cancel");
                }
            }
        });
        // A tap on the backdrop behind the buttons counts as cancel, the same as btnCancel.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("cancel");
                }
            }
        });
    }
}
