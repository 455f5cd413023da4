package com.base.library;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码按钮的倒计时：运行时不可点，显示 "前缀+秒数+后缀"，结束后显示 finishText
 */
public class CountDownButtonHelper {

    private final TextView view;
    private final String defaultText;
    private final String tickSuffix;
    private final String finishText;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    /**
     * @param max      seconds to count down from
     * @param interval seconds per step
     */
    public CountDownButtonHelper(TextView view, String defaultText, String tickSuffix, String finishText, int max, int interval) {
        this.view = view;
        this.defaultText = defaultText;
        this.tickSuffix = tickSuffix;
        this.finishText = finishText;
        // a little over max, so the first tick still shows max
        timer = new CountDownTimer(max * 1000L + 50, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownButtonHelper.this.view.setText(CountDownButtonHelper.this.defaultText
                        + (millisUntilFinished / 1000) + CountDownButtonHelper.this.tickSuffix);
            }

            @Override
            public void onFinish() {
                finished();
            }
        };
    }

    public void start() {
        view.setEnabled(false);
        timer.start();
    }

    /**
     * Stops counting and shows the finish text (the listener is not told).
     */
    public void cancel() {
        timer.cancel();
        view.setEnabled(true);
        view.setText(finishText);
    }

    private void finished() {
        view.setEnabled(true);
        view.setText(finishText);
        if (listener != null)
            listener.onFinish();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
