/*
 * Shows a dialog inflated from its own layout, with a single button that closes it; tapping
 * outside or pressing back also closes it. Both constructors build the content immediately through
 * init. onCreate later stretches the window to full width, with its height fitting the content,
 * and newInstance applies the R.style.dialog theme.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilavia.pie.R;

public class NoHousePublishSuccessDialog extends Dialog implements DialogInterface {
    private TextView tvGo;
    private View     mDialogView;

    public static NoHousePublishSuccessDialog newInstance(Context context) {
        return new NoHousePublishSuccessDialog(context, R.style.dialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public NoHousePublishSuccessDialog(Context context) {
        super(context);
        init(context);
    }

    public NoHousePublishSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window sizes replace the theme's size each time the dialog is created.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

    }

    private void init(Context context) {

        mDialogView = View.inflate(context, R.layout.dialog_no_house_publish_success, null);
        setContentView(mDialogView);
        tvGo = (TextView) mDialogView.findViewById(R.id.tvGo);
        setCanceledOnTouchOutside(true);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
