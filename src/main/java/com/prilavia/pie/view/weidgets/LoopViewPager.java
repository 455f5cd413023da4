package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;

/**
 * ViewPager over a CBPageAdapter that can be swiped past either end when looping. Callers speak
 * in data positions: setCurrentItem(int), getRealItem() and the page-change listener all use the
 * index in the adapter's list.
 */
public class LoopViewPager extends ViewPager {

    private CBPageAdapter adapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When looping, the pager starts in the middle of the repeated pages, on data position 0.
     */
    public void setAdapter(CBPageAdapter adapter, boolean canLoop) {
        this.adapter = adapter;
        adapter.setCanLoop(canLoop);
        super.setAdapter(adapter);
        super.setCurrentItem(toPagerItem(0), false);
    }

    /**
     * Moves to the given data position, on the repeat nearest the middle.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toPagerItem(item));
    }

    /**
     * The data index of the current page.
     */
    public int getRealItem() {
        return adapter == null ? getCurrentItem() : adapter.toRealPosition(getCurrentItem());
    }

    /**
     * The listener gets data positions, not pager positions.
     */
    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        if (listener == null) {
            super.setOnPageChangeListener(null);
            return;
        }
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(toRealItem(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(toRealItem(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int toRealItem(int position) {
        return adapter == null ? position : adapter.toRealPosition(position);
    }

    private int toPagerItem(int real) {
        if (adapter == null || !adapter.isCanLoop()) {
            return real;
        }
        return adapter.getRealCount() * (CBPageAdapter.LOOP_COUNT / 2) + real;
    }
}
