// Stands in for FlycoTabLayout's OnTabSelectListener: a tab was chosen, or chosen again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
