/*
 * Hosts the four transaction-state tabs in a ViewPager with a SlidingTabLayout. onCreate builds
 * the views and the page listener, then initData. initData reads the starting tab from the
 * "POSITION" extra, creates the four fragments and attaches the adapter. The static mCurrentPos
 * records the last selected page, and onResume applies it again. setCurrentItem and
 * onActivityResult let fragments and returning screens jump to a tab.
 */
package com.prilavia.pie.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.prilavia.pie.R;
import com.base.library.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 我的交易
 */
public class AdminiTransactionActivity extends BaseActivity {

    private SlidingTabLayout tabAdminiLayout;
    private ViewPager vpAdminiPager;
    private int pos = 0;
    /**
     * Static, so every instance of this activity shares it and it outlives any one instance. It is
     * written on each page selection and at startup, and read in onResume.
     */
    public static int mCurrentPos;
    private AdminiHouseShowedFragment mAdminiHouseShowedFragment;//展示中
    private AdminiHouseSignedFragment mAdminiHouseSignedFragment;//签约中
    private AdminiHouseContractFragment mAdminiHouseContractFragment;//已签约
    private AdminiHouseDownFragment mAdminiHouseDownFragment;//已下架


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AdminiTransactionActivity.class);
        context.startActivity(intent);
    }

    /**
     * position is a pager index from 0 to 3; for example, 1 opens the signing tab.
     */
    public static void start(Context context,  int position) {
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        intent.setClass(context, AdminiTransactionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_admini_transaction,0 );
        setTitle("我的交易");

        // Order matters: initView must assign the pager before initListener and initData use it.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        vpAdminiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // A missing extra defaults to 0, the on-display tab.
        pos = getIntent().getIntExtra("POSITION", 0);
        mCurrentPos = pos;

        // The fragments are created once here and returned by getItem, so the activity keeps
        // direct references to them.
        mAdminiHouseShowedFragment = AdminiHouseShowedFragment.newInstance();
        mAdminiHouseSignedFragment = AdminiHouseSignedFragment.newInstance();
        mAdminiHouseContractFragment = AdminiHouseContractFragment.newInstance();
        mAdminiHouseDownFragment = AdminiHouseDownFragment.newInstance();

        vpAdminiPager.setAdapter(new AdminiTransAdapter(getSupportFragmentManager()));
        // The tab strip reads the page count and titles from the adapter, so the adapter must be
        // set first.
        tabAdminiLayout.setViewPager(vpAdminiPager);
        vpAdminiPager.setCurrentItem(pos);
    }

    private void initView() {
        tabAdminiLayout = findViewById(R.id.tabAdminiLayout);
        vpAdminiPager = findViewById(R.id.vpAdminiPager);
        // With four pages, a limit of 5 keeps every fragment alive when it is swiped away. Their
        // reloads therefore come from the visibility and resume callbacks rather than from being
        // rebuilt.
        vpAdminiPager.setOffscreenPageLimit(5);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the last selected tab again, for example after returning from another screen.
        vpAdminiPager.setCurrentItem(mCurrentPos);

    }

    /**
     * AdminiHouseSignedFragment.getMoney calls this with 2 to show the signed tab.
     */
    public void setCurrentItem(int item) {

        vpAdminiPager.setCurrentItem(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result for request 85 switches to index 2, the signed tab.
        if (requestCode == 85 && resultCode == RESULT_OK) {
            vpAdminiPager.setCurrentItem(2);
        }
    }

    public class AdminiTransAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 4;

        public AdminiTransAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Indices map to the on-display, signing, signed and taken-down tabs; any other index
            // returns null.
            if (position == 0) {
                return mAdminiHouseShowedFragment;
            } else if (position == 1) {
                return mAdminiHouseSignedFragment;
            } else if (position == 2) {
                return mAdminiHouseContractFragment;
            }else if (position == 3) {
                return mAdminiHouseDownFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the branches in getItem and getPageTitle, which cover indices 0 to 3.
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "展示中";
                case 1:
                    return "签约中";

                case 2:
                    return "已签约";
                case 3:
                    return "已下架";

            }
            return "";
        }

        /**
         * The pager adapter ignores any restored state and saves none of its own.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }


        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
