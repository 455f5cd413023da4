/*
 * Shows the signed-in user's escort viewing requests as a paged list with pull-to-refresh and
 * load-more. onCreate builds the views and adapter, wires item clicks, then attaches a
 * SwipeRefreshHelper and shows the LoadingView. Every fetch goes through escortList, whether it
 * comes from the LoadingView retry, a swipe refresh or load-more. mCurrentPage is the shared page
 * counter: load-more raises it before asking, refresh resets it to 1, and a failed later page
 * lowers it again. A page holding 20 or more rows is taken as a sign that another page may exist.
 */
package com.prilavia.pie.view.escort;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.EscortDetail;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.EscortListAdapter;
import com.base.library.BaseActivity;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 我的邀请看房
 */
public class MyEscortListActivity extends BaseActivity {

    /**
     * Opens this screen with no extras, since the list is fetched entirely from the server.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyEscortListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 1-based number of the last page requested; load-more raises it before the request so that a
     * failure can roll it back.
     */
    private int mCurrentPage = 1;

    private SwipeRefreshLayout srlMyEscortList;
    private RecyclerView rvEscortList;
    private TextView tvNoData;

    private EscortListAdapter mAdapter;
    private LoadingView mLoadingView;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_escort_list, 0);
        setTitle("我的陪同看房申请");
        setRightImage(R.drawable.escort_apply);
        // initView must run first because it creates mAdapter and finds srlMyEscortList, which
        // initListener and initData then use.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        //刷新和上拉加载
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyEscortList);
        mSwipeRefreshHelper.setOnLoadMoreListener(() -> {
            // For example, if page 3 then fails, onError rolls the counter back to 2, so the next
            // load-more asks for page 3 again.
            mCurrentPage++;
            escortList(mCurrentPage);
        });
        mSwipeRefreshHelper.setOnSwipeRefreshListener(() -> {
            // A short earlier page may have turned load-more off, so a refresh turns it back on
            // before starting again from page 1.
            mSwipeRefreshHelper.setLoadMoreEnable(true);
            mCurrentPage = 1;
            escortList(mCurrentPage);
        });
        mLoadingView.showLoading();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter hands back its item as an Object, so it is cast to reach the id passed
            // to the detail screen.
            EscortDetail escortDetail = (EscortDetail) adapter.getItem(position);
            EscortDetailActivity.start(MyEscortListActivity.this, escortDetail.id, false);
        });
    }

    @Override
    protected void handleHeaderRightImg() {
        super.handleHeaderRightImg();
        // Tapping the header's right image records the event and then closes this screen.
        TrackUtil.track("app_miss_kanfang_add");
        finish();
    }

    private void initView() {
        srlMyEscortList = findViewById(R.id.srlMyEscortList);
        rvEscortList = findViewById(R.id.rvEscortList);
        rvEscortList.setLayoutManager(new LinearLayoutManager(mContext));
        tvNoData = findViewById(R.id.tvNoData);

        mAdapter = new EscortListAdapter(this);
        mAdapter.openLoadAnimation(3);
        mAdapter.isFirstOnly(true);
        rvEscortList.setAdapter(mAdapter);

        // The retry callback asks for page 1 directly, which is the same request a swipe refresh
        // makes.
        mLoadingView = new LoadingView(this, 44, () -> {
            escortList(1);
        });
    }


    private void escortList(final int page) {
        HttpUtil.get(API.escortList("" + page)).execute(new GsonCallback<List<EscortDetail>>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a first-page failure swaps the screen for the error view. A failed later
                // page keeps the rows already shown, shows a toast and lets load more try again.
                if (page == 1) {
                    mLoadingView.showError();
                    mSwipeRefreshHelper.refreshComplete();
                } else {
                    // The counter is lowered only if it still points at the failed page, so a
                    // newer refresh that reset it to 1 is not undone. Example: page 2 fails with
                    // mCurrentPage at 2, which leaves it at 1.
                    if (mCurrentPage == page) mCurrentPage--;
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                if (page == 1) {
                    mLoadingView.showError();
                    mSwipeRefreshHelper.refreshComplete();
                } else {
                    if (mCurrentPage == page) mCurrentPage--;
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<EscortDetail> response) {
                // Late responses that arrive while the screen is closing are dropped before any
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                if (page == 1) {
                    mLoadingView.dismiss();
                    // An empty first page swaps the list for the no-data text and stops the
                    // refresh spinner, leaving load-more as it was.
                    if (response == null || response.size() == 0) {
                        srlMyEscortList.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        mSwipeRefreshHelper.refreshComplete();
                        return;
                    }
                    srlMyEscortList.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    mAdapter.replaceData(response);
                    mSwipeRefreshHelper.refreshComplete();
                    // A full page keeps load-more on, and a short one ends it. For example, 20
                    // rows enable it, while 7 rows disable it.
                    mSwipeRefreshHelper.setLoadMoreEnable(response.size() >= 20);
                } else {
                    if (response != null) {
                        mAdapter.addData(response);
                    }
                    // A null later page adds nothing and ends load-more, exactly as a short page
                    // does.
                    mSwipeRefreshHelper.loadMoreComplete(response != null && response.size() >= 20);
                }
            }
        });

    }

}
