/*
 * Shows a full-screen sign-up promotion dialog whose action button dismisses it and then calls the
 * stored confirm callback. Taps on the outer layout and the back key both dismiss it directly,
 * while taps on the inner animated panel are swallowed. The with* builders only store callbacks or
 * flags after the constructor has wired the views. The dismiss listener passes every dismissal,
 * whatever its cause, to the OnCancelListener.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;

public class SignActivityDialog extends Dialog implements DialogInterface {

    private boolean isCancle = true;
    private View.OnClickListener cancelClickListener, onClickListener;
    private View mDialogView;
    private RelativeLayout layout;
    private LinearLayout llAnimLayout;
    private Activity context;

    private TextView  tvSignGo;

    private OnCancelListener listener;


    public SignActivityDialog(Activity context) {
        super(context);
        init(context);
    }

    public SignActivityDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    public static SignActivityDialog newInstance(Activity context) {
        return new SignActivityDialog(context, R.style.dialog);
    }


    /**
     * Runs on the first show and makes the window fill the screen both ways, so the outer layout
     * covers the whole screen and takes the dismissing taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void init(Activity context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.dialog_sign_activity, null);
        setContentView(mDialogView);
        layout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        llAnimLayout = (LinearLayout) mDialogView.findViewById(R.id.llAnimLayout);
        tvSignGo = (TextView) mDialogView.findViewById(R.id.tvSignGo);


        setCanceledOnTouchOutside(true);

        llAnimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume clicks so they don't reach the outer layout
            }
        });
        // Outer taps only dismiss; the dismiss listener below is what notifies the caller.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
            
        // The key listener sees key events before Dialog's own handling, so back is handled here
        // whatever withCancle set. It acts on the release of a press that is not a repeat, and
        // returning true stops the default cancel.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    dismiss();
                    return true;
                }
                // Other keys, and the press half of back, go on to Dialog's default handling.
                return false;
            }
        });
        // Fires for every dismissal, so it also runs after the sign button.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        tvSignGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before the callback runs, so the callback sees the dialog already
                // closing.
                dismiss();

                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });


    }


    public SignActivityDialog withBtnCancelClick(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
        return this;
    }

    public SignActivityDialog withBtnOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Passes the flag to Dialog.setCancelable. Back is unaffected because the key listener handles
     * it first, and the full-screen window leaves no outside area to tap.
     */
    public SignActivityDialog withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        setCancelable(isCancle);
        return this;
    }

    public SignActivityDialog withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    public SignActivityDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
