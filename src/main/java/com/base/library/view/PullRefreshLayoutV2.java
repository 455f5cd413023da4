package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same layout under the second name NoHouseDetailActivity's layout uses.
 */
public class PullRefreshLayoutV2 extends PullRefreshLayout {

    public PullRefreshLayoutV2(Context context) {
        super(context);
    }

    public PullRefreshLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
