/*
 * Hosts one of two fragments in rlDepositContainer, chosen by the TO_CONTRACT extra: a transaction
 * list when it is true, the deposit screen when it is false. The same flag also picks the page
 * title.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.prilavia.pie.R;
import com.base.library.BaseActivity;

public class MyDepositNewActivity extends BaseActivity {
    private boolean mToContract;
    private RelativeLayout rlDepositContainer;
    private MyDepositFragment mMyDepositFragment;

    public static void start(Activity activity, boolean toContract) {
        Intent intent = new Intent();
        intent.setClass(activity, MyDepositNewActivity.class);
        intent.putExtra("TO_CONTRACT", toContract);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_deposit_new, 0);
        // If the extra is absent the default true applies, so the transaction fragment is shown.
        mToContract = getIntent().getExtras().getBoolean("TO_CONTRACT", true);
        setTitle(mToContract ? "交易" : "押金险");
        initView();
        // On recreation the FragmentManager restores the previously added fragment itself. Adding
        // it only when there is no saved state keeps a second copy from stacking in the container.
        if (savedInstanceState == null) {
            initFrag();
        }
    }

    private void initView() {
        rlDepositContainer = findViewById(R.id.rlDepositContainer);
    }

    private void initFrag() {
        if (mToContract) {
            MyTransactionFragment myTransactionFragment = MyTransactionFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.rlDepositContainer, myTransactionFragment).commit();
        } else {
            mMyDepositFragment = MyDepositFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.rlDepositContainer, mMyDepositFragment).commit();
        }
    }
}
