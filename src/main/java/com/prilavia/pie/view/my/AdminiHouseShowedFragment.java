/*
 * Lists the listings currently on display as the first tab of the transaction pager. It shares the
 * sibling tabs' flow: getList requests the list, then shows either the rows or the no-data view,
 * and a LoadingView whose refresh retries the request. Tapping a row opens the house detail
 * screen. The adapter's OffListener callback and every resume after the first fetch the list
 * again, so it follows changes made from a row or from the detail screen.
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
import com.prilavia.pie.model.AdminiHouseList;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.AdminiShowedAdapter;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 展示中的房源
 */
public class AdminiHouseShowedFragment extends BaseFragment implements AdminiShowedAdapter.OffListener{

    private LinearLayout llAdminiNoData;
    private RecyclerView rvAdminiHouseList;
    private LoadingView loadingView;
    private AdminiShowedAdapter mAdapter;
    private String mUserId;
    /**
     * Starts true, so the first onResume only shows the loading state. The first fetch comes from
     * setUserVisibleHint, and later resumes fetch the list again.
     */
    private boolean isFirst = true;

    public static AdminiHouseShowedFragment newInstance() {
        return new AdminiHouseShowedFragment();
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
        mAdapter = new AdminiShowedAdapter(getActivity());
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        // The adapter calls offListener back into this fragment, which reloads the list.
        mAdapter.setOffListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Assumes each adapter item is a MyPublish; its id tells the detail screen which
                // house to show.
                MyPublish item = (MyPublish) adapter.getItem(position);
                HasHouseDetailActivity.start(getActivity(), item.id);
            }
        });
        // The loading state stays until a response dismisses it or an error replaces it.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after onViewCreated, which already showed loading, so no
        // request is made here. Each later resume, such as returning from the detail screen,
        // reloads the list.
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
        // Each switch to this tab fetches the list again.
        if (isVisibleToUser) {
            getList();
        }
    }

    public void getList() {
        // "0" selects the on-display listings.
        HttpUtil.get(API.houseKeeperTransaction("0")).execute(new GsonCallback<AdminiHouseList>() {
            // Network failure shows the generic error text and the retryable error state.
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
            public void onResponse(AdminiHouseList response) {
                loadingView.dismiss();

                // A null or empty list switches to the no-data view without clearing the adapter's
                // rows.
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
     * Invoked by AdminiShowedAdapter through OffListener; fetching again shows the server's
     * current list.
     */
    @Override
    public void offListener() {
        getList();
    }
}
