/*
 * Shows a user's saved or viewed house listings in a refreshable list, chosen by the "TYPE"
 * argument: 1 loads favourites page by page, and 2 loads the browsing history as a single page.
 * onCreateView builds the list and a LoadingView whose retry callback requests page 1 for the
 * current type. initData then sets the empty-state hint, wires swipe-refresh (and load-more for
 * favourites) through SwipeRefreshHelper, and shows the loading view. The listeners and the
 * response callbacks share mCurrentPage and isFirstIn. The first decides whether a favourites
 * reply replaces the list or is appended to it. The second decides whether a failure uses the
 * full-screen error state or only a toast. Tapping an item logs the click and opens the detail
 * screen.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.adapter.HasHouseAdapter;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 描述:有房收藏和浏览
 */
public class MyHasHouseFragment extends BaseFragment {

    /**
     * 1 selects favourites and 2 selects history; any other value leaves mSwipeRefreshHelper unset
     * and starts no loading.
     */
    private int mType;
    private Activity mContext;
    private SwipeRefreshLayout srlMyHouse;
    private RecyclerView rvMyHouse;
    private HasHouseAdapter mHasHouseAdapter;
    private LinearLayout llNoData;
    private TextView tvGoLook;
    /**
     * Category sent with every favourites request so that only house favourites come back.
     */
    private final String REQUEST_TYPE = "HOUSE";
    /**
     * Used only by the favourites list. It is raised before a load-more request and lowered again
     * by finishFavoriteLoad if that request fails.
     */
    private int mCurrentPage = 1;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Stays true until the first successful reply. Until then failures show the LoadingView error
     * state; afterwards they only show a toast.
     */
    private boolean isFirstIn = true;
    private LoadingView loadingView;

    public MyHasHouseFragment() {
    }

    public static MyHasHouseFragment newInstance(int type) {
        MyHasHouseFragment fragment = new MyHasHouseFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("TYPE");
        }
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // The host must be an Activity, because the context is cast and later used to start
        // screens.
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_house, null);
        srlMyHouse = (SwipeRefreshLayout) rootView.findViewById(R.id.srlMyHouse);
        rvMyHouse = (RecyclerView) rootView.findViewById(R.id.rvMyHouse);
        tvHint = (TextView) rootView.findViewById(R.id.tvHint);
        srlMyHouse.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        rvMyHouse.setLayoutManager(new LinearLayoutManager(mContext));
        mHasHouseAdapter = new HasHouseAdapter(mContext);
        int kind = 3;
        mHasHouseAdapter.openLoadAnimation(kind);
        mHasHouseAdapter.isFirstOnly(true);
        rvMyHouse.setAdapter(mHasHouseAdapter);
        llNoData = (LinearLayout) rootView.findViewById(R.id.llNoData);
        tvGoLook = (TextView) rootView.findViewById(R.id.tvGoLook);
        loadingView = new LoadingView(mContext, 0x2c, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from the error state always asks for page 1 of the list that matches
                // mType.
                if (mType == 1) {
                    getList(1 + "");
                } else if (mType == 2) {
                    getBrowsedList(1 + "");
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        mHasHouseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mType == 1) {
                    // The tracking label separates the two lists; any type other than 1 is logged
                    // as history.
                    TrackUtil.app_fanglist_click("有房收藏");
                } else {
                    TrackUtil.app_fanglist_click("有房浏览");
                }
                HasHouse item = (HasHouse) adapter.getItem(position);
                HasHouseDetailActivity.start(mContext, item.id);
            }
        });
        tvGoLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabActivity.start(mContext, 0);
            }
        });
    }

    private TextView tvHint;

    /**
     * Must run after onCreateView, because it uses tvHint, srlMyHouse and loadingView, which that
     * method sets.
     */
    private void initData() {
        if (mType == 1) {
            tvHint.setText("小宝贝儿\n你还没有收藏过哦~");
            mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyHouse);
            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // The counter moves before the request, so after page 1 a load-more sets it to
                    // 2 and calls getList("2").
                    mCurrentPage++;
                    getList(mCurrentPage + "");
                }
            });
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh starts again from page 1 and re-enables load-more, which an
                    // earlier short page may have turned off.
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    mCurrentPage = 1;
                    getList(mCurrentPage + "");
                }
            });
            loadingView.showLoading();
        } else if (mType == 2) {
            tvHint.setText("小宝贝儿\n你还没有浏览过哦~");
            mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyHouse);
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onRefresh() {
                    // History always fetches page 1 and has no load-more listener, so it is never
                    // paged.
                    getBrowsedList(1 + "");
                }
            });
            loadingView.showLoading();
        }
    }

    public void getList(String page) {
        HttpUtil.get(API.getMyFavorite(REQUEST_TYPE, page)).execute(new GsonCallback<List<HasHouse>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFirstIn) {
                    if (loadingView != null) {
                        loadingView.showError();
                    }
                }
                finishFavoriteLoad(page);
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                if (isFirstIn) {
                    if (loadingView != null) {
                        loadingView.showError();
                    }
                }
                finishFavoriteLoad(page);
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<HasHouse> response) {
                // isFirstIn is cleared only when the loading view exists, so the error state stays
                // available until it is really dismissed.
                if (isFirstIn) {
                    if (loadingView != null) {
                        loadingView.dismiss();
                        isFirstIn = false;
                    }
                }
                // Decided by mCurrentPage rather than the page argument: page 1 replaces the whole
                // list, and later pages are appended.
                if (mCurrentPage == 1) {
                    if (response != null && response.size() > 0) {
                        llNoData.setVisibility(View.GONE);
                        srlMyHouse.setVisibility(View.VISIBLE);
                        mHasHouseAdapter.replaceData(response);
                        mSwipeRefreshHelper.refreshComplete();
                        // A full page of 20 means more may exist. For example, 20 items keep
                        // load-more on, while 13 items turn it off.
                        mSwipeRefreshHelper.setLoadMoreEnable(response.size() >= 20);
                    } else {
                        // An empty first page hides the list and shows the no-data hint with the
                        // button that opens the first tab.
                        llNoData.setVisibility(View.VISIBLE);
                        srlMyHouse.setVisibility(View.GONE);
                    }
                } else {
                    mHasHouseAdapter.addData(response);
                    // The size of the appended page decides whether paging continues. For example,
                    // a page of 7 passes false and ends load-more.
                    mSwipeRefreshHelper.loadMoreComplete(response.size() >= 20);
                }
            }
        });

    }

    public void getBrowsedList(String page) {
        HttpUtil.get(API.getBrowsedHouse(page)).execute(new GsonCallback<List<HasHouse>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFirstIn) {
                    loadingView.showError();
                }
                mSwipeRefreshHelper.refreshComplete();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                if (isFirstIn) {
                    loadingView.showError();
                }
                mSwipeRefreshHelper.refreshComplete();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<HasHouse> response) {
                // A reply that arrives after the fragment is detached is ignored, so no views are
                // touched.
                if (isDetached()) {
                    return;
                }
                if (isFirstIn) {
                    loadingView.dismiss();
                    isFirstIn = false;
                }
                if (response != null && response.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                    srlMyHouse.setVisibility(View.VISIBLE);
                    mHasHouseAdapter.replaceData(response);
                    mSwipeRefreshHelper.refreshComplete();
                    // History is a single page, so load-more stays off after every successful
                    // fill.
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    srlMyHouse.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Stops whichever spinner the failed request started. For page "1" it ends the refresh.
     * Otherwise it undoes the earlier increment: if getList("3") fails, mCurrentPage goes from 3
     * to 2, so the next load-more asks for "3" again. Load-more stays enabled for that retry.
     */
    private void finishFavoriteLoad(String page) {
        if ("1".equals(page)) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            mCurrentPage--;
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
