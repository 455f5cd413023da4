/*
 * Shows the fixed dialog_invite_code_failed layout, whose one view, tvDismissLog, closes it;
 * nothing else can be configured. The content and listener are set in onCreate, which runs on the
 * first show(), so the views do not exist before then.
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
import android.widget.TextView;

import com.prilavia.pie.R;

public class InviteCodeFaildDialog extends Dialog implements DialogInterface {

    private TextView tvDismissLog;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_code_failed);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        tvDismissLog = findViewById(R.id.tvDismissLog);
        tvDismissLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public InviteCodeFaildDialog(@NonNull Context context) {
        // The one-argument form picks the R.style.MyDialog theme. The other constructors take the
        // theme or the cancel settings from the caller.
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public InviteCodeFaildDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected InviteCodeFaildDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
