/*
 * Shows a reminder dialog whose view is inflated and wired in the constructor, so the chained
 * with* setters can fill in the title, message and callbacks before show(). A click on llContent
 * closes the dialog and then runs the ok listener, while a click on Layout or ivClose closes it
 * and then runs the cancel listener. Every close reaches the dismiss listener, which calls the
 * OnCancelListener: these clicks, the back key, an outside touch or a caller's dismiss(). onCreate
 * then stretches the window to full width.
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
import android.widget.TextView;

import com.prilavia.pie.R;

/**
 * 公共提醒dialog
 */

public class TipsDialog extends Dialog implements DialogInterface {

    /**
     * Both constructors call init, so the views exist as soon as the object is built and the with*
     * methods never meet unbound fields.
     */
    public TipsDialog(Context context) {
        super(context);
        init(context);
    }

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static TipsDialog newInstance(Context context) {
        return new TipsDialog(context, R.style.dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(), after init; the window gets MATCH_PARENT width and
        // WRAP_CONTENT height, so the dialog spans the screen and is as tall as its content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        getWindow().setAttributes(layoutParams);
    }

    private View mDialogView;
    private LinearLayout Layout;
    private ImageView ivClose;
    private ImageView ivLine;
    private LinearLayout llContent;
    private TextView tvTitle;
    private TextView tvMessage;

    private boolean isCancle = true;

    private View.OnClickListener onClickListener;
    private View.OnClickListener cancelClickListener;

    private OnCancelListener listener;

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_collection, null);
        setContentView(mDialogView);
        this.Layout = (LinearLayout) mDialogView.findViewById(R.id.Layout);
        this.ivClose = (ImageView) mDialogView.findViewById(R.id.ivClose);
        this.ivLine = (ImageView) mDialogView.findViewById(R.id.ivLine);
        this.llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        this.tvTitle = (TextView) mDialogView.findViewById(R.id.tvTitle);
        this.tvMessage = (TextView) mDialogView.findViewById(R.id.tvMessage);

        setCanceledOnTouchOutside(true);

        // swallow clicks so they don't reach the views behind
        ivLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the ok listener is called after, so with no
                // listener set a click simply closes the dialog.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });


        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelClickListener != null) {
                        cancelClickListener.onClick(v);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });

        // Dialog keeps a single dismiss listener, so a caller who calls setOnDismissListener
        // replaces this one and the OnCancelListener stops firing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public TipsDialog withMessage(String message) {
        this.tvMessage.setText(message);
        return this;
    }

    /**
     * The title is made VISIBLE before its text is set, so it shows whenever this is called,
     * whatever visibility the layout gives it.
     */
    public TipsDialog withTitle(String title) {
        this.tvTitle.setVisibility(View.VISIBLE);
        this.tvTitle.setText(title);
        return this;
    }

    public TipsDialog withBtnCancelClick(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public TipsDialog withBtnOkClick(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * False stops both back-key and outside-touch cancelling, because Dialog checks its cancelable
     * flag for both; a later withCancleTouchOutside call turns cancelable back on.
     */
    public TipsDialog withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        setCancelable(isCancle);
        return this;
    }

    public TipsDialog withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }


    public TipsDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }


    public interface OnCancelListener {

        void onCancel();
    }
}
