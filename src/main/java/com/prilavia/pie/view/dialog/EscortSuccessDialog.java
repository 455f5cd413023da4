/*
 * Shows a success notice in a dialog that is narrower than the screen by a fixed side inset and
 * closes when its dismiss text or the area outside it is tapped. onCreate inflates the layout
 * first and then calls initView, so the views exist before initView looks them up, sizes the root
 * and wires the dismiss click.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.driver.util.DisplayUtils;

/**
 * 成功提示弹框，点击关闭
 */

public class EscortSuccessDialog extends Dialog implements DialogInterface {

    /**
     * Context for the width calculation in initView; the one-argument constructor sets it.
     */
    private Context mContext;
    private LinearLayout llRootView;
    private TextView tvDismiss;
    private int margin = 34;

    /**
     * Applies the MyDialog style and keeps the context so initView can measure the screen.
     */
    public EscortSuccessDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public EscortSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EscortSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_escort_success);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        // Width is the screen width minus twice dip2px(26). For example, if the screen is 1080px
        // wide and dip2px(26) returns 78, the width is 1080 - 156 = 924px.
        int width = DisplayUtils.getScreenWidth(mContext) - 2 * DisplayUtils.dip2px(mContext, 26.0F);
        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        // New params replace whatever the layout file gave the root: a fixed width and a height
        // that wraps its content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        llRootView.setLayoutParams(layoutParams);

        tvDismiss = findViewById(R.id.tvDismiss);
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this dialog; nothing is reported back to the caller.
                dismiss();
            }
        });

    }
}
