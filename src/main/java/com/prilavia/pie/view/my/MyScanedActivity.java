/*
 * Shows the user's browsing history as two swipeable tabs, the first backed by MyHasHouseFragment
 * and the second by MyNoHouseFragment, both created with argument 2. onCreate records a page view,
 * binds the views, makes the back icon finish the activity, and then builds the pager and tab
 * strip.
 */
package com.prilavia.pie.view.my;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.QuTrackUtils;
import com.base.library.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 我的浏览
 */
public class MyScanedActivity extends BaseActivity{
    private ImageView ivMyScanBack;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;


    private MyHasHouseFragment mMyHasHouseFragment;
    private MyNoHouseFragment mMyNoHouseFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("我的浏览页");
        setView(R.layout.activity_my_scan, 4);
        initView();
        initListener();
        // initData runs after initView because it needs viewPager and tabLayout already bound.
        initData();
    }

    private void initListener() {
        ivMyScanBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        ivMyScanBack= findViewById(R.id.ivMyScanBack);
        tabLayout= findViewById(R.id.tabLayout);
        viewPager= findViewById(R.id.viewPager);
    }

    private void initData() {
        mMyHasHouseFragment= MyHasHouseFragment.newInstance(2);
        mMyNoHouseFragment= MyNoHouseFragment.newInstance(2);
        MyScanAdapter myScanAdapter=new MyScanAdapter(getSupportFragmentManager());
        // The adapter is set before setViewPager, since the tab strip builds its tabs from the
        // pager's adapter and page titles.
        viewPager.setAdapter(myScanAdapter);
        tabLayout.setViewPager(viewPager);
    }
    /**
     * Hands out the two fragment fields created in initData instead of building new fragments in
     * getItem.
     */
    public class MyScanAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 2;

        public MyScanAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mMyHasHouseFragment;
            } else {
                return mMyNoHouseFragment;
            }
        }
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "  房源  ";
                case 1:
                    return "  租友  ";
            }
            // Only reached for positions outside 0 and 1, which the pager does not ask for while
            // getCount returns 2.
            return "房";
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
