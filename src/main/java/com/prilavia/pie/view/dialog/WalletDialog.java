/*
 * Shows a promotion dialog tied to an Activity and inflates dialog_wallet_activity in onCreate,
 * which runs on the first show(). A tap on llAnimLayout opens ForMakeDealActivity from that
 * Activity and closes the dialog. A tap on layout, on ivClose or outside the window only closes
 * it.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.view.home.ForMakeDealActivity;

public class WalletDialog extends Dialog implements DialogInterface {

    /**
     * mContext is an Activity because init hands it to ForMakeDealActivity.start; this constructor
     * uses the MyDialog style, while newInstance uses the dialog style.
     */
    public WalletDialog(Activity context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    public WalletDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public static WalletDialog newInstance(Activity context) {
        return new WalletDialog(context, R.style.dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        getWindow().setAttributes(layoutParams);
        // Views are inflated only here, so fields such as ivClose stay null until show() has been
        // called.
        init(mContext);
    }

    private View mDialogView;
    private Activity mContext;

    private RelativeLayout layout;
    private RelativeLayout llAnimLayout;
    private ImageView ivClose;

    private void init(Activity context) {
        mDialogView = View.inflate(context, R.layout.dialog_wallet_activity, null);
        setContentView(mDialogView);
        layout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        llAnimLayout = (RelativeLayout) mDialogView.findViewById(R.id.llAnimLayout);
        ivClose = (ImageView) mDialogView.findViewById(R.id.ivClose);
        setCanceledOnTouchOutside(true);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        llAnimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is started before the dialog is dismissed, and both act on the
                // Activity passed to the constructor.
                ForMakeDealActivity.start(context);
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


}
