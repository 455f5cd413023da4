/*
 * Shows a sign-up success dialog whose hint and price texts are filled in by the caller, and which
 * closes from its one button or an outside tap. onCreate inflates the layout and binds the views,
 * and setHint and setPrice can only use them after that.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;

public class SignSuccessDialog extends Dialog {
    private TextView tvGetHongBao;
    private TextView tvPrice;
    private TextView tvHint;
    private LinearLayout llRootView;

    public SignSuccessDialog(@NonNull Context context) {
        super(context);
    }

    public SignSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SignSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lessor_sign_success);

        initView();

        initListener();

        // Touches outside the dialog cancel it; the button inside calls dismiss directly.
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        tvGetHongBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        llRootView = findViewById(R.id.llRootView);
        tvHint = findViewById(R.id.tvHint);
        tvPrice = findViewById(R.id.tvPrice);
        tvGetHongBao = findViewById(R.id.tvGetHongBao);
    }

    /**
     * Writes into a view bound in onCreate, so call it after the dialog has been shown or created;
     * before that, tvHint is still null.
     */
    public void setHint(String str){
        tvHint.setText(str);
    }
    /**
     * Same precondition as setHint: tvPrice is only bound once onCreate has run.
     */
    public void setPrice(String str){
        tvPrice.setText(str);
    }

}
