/*
 * Lists the signed-in user's trades in a RecyclerView, with a loading/error view and an
 * empty-state layout. onCreateView inflates the layout and builds a LoadingView whose refresh
 * callback reads the current user id and calls getList. onViewCreated then calls initData to start
 * that loading. The host activity also calls getList directly, so one adapter is kept across calls
 * and new data is swapped into it. onDestroy stops the adapter's time count, which each non-empty
 * load starts.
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
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.TransAdapter;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class MyTransactionFragment extends BaseFragment {
    private RecyclerView rvMyTrans;
    private LoadingView loadingView;
    private LinearLayout llNoData;
    private String mUserId;
    private TransAdapter mAdapter;

    public static MyTransactionFragment newInstance() {
        MyTransactionFragment fragment = new MyTransactionFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_transaction, null);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        rvMyTrans = (RecyclerView) view.findViewById(R.id.rvMyTrans);
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The id is read from the account manager each time the loading view runs this
                // callback, so it reflects the current user.
                mUserId = AccountManager.getInstance().getUser().id;
                getList(mUserId);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        initData();
    }

    private void initData() {
        // showLoading runs the refresh listener, which fetches the first page. The host activity
        // calls getList again on later resumes.
        loadingView.showLoading();
    }

    public void getList(String userId) {
        HttpUtil.get(API.myTrans(userId))
                .execute(new GsonCallback<List<MyTransac>>() {
                    @Override
                    public void onResponse(List<MyTransac> response) {
                        loadingView.dismiss();
                        // A null or empty list shows the no-data layout instead of the list.
                        if (response != null && response.size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            rvMyTrans.setVisibility(View.VISIBLE);
                            // The first non-empty response creates the adapter and layout manager;
                            // later ones only replace its rows, so the RecyclerView setup happens
                            // once.
                            if (mAdapter == null) {
                                mAdapter = new TransAdapter(getActivity(), response);
                                rvMyTrans.setLayoutManager(new LinearLayoutManager(getActivity()));
                                rvMyTrans.setAdapter(mAdapter);
                                mAdapter.bindToRecyclerView(rvMyTrans);
                            } else {
                                mAdapter.replaceData(response);
                            }
                            // The time count is restarted after every non-empty load, including
                            // reloads that reuse the adapter.
                            mAdapter.startTimeCount();
                        } else {
                            // The adapter, if any, keeps its previous rows; they are only hidden
                            // along with the list.
                            llNoData.setVisibility(View.VISIBLE);
                            rvMyTrans.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        // Both failure paths put the loading view into its error state and toast
                        // either the server message or the generic network error.
                        loadingView.showError();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingView.showError();
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }
                });

    }

    @Override
    public void onDestroy() {
        // The adapter exists only if a non-empty list was loaded at some point, hence the null
        // check before stopping its time count.
        if(mAdapter != null){
            mAdapter.stopTimeCount();
        }
        super.onDestroy();

    }

    private void initListener() {
    }
}
