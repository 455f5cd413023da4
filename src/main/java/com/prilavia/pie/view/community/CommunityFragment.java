/*
 * Shows a community list with a banner carousel in a header above it, filled from one network
 * request. The view tree is built once and kept in rootView, so widget, data and listener setup
 * and the first auto refresh happen only on the first onCreateView. A refresh calls getData, and
 * both its cached and network results go through bindData, which sets the banner pages and
 * replaces the adapter's list. Each banner page is a LocalImageHolderView that loads its picture
 * and, on tap, logs a click and lets tryGo pick the target screen from the banner's redirect URL.
 */
package com.prilavia.pie.view.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Banner;
import com.prilavia.pie.model.CommunityHome;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.adapter.CommunityAdapter;
import com.prilavia.pie.view.deposit.DepositIntroduceActivity;
import com.prilavia.pie.view.my.MyDepositAdActivity;
import com.base.library.BaseFragment;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.CacheGsonCallback;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public class CommunityFragment extends BaseFragment {

    private CommunityAdapter adapter;

    /**
     * Holds the latest result from cache or network; bindData reads it, so it must be assigned
     * before bindData runs.
     */
    private CommunityHome community;

    private ConvenientBanner banner;

    private SwipeRefreshHelper swipeRefreshHelper;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvList;
    private View headerView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community, null);
            initWidget(rootView);
            initData();
            initListener();
            // This runs after initListener, which registers the refresh listener that calls
            // getData.
            swipeRefreshHelper.autoRefresh();
        } else {
            // The kept view is reused, and a view can have only one parent, so it is detached from
            // its previous container before being returned again.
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
        // The page start here and the page end in onPause form a pair, so the analytics library
        // records time spent on this page.
        MobclickAgent.onPageStart("社区");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("社区");
    }

    private void initWidget(View rootView) {

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        rvList = rootView.findViewById(R.id.rvList);
        // The header is inflated on its own and added to the adapter in initData, so the banner
        // scrolls together with the list.
        headerView = getLayoutInflater().inflate(R.layout.view_community_header, null);
        banner = (ConvenientBanner) headerView.findViewById(R.id.banner);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // The banner height keeps a 182:321 ratio to the screen width minus 36 dp; for example,
        // 1080 px at density 3 gives (1080 - 108) * 182 / 321 ≈ 551 px.
        params.height = (int) ((getResources().getDisplayMetrics().widthPixels - 36 * getResources().getDisplayMetrics().density) * 182 / 321.0f);
        banner.setLayoutParams(params);

    }

    private void initData() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeRefreshHelper = new SwipeRefreshHelper(refreshLayout);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommunityAdapter(getActivity());
        rvList.setAdapter(adapter);
        adapter.addHeaderView(headerView);
    }

    private void initListener() {

        swipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

    }

    private void getData() {

        // A cached response binds data without ending the refresh indicator; only the network
        // response or an error ends it. Errors leave the last bound data on screen.
        HttpUtil.post(API.communityList()).execute(new CacheGsonCallback<CommunityHome>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshHelper.refreshComplete();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                swipeRefreshHelper.refreshComplete();
            }

            @Override
            public void onCacheResponse(CommunityHome response) {
                community = response;
                bindData();
            }

            @Override
            public void onResponse(CommunityHome response) {
                swipeRefreshHelper.refreshComplete();
                community = response;
                bindData();
            }
        });

    }

    private void bindData() {

        // The banner is reconfigured only when a banner list is present; otherwise it keeps its
        // previous pages. Looping is on only with more than one page, so a single banner does not
        // loop.
        if (community.banners != null) {
            banner.setPointViewVisible(true);
            if (community.banners.size() > 1) {
                banner.setCanLoop(true);
            } else {
                banner.setCanLoop(false);
            }
            banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, community.banners)  //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                    .setPageIndicator(new int[]{R.drawable.guid_point_n, R.drawable.guid_point_f})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }

        // The list is replaced whether or not banners were present.
        adapter.replaceData(community.gangList);

    }

    // 自定义图片加载的网络加载
    public class LocalImageHolderView implements Holder<Banner> {

        /**
         * createView sets this field and UpdateUI reads it, so each holder is tied to one page
         * view and createView must run first.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, final Banner data) {

            // The picture is requested with rounded corners of radius 4 and the loading
            // placeholder.
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.optionalTransform(new GlideRoundTransform(context, 4));
            RequestOptions options = new RequestOptions().placeholder(R.drawable.house_loading);
            requestOptions1.apply(options);
            Glide.with(context).load(data.pictureUrl)
                    .apply(requestOptions1)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking label carries the page position, for example "banner0" for the
                    // first page.
                    TrackUtil.app_shequlist_click("banner" + position);
                    tryGo(data);
                }
            });

        }
    }

    /**
     * The URL is matched by substring in order, so a URL containing both keys opens the deposit ad
     * screen. Any other URL opens in WebActivity. Every path returns true.
     */
    private boolean tryGo(Banner data) {
        if (data.redirectUrl.contains("community/page4")) {
            MyDepositAdActivity.start(getActivity());
        } else if (data.redirectUrl.contains("community/page7")) {
            DepositIntroduceActivity.start(getActivity());
        } else {
            WebActivity.start(getActivity(), data.redirectUrl);
        }

        return true;
    }

}
