/*
 * Shows a money-reward popup whose message the caller sets, with a go button and two ways to close
 * it. The constructors inflate the layout and wire every click handler at once, so the with*
 * builders only store callbacks or flags and can be chained before show(). Each close path and the
 * go button dismiss first and then call their stored click callback. The dismiss listener then
 * reports every dismissal to the OnCancelListener, including the one after go. show() and the go
 * click each record a TrackUtil event.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.DailyClickable;
import com.prilavia.pie.utils.TrackUtil;

public class SendMoneyDialogV2 extends Dialog implements DialogInterface {

    private boolean isCancle = true;
    private View.OnClickListener cancelClickListener, onClickListener;
    private View mDialogView;
    private LinearLayout Layout, llContent;
    private TextView tvMessage;
    private ImageView ivClose;

    private RelativeLayout tvGo;

    private OnCancelListener listener;

    private DailyClickable dailyClickable;


    public SendMoneyDialogV2(Context context) {
        super(context);
        init(context);
    }

    public SendMoneyDialogV2(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Uses the app's R.style.dialog theme; the one-argument constructor uses the context's default
     * dialog theme instead.
     */
    public static SendMoneyDialogV2 newInstance(Context context) {
        return new SendMoneyDialogV2(context, R.style.dialog);
    }


    /**
     * Dialog calls onCreate on the first show, after init has set the content, so the window size
     * is applied then: full screen width, height fitted to the content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_send_moneyv2, null);
        setContentView(mDialogView);
        Layout = (LinearLayout) mDialogView.findViewById(R.id.Layout);
        llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        tvGo = (RelativeLayout) mDialogView.findViewById(R.id.tvGo);
        tvMessage = (TextView) mDialogView.findViewById(R.id.tvMessage);
        ivClose = (ImageView) mDialogView.findViewById(R.id.ivClose);

        setCanceledOnTouchOutside(true);


        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume clicks so they don't reach the outer layout
            }
        });
        // Taps on the outer Layout around the panel act like the close icon: dismiss, then the
        // cancel callback.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
            }
        });

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the tracking call and the confirm callback, so the
                // OnCancelListener also fires on this path.
                dismiss();
                TrackUtil.app_qzq_red_30popup_click();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }


    /**
     * Writes straight to the inflated TextView, so it works any time after construction because
     * init runs in the constructor.
     */
    public SendMoneyDialogV2 withMessage(String str) {
        tvMessage.setText(str);
        return this;
    }

    public SendMoneyDialogV2 withBtnCancelClick(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
        return this;
    }

    public SendMoneyDialogV2 withBtnOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Dialog.setCancelable(false) stops the back key and outside taps from cancelling, but a later
     * withCancleTouchOutside call turns cancelling back on, because
     * setCanceledOnTouchOutside(true) also makes the dialog cancelable.
     */
    public SendMoneyDialogV2 withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        setCancelable(isCancle);
        return this;
    }

    public SendMoneyDialogV2 withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    public SendMoneyDialogV2 withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The show event is recorded only after super.show() returns.
        TrackUtil.app_qzq_red_30popup_show();
    }

    /**
     * Called with no arguments on every dismissal, whatever caused it.
     */
    public interface OnCancelListener {
        void onCancel();
    }
}
