package com.base.library;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.prilavia.pie.utils.RefreshUtil;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

    public Context mContext;
    private final long born = RefreshUtil.now();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        onAttachToContext(context);
    }

    /**
     * Refresh marks set before this fragment was made are not its own (RefreshUtil): its first load came after them.
     */
    @Override
    public void onResume() {
        RefreshUtil.resuming(born);
        super.onResume();
    }

    /**
     * Called from onAttach, after mContext is set.
     */
    protected void onAttachToContext(Context context) {
    }

    /**
     * The host's back key: true when the fragment used it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The host BaseActivity's spinner.
     */
    public void showProgressBar() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showBar();
    }

    public void dismissBar() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).dismissBar();
    }
}
