/*
 * Shows the user's NoHouse items, either favourites (type 1) or browsing history (type 2). The
 * type comes from the TYPE argument that newInstance stores and onCreate reads back into mType.
 * onCreateView builds the list, the adapter and a LoadingView whose retry reloads the list that
 * matches mType, and onViewCreated then wires pull-to-refresh through initData. Type 1 is paged,
 * and its load-more and refresh listeners, getList and finishFavoriteLoad all share mCurrentPage.
 * Type 2 fetches one list with load more turned off. isFirstIn makes the first successful response
 * dismiss the full-screen loading view and sends earlier failures to its error state.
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
import com.prilavia.pie.model.NoHouseInfo;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.adapter.NoHouseAdapter;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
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
 * 我的收藏-没房源的fragment
 */
public class MyNoHouseFragment extends BaseFragment {

    private RecyclerView rvMyHouse;
    private SwipeRefreshLayout srlMyHouse;
    private Activity mContext;
    private NoHouseAdapter mNoHouseAdapter;
    private LoadingView loadingView;

    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Page last requested for the favourites list. It starts at 1, load more raises it, and
     * finishFavoriteLoad lowers it again when that page fails.
     */
    private int mCurrentPage = 1;
    /**
     * Stays true until the first successful response. While it is true, a failure also switches
     * the LoadingView to its error state instead of only showing a toast.
     */
    private boolean isFirstIn = true;
    private TextView tvHint;

    private LinearLayout llNoData;
    private TextView tvGoLook;

    //1--收藏 2--浏览
    private int mType;
    public MyNoHouseFragment() {
        // Required empty public constructor
    }

    /**
     * MyPublishActivity sends the same string when it asks whether this kind of entry can be
     * published.
     */
    private final String REQUEST_TYPE="HOUSE_REQUEST";
    /**
     * Stores the list type under TYPE in the fragment arguments, which Android keeps when it
     * re-creates the fragment. Pass 1 for favourites or 2 for browsing history; any other value
     * leaves initData and the retry listener doing nothing.
     */
    public static MyNoHouseFragment newInstance(int type) {
        MyNoHouseFragment fragment = new MyNoHouseFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mType stays 0, which matches neither list type.
        if(this.getArguments()!=null){
            mType=getArguments().getInt("TYPE");
        }
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // The cast requires the host to be an Activity. The adapter, the LoadingView and the
        // detail navigation all use this reference.
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_house, null);
        srlMyHouse = (SwipeRefreshLayout) view.findViewById(R.id.srlMyHouse);
        rvMyHouse = (RecyclerView) view.findViewById(R.id.rvMyHouse);
        tvHint = (TextView) view.findViewById(R.id.tvHint);
        srlMyHouse.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        rvMyHouse.setLayoutManager(new LinearLayoutManager(mContext));
        mNoHouseAdapter = new NoHouseAdapter(mContext);
        mNoHouseAdapter.openLoadAnimation(3);
        mNoHouseAdapter.isFirstOnly(true);
        rvMyHouse.setAdapter(mNoHouseAdapter);
        llNoData= (LinearLayout) view.findViewById(R.id.llNoData);
        tvGoLook= (TextView) view.findViewById(R.id.tvGoLook);
        // Apart from the pull-to-refresh and load-more listeners, this retry callback is the only
        // caller of getList and getBrowsedList in this class.
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mType==1){
                    getList("1");
                }else  if(mType==2){
                    getBrowsedList("2");
                }

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run after onCreateView, because it wraps srlMyHouse and writes tvHint.
        initData();
        mNoHouseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any type other than 1 is tracked with the browsing label.
                if (mType == 1) {
                    TrackUtil.app_renlist_click("有房收藏");
                } else {
                    TrackUtil.app_renlist_click("有房浏览");
                }
                NoHouseInfo.NoHouse noHouse = (NoHouseInfo.NoHouse) adapter.getItem(position);
                // The detail screen receives only the clicked item's id.
                NoHouseDetailActivity.start(mContext,noHouse.id);
            }
        });
        /**
         * 去看房按钮
         */
        tvGoLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabActivity.start(mContext,0);
            }
        });
    }

    /**
     * Both branches create the SwipeRefreshHelper that the response handlers later call, so it has
     * to exist before any list request completes. Only type 1 registers load more. Its refresh
     * restarts at page 1: after scrolling to page 3, a pull resets mCurrentPage to 1 and the
     * response replaces the list.
     */
    private void initData() {
        if(mType==1){
            mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyHouse);
            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // The counter is raised before the request, so getList's response handler sees
                    // a value above 1 and appends instead of replacing.
                    mCurrentPage++;
                    getList(""+mCurrentPage);
                }
            });
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onRefresh() {
                    // A short last page may have turned load more off, so a refresh allows it
                    // again until the new first page decides.
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    mCurrentPage = 1;
                    getList(""+mCurrentPage);
                }
            });
            tvHint.setText("小宝贝儿\n你还没有收藏过哦~");
            loadingView.showLoading();
        }else if(mType==2){
            tvHint.setText("小宝贝儿\n你还没有浏览过哦~");
            mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyHouse);
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onRefresh() {
                    // A non-empty response turns load more off again right away, so the browsing
                    // list never pages.
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    // The browsing list is always requested with the same argument, "2", both here
                    // and from the retry listener.
                    getBrowsedList("2");
                }
            });
            loadingView.showLoading();
        }

    }


    /**
     * 获取我收藏的房源，无房
     */
    public void getList(String page) {
        // Fetches one page of favourites. The response handler chooses between append and replace
        // from the mCurrentPage field, not from the page argument. Errors pass the argument to
        // finishFavoriteLoad so it can undo a failed load-more step.
        HttpUtil.get(API.getMyFavorite(REQUEST_TYPE,page)).execute(new GsonCallback<List<NoHouseInfo.NoHouse>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Before the first success, a failure switches the full-screen view to its error
                // state. After that, failures keep the current list and only show a toast.
                if (isFirstIn && loadingView != null) {
                    loadingView.showError();
                }
                finishFavoriteLoad(page);
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                if (isFirstIn && loadingView != null) {
                    loadingView.showError();
                }
                finishFavoriteLoad(page);
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<NoHouseInfo.NoHouse> response) {
                // A response that arrives after the fragment has been detached is dropped before
                // it touches any view.
                if (isDetached()) return;
                if (isFirstIn&&loadingView!=null) {
                    loadingView.dismiss();
                    isFirstIn = false;
                }
                if (mCurrentPage > 1) {
                    mNoHouseAdapter.addData(response);
                    // 20 is the threshold: a page of 20 or more keeps load more on, while a
                    // shorter page, such as 7 items, marks the end.
                    mSwipeRefreshHelper.loadMoreComplete(response.size() >= 20);
                } else {
                    // A null or empty first page hides the list and shows the no-data view with
                    // its go-look button.
                    if (response != null && response.size() > 0) {
                        llNoData.setVisibility(View.GONE);
                        srlMyHouse.setVisibility(View.VISIBLE);
                        mNoHouseAdapter.replaceData(response);
                        mSwipeRefreshHelper.refreshComplete();
                        // The same 20-item rule applies to the first page.
                        mSwipeRefreshHelper.setLoadMoreEnable(response.size() >= 20);
                    }else{
                        llNoData.setVisibility(View.VISIBLE);
                        srlMyHouse.setVisibility(View.GONE);
                    }
                }
            }
        });
    }



    /**
     * 获取我浏览过的房间列表
     * @param mCurrentPage
     */
    public void getBrowsedList(String mCurrentPage) {
        // Fetches the whole browsing history in one request. The parameter shadows the
        // mCurrentPage field, which this method never reads or changes. A success always replaces
        // the list.
        HttpUtil.get(API.getBrowsedHouse(mCurrentPage)).execute(new GsonCallback<List<NoHouseInfo.NoHouse>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures here only end the refresh, because there is no page counter to roll
                // back.
                if (isFirstIn) loadingView.showError();
                mSwipeRefreshHelper.refreshComplete();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                if (isFirstIn) loadingView.showError();
                mSwipeRefreshHelper.refreshComplete();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<NoHouseInfo.NoHouse> response) {
                if (isFirstIn) {
                    loadingView.dismiss();
                    isFirstIn = false;
                }
                if (response != null&&response.size()>0) {
                    llNoData.setVisibility(View.GONE);
                    srlMyHouse.setVisibility(View.VISIBLE);
                    mNoHouseAdapter.replaceData(response);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
                else{
                    llNoData.setVisibility(View.VISIBLE);
                    srlMyHouse.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Ends whichever spinner the failed request started. A failed first page only stops the
     * refresh. A failed later page rolls mCurrentPage back, so if page 3 fails the counter drops
     * to 2 and the next load more asks for 3 again; passing true keeps load more available.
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
