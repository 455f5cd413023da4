/*
 * Shows a dialog after a submission, spanning the full screen width, with a button that opens the
 * expectation detail screen. All setup happens in onCreate: it inflates the layout, stretches the
 * root to the screen width, then attaches the two click handlers. Tapping the go button starts
 * MyExpectDetailActivity with the stored context but leaves the dialog open. Tapping the root view
 * or the area outside the dialog closes it.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.prilavia.pie.view.my.MyExpectDetailActivity;
import com.driver.util.DisplayUtils;

/**
 * 提交后的弹框，可跳转到期望详情
 */

public class ExpectCommitDialog extends Dialog {

    /**
     * Used both to read the screen width and to launch the detail screen.
     */
    private Context mContext;
    private LinearLayout llRootView;
    private TextView tvGo;

    /**
     * The public constructors store mContext, which onCreate and the go button read.
     */
    public ExpectCommitDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public ExpectCommitDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected ExpectCommitDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_expect_commit);
        setCanceledOnTouchOutside(true);
        // The root takes the whole screen width, with no side inset.
        int width = DisplayUtils.getScreenWidth(mContext);

        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        llRootView.setLayoutParams(layoutParams);

        tvGo = findViewById(R.id.tvGo);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the detail screen does not dismiss this dialog.
                MyExpectDetailActivity.start(mContext);
            }
        });
        // Any tap on the root that the go button does not handle closes the dialog, because clicks
        // on non-clickable children fall through to the root.
        llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
