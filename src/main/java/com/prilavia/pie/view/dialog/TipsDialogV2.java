/*
 * Shows a reminder dialog with a message and a single tvGo button, built through chained with*
 * setters on views bound in the constructor. Clicks on llContent and Layout are consumed and
 * outside touch starts disabled, so tvGo is the usual way out: it closes the dialog and then runs
 * the ok listener. The OnCancelListener is wired to Dialog cancellation rather than dismissal. It
 * runs for the back key or an outside touch, but not after tvGo or a caller's dismiss().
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

/**
 * 公共提醒dialog
 */

public class TipsDialogV2 extends Dialog implements DialogInterface {

    public TipsDialogV2(Context context) {
        super(context);
        init(context);
    }

    public TipsDialogV2(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static TipsDialogV2 newInstance(Context context) {
        return new TipsDialogV2(context, R.style.dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied on the first show(): the window spans the full screen width and its height wraps
        // the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        getWindow().setAttributes(layoutParams);
    }

    private View mDialogView;
    private LinearLayout Layout;
    private LinearLayout llContent;
    private TextView tvMessage;

    private TextView tvGo;

    private boolean isCancle = true;

    private View.OnClickListener onClickListener;
    private View.OnClickListener cancelClickListener;

    private OnCancelListener listener;

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_tips_v2, null);
        setContentView(mDialogView);
        this.Layout = (LinearLayout) mDialogView.findViewById(R.id.Layout);
        this.llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        this.tvGo = (TextView) mDialogView.findViewById(R.id.tvGo);
        this.tvMessage = (TextView) mDialogView.findViewById(R.id.tvMessage);

        setCanceledOnTouchOutside(false);


        // swallow clicks; only the button closes the dialog
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no ok listener set, the button only closes the dialog.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        // back key or outside touch
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            // A caller's cancel() also lands here, and a caller's own setOnCancelListener on this
            // dialog replaces this handler.
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }

    public TipsDialogV2 withMessage(String message) {
        this.tvMessage.setText(message);
        return this;
    }



    /**
     * Replaces the button label and returns this, so the call can be chained like the other
     * setters.
     */
    public TipsDialogV2 withButtonText(String message) {
        this.tvGo.setText(message);
        return this;
    }


    public TipsDialogV2 withBtnCancelClick(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public TipsDialogV2 withBtnOkClick(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * False stops the back key from cancelling; calling withCancleTouchOutside afterwards turns
     * cancelable back on, because setCanceledOnTouchOutside(true) sets it too.
     */
    public TipsDialogV2 withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        setCancelable(isCancle);
        return this;
    }

    public TipsDialogV2 withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * This is the only place that enables outside-touch cancelling, since init turns it off; an
     * outside tap then reaches the cancel handler in init.
     */
    public TipsDialogV2 withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }


    public interface OnCancelListener {

        void onCancel();
    }
}
