/*
 * Shows the dialog_invite_code_success layout with caller-set text and one view that closes it
 * after telling an optional OnSuccessClick. The views are found in onCreate, which runs during the
 * first show(). For that reason setContent only stores the text, and the overridden show() copies
 * it into tvContent once super.show() has built the views.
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

public class InviteCodeSuccessDialog extends Dialog implements DialogInterface {

    private TextView tvContent;
    private TextView tvDismissLog;

    private String mContent;

    private Context mContext;
    private OnSuccessClick click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_code_success);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        tvContent = findViewById(R.id.tvContent);
        tvDismissLog = findViewById(R.id.tvDismissLog);
        tvDismissLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches dismiss. When a callback is set, it runs before the dismissal.
                if (click != null) {
                    click.onSuccessClick();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });
    }

    public InviteCodeSuccessDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public InviteCodeSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected InviteCodeSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Takes effect on the next show(). Calling it while the dialog is showing leaves the displayed
     * text unchanged.
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public void show() {
        // super.show() must come first. On the first call it runs onCreate, and tvContent is null
        // before that.
        super.show();
        tvContent.setText(mContent);
    }

    public void setSuccessListener(OnSuccessClick mOnSuccessClick) {
        this.click = mOnSuccessClick;
    }


    public interface OnSuccessClick {
        void onSuccessClick();
    }

}
