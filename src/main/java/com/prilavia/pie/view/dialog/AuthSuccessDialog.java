/*
 * Builds a full-width pop-up from dialog_auth_success with one message line and one action view,
 * configured through chained with... calls that each return the same dialog. The constructors
 * inflate and wire every view at once, so the setters can run before show(). The dialog closes on
 * a tap on the action view, a tap on the outer layout outside the content area, or an ordinary
 * cancel. The dismiss listener reports each of these to the OnCancelListener, so that callback
 * hears every close, not only cancels.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;

public class AuthSuccessDialog extends Dialog implements DialogInterface {
    private View mDialogView;
    private TextView tvMoney;
    private LinearLayout Layout;
    private LinearLayout llContent;
    private TextView tvGo;
    private boolean isCancle = true;
    private AuthSuccessDialog.OnCancelListener listener;

    public AuthSuccessDialog(Context context) {
        super(context);
        init(context);
    }

    public AuthSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Uses the R.style.dialog theme, while the one-argument constructor keeps the context's
     * default dialog theme.
     */
    public static AuthSuccessDialog newInstance(Context context) {
        return new AuthSuccessDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(). It stretches the window to full width and lets its height
        // follow the content, so the root Layout can span the window width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_auth_success, null);

        setContentView(mDialogView);
        tvMoney = mDialogView.findViewById(R.id.tvMoney);
        Layout = mDialogView.findViewById(R.id.Layout);
        llContent = mDialogView.findViewById(R.id.llContent);
        tvGo = mDialogView.findViewById(R.id.tvGo);

        setCanceledOnTouchOutside(true);

        // Swallow clicks on the content so they don't reach the outer layout
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        // The outer layout calls dismiss directly rather than cancelling, so it still closes the
        // dialog after withCancle(false). The cancel click listener runs after dismiss has been
        // called.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthSuccessDialog.this.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
            }
        });

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK listener runs after dismiss has been called, so it should not rely on the
                // dialog still showing.
                AuthSuccessDialog.this.dismiss();
                if (onClickListener != null)
                    onClickListener.onClick(view);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }

    /**
     * Can run before show() because init has already inflated the views.
     */
    public AuthSuccessDialog withMessage(String msg) {
        tvMoney.setText(msg);
        return this;
    }

    public AuthSuccessDialog withButtonText(String text) {
        tvGo.setText(text);
        return this;
    }

    private View.OnClickListener cancelClickListener;

    public AuthSuccessDialog withBtnCancelClick(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    private View.OnClickListener onClickListener;

    public AuthSuccessDialog withBtnOkClick(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * Passes the flag to setCancelable. That covers the back key and outside-touch cancel, but not
     * the explicit dismiss calls in the layout and button listeners.
     */
    public AuthSuccessDialog withCancle(boolean cancle) {
        this.isCancle = cancle;
        setCancelable(cancle);
        return this;
    }

    public AuthSuccessDialog withCancelListener(AuthSuccessDialog.OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * When outside-touch cancel is turned on, Dialog also makes itself cancelable again, which
     * undoes an earlier withCancle(false).
     */
    public AuthSuccessDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
