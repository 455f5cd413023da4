/*
 * Shows a sliding history panel as an overlay, listing either one user's entries or those for one
 * info item, depending on which factory built it. The root view is cached, so setup and the first
 * autoRefresh happen only when onCreateView first inflates it. Later calls detach the cached view
 * from its old parent and return it. A tap outside the panel pops the back stack, and tapping an
 * entry opens a merchant or person page. getHistoryData shares the page field: a refresh resets it
 * to 1, and every successful response advances it by one.
 */
package com.prilavia.pie.view.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.SeenHistory;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.BrowseHistoryAdapter;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.BaseFragment;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LineDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 浏览历史的顶层视图
 */
public class BrowseHistoryFragment extends BaseFragment {

    /**
     * This form queries by user, because a non-empty userId makes getHistoryData pick the
     * user-based request.
     */
    public static BrowseHistoryFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        BrowseHistoryFragment fragment = new BrowseHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This form leaves userId unset, so TextUtils.isEmpty(userId) is true and the info-based
     * request is used.
     */
    public static BrowseHistoryFragment newInstance(String infoId, String infoType) {
        Bundle args = new Bundle();
        args.putString("infoId", infoId);
        args.putString("infoType", infoType);
        BrowseHistoryFragment fragment = new BrowseHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    /**
     * Global layout fires many times, so this flag limits the enter animation to the first layout
     * pass.
     */
    private boolean hasShowOpenAnim = false;
    private String userId;
    private String infoId;
    private String infoType;

    private LinearLayout llContent;
    private LinearLayout llLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvHistory;

    private BrowseHistoryAdapter browseHistoryAdapter;
    private SwipeRefreshHelper swipeRefreshHelper;
    /**
     * Next page to request, counting from 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here. The views must exist before initData builds the helper and
        // adapter, initListener needs both, and autoRefresh comes last once the listeners are in
        // place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_browse_history, null);
            initWidget(rootView);
            initData();
            initListener();
            swipeRefreshHelper.autoRefresh();
        } else {
            // A reused view that still has its old parent would throw IllegalStateException when
            // the new container adds it, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initWidget(View view) {
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llLayout = (LinearLayout) view.findViewById(R.id.llLayout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        rvHistory = (RecyclerView) view.findViewById(R.id.rvHistory);
    }

    private void initData() {
        // This assumes the fragment was built through a newInstance factory; otherwise
        // getArguments() returns null and this line throws.
        userId = getArguments().getString("userId");
        infoId = getArguments().getString("infoId");
        infoType = getArguments().getString("infoType");
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeRefreshHelper = new SwipeRefreshHelper(refreshLayout);
        rvHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHistory.addItemDecoration(LineDecoration.getDefDecoration(getActivity(), R.color.divider_color_ed, R.dimen.divider_height, false));
        browseHistoryAdapter = new BrowseHistoryAdapter(getActivity());
        rvHistory.setAdapter(browseHistoryAdapter);
    }

    private void initListener() {
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag is set before the animation starts, and nothing runs while the fragment
                // is detached from its activity.
                if (getActivity() != null && !hasShowOpenAnim) {
                    hasShowOpenAnim = true;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animator_enter);
                    llLayout.startAnimation(animation);

                }
            }
        });
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // llContent is the area around the panel, so a tap there closes the overlay.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The empty listener makes the panel clickable, so taps inside it are consumed here and do
        // not fall through to llContent and close the overlay.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        browseHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrackUtil.app_touxiang_click("有房详情页推荐");
                SeenHistory seenHistory = browseHistoryAdapter.getData().get(position);
                // An organizationType of "1" or "2" opens the merchant page, and any other value,
                // null included, opens the personal page.
                if ("1".equals(seenHistory.organizationType) || "2".equals(seenHistory.organizationType)) {
                    MerchantInfoActivity.Companion.start(getActivity(), seenHistory.id);
                } else {
                    PersonPageActivity.start(getActivity(), seenHistory.id);
                }
            }
        });
        swipeRefreshHelper.setOnSwipeRefreshListener(() -> getHistoryData(true));
        swipeRefreshHelper.setOnLoadMoreListener(() -> getHistoryData(false));

    }

    private void getHistoryData(final boolean isRefresh) {
        // Load-more leaves page alone and requests whatever value the last success advanced it to.
        if (isRefresh) {
            page = 1;
        }
        // A null or empty userId selects the info-based request, which sends infoId and infoType
        // along with the page number.
        HttpUtil.get(TextUtils.isEmpty(userId) ? API.seen(infoId, infoType, "" + page) :
                API.seen(userId, "" + page)).execute(new GsonCallback<List<SeenHistory>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                if (isRefresh) {
                    swipeRefreshHelper.refreshComplete();
                } else {
                    // Failed load-more passes false here, whereas the escort list passes true
                    // after a failed page.
                    swipeRefreshHelper.loadMoreComplete(false);
                }
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                if (isRefresh) {
                    swipeRefreshHelper.refreshComplete();
                } else {
                    swipeRefreshHelper.loadMoreComplete(false);
                }
            }

            @Override
            public void onResponse(List<SeenHistory> response) {
                if (getActivity() == null) {
                    return;
                }
                // The page advances on every success, even an empty one. For example, a refresh
                // fetches page 1 and leaves page at 2, so the next load-more fetches page 2.
                page++;
                if (isRefresh) {
                    swipeRefreshHelper.refreshComplete();
                    // An empty or null refresh leaves the old rows and the load-more setting
                    // untouched.
                    if (response != null && response.size() > 0) {
                        browseHistoryAdapter.replaceData(response);
                        swipeRefreshHelper.setLoadMoreEnable(response.size() >= 20);
                    }
                } else {
                    if (response != null) {
                        browseHistoryAdapter.addData(response);
                        // Here 20 or more rows keep load-more available, and fewer end it.
                        swipeRefreshHelper.loadMoreComplete(response.size() >= 20);
                    } else {
                        swipeRefreshHelper.loadMoreComplete(false);
                    }
                }
            }
        });
    }
}
