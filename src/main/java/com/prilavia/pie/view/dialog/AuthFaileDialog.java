/*
 * Modal dialog with a single action button, configured through chained with* methods after
 * construction. init runs in the constructor and inflates the layout, so the with* setters can
 * touch tvGo straight away; onCreate later widens the window to full width, with the height
 * following the content. A tap on tvGo dismisses the dialog and then runs the listener from
 * withBtnOkClick, while a back-key or outside-touch cancel runs the listener from
 * withCancelListener. Touching outside the dialog does not cancel it unless withCancleTouchOutside
 * is called.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;

public class AuthFaileDialog extends Dialog implements DialogInterface {

    public static AuthFaileDialog newInstance(Context context) {
        // Uses the app's dialog theme; the single-argument constructor keeps the platform's
        // default dialog theme.
        return new AuthFaileDialog(context, R.style.dialog);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private LinearLayout Layout, llContent;
    private View mDialogView;
    private TextView tvGo;
    private boolean isCancle = true;
    private View.OnClickListener onClickListener;
    private View.OnClickListener cancelClickListener;
    private OnCancelListener listener;

    public AuthFaileDialog(Context context) {
        super(context);
        init(context);
    }

    public AuthFaileDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window attributes are adjusted in onCreate, where getWindow() is ready, so the
        // dialog spans the full width and its height follows the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_auth_faile, null);
        setContentView(mDialogView);
        Layout = (LinearLayout) mDialogView.findViewById(R.id.Layout);
        llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        tvGo = (TextView) mDialogView.findViewById(R.id.tvGo);
        // Touching outside is off by default; withCancleTouchOutside turns it on.
        setCanceledOnTouchOutside(false);

        // These empty listeners make both layouts consume taps, so touching them does nothing.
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
                // It dismisses first and then calls the ok listener. Dismissing does not trigger
                // the cancel listener, so only one of the two listeners runs when the dialog
                // closes.
                dismiss();
                if (null != onClickListener) {
                    onClickListener.onClick(v);
                }
            }
        });
        // back key or outside touch
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 按钮文本
     */
    public AuthFaileDialog withButtonText(String text) {
        tvGo.setText(text);
        return this;
    }

    /**
     * 监听取消
     */
    public AuthFaileDialog withBtnCancelClick(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    /**
     * 监听确定
     */
    public AuthFaileDialog withBtnOkClick(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * 是否可以返回取消
     */
    public AuthFaileDialog withCancle(boolean isCancle) {
        // The same flag goes to setCancelable; false blocks both back-key and outside-touch
        // cancels, so the cancel listener cannot fire.
        this.isCancle = isCancle;
        setCancelable(isCancle);
        return this;
    }

    /**
     * 取消监听
     */
    public AuthFaileDialog withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 是否可以触摸Layout外部取消
     */
    public AuthFaileDialog withCancleTouchOutside() {
        // Outside-touch cancelling only has effect while the dialog is cancelable.
        setCanceledOnTouchOutside(true);
        return this;
    }
}
