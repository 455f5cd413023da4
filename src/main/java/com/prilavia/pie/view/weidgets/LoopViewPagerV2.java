package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pager as LoopViewPager, under the name the chat layout uses.
 */
public class LoopViewPagerV2 extends LoopViewPager {

    public LoopViewPagerV2(Context context) {
        super(context);
    }

    public LoopViewPagerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
