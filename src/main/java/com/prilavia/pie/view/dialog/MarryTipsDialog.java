/*
 * Full-screen tips dialog whose close actions play an exit animation before dismissing. The
 * constructors inflate dialog_tips and wire every click. The close area, ivClose and the back key
 * all go through close, which calls the optional cancel-click listener, starts dialog_message_out
 * on rlAnimLayout and dismisses when it ends, while animOPen stops a second close from restarting
 * the animation. Tapping llContent dismisses at once and then calls the ok-click listener. Every
 * dismissal resets animOPen and notifies the OnCancelListener, and the with* setters return this
 * so they can be chained before show.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;

public class MarryTipsDialog extends Dialog implements DialogInterface {

    private Context context;
    /**
     * Called from the dismiss listener, so it fires for every dismissal, including the one after
     * the ok click.
     */
    private MarryTipsDialog.OnCancelListener listener;

    private View mDialogView;
    private RelativeLayout layout;
    private ImageView ivClose;
    private ImageView ivLine;
    private LinearLayout llContent;
    private TextView tvHouses;
    private RelativeLayout rlAnimLayout;

    /**
     * Optional callback run at the start of each close call; it receives the clicked view, or
     * ivClose for the back key.
     */
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener onClickListener;
    private boolean isCancle = true;

    public MarryTipsDialog(Context context) {
        super(context);
        init(context);

    }

    public MarryTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static MarryTipsDialog newInstance(Context context) {
        return new MarryTipsDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions; the content view was already
        // set by init in the constructor.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    private void init(Context context) {
        this.context = context;
        mDialogView = View.inflate(this.context, R.layout.dialog_tips, null);
        // Content is set in the constructor so the views below exist and listeners can be attached
        // before show.
        setContentView(mDialogView);

        layout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        rlAnimLayout = (RelativeLayout) mDialogView.findViewById(R.id.rlAnimLayout);
        ivClose = (ImageView) mDialogView.findViewById(R.id.ivClose);
        ivLine = (ImageView) mDialogView.findViewById(R.id.ivLine);
        llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        tvHouses = (TextView) mDialogView.findViewById(R.id.tvHouses);

        setCanceledOnTouchOutside(true);

        rlAnimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
        // The empty listener makes ivLine clickable, so a tap on it is consumed there and closes
        // nothing.
        ivLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path dismisses without the exit animation, and the ok listener runs after
                // dismiss has been called.
                dismiss();

                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key release is handled. It runs close as if ivClose was
                // tapped and returns true, so the default back handling does not cancel the dialog
                // before the animation plays.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            if (event.getRepeatCount() == 0) {
                                close(ivClose);
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting the flag lets a dialog that is shown again be closed with the
                // animation once more.
                animOPen = false;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public MarryTipsDialog withBtnCancelClick(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
        return this;
    }

    public MarryTipsDialog withBtnOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public MarryTipsDialog withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        // setCancelable does not affect the key listener set in init, so back still goes through
        // close even when this is false.
        setCancelable(isCancle);
        return this;
    }

    public MarryTipsDialog withCancelListener(MarryTipsDialog.OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Outside-touch cancel is already enabled in init, so this only applies it again.
     */
    public MarryTipsDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * True from the start of the exit animation until dismissal. A close call in that window runs
     * the cancel-click listener but not a second animation.
     */
    boolean animOPen=false;
    private void close(View view){
        if(this.cancelClickListener!=null){
            this.cancelClickListener.onClick(view);
        }
        if(animOPen){
            return;
        }
        animOPen=true;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_message_out);
        rlAnimLayout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing when the animation ends triggers the dismiss listener, which clears
                // animOPen.
                MarryTipsDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
