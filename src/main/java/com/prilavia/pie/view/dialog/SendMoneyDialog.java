/*
 * Shows a full-width, image-based prompt from dialog_send_money. The action view tvGo is an
 * ImageView, and there is a close icon but no text to set. Listeners are attached in the
 * constructor. The action view dismisses and then calls the OK listener, while the close icon and
 * taps on the outer layout dismiss and then call the cancel click listener. The dismiss listener
 * forwards every close, whatever caused it, to the OnCancelListener.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.model.DailyClickable;

public class SendMoneyDialog extends Dialog implements DialogInterface {
    private View mDialogView;
    private LinearLayout Layout, llContent;
    private DailyClickable dailyClickable;
    private ImageView tvGo, ivClose;
    private boolean isCancle = true;
    private SendMoneyDialog.OnCancelListener listener;

    public SendMoneyDialog(Context context) {
        super(context);
        init(context);
    }

    public SendMoneyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static SendMoneyDialog newInstance(Context context) {
        return new SendMoneyDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(), giving a full-width window whose height wraps the layout.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_send_money, null);

        setContentView(mDialogView);

        Layout = mDialogView.findViewById(R.id.Layout);
        llContent = mDialogView.findViewById(R.id.llContent);
        tvGo = mDialogView.findViewById(R.id.tvGo);
        ivClose = mDialogView.findViewById(R.id.ivClose);

        setCanceledOnTouchOutside(true);

        // Swallow clicks on the content so they don't reach the outer layout
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        // Dismisses directly rather than cancelling, so it still closes the dialog after
        // withCancle(false). It shares cancelClickListener with the close icon.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMoneyDialog.this.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMoneyDialog.this.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
            }
        });

        // tvGo is an ImageView, so the OK tap lands on an image. The listener receives that view
        // after dismiss has been called.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendMoneyDialog.this.dismiss();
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

    public SendMoneyDialog withBtnText(String text) {
        return this;
    }

    private View.OnClickListener cancelClickListener;

    /**
     * The listener receives the tapped view, either the outer layout or the close icon, which is
     * the only way to tell the two apart.
     */
    public SendMoneyDialog withBtnCancelClick(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    private View.OnClickListener onClickListener;

    public SendMoneyDialog withBtnOkClick(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * Through setCancelable, this controls only back-key and outside-touch cancels.
     */
    public SendMoneyDialog withCancle(boolean cancle) {
        this.isCancle = cancle;
        setCancelable(cancle);
        return this;
    }

    public SendMoneyDialog withCancelListener(SendMoneyDialog.OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Dialog turns cancelable back on when outside-touch cancel is enabled, which overrides
     * withCancle(false).
     */
    public SendMoneyDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * Called from the dismiss listener on every close, including after the OK and close taps.
     */
    public interface OnCancelListener {
        void onCancel();
    }

}
