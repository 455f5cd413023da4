/*
 * Hosts a RenterFragment in flContainer and, when launched with HOUSE_TYPE set to
 * "NO_HOUSE_PUBLISH", shows a publish-success dialog on creation. Tapping the title opens
 * SearchActivity with searchType 2 and request code 901. When that activity returns a "position",
 * the fragment is scrolled to it. Back presses are offered to BaseFragment instances first, and
 * the activity finishes only if none of them handles the press.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.NoHousePublishSuccessDialog;
import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.driver.util.StringUtil;

import java.util.List;

public class RenterActivity extends BaseActivity{
    private LinearLayout llSearch;
    private ImageView ivBack;
    private TextView tvTitle;
    private FrameLayout flContainer;
    private RenterFragment renterFragment;
    /**
     * Filled from the launching intent in initData and read by showWindow.
     */
    private String mHouseType;

    public static void start(Context context) {
        Intent intent = new Intent(context, RenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * This overload is the only way to set HOUSE_TYPE; the no-argument overload leaves mHouseType
     * null, so no dialog appears.
     */
    public static void start(Context context, String houseType) {
        Intent intent = new Intent(context, RenterActivity.class);
        intent.putExtra("HOUSE_TYPE", houseType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.track("室友列表页");
        setContentView(R.layout.activity_renter);
        initWidget();
        initData();
        initListener();
        // Must come after initData, which reads mHouseType from the intent.
        showWindow();
    }

    private void showWindow() {
        if(!StringUtil.isNullOrEmpty(mHouseType)){
            if("NO_HOUSE_PUBLISH".equals(mHouseType)){
                NoHousePublishSuccessDialog.newInstance(this).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 901 is the request code used when opening SearchActivity from the title.
        if (requestCode == 901) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing extra yields -1, which is passed to scrollToPosition unchanged.
                    int index = data.getIntExtra("position", -1);
                    if (renterFragment != null) {
                        renterFragment.scrollToPosition(index);
                    }
                }
            }
        }
    }

    private void initWidget() {
        llSearch = findViewById(R.id.llSearch);
        // The back button's id comes from the com.prilavia.im R class, not from this module's R.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        flContainer = findViewById(R.id.flContainer);
    }

    private void initData() {
        mHouseType = getIntent().getStringExtra("HOUSE_TYPE");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment the framework restored into flContainer, so
        // renterFragment always refers to the one that is actually attached.
        renterFragment = RenterFragment.newInstance(null);
        transaction.replace(R.id.flContainer, renterFragment);
        transaction.commit();
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_search_click("无房");
                // llSearch is the shared element for the scene transition, under the name
                // "search".
                Pair<View, String> pair1 = Pair.create((View) llSearch, "search");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(RenterActivity.this, pair1);
                Intent intent = new Intent();
                intent.setClass(RenterActivity.this, SearchActivity.class);
                // searchType 2 makes SearchActivity use the no-house keyword history and its
                // rensearch tracking events.
                intent.putExtra("searchType", 2);
                ActivityCompat.startActivityForResult(RenterActivity.this, intent, 901, options.toBundle());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each BaseFragment is asked in list order, and the first one that returns true consumes
        // the back press.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean hasDeal = false;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    boolean deal = ((BaseFragment) fragment).onBackPressed();
                    if (deal) {
                        hasDeal = true;
                        break;
                    }
                }
            }
        }

        if (hasDeal) {
            return;
        }

        // Calls finish directly rather than super.onBackPressed once no fragment handled the
        // press.
        super.finish();
    }
}
