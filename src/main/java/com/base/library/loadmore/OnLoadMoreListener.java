/*
 * Callback fired by SwipeRefreshHelper when a list scrolled to its last item needs the next page.
 */
package com.base.library.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
