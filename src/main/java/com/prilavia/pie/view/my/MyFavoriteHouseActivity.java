/*
 * Shows the user's favorites in two swipeable tabs, one backed by a MyHasHouseFragment and one by
 * a MyNoHouseFragment, linked to a SlidingTabLayout. Both fragment instances live in fields that
 * the pager adapter keeps pointed at the fragments actually attached. When the user comes back to
 * this screen, onResume asks each fragment to reload with getList("1"). The back image simply
 * finishes the activity.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.QuTrackUtils;
import com.base.library.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

public class MyFavoriteHouseActivity extends BaseActivity{

    private ImageView ivMyLikeBack;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyHasHouseFragment mMyHasHouseFragment;
    private MyNoHouseFragment mMyNoHouseFragment;
    /**
     * The first onResume follows onCreate directly, so the flag limits getList calls to later
     * resumes, when the user returns to this screen.
     */
    private boolean isFirstIn = true;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyFavoriteHouseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("我的收藏页");
        setContentView(R.layout.activity_my_like_house);
        initView();
        initListener();
        initData();
    } private void initListener() {
        ivMyLikeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        ivMyLikeBack = findViewById(R.id.ivMyLikeBack);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void initData() {
        // The instances are kept in fields, updated to the ones the pager adapter attaches,
        // because onResume calls getList on them.
        mMyHasHouseFragment = MyHasHouseFragment.newInstance(1);
        mMyNoHouseFragment = MyNoHouseFragment.newInstance(1);
        // The adapter reads the two fields in getItem, so the fields must be assigned before it is
        // set.
        viewPager.setAdapter(new MyScanAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstIn) {
            mMyHasHouseFragment.getList("1");
            mMyNoHouseFragment.getList("1");
        }
        isFirstIn = false;
    }

    public class MyScanAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 2;

        public MyScanAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mMyHasHouseFragment;
            }
            return mMyNoHouseFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager
            // instead of calling getItem. Reassigning the field here makes onResume reload the
            // fragment that is really on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mMyHasHouseFragment = (MyHasHouseFragment) fragment;
            } else {
                mMyNoHouseFragment = (MyNoHouseFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Left empty, and saveState returns null, so this adapter neither saves nor restores any
         * state of its own.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 match the two fragments returned by getItem. Any other position
            // gets a one-character fallback title.
            switch (position) {
                case 0:
                    return "  房源  ";
                case 1:
                    return "  租友  ";
            }
            return "房";
        }
    }
}
