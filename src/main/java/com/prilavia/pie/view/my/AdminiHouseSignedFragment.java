/*
 * Lists transactions still in the signing stage as the second tab of the transaction pager. Like
 * the sibling tabs, it fetches with getList and switches between the rows and the no-data view.
 * Through OffListener, the adapter can ask for a reload via offListener. It can also call
 * getMoney, which tells the host AdminiTransactionActivity to jump to the third tab, the signed
 * list, so this fragment relies on being hosted in that activity.
 */
package com.prilavia.pie.view.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.AdminiTransList;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.AdminiSignedAdapter;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

//签约中
public class AdminiHouseSignedFragment extends BaseFragment implements AdminiSignedAdapter.OffListener{

    private LinearLayout llAdminiNoData;
    private RecyclerView rvAdminiHouseList;
    private LoadingView loadingView;
    private AdminiSignedAdapter mAdapter;
    private String mUserId;
    /**
     * Defaults to false and is never set true here, so onResume fetches the list on every call.
     */
    private boolean isFirst ;

    public static AdminiHouseSignedFragment newInstance() {
        return new AdminiHouseSignedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admini_house_list, null);
        llAdminiNoData = (LinearLayout) view.findViewById(R.id.llAdminiNoData);
        rvAdminiHouseList = (RecyclerView) view.findViewById(R.id.rvAdminiHouseList);
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new AdminiSignedAdapter(getActivity());
        // Registers this fragment for the adapter's offListener and getMoney callbacks.
        mAdapter.setOffListener(this);
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);

        // The loading state stays until a response dismisses it or an error replaces it.
        initData();
    }

    @Override
    public void onResume() {
        // Every resume reloads the list, for example after returning from a screen opened from
        // this tab.
        super.onResume();
        if (isFirst) {
            initData();
            isFirst = false;
        }else {
            getList();
        }
    }

    private void initData() {
        loadingView.showLoading();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
           getList();
        }

    }

    public void getList() {
        // "1" selects the signing-stage transactions, parsed as AdminiTransList like the signed
        // tab.
        HttpUtil.get(API.houseKeeperTransaction("1")).execute(new GsonCallback<AdminiTransList>() {
            // Network failure shows the generic message and the retryable error state.
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            // Server failure shows the server's message.
            @Override
            public void onError(int ret, int code, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminiTransList response) {
                loadingView.dismiss();

                // A null or empty list shows the no-data view and hides the earlier rows without
                // clearing them.
                if (response != null && response.list != null && response.list.size() > 0) {
                    llAdminiNoData.setVisibility(View.GONE);
                    rvAdminiHouseList.setVisibility(View.VISIBLE);
                    mAdapter.replaceData(response.list);
                } else {
                    llAdminiNoData.setVisibility(View.VISIBLE);
                    rvAdminiHouseList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads at the adapter's request so the list follows the server.
     */
    @Override
    public void offListener() {
        getList();
    }

    /**
     * Index 2 is the signed tab in AdminiTransAdapter. The cast needs the host activity to be
     * AdminiTransactionActivity, or a ClassCastException is thrown.
     */
    @Override
    public void getMoney() {
        ((AdminiTransactionActivity)getActivity()).setCurrentItem(2);
    }
}
