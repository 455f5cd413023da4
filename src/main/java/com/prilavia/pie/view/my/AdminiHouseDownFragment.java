/*
 * Shows the taken-down listings as one tab of the transaction pager, using the same layout and
 * fetch-and-toggle flow as the sibling tabs. The list is fetched again from three triggers: the
 * page becoming visible, onResume, and the adapter's OnListener callback. Unlike the sibling tabs,
 * onViewCreated does not put the loading view in its loading state.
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
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.AdminiDownAdapter;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

//已下架
public class AdminiHouseDownFragment extends BaseFragment implements AdminiDownAdapter.OnListener{

    private LinearLayout llAdminiNoData;
    private RecyclerView rvAdminiHouseList;
    private LoadingView loadingView;
    private AdminiDownAdapter mAdapter;
    private String mUserId;
    /**
     * Defaults to false and is never set true here, so every onResume takes the getList branch
     * rather than initData.
     */
    private boolean isFirst ;

    public static AdminiHouseDownFragment newInstance() {
        return new AdminiHouseDownFragment();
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
        mAdapter = new AdminiDownAdapter(getActivity());
        // Registering this fragment lets the adapter call onListener, which fetches the list
        // again.
        mAdapter.setOnListener(this);
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getList();
        }

    }

    /**
     * Coming back to this screen reloads the list, so changes made on other screens appear.
     */
    @Override
    public void onResume() {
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

    public void getList() {
        // "3" selects taken-down listings. The response is parsed as AdminiHouseList, the same
        // model the on-display tab uses.
        HttpUtil.get(API.houseKeeperTransaction("3")).execute(new GsonCallback<AdminiHouseList>() {
            // Network failure shows the generic error text and the loading view's retryable error
            // state.
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            // Server-reported failure shows the server's message.
            @Override
            public void onError(int ret, int code, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminiHouseList response) {
                loadingView.dismiss();

                // A null or empty list shows the no-data view; the previous rows stay in the
                // adapter but are hidden.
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
     * Invoked by AdminiDownAdapter; a fresh fetch brings the rows in line with the server's
     * current list.
     */
    @Override
    public void onListener() {
        getList();
    }
}
