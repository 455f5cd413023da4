/*
 * Supplies a fragment that holds no state of its own and only inflates one fixed layout.
 * newInstance takes no arguments, so nothing goes into the fragment's arguments and nothing needs
 * restoring after recreation.
 */
package com.prilavia.pie.view.deposit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.pie.R;
import com.base.library.BaseFragment;

/**
 * Tab page "保险说明" of the deposit insurance introduction: a fixed text.
 */
public class DepositStatementFragment extends BaseFragment {

    public static DepositStatementFragment newInstance() {
        return new DepositStatementFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing the container still lets the layout's root parameters resolve
        // against it.
        return inflater.inflate(R.layout.fragment_deposit_statement, container, false);
    }
}
