// Stands in for FlycoTabLayout's CommonTabLayout: a row of title tabs (child 0 is the LinearLayout of tabs, each a TextView with the id tv_tab_title) with one current tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    /**
     * These colours are fixed here. The library reads the selected and unselected text colours
     * from layout attributes instead.
     */
    static final int SELECTED_COLOR = Color.parseColor("#4A4A4A");
    static final int UNSELECTED_COLOR = Color.parseColor("#9B9B9B");

    private final LinearLayout tabsContainer;
    private int currentTab;
    private float tabWidth;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The library throws IllegalStateException for a null or empty list. This stub takes an empty
     * list and leaves no tabs. It shows only titles, ignores the entities' icons and draws no
     * indicator.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabEntitys.size(); i++) {
            final int position = i;
            TextView tab = newTab(getContext(), tabEntitys.get(i).getTabTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == position) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            tabsContainer.addView(tab, tabParams());
        }
        if (currentTab >= tabEntitys.size()) currentTab = 0;
        updateTabs(tabsContainer, currentTab);
    }

    private LinearLayout.LayoutParams tabParams() {
        if (tabWidth > 0) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabWidth, getResources().getDisplayMetrics());
            return new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    static TextView newTab(Context context, CharSequence title) {
        TextView tab = new TextView(context);
        int id = context.getResources().getIdentifier("tv_tab_title", "id", context.getPackageName());
        if (id != 0) tab.setId(id);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setText(title);
        return tab;
    }

    static void updateTabs(LinearLayout tabs, int current) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == current);
            ((TextView) tab).setTextColor(i == current ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs(tabsContainer, currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Width of each tab in dp; 0 shares the row equally. */
    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public float getTabWidth() {
        return tabWidth;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
