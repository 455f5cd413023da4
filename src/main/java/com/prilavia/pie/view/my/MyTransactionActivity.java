/*
 * Shows the user's trades and deposit-insurance records as two tabs and keeps both lists fresh.
 * start opens on the first tab, and start2 passes SELECT_TYPE 2 to open on the second. Every
 * reload uses the mUserId read in initData. onNewIntent reloads both lists. onActivityResult
 * reacts to request codes 42 and 15. onResume honours the "go_pay_deposit_action" refresh key and
 * reloads trades on every resume after the first.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.utils.RefreshUtil;
import com.base.library.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 我的交易
 */
public class MyTransactionActivity extends BaseActivity {
    private ImageView ivMyLikeBack;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String mUserId;
    private MyTransactionFragment mMyTransactionFragment;
    private MyDepositFragment mMyDepositFragment;
    /**
     * Lets onResume skip the reload on the first resume after onCreate, when the trades fragment
     * starts its own first load.
     */
    private boolean isFirstRequest=true;

    /**
     * -1 means no tab was requested; only the value 2 changes the starting tab.
     */
    private int  mSelectType=-1;
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyTransactionActivity.class);
        context.startActivity(intent);
    }
    public static void start2(Context context) {
        Intent intent = new Intent();
        intent.putExtra("SELECT_TYPE", 2);
        intent.setClass(context, MyTransactionActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SELECT_TYPE is read before initData, which uses it to pick the starting tab.
        setContentView(R.layout.activity_my_transaction);
        mSelectType = getIntent().getIntExtra("SELECT_TYPE", -1);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ivMyLikeBack = findViewById(R.id.ivMyLikeBack);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void initListener() {
        ivMyLikeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mUserId = AccountManager.getInstance().getUser().id;
        // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>".
        // After the activity is recreated, the fragments it already restored are found here and
        // reused, so later getList calls reach the fragments the pager actually shows.
        Fragment existing0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment existing1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        mMyTransactionFragment = existing0 instanceof MyTransactionFragment ? (MyTransactionFragment) existing0 : MyTransactionFragment.newInstance();
        mMyDepositFragment = existing1 instanceof MyDepositFragment ? (MyDepositFragment) existing1 : MyDepositFragment.newInstance();
        MyTransAdapter myTransAdapter=new MyTransAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myTransAdapter);
        tabLayout.setViewPager(viewPager);
        // Example: start2 puts 2, so the pager jumps to index 1, the deposit tab; start leaves -1,
        // and the first tab stays.
        if(mSelectType!=-1){
            if(mSelectType==2){

                viewPager.setCurrentItem(1);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch; both lists are then refetched
        // for the stored user id.
        setIntent(intent);
        mMyTransactionFragment.getList(mUserId);
        mMyDepositFragment.getList(mUserId);
    }

    public class MyTransAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 2;

        public MyTransAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mMyTransactionFragment;
            } else {
                return mMyDepositFragment;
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
                    return "  交易  ";
                case 1:
                    return "  押金险  ";
            }
            return "";
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 42 with RESULT_OK only switches to the deposit tab, while 15 with RESULT_OK
        // refetches the deposit list; other codes are ignored.
        if(requestCode == 42 && resultCode == Activity.RESULT_OK){
            viewPager.setCurrentItem(1);
        }else if(requestCode == 15 && resultCode == Activity.RESULT_OK){
            mMyDepositFragment.getList(mUserId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the refresh key allows it, the deposit tab is selected and its list refetched.
        if (RefreshUtil.allowRefresh("go_pay_deposit_action")) {   //跳转到押金险列表
            viewPager.setCurrentItem(1);
            mMyDepositFragment.getList(mUserId);
        }

        // Example: opening the screen resumes once with the flag true, so nothing is fetched here;
        // returning from another screen resumes with it false, and the trades list is refetched.
        if (!isFirstRequest) {
            mMyTransactionFragment.getList(mUserId);
        }
        isFirstRequest = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
