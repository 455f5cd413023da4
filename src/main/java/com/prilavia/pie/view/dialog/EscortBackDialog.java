/*
 * A confirm dialog, sized like DownloadDialog to the screen width less 26 dp per side, with two
 * choices: tvDismiss just closes it and tvClickBack finishes the hosting Activity. An outside tap
 * also closes it.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.driver.util.DisplayUtils;

public class EscortBackDialog extends Dialog implements DialogInterface {

    private TextView tvClickBack, tvDismiss;
    private LinearLayout llRootView;
    private int margin = 46;
    private Context mContext;

    public EscortBackDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public EscortBackDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected EscortBackDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_escort_back);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {

        // At density 3, 26 dp is 78 px, so a 1080 px screen gives a 924 px root.
        int rootWidth = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 26.0F) * 2;

        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(rootWidth, FrameLayout.LayoutParams.WRAP_CONTENT));


        tvDismiss = findViewById(R.id.tvDismiss);
        tvClickBack = findViewById(R.id.tvClickBack);

        tvDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only closes the dialog; the Activity stays open.
                dismiss();
            }
        });

        // The cast needs mContext to be an Activity. The one- and two-argument constructors set
        // mContext.
        tvClickBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

    }
}
