/*
 * Hosts the deposit-insurance introduction screen: a SlidingTabLayout over a ViewPager with four
 * fixed fragment pages, plus a buy button and a share-to-friend button. onCreate runs initView,
 * initListener and initData in that order, because the later two use view fields that initView
 * assigns. start opens the screen normally, while startNoBuy adds a "Type" extra of 1 that
 * initData reads to hide the buy button and its divider. The share button records a tracking
 * event, sends a logged-out user to login, and otherwise shares a message built from the user's
 * nickname to WeChat.
 */
package com.prilavia.pie.view.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.ShareUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.MyDepositAdActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.base.library.BaseActivity;
import com.driver.util.ToastUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class DepositIntroduceActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DepositIntroduceActivity.class);
        context.startActivity(intent);
    }

    /**
     * initData only checks for the value 1; any other value keeps the buy button visible, as does
     * a missing extra, which is read as 0.
     */
    public static void startNoBuy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("Type", 1);
        intent.setClass(context, DepositIntroduceActivity.class);
        context.startActivity(intent);
    }

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvToBuy, tvToFriend;
    private View vDivider;
    private DepositStatementFragment mDepositStatementFragment;
    private DepositIndemnityFragment mDepositIndemnityFragment;
    private DepositQuestionFragment mDepositQuestionFragment;
    private DepositGetProcessFragment mDepositGetProcessFragment;

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls look up views in it.
        setView(R.layout.activity_deposit_introduce, 0);
        setTitle("押金险");
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        tvToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDepositAdActivity.start(DepositIntroduceActivity.this);
            }
        });
        tvToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event fires on every tap, before the login and install checks.
                TrackUtil.app_yajinxian_songhaoyou();
                User user = AccountManager.getInstance().getUser();
                // A null user means nobody is logged in; the tap only opens login, and the share
                // does not resume afterwards.
                if (user == null) {
                    MyLoginHomeActivity.start(DepositIntroduceActivity.this);
                } else {
                    // Checks through the Umeng share API whether WeChat is installed, and stops
                    // with a toast instead of starting a share that could not open.
                    if (!UMShareAPI.get(DepositIntroduceActivity.this).isInstall(DepositIntroduceActivity.this, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信");
                        return;
                    }
                    // The message is the user's nickname followed by a fixed promotional sentence;
                    // a null nickname would be joined in as the text "null".
                    String share = user.nickname + "送给你一份中国人寿租房押金保险，保你100%退还押金";
                    ShareUtils.shareDepositToWx(DepositIntroduceActivity.this, share);
                }
            }
        });
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tvToBuy = findViewById(R.id.tvToBuy);
        tvToFriend = findViewById(R.id.tvToFriend);
        vDivider = findViewById(R.id.vDivider);
    }

    private void initData() {
        // Reads 0 when the extra is absent, which is the case when the screen is opened through
        // start().
        mType = getIntent().getIntExtra("Type", 0);
        if (mType == 1) {
            tvToBuy.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        }
        // The four fragments are created once per activity and kept in fields, so the adapter
        // always hands out the same instance for a given position.
        mDepositStatementFragment = DepositStatementFragment.newInstance();
        mDepositGetProcessFragment = DepositGetProcessFragment.newInstance();
        mDepositQuestionFragment = DepositQuestionFragment.newInstance();
        mDepositIndemnityFragment = DepositIndemnityFragment.newInstance();
        viewPager.setAdapter(new DepositIntroduceAdapter(getSupportFragmentManager()));
        // The tab layout reads the page count and the titles from the adapter, so the adapter is
        // set on the pager first.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Maps positions 0 to 3 onto the held fragments in the order statement, get-process, question,
     * indemnity; getPageTitle uses the same order for its tab labels.
     */
    public class DepositIntroduceAdapter extends FragmentPagerAdapter {

        /**
         * Must match the four branches in getItem and getPageTitle; a larger count would make
         * getItem return null for the extra positions.
         */
        private static final int PAGE_COUNT = 4;

        public DepositIntroduceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mDepositStatementFragment;
            } else if (position == 1) {
                return mDepositGetProcessFragment;
            } else if (position == 2) {
                return mDepositQuestionFragment;
            } else if (position == 3) {
                return mDepositIndemnityFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 3 fall through the switch and get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "保险说明";
                    break;
                case 1:
                    title = "领取流程";
                    break;
                case 2:
                    title = "常见问题";
                    break;
                case 3:
                    title = "赔付示例";
                    break;
            }
            return title;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * With saveState returning null and restoreState doing nothing, the adapter carries no
         * state of its own across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
