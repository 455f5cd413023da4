/*
 * Shows a full-width money prompt from dialog_make_money with a message line, an action view and a
 * close icon, configured through chained with... calls. init inflates and wires the views in the
 * constructor, so withMessage and withBtnText work before show(). The close icon and taps on the
 * outer layout outside the content both dismiss and then call the cancel click listener. The
 * action view dismisses and then calls the OK listener. Each of these paths, and an ordinary
 * cancel, passes through the dismiss listener, so the OnCancelListener hears every close.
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
import com.prilavia.pie.model.DailyClickable;

public class MakeMoneyDialog extends Dialog implements DialogInterface {
    private View mDialogView;
    private LinearLayout Layout, llContent, llMoney;
    private DailyClickable dailyClickable;
    private TextView tvGo, tvMoney;
    private ImageView ivClose;
    private boolean isCancle = true;
    private MakeMoneyDialog.OnCancelListener listener;

    public MakeMoneyDialog(Context context) {
        super(context);
        init(context);
    }

    public MakeMoneyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static MakeMoneyDialog newInstance(Context context) {
        return new MakeMoneyDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate on the first show(). The window fills the width and its height
        // wraps the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_make_money, null);

        setContentView(mDialogView);

        Layout = mDialogView.findViewById(R.id.Layout);
        llContent = mDialogView.findViewById(R.id.llContent);
        llMoney = mDialogView.findViewById(R.id.llMoney);
        tvMoney = mDialogView.findViewById(R.id.tvMoney);
        tvGo = mDialogView.findViewById(R.id.tvGo);
        ivClose = mDialogView.findViewById(R.id.ivClose);

        setCanceledOnTouchOutside(true);

        // Swallow clicks on the content so they don't reach the outer layout
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        // Closes directly rather than through cancel, so withCancle(false) does not stop it.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeMoneyDialog.this.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
            }
        });

        // Behaves like a tap on the outer layout. Both close paths share cancelClickListener, so
        // its handler can tell them apart only by the view passed in.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeMoneyDialog.this.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
            }
        });

        // The OK listener runs after dismiss has been called.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeMoneyDialog.this.dismiss();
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
     * Can run before show() because the views were inflated in the constructor.
     */
    public MakeMoneyDialog withMessage(String msg) {
        tvMoney.setText(msg);
        return this;
    }

    public MakeMoneyDialog withBtnText(String text) {
        tvGo.setText(text);
        return this;
    }

    private View.OnClickListener cancelClickListener;

    public MakeMoneyDialog withBtnCancelClick(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    private View.OnClickListener onClickListener;

    public MakeMoneyDialog withBtnOkClick(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * The flag goes to setCancelable, which governs only the back key and outside-touch cancel.
     */
    public MakeMoneyDialog withCancle(boolean cancle) {
        this.isCancle = cancle;
        setCancelable(cancle);
        return this;
    }

    public MakeMoneyDialog withCancelListener(MakeMoneyDialog.OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Dialog also makes itself cancelable again here, which undoes withCancle(false).
     */
    public MakeMoneyDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
