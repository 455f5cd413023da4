// Stands in for TwinklingRefreshLayout's RefreshListenerAdapter: called when a refresh starts.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
