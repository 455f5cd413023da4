/*
 * Shows one community group's page: a header with a cover banner, the owner's info, participant
 * avatars and two sort tabs, above a paged list of posts with pull-to-refresh and load-more.
 * onCreate makes the window draw under the status bar, binds views, wires listeners and shows the
 * loading view. getData fetches the group detail into gang and then calls bindData to fill the
 * header and the first batch of posts. getDynamic fetches later pages using the shared page and
 * order fields. A scroll listener cross-fades the transparent and solid title bars as the banner
 * scrolls away.
 */
package com.prilavia.pie.view.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.CommentUser;
import com.prilavia.pie.model.Gang;
import com.prilavia.pie.model.GangDynamic;
import com.prilavia.pie.model.Header;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.GangAdapter;
import com.prilavia.pie.view.dialog.SharePopupWindow;
import com.prilavia.pie.view.home.BrowseHistoryFragment;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.MyRunBangActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.weidgets.CoverImages;
import com.base.library.BaseActivity;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The detail request runs through getData, which is called by the loading view's refresh callback,
 * by pull-to-refresh and by a matching activity result. Until a response arrives, gang is null,
 * and every listener checks for that before acting.
 */
public class GangActivity extends BaseActivity {

    private LoadingView loadingView;

    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshHelper swipeRefreshHelper;
    private RecyclerView rvList;
    private TextView tvPublish;

    private LinearLayout llTitleTransparent;
    private ImageView ivTransparentBack;
    private ImageView ivTransparentShare;

    private LinearLayout llTitleCommon;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivShare;

    private View headerView;
    private RelativeLayout rlBannerLayout;
    private ImageView ivCover;
    private TextView tvPower;
    private TextView tvCoverTitle;
    private LinearLayout llPerson;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvPerson;
    private ImageView ivGangDetail;

    private LinearLayout llSeen;
    private TextView tvSeenCount;
    private CoverImages coverImages;
    private TextView tvSortNew;
    private TextView tvSortHot;

    /**
     * Group id read from the "id" extra; it is used for the detail request only, while post
     * requests use gang.gangView.id.
     */
    private String id;
    /**
     * Banner height in pixels, set in initWidget and used as the divisor of the title fade in the
     * scroll listener.
     */
    private int bannerHeight;
    /**
     * The next post page that getDynamic(false) will request. It starts at 2 because the detail
     * response already carries the first batch in dynamicList.
     */
    private int page = 2;
    /**
     * Sort key sent with post requests; the tab listeners set it to "new" or "hot".
     */
    private String order = "new";

    private Gang gang;
    private GangAdapter adapter;

    /**
     * The caller must supply the group id, because the activity reads it back from the "id" extra
     * in onCreate.
     */
    public static void start(Activity context, String id) {
        Intent starter = new Intent(context, GangActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags are set before setContentView, so the banner is laid out behind the
        // status bar.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // On Lollipop and later the status bar is made fully transparent; on KitKat only the
        // translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_gang);
        id = getIntent().getStringExtra("id");
        initWidget();
        initData();
        initListener();
        loadingView.showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 901 request that returns 902 reloads the whole detail, which also resets the page, the
        // order and the list.
        if (requestCode == 901 && resultCode == 902) {
            getData();
        }
    }

    private void initWidget() {
        refreshLayout = findViewById(R.id.refreshLayout);
        rvList = findViewById(R.id.rvList);
        tvPublish = findViewById(R.id.tvPublish);
        llTitleTransparent = findViewById(R.id.llTitleTransparent);
        ivTransparentBack = findViewById(R.id.ivTransparentBack);
        ivTransparentShare = findViewById(R.id.ivTransparentShare);
        llTitleCommon = findViewById(R.id.llTitleCommon);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivShare = findViewById(R.id.ivShare);

        // The header is inflated without a parent because initData attaches it to the list through
        // the adapter's header slot, where it scrolls with the posts.
        headerView = getLayoutInflater().inflate(R.layout.view_gang_header, null);
        rlBannerLayout = headerView.findViewById(R.id.rlBannerLayout);
        ivCover = headerView.findViewById(R.id.ivCover);
        tvPower = headerView.findViewById(R.id.tvPower);
        tvCoverTitle = headerView.findViewById(R.id.tvCoverTitle);
        llPerson = headerView.findViewById(R.id.llPerson);
        ivHeader = headerView.findViewById(R.id.ivHeader);
        tvName = headerView.findViewById(R.id.tvName);
        tvPerson = headerView.findViewById(R.id.tvPerson);
        ivGangDetail = headerView.findViewById(R.id.ivGangDetail);
        llSeen = headerView.findViewById(R.id.llSeen);
        tvSeenCount = headerView.findViewById(R.id.tvSeenCount);
        coverImages = headerView.findViewById(R.id.coverImages);
        tvSortNew = headerView.findViewById(R.id.tvSortNew);
        tvSortHot = headerView.findViewById(R.id.tvSortHot);

        //图片比例为180*100
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlBannerLayout.getLayoutParams();
        // The height is the screen width × 200/360. A 1080px-wide screen gives 600px, and that
        // value is also kept in bannerHeight for the fade calculation.
        params.height = (int) (getResources().getDisplayMetrics().widthPixels * 200 / 360f);
        bannerHeight = params.height;
        rlBannerLayout.setLayoutParams(params);

        // The loading view's retry callback re-runs the detail request after an error.
        loadingView = new LoadingView(this, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        swipeRefreshHelper = new SwipeRefreshHelper(refreshLayout);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GangAdapter(this);
        adapter.openLoadAnimation(3);
        adapter.isFirstOnly(true);
        rvList.setAdapter(adapter);
        // Because the header is the adapter's first item, position 0 in the scroll listener refers
        // to the header and not to a post.
        adapter.addHeaderView(headerView);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivTransparentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share button shows the popup only when the detail includes share info. The click is
        // tracked every time, and a share report is then sent whose callbacks ignore both the
        // result and any error.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gang != null && gang.shareInfo != null) {
                    SharePopupWindow share = new SharePopupWindow(GangActivity.this);
                    share.setUmWeb(gang.shareInfo.title, gang.shareInfo.image, gang.shareInfo.shareUrl, gang.shareInfo.content, gang.shareInfo.friendsCircle, gang.shareInfo.sina);
                    share.show(false);
                }
                TrackUtil.app_share_click("社区动态");
                if (gang != null && gang.gangView != null) {
                    HttpUtil.get(API.communityShare(gang.gangView.id + "")).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onError(int ret, int code, String msg) {

                        }

                        @Override
                        public void onResponse(Object response) {
                        }
                    });
                }
            }
        });
        // Does the same as the solid title bar's share button; the scroll listener makes only one
        // of the two visible at a time.
        ivTransparentShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (gang != null && gang.shareInfo != null) {
                    SharePopupWindow share = new SharePopupWindow(GangActivity.this);
                    share.setUmWeb(gang.shareInfo.title, gang.shareInfo.image, gang.shareInfo.shareUrl, gang.shareInfo.content, gang.shareInfo.friendsCircle, gang.shareInfo.sina);
                    share.show(false);
                }
                TrackUtil.app_share_click("社区动态");
                if (gang != null && gang.gangView != null) {
                    HttpUtil.get(API.communityShare(gang.gangView.id + "")).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onError(int ret, int code, String msg) {

                        }

                        @Override
                        public void onResponse(Object response) {
                        }
                    });
                }

            }
        });
        llPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gang != null && gang.gangView != null)
                    PersonPageActivity.start(GangActivity.this, gang.gangView.userId + "");
            }
        });
        // Opens the participant list only when joinCount is positive. The fragment is added over
        // android.R.id.content and put on the back stack, so Back removes it and returns to this
        // page.
        llSeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gang != null && gang.gangView != null && gang.gangView.joinCount > 0) {
                    TrackUtil.app_peopleview_click("活动主页");
                    getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment")
                            .add(android.R.id.content, BrowseHistoryFragment.newInstance(gang.gangView.id + "", "GANG")).commit();
                }
            }
        });
        // Users who are not logged in are sent to login with request code 900. Logged-in users
        // flagged isBroker get a toast and are stopped. Everyone else opens the posting screen for
        // this group.
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gang != null && gang.gangView != null) {
                    if (!AccountManager.getInstance().hasLogin()) {
                        MyLoginHomeActivity.startActivity(GangActivity.this, 900);
                    } else {
                        User user = AccountManager.getInstance().getUser();
                        if (user != null && user.isBroker) {
                            ToastUtil.show("您的账号有风险，暂不能操作，有问题请联系客服");
                            return;
                        }
                        TrackUtil.app_shequrepost_click(gang.gangView.name);
                        MyRunBangActivity.start(GangActivity.this, gang.gangView.id + "", "GANG", gang.gangView.name);
                    }
                }
            }
        });
        // Each tab highlights itself, greys the other, stores its order and refetches from page 1,
        // replacing the current list.
        tvSortNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSortNew.setTextColor(Color.parseColor("#F06E5E"));
                tvSortHot.setTextColor(Color.parseColor("#9B9B9B"));
                order = "new";
                getDynamic(true);
            }
        });
        tvSortHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSortNew.setTextColor(Color.parseColor("#9B9B9B"));
                tvSortHot.setTextColor(Color.parseColor("#F06E5E"));
                order = "hot";
                getDynamic(true);
            }
        });
        // Pull-to-refresh reloads the whole detail rather than only the posts, so the header data
        // is refreshed too.
        swipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getDynamic(false);
            }
        });

        // The title bars change only while the header is the first visible item; once the header
        // has scrolled out, they keep the state set on the last header-visible scroll.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View firstChildView = layoutManager.getChildAt(0);

                int position = layoutManager.findFirstVisibleItemPosition();
                if (firstChildView != null && position <= 0) {
                    // These lines first apply the fully scrolled state, and the block below
                    // overrides it while alpha is under 2. When the header top is more than twice
                    // the banner height above the list, the solid title stays fully shown.
                    llTitleCommon.setAlpha(1);
                    llTitleTransparent.setAlpha(0);
                    ivTransparentBack.setVisibility(View.GONE);
                    ivTransparentShare.setVisibility(View.GONE);
                    ivBack.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.VISIBLE);
                    int totalDy = firstChildView.getTop();
                    // The fade is the header's upward offset divided by the banner height. With a
                    // 600px banner, 240px of scroll gives 0.4 and keeps the transparent icons,
                    // while 300px gives 0.5, shows the solid title at half opacity and switches to
                    // its icons.
                    float alpha = Math.abs(totalDy) / (float) bannerHeight;
                    if (alpha < 2) {
                        llTitleCommon.setAlpha(alpha);
                        llTitleTransparent.setAlpha(1 - alpha);
                        if (alpha > 0.4) {
                            // On Android M and later a light status bar gives dark status icons
                            // against the solid title bar; the else branch restores light icons
                            // over the banner.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }
                            ivTransparentBack.setVisibility(View.GONE);
                            ivTransparentShare.setVisibility(View.GONE);
                            ivBack.setVisibility(View.VISIBLE);
                            ivShare.setVisibility(View.VISIBLE);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }
                            ivTransparentBack.setVisibility(View.VISIBLE);
                            ivTransparentShare.setVisibility(View.VISIBLE);
                            ivBack.setVisibility(View.GONE);
                            ivShare.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both error callbacks stop the refresh spinner and show the loading view's error state, so
     * the user can retry.
     */
    private void getData() {
        HttpUtil.post(API.gangDetail(id)).execute(new GsonCallback<Gang>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                swipeRefreshHelper.refreshComplete();
                loadingView.showError();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(API.getErrorMsg(code));
                swipeRefreshHelper.refreshComplete();
                loadingView.showError();
            }

            @Override
            public void onResponse(Gang response) {
                // Skips the UI update if the activity is closing by the time the response arrives.
                if (isFinishing()) return;
                swipeRefreshHelper.refreshComplete();
                loadingView.dismiss();
                gang = response;
                // The detail holds the first "new"-ordered batch, so the page, the order and the
                // tab colours are reset to match it before binding.
                page = 2;
                order = "new";
                tvSortNew.setTextColor(Color.parseColor("#F06E5E"));
                tvSortHot.setTextColor(Color.parseColor("#9B9B9B"));
                bindData();
            }
        });
    }

    /**
     * Needs a loaded gang, because the post request uses gang.gangView.id. A refresh asks for page
     * 1, and page is incremented after every successful response, so the next load-more asks for
     * page 2.
     */
    private void getDynamic(final boolean isRefresh) {
        if (gang == null || gang.gangView == null) return;
        if (isRefresh) page = 1;
        HttpUtil.post(API.dynamicList(gang.gangView.id + "", "GANG", page + "", order)).execute(new GsonCallback<List<GangDynamic>>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                // Errors end the load-more with no more pages flagged and leave page unchanged, so
                // the same page is requested again on the next attempt.
                swipeRefreshHelper.loadMoreComplete(false);
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(API.getErrorMsg(code));
                swipeRefreshHelper.loadMoreComplete(false);
            }

            @Override
            public void onResponse(List<GangDynamic> response) {
                if (isFinishing()) return;
                // Page is incremented even when the response is empty.
                page++;
                if (response != null && response.size() > 0) {
                    // Both branches update gang.gangView.dynamicList together with the adapter, so
                    // a later bindData renders the same posts. An empty response leaves the shown
                    // list as it is, even on refresh.
                    if (isRefresh) {
                        gang.gangView.dynamicList.clear();
                        gang.gangView.dynamicList.addAll(response);
                        adapter.replaceData(response);
                    } else {
                        gang.gangView.dynamicList.addAll(response);
                        adapter.addData(response);
                    }
                    // Five or more items means more pages may exist. For example, 5 items keep
                    // load-more on, while 3 items turn it off.
                    swipeRefreshHelper.loadMoreComplete(response.size() >= 5);
                } else {
                    swipeRefreshHelper.loadMoreComplete(false);
                }
            }
        });
    }

    private void bindData() {
        // Without a detail response, nothing is bound and the header keeps its layout defaults.
        if (gang == null || gang.gangView == null) return;
        tvTitle.setText(gang.gangView.name);
        Glide.with(this).load(gang.gangView.image).apply(new RequestOptions().placeholder(R.drawable.pic_loading)).into(ivCover);
        tvCoverTitle.setText(gang.gangView.name);
        tvPower.setText("热度" + gang.gangView.combatPower);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new CircleCrop());
        // Sets the avatar placeholder on the same options object that already carries the circle
        // crop.
        requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
        Glide.with(this).load(gang.gangView.avatar).apply(requestOptions).into(ivHeader);
        // Gender "1" and "2" pick the two coloured rings, and any other value picks the neutral
        // one; gender must not be null here, or equals throws.
        if (gang.gangView.gender.equals("1")) {
            ivHeader.setBackgroundResource(R.drawable.boy_header_bg);
        } else if (gang.gangView.gender.equals("2")) {
            ivHeader.setBackgroundResource(R.drawable.girl_header_bg);
        } else {
            ivHeader.setBackgroundResource(R.drawable.unknown_header_bg);
        }
        tvName.setText(gang.gangView.nickname);
        tvPerson.setText(gang.gangView.getPerson());
        // The declaration field is loaded as an image URL into the detail picture.
        Glide.with(this).load(gang.gangView.declaration).apply(new RequestOptions().placeholder(R.drawable.pic_loading)).into(ivGangDetail);
        // The count text uses joinCount, while the avatar row is built from joinUserList.
        if (gang.gangView.joinUserList != null && gang.gangView.joinUserList.size() > 0) {
            tvSeenCount.setText("已有" + gang.gangView.joinCount + "位朋友参与");
            List<Header> headers = new ArrayList<>();
            // At most five avatars are shown. With eight listed participants, the loop stops at i
            // == 5 and adds five headers.
            for (int i = 0; i < gang.gangView.joinUserList.size() && i != 5; i++) {
                CommentUser user = gang.gangView.joinUserList.get(i);
                Header header = new Header(user.avatar, user.gender);
                headers.add(header);
            }
            coverImages.addView(headers);
            coverImages.setVisibility(View.VISIBLE);
        } else {
            tvSeenCount.setText("还没有人参与哦");
            coverImages.setVisibility(View.GONE);
        }
        // Load-more is switched on only when the first batch has five or more posts and switched
        // off when it is empty. A batch of one to four leaves the previous setting as it was.
        if (gang.gangView.dynamicList != null && gang.gangView.dynamicList.size() > 0) {
            adapter.replaceData(gang.gangView.dynamicList);
            if (gang.gangView.dynamicList.size() >= 5) {
                swipeRefreshHelper.setLoadMoreEnable(true);
            }
        } else {
            swipeRefreshHelper.setLoadMoreEnable(false);
        }
    }
}
