// Stands in for ConvenientBanner's CBLoopViewPager (V2 variant): a ViewPager over a CBPageAdapter that starts in the middle of the repeated pages when looping.
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;

public class CBLoopViewPagerV2 extends ViewPager {
    private CBPageAdapter adapter;

    public CBLoopViewPagerV2(Context context) {
        super(context);
    }

    public CBLoopViewPagerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CBPageAdapter adapter, boolean canLoop) {
        this.adapter = adapter;
        adapter.setCanLoop(canLoop);
        super.setAdapter(adapter);
        setCurrentItem(firstItem(0), false);
    }

    public void setCanLoop(boolean canLoop) {
        if (adapter == null || adapter.isCanLoop() == canLoop) return;
        int real = getRealItem();
        adapter.setCanLoop(canLoop);
        setCurrentItem(firstItem(real), false);
    }

    /** The data index of the current page. */
    public int getRealItem() {
        return adapter == null ? 0 : adapter.toRealPosition(getCurrentItem());
    }

    private int firstItem(int real) {
        return adapter.isCanLoop() ? adapter.getRealCount() * (CBPageAdapter.LOOP_COUNT / 2) + real : real;
    }
}
