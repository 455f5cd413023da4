/*
 * Built in code only. On construction it adds itself to the activity's content frame and starts
 * hidden. showLoading, showError and dismiss only switch which part is visible. Each showLoading,
 * including the one from tapping the error view, calls the listener, so the listener's load must
 * end in dismiss or showError for the overlay to change again.
 */
package com.base.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilavia.pie.R;

/**
 * 整页的加载中/加载失败遮罩：自己盖在 Activity 内容上（顶部留出 topOffsetDp，一般是标题栏高度）。
 * showLoading() 显示转圈并回调 onRefresh()；showError() 显示失败，点一下重新 showLoading()。
 */
public class LoadingView extends FrameLayout {

    private final View progress;
    private final View error;
    private final OnRefreshListener listener;

    public LoadingView(Context context, int topOffsetDp, OnRefreshListener listener) {
        super(context);
        this.listener = listener;
        // An opaque background hides the content beneath while loading.
        setBackgroundColor(Color.WHITE);
        setClickable(true);     // swallow touches meant for the content below
        LayoutInflater.from(context).inflate(R.layout.base_loading, this, true);
        progress = findViewById(R.id.base_loading_progress);
        error = findViewById(R.id.base_loading_error);
        error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
            }
        });
        // Hidden until showLoading or showError is called.
        setVisibility(GONE);
        // The given context may be a wrapper; with no activity behind it, the view stays detached.
        Activity activity = findActivity(context);
        if (activity != null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // dp to pixels: 48dp at density 3 leaves 144px at the top uncovered.
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topOffsetDp, getResources().getDisplayMetrics());
            content.addView(this, lp);
        }
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // Raised above views added to the content later, so it stays on top.
        bringToFront();
        progress.setVisibility(VISIBLE);
        error.setVisibility(GONE);
        if (listener != null)
            listener.onRefresh();
    }

    public void showError() {
        setVisibility(VISIBLE);
        bringToFront();
        progress.setVisibility(GONE);
        error.setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until it reaches an Activity, and returns null on reaching a
        // context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
