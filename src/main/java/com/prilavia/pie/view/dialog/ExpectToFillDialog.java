/*
 * Asks the user to fill in information, using a message line, a cancel button and an OK button.
 * onCreate inflates the layout, sizes the root to the screen width, wires cancel to close the
 * dialog and wires OK to the registered OnExpectClickListener. OK does not close the dialog
 * itself, so the listener decides what follows. setTitleMessage writes into a view that is found
 * in onCreate, so it only works after the dialog has been created, for example after show().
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.driver.util.DisplayUtils;

/**
 * 提示填写信息的dialog
 */

public class ExpectToFillDialog extends Dialog implements DialogInterface {

    private LinearLayout llRootView;
    private TextView tvExpectCancel, tvExpectOK, tvMessage;
    private Context mContext;
    /**
     * Receives OK taps. It may be null, and then OK does nothing.
     */
    private OnExpectClickListener mListener;

    /**
     * Works before or after show, because the OK handler reads the field at the moment of the tap.
     */
    public void setExpectClickListener(OnExpectClickListener listener) {
        mListener = listener;
    }

    /**
     * The public constructors store mContext, which onCreate reads for the screen width.
     */
    public ExpectToFillDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public ExpectToFillDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected ExpectToFillDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_expect_to_fill);
        setCanceledOnTouchOutside(true);
        int width = DisplayUtils.getScreenWidth(mContext);
        llRootView = findViewById(R.id.llRootView);
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvMessage = findViewById(R.id.tvMessage);
        tvExpectCancel = findViewById(R.id.tvExpectCancel);
        tvExpectOK = findViewById(R.id.tvExpectOK);
        tvExpectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvExpectOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the dialog be shown without any listener.
                if (mListener != null)
                    mListener.okClick();
            }
        });
    }

    /**
     * tvMessage stays null until onCreate runs, so calling this before the dialog is created
     * throws a NullPointerException.
     */
    public void setTitleMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Fired by the OK button; the dialog stays open when it fires.
     */
    public interface OnExpectClickListener {
        void okClick();
    }
}
