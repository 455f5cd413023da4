// Stands in for ConvenientBanner: a looping pager of Holder pages with optional dot indicators that turns pages by itself while started.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.view.CBLoopViewPagerV2;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final CBLoopViewPagerV2 viewPager;
    private final LinearLayout indicator;
    private CBPageAdapter<T> adapter;
    private int[] indicatorRes;
    private boolean canLoop = true;
    private boolean turning;
    private boolean paused;
    private long turningTime;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to RelativeLayout, so a canLoop attribute set in XML is ignored here,
     * though the library reads it; call setCanLoop before setPages instead.
     */
    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPagerV2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int real = viewPager.getRealItem();
                updateIndicator(real);
                if (onPageChangeListener != null) onPageChangeListener.onPageSelected(real);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) onPageChangeListener.onPageScrolled(viewPager.getRealItem(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) onPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        adapter = new CBPageAdapter<>(holderCreator, datas);
        viewPager.setAdapter(adapter, canLoop);
        if (indicatorRes != null) setPageIndicator(indicatorRes);
        return this;
    }

    /** Two drawables: unselected dot, selected dot. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        indicatorRes = pageIndicatorId;
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getRealCount();
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            indicator.addView(dot);
        }
        updateIndicator(viewPager.getRealItem());
        return this;
    }

    private void updateIndicator(int real) {
        if (indicatorRes == null) return;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorRes[i == real ? 1 : 0]);
        }
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicator.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
    }

    /** Turns to the next page every autoTurningTime ms until stopTurning(). */
    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    /** The listener sees data positions, not the repeated pager positions. */
    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    // A finger on the banner holds the turning; lifting it resumes.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN && turning) {
            paused = true;
            stopTurning();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && paused) {
            paused = false;
            startTurning(turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }
}
