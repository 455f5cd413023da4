package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The panel shown while a voice message is recorded: a level meter for the microphone volume
 * and the seconds recorded so far (recording stops at 60).
 */
public class VoiceSendingView extends View {

    private static final int BARS = 7;

    private int amplitude;
    /**
     * Loudest volume of this recording; the meter is scaled to it, whatever unit the recorder uses.
     */
    private int loudest;
    private long elapsedMs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public VoiceSendingView(Context context) {
        super(context);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param amplitude volume from the recorder
     * @param elapsedMs time recorded so far; a smaller value than the last means a new recording
     */
    public void showRecording(int amplitude, long elapsedMs) {
        if (elapsedMs < this.elapsedMs) {
            loudest = 0;
        }
        loudest = Math.max(loudest, amplitude);
        this.amplitude = amplitude;
        this.elapsedMs = elapsedMs;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (150 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.argb(0xAA, 0, 0, 0));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, 8 * density, 8 * density, paint);

        int lit = loudest <= 0 ? 1 : Math.max(1, amplitude * BARS / loudest);
        float barWidth = w / (BARS * 2f + 1);
        float bottom = h * 0.65f;
        for (int i = 0; i < BARS; i++) {
            float barHeight = h * 0.08f + h * 0.05f * i;
            paint.setColor(i < lit ? Color.WHITE : Color.argb(0x55, 0xFF, 0xFF, 0xFF));
            float left = barWidth * (1 + 2 * i);
            rect.set(left, bottom - barHeight, left + barWidth, bottom);
            canvas.drawRect(rect, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(elapsedMs / 1000 + "″ / 60″", w / 2f, h * 0.85f, paint);
    }
}
