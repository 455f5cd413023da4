/*
 * Dialog that plays the four red_packet drawables once, as a frame animation behind an ImageView,
 * as soon as it is created, and stops that animation when it is dismissed.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.prilavia.pie.R;

public class GetRedPacketDialog extends Dialog implements DialogInterface {

    private Context mContext;
    private ImageView ivPlayPic;
    private int[] images = {R.drawable.red_packet1, R.drawable.red_packet2, R.drawable.red_packet3, R.drawable.red_packet4};
    private AnimationDrawable mAnimation;

    public GetRedPacketDialog(@NonNull Context context) {
        super(context);
    }

    public GetRedPacketDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GetRedPacketDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_red_packet);
        // initView must run before createAnimation, which sets the animation as ivPlayPic's
        // background.
        initView();
        createAnimation();
        startAnimation();
    }

    private void createAnimation() {
        mAnimation = new AnimationDrawable();

        // Each of the four frames shows for 1000 ms; with one-shot set, the animation stops on the
        // last frame after about 4 seconds instead of looping.
        for (int i = 0; i < 4; i++) {
            mAnimation.addFrame(getContext().getResources().getDrawable(images[i]), 1000);
        }

        ivPlayPic.setBackground(mAnimation);
        mAnimation.setOneShot(true);

    }

    private void initView() {
        ivPlayPic = findViewById(R.id.ivPlayPic);
    }

    /**
     * Only usable after onCreate has built mAnimation; before that it is still null.
     */
    public void startAnimation() {
        mAnimation.start();
    }

    @Override
    public void dismiss() {
        // The check covers a dismiss that happens before onCreate, when no animation exists yet.
        if (mAnimation != null) {
            mAnimation.stop();
        }
        super.dismiss();
    }

}
