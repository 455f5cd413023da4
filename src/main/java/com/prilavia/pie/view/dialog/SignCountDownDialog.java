/*
 * Shows a full-screen sign-up countdown dialog with the reward amount and the time left as days,
 * hours and minutes. init reads the bonus and expiry from SignActivityManager and fills in the
 * starting time. When there is a bonus, it also subscribes to CountDownEvent so that update()
 * refreshes the time on each tick. An outer tap or back goes through close(), which plays an exit
 * animation and hides, then restores, the TabActivity countdown around it; the sign button
 * dismisses at once. Every dismissal unsubscribes from CountDownEvent and calls the
 * OnCancelListener.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.manager.event.CountDownEvent;
import com.prilavia.pie.view.TabActivity;
import com.driver.util.TimeUtil;

import java.util.Observable;
import java.util.Observer;

public class SignCountDownDialog extends Dialog implements DialogInterface, Observer {

    private boolean isCancle = true;
    private View.OnClickListener cancelClickListener, onClickListener;
    private View mDialogView;
    private RelativeLayout layout;
    private LinearLayout llAnimLayout;
    private Activity context;

    private TextView tvGetMoney, tvDay, tvHr, tvMin, tvSignGo;


    private OnCancelListener listener;


    public SignCountDownDialog(Activity context) {
        super(context);
        init(context);
    }

    public SignCountDownDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    public static SignCountDownDialog newInstance(Activity context) {
        return new SignCountDownDialog(context, R.style.dialog);
    }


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
        mDialogView = View.inflate(context, R.layout.dialog_sign_count_down, null);
        setContentView(mDialogView);
        layout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        llAnimLayout = (LinearLayout) mDialogView.findViewById(R.id.llAnimLayout);
        tvGetMoney = (TextView) mDialogView.findViewById(R.id.tvGetMoney);
        tvDay = (TextView) mDialogView.findViewById(R.id.tvDay);
        tvHr = (TextView) mDialogView.findViewById(R.id.tvHr);
        tvMin = (TextView) mDialogView.findViewById(R.id.tvMin);
        tvSignGo = (TextView) mDialogView.findViewById(R.id.tvSignGo);

        // Both values are read once, at construction. The reward text and the tick subscription
        // need bonus > 0, and the starting time needs expireTime > 0, so with bonus 0 the time is
        // never refreshed after it is first shown.
        int bonus = SignActivityManager.getInstance().getBonus();
        long expireTime = SignActivityManager.getInstance().getExpireTime();
        if (bonus > 0) {
            tvGetMoney.setText("倒计时内完成线上签约，获得" + (bonus + "元奖励!"));
            CountDownEvent.getInstance().addObserver(this);
        }
        if (expireTime > 0) {
            setLeftTime(expireTime);
        }

        setCanceledOnTouchOutside(true);

        llAnimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume clicks so they don't reach the outer layout
            }
        });
        // Outer taps and the back key both go through close(), so the exit animation plays instead
        // of an immediate dismiss.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();

            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Acts on the release of a back press that is not a repeat. Returning true stops
                // Dialog's default cancel, which would skip the animation.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    close();
                    return true;
                }
                return false;
            }
        });
        tvSignGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign button bypasses close(), so there is no exit animation and the
                // TabActivity countdown is not toggled.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Unregisters on every dismissal so a closed dialog stops receiving ticks; if the
                // observer was never added, deleteObserver leaves the list unchanged.
                CountDownEvent.getInstance().deleteObserver(SignCountDownDialog.this);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });


    }


    public SignCountDownDialog withBtnCancelClick(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
        return this;
    }

    public SignCountDownDialog withBtnOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public SignCountDownDialog withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        setCancelable(isCancle);
        return this;
    }

    public SignCountDownDialog withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    public SignCountDownDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * Set on the first close() and never cleared, so the exit animation starts at most once per
     * dialog.
     */
    boolean animOPen = false;

    private void close() {
        // The cancel callback runs on every close(), even on repeated taps while the animation is
        // already playing, and always receives a null view.
        if (cancelClickListener != null) {
            cancelClickListener.onClick(null);
        }

        if (!animOPen) {
            animOPen = true;
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim
                    .dialog_sign_out);
            // The listener is attached just after startAnimation and still receives
            // onAnimationStart, because the animation only begins on the next drawn frame.
            llAnimLayout.startAnimation(hyperspaceJumpAnimation);
            hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    // The activity's countdown is hidden while the panel leaves; onAnimationEnd
                    // shows it again after dismiss().
                    if (context != null && context instanceof TabActivity) {

                        ((TabActivity) context).hideCountDown();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();

                    if (context != null && context instanceof TabActivity) {

                        ((TabActivity) context).showCountDown();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Splits the formatted remaining time on colons and uses the first three parts as day, hour
     * and minute. For example, a value formatted as 02:05:30 shows 02, 05 and 30.
     */
    private void setLeftTime(long expireTime) {
        if (expireTime > 0) {
            String times[] = TimeUtil.getLeftTime(expireTime).split(":");

            tvDay.setText(((times[0])));
            tvHr.setText(((times[1])));
            tvMin.setText((times[2]));
        }


    }

    @Override
    public void update(Observable observable, Object o) {

        // The tick payload is cast to long, so CountDownEvent has to notify with a Long of the
        // same kind setLeftTime takes; it then passes the same positive check as the starting
        // time.
        if (observable instanceof CountDownEvent) {
            long timer = (long) o;
            setLeftTime(timer);
        }
    }
}
