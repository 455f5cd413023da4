/*
 * Shows the signed transactions in a RecyclerView as one tab of the transaction pager.
 * onCreateView inflates the shared list layout and builds a LoadingView whose refresh callback
 * calls getList. onViewCreated attaches the adapter and puts the loading view in its loading
 * state. Each time the pager makes this page visible, getList fetches the list again, and the
 * response switches between the rows and the no-data view.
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
import com.prilavia.pie.view.adapter.AdminiContractAdapter;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

//已签约
public class AdminiHouseContractFragment extends BaseFragment {

    private LinearLayout llAdminiNoData;
    private RecyclerView rvAdminiHouseList;
    private LoadingView loadingView;
    private AdminiContractAdapter mAdapter;
    private String mUserId;

    public static AdminiHouseContractFragment newInstance() {
        return new AdminiHouseContractFragment();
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
        // The refresh listener lets the error state retry by sending the same request again.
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
        // The adapter must exist before any getList response arrives, since onResponse writes into
        // it.
        mAdapter = new AdminiContractAdapter(getActivity());
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this as the user switches to this tab, so the list is fetched on every
        // visit rather than kept from an earlier load.
        if (isVisibleToUser) {
           getList();
        }

    }

    private void initData() {
        loadingView.showLoading();

    }

    public void getList() {
        // The argument selects which transaction state the server returns. This tab asks for "2",
        // and the sibling tabs use "0", "1" and "3".
        HttpUtil.get(API.houseKeeperTransaction("2")).execute(new GsonCallback<AdminiTransList>() {
            // Transport-level failure: there is no server message, so a generic network-error text
            // is shown and the loading view enters its error state, from which a refresh retries.
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            // Server-reported failure: the server's own message is shown instead of the generic
            // one.
            @Override
            public void onError(int ret, int code, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminiTransList response) {
                loadingView.dismiss();

                // A null body, a null list and an empty list all fall to the no-data branch; for
                // example, a list of size 0 hides the RecyclerView. The adapter's old rows are not
                // cleared there, only hidden.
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
}
