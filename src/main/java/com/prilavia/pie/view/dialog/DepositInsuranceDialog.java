/*
 * A full-screen dialog with a clickable content block and a close icon, configured by chained
 * with* calls. Tapping layout, tapping ivClose or pressing back all go through close(), which
 * calls the cancel listener and then dismisses. Tapping llContent dismisses and then calls the OK
 * listener. Views and listeners are wired in the constructor, so the with* methods can be called
 * before show().
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilavia.pie.R;

public class DepositInsuranceDialog extends Dialog implements DialogInterface {
    private LinearLayout llContent;
    private Context context;
    private View mDialogView;
    private RelativeLayout layout;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener onClickListener;
    private ImageView ivClose;

    private boolean isCancle = true;

    public DepositInsuranceDialog(Context context) {
        super(context);
        init(context);
    }

    public DepositInsuranceDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Builds the dialog with the R.style.dialog theme.
     */
    public static DepositInsuranceDialog newInstance(Context context) {
        return new DepositInsuranceDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both dimensions match the parent so the layout covers the screen and taps around the
        // content reach layout's click listener.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void init(final Context context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.dialog_depostit_insurance, null);
        setContentView(mDialogView);
        layout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        ivClose = (ImageView) mDialogView.findViewById(R.id.ivClose);
        llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        setCanceledOnTouchOutside(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(view);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(view);
            }
        });
        /*确认*/
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling the OK listener, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });

        // This listener sees keys before the dialog's own handling, so back goes through close()
        // even after withCancle(false).
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts once per press: only on release and not on auto-repeat, while the key-down
                // passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    close(ivClose);
                    // Consuming the release stops the default cancel, so the cancel listener is
                    // the one that runs.
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Called by close() for layout taps, the close icon and back.
     */
    public DepositInsuranceDialog withBtnCancelClick(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    public DepositInsuranceDialog withBtnOkClick(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
        return this;
    }

    /**
     * Sets cancelable for the dialog's default cancel paths; the back key is already handled by
     * the key listener above.
     */
    public DepositInsuranceDialog withCancle(boolean cancle) {
        isCancle = cancle;
        setCancelable(cancle);
        return this;
    }

    public DepositInsuranceDialog withCancleTouchOutside() {
        this.setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * The cancel listener runs before dismiss(), while the dialog is still showing.
     */
    private void close(View view) {
        if (cancelClickListener != null) {
            cancelClickListener.onClick(view);
        }
        this.dismiss();
    }

}
