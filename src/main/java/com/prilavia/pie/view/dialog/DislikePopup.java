/*
 * A screen-sized popup menu anchored to a view, offering two actions and a cancel. setData stores
 * a position, a user and a flag, which are handed unchanged to the listener with "homepage" or
 * "dislike" when btnReply or btnReport is tapped. Every button and the background tap dismiss
 * first. On API 21+ the window animation is turned off and showOnAnchor instead plays a circular
 * reveal centered on the anchor plus a pop_show animation on llAnim.
 */
package com.prilavia.pie.view.dialog;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.User;
import com.driver.util.AndroidUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class DislikePopup extends RelativePopupWindow {

    private RelativeLayout popLayout;
    private LinearLayout llAnim;
    private TextView btnReply;
    private TextView btnReport;
    private TextView btnCancel;

    /**
     * position, user and isHasHouse are read at click time, so setData should run before the popup
     * is shown.
     */
    private OnSelectListener listener;
    private int position;
    private User user;

    private Context context;
    private boolean isHasHouse;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(int position, User user, boolean isHasHouse) {
        this.position = position;
        this.isHasHouse = isHasHouse;
        this.user = user;
    }


    public DislikePopup(Context context) {
        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.popup_dislike, null);
        setContentView(root);

        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // Height is the display height minus the status bar, so the popup fills the area below the
        // status bar.
        setHeight(context.getResources().getDisplayMetrics().heightPixels - AndroidUtil.getStatusBarHeight(context));
        setFocusable(true);
        // Focusable with outside touches allowed, so taps outside and back dismiss the popup.
        setOutsideTouchable(true);
        // A fully transparent background, so only the layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removes the window's own enter/exit animation so the circular reveal is the only
            // entrance effect.
            setAnimationStyle(0);
        }

        popLayout = (RelativeLayout) root.findViewById(R.id.popLayout);
        llAnim = (LinearLayout) root.findViewById(R.id.llAnim);
        btnReply = (TextView) root.findViewById(R.id.btnReply);
        btnReport = (TextView) root.findViewById(R.id.btnReport);
        btnCancel = (TextView) root.findViewById(R.id.btnCancel);

        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    // btnReply reports the type "homepage".
                    listener.onSelect("homepage", position, user, isHasHouse);
                }
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    // btnReport reports the type "dislike".
                    listener.onSelect("dislike", position, user, isHasHouse);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Taps on the popup background dismiss without notifying the listener.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    /**
     * Forwards xOff and yOff as the first two position arguments with zero extra offsets; the
     * reveal needs API 21, so older devices show the popup without it.
     */
    @Override
    public void showOnAnchor(@NonNull final View anchor, final int xOff, int yOff) {
        super.showOnAnchor(anchor, xOff, yOff, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull final View anchor) {
        final View contentView = getContentView();
        // Posted so it runs after the popup is laid out and attached, when screen locations are
        // valid and a reveal can start.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                int[] location2 = new int[2];
                contentView.getLocationOnScreen(location);
                anchor.getLocationOnScreen(location2);

                // Anchor position relative to the popup's content, both in screen coordinates,
                // then moved to the anchor's center.
                int x = location2[0] - location[0];
                int y = location2[1] - location[1];

                int finalX = x + anchor.getWidth() / 2;
                int finalY = y + anchor.getHeight() / 2;


                // Radius reaches the farthest screen corner: on 1080x1920 with center (900, 300),
                // dx = max(900, 180) = 900, dy = max(300, 1620) = 1620, radius = hypot(900, 1620),
                // about 1853.
                int dx = Math.max(finalX, context.getResources().getDisplayMetrics().widthPixels - finalX);
                int dy = Math.max(finalY, context.getResources().getDisplayMetrics().heightPixels - finalY);
                float radius = (float) Math.hypot(dx, dy);

                Animator anim =
                        ViewAnimationUtils.createCircularReveal(contentView, finalX, finalY, 0, radius);

                anim.setDuration(300);
                anim.start();

                // Runs alongside the 300 ms reveal, animating only the button block.
                Animation animation = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.pop_show);
                llAnim.startAnimation(animation);
            }
        });
    }


    /**
     * type is "homepage" or "dislike"; the other arguments are the values from setData.
     */
    public interface OnSelectListener {
        void onSelect(String type, int position, User user, boolean isHasHouse);
    }
}
