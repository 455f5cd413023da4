/*
 * Adds load-more to a SwipeRefreshLayout. Pull-to-refresh comes from the layout itself, while
 * load-more is driven by a scroll listener on the first RecyclerView found inside it. Refreshing
 * resets hasMore. A load-more call sets loadingMore, which blocks further calls until
 * loadMoreComplete clears it. The RecyclerView is looked up when a load-more listener is set or
 * loading is enabled, and the lookup is tried again on each such call until one is found.
 */
package com.base.library.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新 + 上拉加载更多：刷新交给 SwipeRefreshLayout，加载更多在其中的 RecyclerView 滚到底时触发
 */
public class SwipeRefreshHelper {

    private final SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OnSwipeRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable = true;
    private boolean hasMore = true;
    /**
     * Set when loadMore fires and cleared only by loadMoreComplete; until that call, no further
     * page is requested.
     */
    private boolean loadingMore;

    public SwipeRefreshHelper(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh first page may be followed by more, so an earlier end-of-list is
                // forgotten.
                hasMore = true;
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        attachList();
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        attachList();
    }

    /**
     * Shows the spinner and refreshes, as a pull would.
     */
    public void autoRefresh() {
        // setRefreshing(true) does not fire the layout's refresh listener, so the listener is
        // called here directly.
        refreshLayout.setRefreshing(true);
        hasMore = true;
        if (refreshListener != null)
            refreshListener.onRefresh();
    }

    public void refreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * The page has arrived; hasMore tells whether another may follow.
     */
    public void loadMoreComplete(boolean hasMore) {
        this.loadingMore = false;
        this.hasMore = hasMore;
    }

    private void attachList() {
        // Attaches once; later calls keep the first list found.
        if (recyclerView != null)
            return;
        recyclerView = findRecyclerView(refreshLayout);
        if (recyclerView == null)
            return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only scrolls toward the end of the list count, and never while a refresh or
                // another load is running.
                if (dy <= 0 || !loadMoreEnable || !hasMore || loadingMore || loadMoreListener == null
                        || refreshLayout.isRefreshing())
                    return;
                RecyclerView.Adapter adapter = rv.getAdapter();
                // Fires when the last visible position reaches the last item, for example position
                // 19 of 20 items.
                if (adapter != null && lastVisible(rv.getLayoutManager()) >= adapter.getItemCount() - 1) {
                    loadingMore = true;
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    private static int lastVisible(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager)
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (lm instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest counts: spans at
            // 17 and 19 give 19.
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null))
                max = Math.max(max, p);
            return max;
        }
        return -1;
    }

    /**
     * Searches depth-first, so the first RecyclerView in child order wins.
     */
    private static RecyclerView findRecyclerView(View v) {
        if (v instanceof RecyclerView)
            return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecyclerView(g.getChildAt(i));
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    public interface OnSwipeRefreshListener {
        void onRefresh();
    }
}
