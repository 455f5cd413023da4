/*
 * Shows the head of a contract's detail page, filled once from the contract passed to newInstance:
 * its status text, community, address and the lease start and end dates.
 */
package com.prilavia.pie.view.trans;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTransac;
import com.base.library.BaseFragment;
import com.driver.util.TimeUtil;

/**
 * Head of a contract's detail page: its state, the flat and the lease period.
 */
public class SignHeadFragment extends BaseFragment {

    /**
     * The contract goes into the fragment's arguments rather than a field, so the system can hand
     * it back when it recreates the fragment; it must be Serializable for that.
     */
    public static SignHeadFragment newInstance(MyTransac sign) {
        SignHeadFragment fragment = new SignHeadFragment();
        Bundle args = new Bundle();
        args.putSerializable("sign", sign);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_head, container, false);
        // Relies on the fragment having been made by newInstance, which is what puts the "sign"
        // argument here.
        MyTransac sign = (MyTransac) getArguments().getSerializable("sign");
        ((TextView) root.findViewById(R.id.tvSignStatus)).setText(sign.status);
        ((TextView) root.findViewById(R.id.tvCommunity)).setText(sign.communityName);
        ((TextView) root.findViewById(R.id.tvAddress)).setText(sign.address);
        ((TextView) root.findViewById(R.id.tvLeaseTime)).setText(TimeUtil.formatTimeForChineseFromLong(sign.startTime)
                + " 至 " + TimeUtil.formatTimeForChineseFromLong(sign.endTime));
        return root;
    }
}
