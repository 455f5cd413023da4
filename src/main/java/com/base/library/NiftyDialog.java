/*
 * A prompt dialog with a title, a message, a cancel button and an OK button, set up by chained
 * with-methods that each return the same instance. The constructor finds the views and wires the
 * buttons once. The with-methods only store listeners or change views. OK dismisses the dialog
 * first, unless withCancle(false) was called, and then runs its listener. The cancel button
 * dismisses the dialog, then calls its click listener and then the cancel listener. The back key
 * and, when enabled, an outside touch reach the cancel listener through the dialog's own cancel
 * event.
 */
package com.base.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;

/**
 * 公共提示对话框：标题、内容、取消和确定两个按钮，链式设置
 */
public class NiftyDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView btnCancel;
    private final TextView btnOk;
    private final View divider;

    /** Whether a button click closes the dialog before its listener runs. */
    private boolean isCancle = true;
    /**
     * Any of these may stay null; each click checks before calling.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelClickListener;
    private OnCancelListener cancelListener;

    public NiftyDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.base_dialog_nifty);
        tvTitle = findViewById(R.id.base_dialog_title);
        tvMessage = findViewById(R.id.base_dialog_message);
        btnCancel = findViewById(R.id.base_dialog_cancel);
        btnOk = findViewById(R.id.base_dialog_ok);
        divider = findViewById(R.id.base_dialog_divider);
        // Outside touches do nothing until withCancleTouchOutside is called.
        setCanceledOnTouchOutside(false);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so the listener finds the dialog already
                // closed.
                if (isCancle)
                    dismiss();
                if (okListener != null)
                    okListener.onClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button always closes the dialog, whatever isCancle holds.
                dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
                // dismiss does not raise the dialog's cancel event, so the cancel listener is
                // called here directly. The back key goes through the handler below instead, so
                // each way of closing reaches the listener once.
                if (cancelListener != null)
                    cancelListener.onCancel();
            }
        });
        // back key or outside touch
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null)
                    cancelListener.onCancel();
            }
        });
    }

    /**
     * Same as the constructor, for starting a call chain.
     */
    public static NiftyDialog newInstance(Context context) {
        return new NiftyDialog(context);
    }

    public NiftyDialog withTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    /**
     * Only a title, in the message's place.
     */
    public NiftyDialog withTitleNoMessage(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        // Bottom padding is set equal to top padding, so the lone title gets even space above and
        // below.
        tvTitle.setPadding(tvTitle.getPaddingLeft(), tvTitle.getPaddingTop(), tvTitle.getPaddingRight(), tvTitle.getPaddingTop());
        tvMessage.setVisibility(View.GONE);
        return this;
    }

    public NiftyDialog withMessage(String message) {
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
        return this;
    }

    public NiftyDialog withBtnOKText(String text) {
        btnOk.setText(text);
        return this;
    }

    public NiftyDialog withBtnCancleText(String text) {
        btnCancel.setText(text);
        return this;
    }

    public NiftyDialog withBtnOkClick(View.OnClickListener listener) {
        okListener = listener;
        return this;
    }

    /**
     * The cancel button's click, after the dialog has closed.
     */
    public NiftyDialog withBtnCancelClick(View.OnClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Heard when the cancel button, the back key or an outside touch closes the dialog.
     */
    public NiftyDialog withCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * false: the OK button no longer closes the dialog; its listener decides.
     */
    public NiftyDialog withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        return this;
    }

    /**
     * Hides the divider along with the button, leaving OK alone without a separator; withOkGone
     * does the same for OK.
     */
    public NiftyDialog withCancleGone() {
        btnCancel.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return this;
    }

    public NiftyDialog withOkGone() {
        btnOk.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return this;
    }

    /**
     * Undoes the constructor's setCanceledOnTouchOutside(false); such touches then reach the
     * cancel listener.
     */
    public NiftyDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * These colour setters take colour ints, not resource ids.
     */
    public NiftyDialog withTitleColor(int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    public NiftyDialog withMessageColor(int color) {
        tvMessage.setTextColor(color);
        return this;
    }

    public NiftyDialog withOkColor(int color) {
        btnOk.setTextColor(color);
        return this;
    }

    public NiftyDialog withCancelColor(int color) {
        btnCancel.setTextColor(color);
        return this;
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
