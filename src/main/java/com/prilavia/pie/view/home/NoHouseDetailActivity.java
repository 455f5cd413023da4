/*
 * Shows the detail page of one roommate-seeking request. The page is opened either with a bare id
 * or with a list item, its list and its index. When a list item is given, its fields are drawn at
 * once by bindCache. getData then fetches a NoHouseDetail into the shared field response, and
 * bindData redraws the header view above the comment RecyclerView from it. Pulling down or up
 * steps position through renters, resets response to null and repeats the cache-then-fetch cycle
 * behind a slide animation. Contact, comment, share and collect actions require login, and most
 * also require a bound mobile number through checkBindDial.
 */
package com.prilavia.pie.view.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.BlockUser;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.model.Header;
import com.prilavia.pie.model.JointRent;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.model.NoHouseDetail;
import com.prilavia.pie.model.NoHouseInfo;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.PermissionUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CommentAdapter;
import com.prilavia.pie.view.dialog.CommentDialog;
import com.prilavia.pie.view.dialog.SharePopupWindow;
import com.prilavia.pie.view.dialog.TipsDialog;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.weidgets.CoverImages;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.base.library.view.PullRefreshLayoutV2;
import com.base.library.view.TagLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NoHouseDetailActivity extends BaseActivity {
    /**
     * Index of the shown item inside renters. It is -1 when the caller passed no index, which
     * disables paging. Paging moves it, and onBackPressed returns its final value.
     */
    private int position;
    /**
     * List supplied by the opening screen for paging. Items are only read from it by index and the
     * list is never changed here.
     */
    private ArrayList<NoHouseInfo.NoHouse> renters;
    /**
     * Item currently shown from the list, or null when opened by id only. When set, its id wins
     * over id in getData. Its listImageUrl also decides the banner or plain title layout before
     * the detail arrives.
     */
    private NoHouseInfo.NoHouse noHouse;
    /**
     * Id extra from start(). getData uses it only while noHouse is null.
     */
    private String id;

    /**
     * One dialog is reused for every top-level comment and reply. Each showComment overload calls
     * setParams before show, so no target from an earlier use carries over.
     */
    private CommentDialog commentPopup;
    /**
     * Stays false until the enter shared-element transition ends. After that, onMapSharedElements
     * remaps the shared element to rvList for the return transition.
     */
    private boolean isReturn = false;

    /**
     * Passes only the id, so the new instance has position -1 and no renters list. Paging is
     * therefore off, and the page starts on the loading view because noHouse is null.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, NoHouseDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared-element callback is registered before the layout is set, so it is in place
        // before any enter transition runs.
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("无房详情页");
        DisplayUtils.setScreenFullStateBar(this);
        setAnimCallBack();
        setContentView(R.layout.activity_no_house_detail);

        // A missing "position" extra falls back to -1, the value every paging check treats as "no
        // list". The two serializable extras are cast unchecked and may be null.
        position = getIntent().getIntExtra("position", -1);
        renters = (ArrayList<NoHouseInfo.NoHouse>) getIntent().getSerializableExtra("renters");
        noHouse = (NoHouseInfo.NoHouse) getIntent().getSerializableExtra("noHouse");
        id = getIntent().getStringExtra("id");
        // Order matters: initData and initListener use views found by initWidget. initListener
        // also attaches to commentPopup and pullRefreshLayout, which must exist first.
        initWidget();
        initData();
        initListener();
        // Counts each detail view in a shared static counter. Forward paging in loadMoreFinished
        // increments it again, but backward paging does not.
        Constants.NOHOUSE_DETAIL_SCAN_TIMES++;
    }

    @Override
    public void onBackPressed() {
        // The result carries the position after any paging, which can differ from the one received
        // in the intent.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private LoadingView loadingView;

    // 页面跳转动画copy块
    private RelativeLayout rlAnimLayout;
    /**
     * ivAnimCopy shows a bitmap snapshot of rlAnimLayout taken just before paging. The old content
     * slides away as a still image while rlAnimLayout itself slides in with the next item.
     */
    private ImageView ivAnimCopy;

    private ImageView ivStatusBar;
    private RelativeLayout rlTitle4NoImage;
    /**
     * These controls belong to rlTitle4NoImage, the title shown when the item has no images. They
     * route to the same back, share and collect handlers as the other two title sets.
     */
    private ImageView ivBack2, ivShare2, ivCollection2;
    private PullRefreshLayoutV2 pullRefreshLayout;
    private RecyclerView rvList;
    private LinearLayout llBottom, llBottom2;
    private TextView tvComment, tvMessage, tvDial, tvJointRent, tvStatus;
    /**
     * Two overlapping title bars are used over the banner. llTitleTransparent holds the ivHouse*
     * icons drawn over the image, and llTitleCommon holds ivBack, ivShare and ivCollection. The
     * scroll listener cross-fades their alpha.
     */
    private LinearLayout llTitleTransparent, llTitleCommon;
    private ImageView ivHouseBack, ivHouseShare, ivHouseCollection;
    private ImageView ivBack, ivShare, ivCollection;
    private TextView tvTitle, tvTitle2;
    private TextView ivNewYear;
    /**
     * Bonus indicator that bindData shows and animates when the detail reports a new reward. The
     * animation hides it when it ends.
     */
    private ImageView ivRedBounds;

    /**
     * Inflated with no parent and added to commentAdapter as its header. Every field from here to
     * tvCommentShow lives inside it, not in the activity layout.
     */
    private View headerView;
    /**
     * BeCovered holds the full profile, and Cover is the login-prompt version. bindData and
     * onActivityResult show exactly one of the two.
     */
    private LinearLayout llNoDetailBeCovered, llNoDetailCover;
    private TextView tvNoDetailLogin;
    private LinearLayout llSimilar;
    private TextView tvSimilarHouse;
    private RelativeLayout rlBannerLayout;
    private ConvenientBanner banner;
    private TextView tvImagePage;
    private ImageView ivHeader, ivAdminHeader, ivIdentity;
    private TextView tvName, tvYears, tvPersonLine1, tvConstellation, tvPersonLine2, tvOccupation;
    private ImageView ivDialAuth, ivAliAuth;
    private LinearLayout llSeen;
    private TextView tvSeenCount;
    private CoverImages coverImages;
    private TextView tvExpectedPrice, tvExpectedLocation;
    private LinearLayout llSubway;
    private TextView tvExpectedSubway, tvInTime, tvCoverInTime;
    private ImageView tvTagLine;
    private TextView tvTag;
    private TagLayout tags;
    private ImageView ivAboutMeLine;
    private TextView tvAboutMe;
    private LinearLayout llHome;
    private TextView tvHome;
    private LinearLayout llCollege;
    private TextView tvCollege;
    private TextView tvWho, tvHeSay;
    private ImageView ivCommentLine;
    private TextView tvCommentShow;

    private CommentAdapter commentAdapter;
    /**
     * Latest detail from the server, or null before the first load and right after each paging
     * step. Click handlers check it for null, so taps made before data arrives do nothing.
     */
    private NoHouseDetail response;

    /**
     * Scroll distance over which the title cross-fades. It is the banner height minus a 44dp title
     * bar, set in initWidget.
     */
    private int bannerHeight;

    private void initWidget() {
        ivAnimCopy = findViewById(R.id.ivAnimCopy);
        rlAnimLayout = findViewById(R.id.rlAnimLayout);
        ivStatusBar = findViewById(R.id.ivStatusBar);
        rlTitle4NoImage = findViewById(R.id.rlTitle4NoImage);
        ivBack2 = findViewById(R.id.ivBack2);
        tvTitle2 = findViewById(R.id.tvTitle2);
        ivShare2 = findViewById(R.id.ivShare2);
        ivCollection2 = findViewById(R.id.ivCollection2);
        pullRefreshLayout = findViewById(R.id.pullRefreshLayout);
        rvList = findViewById(R.id.rvList);
        llBottom = findViewById(R.id.llBottom);
        tvComment = findViewById(R.id.tvComment);
        tvMessage = findViewById(R.id.tvMessage);
        tvDial = findViewById(R.id.tvDial);
        tvJointRent = findViewById(R.id.tvJointRent);
        llBottom2 = findViewById(R.id.llBottom2);
        tvStatus = findViewById(R.id.tvStatus);
        llTitleTransparent = findViewById(R.id.llTitleTransparent);
        ivHouseBack = findViewById(R.id.ivHouseBack);
        ivHouseShare = findViewById(R.id.ivHouseShare);
        ivHouseCollection = findViewById(R.id.ivHouseCollection);
        llTitleCommon = findViewById(R.id.llTitleCommon);
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivShare = findViewById(R.id.ivShare);
        ivCollection = findViewById(R.id.ivCollection);
        ivNewYear = findViewById(R.id.ivNewYear);
        ivRedBounds = findViewById(R.id.ivRedBounds);

        // The header is inflated here but only reaches the list when initData calls addHeaderView.
        headerView = getLayoutInflater().inflate(R.layout.view_no_house_detail_header, null);
        llNoDetailBeCovered = headerView.findViewById(R.id.llNoDetailBeCovered);
        llNoDetailCover = headerView.findViewById(R.id.llNoDetailCover);
        tvNoDetailLogin = headerView.findViewById(R.id.tvNoDetailLogin);
        llSimilar = headerView.findViewById(R.id.llSimilar);
        tvSimilarHouse = headerView.findViewById(R.id.tvSimilarHouse);
        rlBannerLayout = headerView.findViewById(R.id.rlBannerLayout);
        banner = headerView.findViewById(R.id.banner);
        tvImagePage = headerView.findViewById(R.id.tvImagePage);
        ivHeader = headerView.findViewById(R.id.ivHeader);
        ivAdminHeader = headerView.findViewById(R.id.ivAdminHeader);
        ivIdentity = headerView.findViewById(R.id.ivIdentity);
        tvName = headerView.findViewById(R.id.tvName);
        tvYears = headerView.findViewById(R.id.tvYears);
        tvPersonLine1 = headerView.findViewById(R.id.tvPersonLine1);
        tvConstellation = headerView.findViewById(R.id.tvConstellation);
        tvPersonLine2 = headerView.findViewById(R.id.tvPersonLine2);
        tvOccupation = headerView.findViewById(R.id.tvOccupation);
        ivDialAuth = headerView.findViewById(R.id.ivDialAuth);
        ivAliAuth = headerView.findViewById(R.id.ivAliAuth);
        llSeen = headerView.findViewById(R.id.llSeen);
        tvSeenCount = headerView.findViewById(R.id.tvSeenCount);
        coverImages = headerView.findViewById(R.id.coverImages);
        tvExpectedPrice = headerView.findViewById(R.id.tvExpectedPrice);
        tvExpectedLocation = headerView.findViewById(R.id.tvExpectedLocation);
        llSubway = headerView.findViewById(R.id.llSubway);
        tvExpectedSubway = headerView.findViewById(R.id.tvExpectedSubway);
        tvInTime = headerView.findViewById(R.id.tvInTime);
        tvCoverInTime = headerView.findViewById(R.id.tvCoverInTime);
        tvTagLine = headerView.findViewById(R.id.tvTagLine);
        tvTag = headerView.findViewById(R.id.tvTag);
        tags = headerView.findViewById(R.id.tags);
        ivAboutMeLine = headerView.findViewById(R.id.ivAboutMeLine);
        tvAboutMe = headerView.findViewById(R.id.tvAboutMe);
        llHome = headerView.findViewById(R.id.llHome);
        tvHome = headerView.findViewById(R.id.tvHome);
        llCollege = headerView.findViewById(R.id.llCollege);
        tvCollege = headerView.findViewById(R.id.tvCollege);
        tvWho = headerView.findViewById(R.id.tvWho);
        tvHeSay = headerView.findViewById(R.id.tvHeSay);
        ivCommentLine = headerView.findViewById(R.id.ivCommentLine);
        tvCommentShow = headerView.findViewById(R.id.tvCommentShow);

        // The banner is made square: its height is set to the screen width. With a 1080px-wide
        // screen at density 3, the banner is 1080px tall and bannerHeight becomes 1080 - 132 =
        // 948.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlBannerLayout.getLayoutParams();
        bannerHeight = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = bannerHeight;
        rlBannerLayout.setLayoutParams(layoutParams);
        // The (int) cast truncates the dp conversion. At density 2.75, 44dp gives 121px exactly,
        // but a fractional result would be rounded down.
        bannerHeight = bannerHeight - (int) (44 * getResources().getDisplayMetrics().density);

        // Created once per activity. initListener attaches its select listener, and the
        // showComment overloads configure it before each display.
        commentPopup = CommentDialog.newInstance(this);

        // This refresh callback refetches without scrolling. It is the loading view's route back
        // into getData.
        loadingView = new LoadingView(this, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });

        ivRedBounds = findViewById(R.id.ivRedBounds);
    }

    private void initData() {
        // The header is added before any data, so it is always adapter position 0. The scroll
        // listener relies on this when it checks findFirstVisibleItemPosition.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this);
        rvList.setAdapter(commentAdapter);

        commentAdapter.addHeaderView(headerView);

        // Without a list item there is nothing to draw yet, so only the loading view is shown.
        // This branch does not call getData itself. With a list item, the cached fields are drawn
        // first and the detail fetch starts at once.
        if (noHouse == null) {
            loadingView.showLoading();
        } else {
            bindCache();
            getData(false);
        }

        // Initial bottom bar: brokers get neither bar, and everyone else gets the action bar.
        // bindCache and bindData narrow this further once the poster and request status are known.
        User user = AccountManager.getInstance().getUser();
        if (user != null && user.isBroker) {
            llBottom.setVisibility(View.GONE);
            llBottom2.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            llBottom2.setVisibility(View.GONE);
        }

        // Pull paging needs both a non-empty list and a known index. When opened through start(id)
        // both pulls stay disabled.
        if (renters != null && renters.size() > 0 && position != -1) {
            pullRefreshLayout.setPullEnable(true);
        } else {
            pullRefreshLayout.setPullEnable(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sharePoster();
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.storage_permission));
                }
            }
        }
    }

    private void initListener() {
        // Tracks both the show and click events for the login prompt, then opens login with
        // request code 480. onActivityResult checks that code to uncover the profile.
        tvNoDetailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("无房详情页", "app_login_show_ren");
                QuTrackUtils.trackEvent("无房详情页", "app_login_click_ren");
                TrackUtil.track("app_login_show_ren");
                TrackUtil.track("app_login_click_ren");
                MyLoginHomeActivity.startActivity(NoHouseDetailActivity.this, 480);
            }
        });
        // 跳转第一个附近租友的详情
        tvSimilarHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh detail page by id only, so the new page has no paging list. The
                // nearby list must be non-empty, which bindData also uses to decide whether
                // llSimilar is visible.
                if (response != null && response.nearbyRentFriend != null && response.nearbyRentFriend.size() > 0) {
                    QuTrackUtils.trackEvent("无房详情页", "app_rendetail_click");
                    TrackUtil.track("app_rendetail_click");
                    NoHouseInfo.NoHouse noHouse = response.nearbyRentFriend.get(0);
                    NoHouseDetailActivity.start(NoHouseDetailActivity.this, noHouse.id);
                }
            }
        });
        // Pulling down (refreshFinished) steps back one item and pulling up (loadMoreFinished)
        // steps forward. Each first ends the pull indicator, then swaps the shown item if the
        // index allows.
        pullRefreshLayout.setRefreshListener(new PullRefreshLayoutV2.OnRefreshListener() {
            @Override
            public void refreshFinished() {
                pullRefreshLayout.refreshFinished();
                // Paging runs only when initData enabled it. If renters somehow were empty or
                // position -1, the pull just finishes and nothing changes.
                if (renters != null && renters.size() > 0 && position != -1) {
                    if (position > 0) {//上滑
                        position--;
                        // Worked case: from position 3 on a 1920px-tall screen, the index becomes
                        // 2. The snapshot slides from 0 to 1920 (off the bottom), while
                        // rlAnimLayout, already holding item 2's cached data, slides in from -1920
                        // to 0, both over 500ms.
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        ivAnimCopy.setImageBitmap(NoHouseDetailActivity.loadBitmapFromViewBySystem(rlAnimLayout));
                        ObjectAnimator animator = ObjectAnimator.ofFloat(ivAnimCopy, "translationY", 0, screenHeight);
                        animator.setDuration(500);
                        animator.start();
                        noHouse = renters.get(position);
                        // Clearing response makes every response-guarded handler ignore taps until
                        // the new detail arrives. It also makes showAlphaTitle choose the layout
                        // from noHouse alone. The adapter is emptied so the previous item's
                        // comments are not shown under the new header.
                        response = null;
                        commentAdapter.replaceData(new ArrayList<Comment>());
                        bindCache();
                        // Restores the fully transparent title state, since the cross-fade alpha
                        // from scrolling the previous item would otherwise remain.
                        showAlphaTitle();
                        getData(false);
                        animator = ObjectAnimator.ofFloat(rlAnimLayout, "translationY", -screenHeight, 0);
                        animator.setDuration(500);
                        animator.start();
                    } else {
                        // At index 0 there is no earlier item, so only a toast is shown and the
                        // index stays put.
                        ToastUtil.show("已经是第一条了哦");
                    }
                }
            }

            @Override
            public void loadMoreFinished() {
                pullRefreshLayout.loadMoreFinished();
                if (renters != null && renters.size() > 0 && position != -1) {
                    // Valid indices run from 0 to size - 1. With 5 renters, positions 0 through 3
                    // advance, and at 4 the end-of-list toast appears.
                    if (position < renters.size() - 1) {//下滑
                        position++;
                        Constants.NOHOUSE_DETAIL_SCAN_TIMES++;
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        ivAnimCopy.setImageBitmap(NoHouseDetailActivity.loadBitmapFromViewBySystem(rlAnimLayout));
                        ObjectAnimator animator = ObjectAnimator.ofFloat(ivAnimCopy, "translationY", 0, -screenHeight);
                        animator.setDuration(500);
                        animator.start();
                        // Only forward paging jumps the list back to the header. Backward paging
                        // keeps the current scroll offset.
                        rvList.scrollToPosition(0);
                        noHouse = renters.get(position);
                        response = null;
                        commentAdapter.replaceData(new ArrayList<Comment>());
                        bindCache();
                        showAlphaTitle();
                        getData(false);
                        animator = ObjectAnimator.ofFloat(rlAnimLayout, "translationY", screenHeight, 0);
                        animator.setDuration(500);
                        animator.start();
                    } else {
                        ToastUtil.show("已经到底了哦");
                    }
                }
            }
        });

        // Each of the three title bars has its own back, collect and share icon. All three sets
        // call the same three methods, so behaviour matches whichever bar is visible.
        ivHouseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivHouseCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collection();
            }
        });

        ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collection();
            }
        });

        ivCollection2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collection();
            }
        });

        ivHouseShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ivShare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Poster avatar tap: organizationType "1" or "2" opens the merchant page, and any other
        // value opens the personal page. Nothing happens before the detail has loaded.
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response != null && response.user != null) {
                    TrackUtil.app_touxiang_click("无房详情页");
                    if ("1".equals(response.user.organizationType) || "2".equals(response.user.organizationType)) {
                        MerchantInfoActivity.Companion.start(NoHouseDetailActivity.this, response.user.id);
                    } else {
                        PersonPageActivity.start(NoHouseDetailActivity.this, response.user.id);
                    }
                }
            }
        });

        llSeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = AccountManager.getInstance().getUser();
                // The browse history opens only for the logged-in poster viewing their own
                // request. Any other viewer returns here.
                if (user == null || response == null || !user.id.equals(response.user.id))
                    return;
                // A missing seen block or a count of exactly "0" means there is no history to
                // open.
                if (response.seen == null || response.seen.seenCount.equals("0"))
                    return;
                TrackUtil.app_peopleview_click("无房详情页");
                // The fragment is added over the whole content view and pushed on the back stack,
                // so Back removes it before leaving the activity.
                getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment").add(android.R.id.content, BrowseHistoryFragment.newInstance(response.user.id)).commit();
            }
        });

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login first. Logged-in users need a loaded detail, and
                // showComment() then runs its own login and mobile-binding checks again.
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(NoHouseDetailActivity.this);
                } else {
                    if (response != null && response.user != null) {
                        TrackUtil.app_rendetail_connect("留言");
                        showComment();
                    }
                }
            }
        });
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(NoHouseDetailActivity.this);
                } else {
                    // A true result means the user was sent to bind a mobile number, so the chat
                    // is not opened.
                    if (checkBindDial()) {
                        return;
                    }
                    TrackUtil.app_rendetail_connect("私信");
                    if (response != null && response.user != null) {
                        ChatActivity.start(NoHouseDetailActivity.this, response.user);
                    }
                }
            }
        });

        tvDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(NoHouseDetailActivity.this);
                } else {
                    // Needs the poster and the request loaded before calling. The server reply
                    // says whether the poster has blocked the current user; only an unblocked
                    // result reaches dial(), which runs its own further checks.
                    if (response != null && response.user != null && response.houseRequest != null) {
                        TrackUtil.app_rendetail_connect("电话");
                        HttpUtil.post(API.hasLoggedIn(response.user.id)).execute(new GsonCallback<BlockUser>() {
                            @Override
                            public void onError(Call call, Exception e, int code) {
                                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                            }

                            @Override
                            public void onError(int ret, int code, String msg) {
                                ToastUtil.show(msg);
                            }

                            // The parameter named response shadows the activity field here; it is
                            // the block-status reply, not the detail.
                            @Override
                            public void onResponse(BlockUser response) {
                                if (response.blocked) {
                                    ToastUtil.show("对方已将您拉黑，无法拨打电话");
                                } else {
                                    dial();
                                }
                            }
                        });
                    }
                }
            }
        });

        tvJointRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(NoHouseDetailActivity.this);
                } else {
                    if (checkBindDial()) {
                        return;
                    }
                    TrackUtil.app_qiuhezu_enter("无房");
                    showBar();
                    // Loads the user's own posts to choose what to attach to the chat as a
                    // joint-rent card. The progress bar opened by showBar is closed on every
                    // outcome.
                    HttpUtil.get(API.getMyPublish()).execute(new GsonCallback<List<MyPublish>>() {
                        @Override
                        public void onError(Call call, Exception e, int code) {
                            dismissBar();
                            ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            dismissBar();
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onResponse(List<MyPublish> response) {
                            dismissBar();
                            MyPublish publishRent = null;
                            MyPublish requestNew = null;
                            if (response != null) {
                                // For each item type, the last post in list order whose status is
                                // 1 or 2 is kept. Item type 1 fills publishRent and type 2 fills
                                // requestNew; other types and statuses are skipped.
                                for (MyPublish myPublish : response) {
                                    if (myPublish.getItemType() == 1) {
                                        if (myPublish.status == 2 || myPublish.status == 1) {
                                            publishRent = myPublish;
                                        }
                                    }
                                    if (myPublish.getItemType() == 2) {
                                        if (myPublish.status == 2 || myPublish.status == 1) {
                                            requestNew = myPublish;
                                        }
                                    }
                                }
                            }
                            // Card type 1 (a listing) is preferred over type 2 (a request), and
                            // type 3 means the user has neither. Example: a list holding a type-2
                            // post with status 1 and a type-1 post with status 3 yields type 2,
                            // because status 3 does not qualify.
                            JointRent jointRent = new JointRent();
                            User user = AccountManager.getInstance().getUser();
                            if (publishRent != null) {
                                jointRent.type = 1;
                                jointRent.id = publishRent.id;
                                // Without a list image, the card falls back to the current user's
                                // avatar. The same rule applies to the type-2 branch.
                                if (TextUtils.isEmpty(publishRent.listImageUrl)) {
                                    jointRent.pic = user.avatar;
                                } else {
                                    jointRent.pic = publishRent.listImageUrl;
                                }
                                jointRent.introduce = "";
                                // The introduction joins area, business area and community with
                                // "-", skipping empty parts. Values A, B and C give "A-B-C", and
                                // an empty community gives "A-B-".
                                if (!StringUtil.isNullOrEmpty(publishRent.areaName)) {
                                    jointRent.introduce += publishRent.areaName + "-";
                                }
                                if (!StringUtil.isNullOrEmpty(publishRent.businessAreaName)) {
                                    jointRent.introduce += publishRent.businessAreaName + "-";
                                }
                                if (!StringUtil.isNullOrEmpty(publishRent.communityName)) {
                                    jointRent.introduce += publishRent.communityName;
                                }
                                // An empty rent or "0" shows the negotiable-rent label. A rent of
                                // "2500" becomes "¥2500/月".
                                if (TextUtils.isEmpty(publishRent.rent) || publishRent.rent.equals("0")) {
                                    jointRent.rent = "租金面议 ";
                                } else {
                                    jointRent.rent = "¥" + publishRent.rent + "/月";
                                }
                                jointRent.houseInfo = publishRent.getHouseInfo();
                            } else if (requestNew != null) {
                                jointRent.type = 2;
                                jointRent.id = requestNew.id;
                                if (TextUtils.isEmpty(requestNew.listImageUrl)) {
                                    jointRent.pic = user.avatar;
                                } else {
                                    jointRent.pic = requestNew.listImageUrl;
                                }
                                jointRent.introduce = "";
                                jointRent.introduce = user.getPerson();
                                if (!TextUtils.isEmpty(user.favorite)) {
                                    // The user's comma-separated favorites become the card's tag
                                    // list. A value of "x,y" gives two tags.
                                    jointRent.tag = Arrays.asList(user.favorite.split(","));
                                }
                            } else {
                                jointRent.type = 3;
                            }
                            // Qualified with the class name because the callback parameter
                            // response shadows the detail field. The chat opens only when the
                            // poster is known.
                            if (NoHouseDetailActivity.this.response != null && NoHouseDetailActivity.this.response.user != null) {
                                ChatActivity.start(NoHouseDetailActivity.this, NoHouseDetailActivity.this.response.user, jointRent);
                            }
                        }
                    });
                }
            }
        });

        ivNewYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_haibao_detail_click("无房");
                // From API 23 on, writing to storage needs a runtime grant. Without it the request
                // uses code 123 and onRequestPermissionsResult continues into sharePoster. Older
                // versions, or an existing grant, go straight to the poster.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(NoHouseDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                } else {
                    sharePoster();
                }
            }
        });

        commentPopup.setOnSelectListener(new CommentDialog.OnSelectListener() {
            @Override
            public void onSelect(boolean refresh, boolean scrollToLast) {
                // The dialog asks for a refresh after posting. scrollToLast passes through getData
                // into bindData, which then scrolls to the last comment.
                if (refresh)
                    getData(scrollToLast);
            }

            @Override
            public void onSendClick() {

            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The banner gives a 0-based page index, so the label adds one. Page 2 of 5 images
                // shows "3/5". The label stays as is until the detail with images has loaded.
                if (response != null && response.image != null && response.image.size() > 0) {
                    tvImagePage.setText((position + 1) + "/" + response.image.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cross-fade applies only when a banner is shown, meaning the list item or the
                // loaded detail has at least one image. With no image, the plain title bar stays
                // and nothing here changes.
                if (noHouse == null || TextUtils.isEmpty(noHouse.listImageUrl)) {
                    if (response == null || response.image == null || response.image.size() <= 0)
                        return;
                }
                // totalDy accumulates, but the fade below is computed from the header's current
                // top edge, not from this running total.
                totalDy += dy;
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                View firstVisibleView = layoutManager.getChildAt(0);
                int position = layoutManager.findFirstVisibleItemPosition();

                // Once the header has scrolled out (first visible position above 0), the title
                // keeps whatever state the last header-visible scroll left.
                if (firstVisibleView == null || (position > 0)) {
                    return;
                }
                llTitleCommon.setAlpha(1);
                llTitleTransparent.setAlpha(0);
                ivHouseBack.setVisibility(View.GONE);
                ivHouseShare.setVisibility(View.GONE);
                ivHouseCollection.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);
                ivCollection.setVisibility(View.VISIBLE);
                // alphaSize is how far the header has moved, as a fraction of bannerHeight. With
                // bannerHeight 948 and a header top of -474, alphaSize is 0.5: both bars get alpha
                // 0.5, and because 0.5 > 0.4 the dark icons and light status bar apply. At -300
                // (about 0.32) the over-image icons are shown instead.
                float alphaSize = (float) Math.abs(firstVisibleView.getTop()) / bannerHeight;
                if (alphaSize < 2) {
                    llTitleCommon.setAlpha(alphaSize);
                    llTitleTransparent.setAlpha(1 - alphaSize);
                    if (alphaSize > 0.4) {
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the
                        // version check before switching status-bar icon colour.
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                        ivHouseBack.setVisibility(View.GONE);
                        ivHouseShare.setVisibility(View.GONE);
                        ivHouseCollection.setVisibility(View.GONE);
                        ivBack.setVisibility(View.VISIBLE);
                        ivShare.setVisibility(View.VISIBLE);
                        ivCollection.setVisibility(View.VISIBLE);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                        ivHouseBack.setVisibility(View.VISIBLE);
                        ivHouseShare.setVisibility(View.VISIBLE);
                        ivHouseCollection.setVisibility(View.VISIBLE);
                        ivBack.setVisibility(View.GONE);
                        ivShare.setVisibility(View.GONE);
                        ivCollection.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void sharePoster() {
        // Gates run in order: login, bound mobile, then a loaded detail. The call does not check
        // that houseRequest is non-null before reading its id.
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(NoHouseDetailActivity.this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        if (response == null) {
            return;
        }
        showBar();
        // The poster request sends the request id with "1". The string returned by the server is
        // passed to PosterFragment unchanged, together with the page label.
        HttpUtil.post(API.getPoster(response.houseRequest.id, "1")).execute(new GsonCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int code) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(String response) {
                // Once the activity is finishing, the progress bar is left and no fragment is
                // added.
                if (isFinishing()) {
                    return;
                }
                dismissBar();
                // commitAllowingStateLoss lets the fragment be added even if the network reply
                // arrives after the activity's state has been saved.
                getSupportFragmentManager().beginTransaction().addToBackStack("PosterFragment").add(android.R.id.content, PosterFragment.newInstance(response, "无房"))
                        .commitAllowingStateLoss();
            }
        });
    }

    private void share() {
        TrackUtil.app_shareline_click("无房详情页");
        if (response == null || response.houseRequest == null) {
            return;
        }
        // Descriptions longer than 50 characters are cut to their first 50 plus "...". An
        // 80-character description becomes 50 characters and the ellipsis, while a 30-character
        // one is kept whole. The share link with the request id is then appended.
        String desc = response.houseRequest.description.length() > 50 ? response.houseRequest.description.substring(0, 50) + "..." : response.houseRequest.description;
        desc = desc + "。@北京趣租房，有家，有友，有故事，" + Constants.getLinkWithParams("https://app.example/share/noHousePage?pf=android&cityId=%s&id=%s", response.houseRequest.id);
        // The share image is the first detail image when there is one, otherwise the poster's
        // avatar.
        String image = response.image != null && response.image.size() > 0 ? response.image.get(0).url : response.user.avatar;

        String title;
        if (response.houseRequest != null && !StringUtil.isNullOrEmpty(response.houseRequest.expectedLocations)) {
            // Only the first space-separated token of the expected locations goes into the title.
            // A value of "X Y Z" puts just "X" in the title.
            String city = response.houseRequest.expectedLocations.split(" ")[0];
            title = "我在找" + city + "的合拍室友，快来看看呀！";
        } else {
            title = "我在找室友，快来看看呀！";
        }

        SharePopupWindow window = new SharePopupWindow(this);
        // The same request-id link is built again as the web target. It is passed together with
        // the title, image, share content and the extended description.
        window.setUmWeb(title, image, Constants.getLinkWithParams("https://app.example/share/noHousePage?pf=android&cityId=%s&id=%s", response.houseRequest.id), response.houseRequest.getShareContent(), title, desc);
        window.setId(response.houseRequest.id);
        window.setMiniProgramType(2);
        window.show(true);
    }

    /**
     * liked and the icons are flipped before the request is sent. Either error callback changes
     * them back and shows the error.
     */
    private void collection() {
        // A logged-out tap only opens login. A logged-in tap before the detail has loaded does
        // nothing.
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(NoHouseDetailActivity.this);
        } else {
            if (response == null) {
                return;
            }

            RefreshUtil.resetRefresh("RENTER_LIKE_STATUS_CHANGE");
            // The detail object is captured so a late failure flips the flag on the item that was
            // tapped, even if paging has since replaced response with another object.
            final NoHouseDetail detail = response;

            response.liked = !response.liked;
            if (response.liked) {
                ivCollection2.setImageResource(R.drawable.house_collection_f);
                ivCollection.setImageResource(R.drawable.house_collection_f);
                ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
            } else {
                ivCollection2.setImageResource(R.drawable.house_collection_n);
                ivCollection.setImageResource(R.drawable.house_collection_n);
                ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
            }
            TrackUtil.app_collect_click("无房详情页推荐");

            // The flag has already been flipped, so false now means the user is removing the like
            // and true means adding it.
            if (!response.liked) {
                HttpUtil.get(API.noHouseUnlike(response.houseRequest.id)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        ToastUtil.show("取消收藏");
                    }

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        restoreLike(detail);
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        restoreLike(detail);
                        ToastUtil.show(msg);
                    }
                });
            } else {
                // The first time the user likes something, a one-time tip says where liked items
                // can be found. PrefCache records that it was shown so it never repeats.
                if (!PrefCache.getLikeTipHasShow()) {
                    TipsDialog.newInstance(this).withMessage("收藏后可以在\n“我的-我的收藏”中查看哦").show();
                    PrefCache.setLikeTipHasShow();
                }
                HttpUtil.get(API.noHouseLike(response.houseRequest.id)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        ToastUtil.show("收藏成功");
                    }

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        restoreLike(detail);
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        restoreLike(detail);
                        ToastUtil.show(msg);
                    }
                });
            }
        }
    }

    /**
     * The flag is always flipped back on the captured object, but the icons are repainted only if
     * that object is still the displayed detail. For example, if the user likes item A, pages to
     * item B and the request then fails, A's flag is restored and B's icons stay untouched.
     */
    private void restoreLike(NoHouseDetail detail) {
        detail.liked = !detail.liked;
        if (detail != response) {
            return;
        }
        if (detail.liked) {
            ivCollection2.setImageResource(R.drawable.house_collection_f);
            ivCollection.setImageResource(R.drawable.house_collection_f);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
        } else {
            ivCollection2.setImageResource(R.drawable.house_collection_n);
            ivCollection.setImageResource(R.drawable.house_collection_n);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
        }
    }

    private void showAlphaTitle() {
        // The banner layout is used when either the list item or the loaded detail has an image.
        // It then starts from the top-of-page state: the clear bar fully visible, the dark bar
        // hidden, and the over-image icons shown.
        if ((noHouse != null && !TextUtils.isEmpty(noHouse.listImageUrl))
                || (response != null && response.image != null && response.image.size() > 0)) {
            llTitleCommon.setAlpha(0);
            llTitleTransparent.setAlpha(1);
            ivHouseBack.setVisibility(View.VISIBLE);
            ivHouseShare.setVisibility(View.VISIBLE);
            ivHouseCollection.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            ivCollection.setVisibility(View.GONE);

            rlBannerLayout.setVisibility(View.VISIBLE);
            rlTitle4NoImage.setVisibility(View.GONE);
            ivStatusBar.setVisibility(View.GONE);

            DisplayUtils.setScreenFullStateBar(this);
        } else {
            // Without images, the plain title and status-bar filler take over and both overlay
            // bars are removed. This keeps the scroll listener's alpha changes from showing
            // anything.
            rlBannerLayout.setVisibility(View.GONE);
            rlTitle4NoImage.setVisibility(View.VISIBLE);
            ivStatusBar.setVisibility(View.VISIBLE);

            llTitleTransparent.setVisibility(View.GONE);
            llTitleCommon.setVisibility(View.GONE);

            DisplayUtils.setScreenFullStateBar(this);
        }
    }

    private void dial() {
        // Checks run in order: bound mobile, current user not a broker, detail loaded, poster's
        // privacy flag "1", poster flagged as broker, then a non-empty number. Each failed check
        // ends with a dialog, a toast or, when the detail is missing, silence, and only the last
        // step dials.
        if (checkBindDial()) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        // AccountManager's user is used without a null check. Callers reach here only after the
        // login checks in the dial button handler.
        if (user.isBroker) {
            TipsDialog.newInstance(this).withMessage("您的帐号有风险，不能拨打电话哦").show();
            return;
        }
        if (response == null || response.user == null) {
            return;
        }
        if (!TextUtils.isEmpty(response.user.privacy) && response.user.privacy.equals("1")) {
            ToastUtil.show("对方已隐藏电话号码，请通过私信联系");
            return;
        }
        if (response.isBroker) {
            ToastUtil.show("对方帐号有可能是中介哦，请提高警惕");
            return;
        }
        if (response == null || response.user == null || StringUtil.isNullOrEmpty(response.user.mobileNumber)) {
            ToastUtil.show("没有电话");
            return;
        }
        AndroidUtil.dial(NoHouseDetailActivity.this, response.user.mobileNumber);
    }

    private void bindCache() {
        // 先用列表传入的数据展示
        if (noHouse != null) {
            if (noHouse.liked) {
                ivCollection2.setImageResource(R.drawable.house_collection_f);
                ivCollection.setImageResource(R.drawable.house_collection_f);
                ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
            } else {
                ivCollection2.setImageResource(R.drawable.house_collection_n);
                ivCollection.setImageResource(R.drawable.house_collection_n);
                ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
            }

            ArrayList<String> list = new ArrayList<>();
            // A list item carries at most one image, so the banner gets zero or one page. The
            // image also decides which title layout is shown.
            if (!TextUtils.isEmpty(noHouse.listImageUrl)) {
                list.add(noHouse.listImageUrl);

                rlBannerLayout.setVisibility(View.VISIBLE);
                rlTitle4NoImage.setVisibility(View.GONE);
                ivStatusBar.setVisibility(View.GONE);

                llTitleTransparent.setVisibility(View.VISIBLE);
                llTitleCommon.setVisibility(View.VISIBLE);
            } else {
                rlBannerLayout.setVisibility(View.GONE);
                rlTitle4NoImage.setVisibility(View.VISIBLE);
                ivStatusBar.setVisibility(View.VISIBLE);

                llTitleTransparent.setVisibility(View.GONE);
                llTitleCommon.setVisibility(View.GONE);
            }

            // Fixed to "1/1" with looping off, because the cached banner has at most one page.
            // bindData replaces both once the full image list is known.
            tvImagePage.setText("1/1");
            banner.setPointViewVisible(false);
            banner.setCanLoop(false);
            banner.setPages(new CBViewHolderCreator() {
                @Override
                public com.bigkoo.convenientbanner.holder.Holder createHolder() {
                    return new LocalImageHolderView();
                }
            }, list);

            if (noHouse.user != null) {
                RequestOptions options = new RequestOptions();
                options.optionalTransform(new CircleCrop());
                options.apply(options.placeholder(R.drawable.default_head_pic));
                Glide.with(this)
                        .load(noHouse.user.avatar)
                        .apply(options)
                        .into(ivHeader);

                noHouse.user.setGender(ivHeader);

                tvName.setText(noHouse.user.nickname);

                //认证
                ivAliAuth.setVisibility(noHouse.user.authenticationStatus == 1 ? View.VISIBLE : View.GONE);
                // The phone badge depends only on whether the item includes a mobile number. The
                // verification badge needs authenticationStatus exactly 1.
                ivDialAuth.setVisibility(TextUtils.isEmpty(noHouse.user.mobileNumber) ? View.GONE : View.VISIBLE);

                tvYears.setText(noHouse.user.getAge());

                // The separator before the constellation is hidden when it is empty. The text is
                // set either way, so an empty value leaves the field blank.
                if (TextUtils.isEmpty(noHouse.user.constellation)) {
                    tvPersonLine1.setVisibility(View.GONE);
                    tvConstellation.setText(noHouse.user.constellation);
                } else {
                    tvPersonLine1.setVisibility(View.VISIBLE);
                    tvConstellation.setText(noHouse.user.constellation);
                }

                if (TextUtils.isEmpty(noHouse.user.career)) {
                    tvPersonLine2.setVisibility(View.GONE);
                    tvOccupation.setText(noHouse.user.career);
                } else {
                    tvPersonLine2.setVisibility(View.VISIBLE);
                    tvOccupation.setText(noHouse.user.career);
                }

                User user = AccountManager.getInstance().getUser();
                // The poster viewing their own request and brokers both see no bottom bar.
                // bindData repeats this and adds the request-status cases.
                if (user != null && user.id.equals(noHouse.user.id)) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.GONE);
                } else if (user != null && user.isBroker) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                    llBottom2.setVisibility(View.GONE);
                }
            }
            tvTitle.setText(noHouse.user != null ? noHouse.user.nickname : "");
            tvTitle2.setText(noHouse.user != null ? noHouse.user.nickname : "");

            // Rents above 8000 on the top end are shown as "from start upward". Start 3000 and end
            // 9000 show "3000元以上", while start 2000 and end 4000 show "2000-4000元".
            if (noHouse.endRent > 8000) {
                tvExpectedPrice.setText(noHouse.startRent + "元以上");
            } else {
                tvExpectedPrice.setText(noHouse.startRent + "-" + noHouse.endRent + "元");
            }
            tvExpectedLocation.setText(noHouse.getExpectedLocations());
            tvHeSay.setText(noHouse.description);
        }
    }

    private void getData(boolean scrollToLast) {
        // The list item's id is used when present, otherwise the id extra. Each paging step
        // therefore fetches the item now held in noHouse.
        HttpUtil.get(API.noHouseDetail(noHouse != null ? noHouse.id : id)).execute(new GsonCallback<NoHouseDetail>() {
            @Override
            public void onError(Call call, Exception e, int code) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                // The error view replaces the page only when no cached item is on screen.
                // Otherwise the toast is the only sign of failure.
                if (noHouse == null)
                    loadingView.showError();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                if (noHouse == null)
                    loadingView.showError();
            }

            @Override
            public void onResponse(NoHouseDetail response) {
                // A reply that arrives while the activity is finishing is dropped, so views of a
                // closing page are not rebound.
                if (isFinishing()) {
                    return;
                }
                loadingView.dismiss();
                // The reply becomes the shared detail before bindData runs, since bindData and
                // every click handler read the field, not this parameter.
                NoHouseDetailActivity.this.response = response;

                bindData(scrollToLast);
            }
        });
    }

    private void bindData(boolean scrollToLast) {
        if (response == null) {
            return;
        }

        // The login cover shows only for a logged-out user while the app config exists and has
        // loginControl set. A missing config leaves the full profile visible.
        if (AccountManager.getInstance().hasLogin() || PieApp.getConfig() == null || !PieApp.getConfig().loginControl) {
            llNoDetailCover.setVisibility(View.GONE);
            llNoDetailBeCovered.setVisibility(View.VISIBLE);
        } else {
            llNoDetailCover.setVisibility(View.VISIBLE);
            llNoDetailBeCovered.setVisibility(View.GONE);
        }
        if (response.liked) {
            ivCollection2.setImageResource(R.drawable.house_collection_f);
            ivCollection.setImageResource(R.drawable.house_collection_f);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
        } else {
            ivCollection2.setImageResource(R.drawable.house_collection_n);
            ivCollection.setImageResource(R.drawable.house_collection_n);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
        }

        // pics is rebuilt from the image URLs on every bind. The banner and LocalImageHolderView's
        // full-screen viewer both read this list, so their indices match.
        response.pics = new LinkedList<>();
        if (response.image != null && response.image.size() > 0) {
            for (int i = 0; i < response.image.size(); i++) {
                response.pics.add(response.image.get(i).url);
            }

            rlBannerLayout.setVisibility(View.VISIBLE);
            rlTitle4NoImage.setVisibility(View.GONE);
            ivStatusBar.setVisibility(View.GONE);

            llTitleTransparent.setVisibility(View.VISIBLE);
            llTitleCommon.setVisibility(View.VISIBLE);
        } else {
            rlBannerLayout.setVisibility(View.GONE);
            rlTitle4NoImage.setVisibility(View.VISIBLE);
            ivStatusBar.setVisibility(View.VISIBLE);

            llTitleTransparent.setVisibility(View.GONE);
            llTitleCommon.setVisibility(View.GONE);
        }
        // Looping is turned on only for more than one image. Three images give "1/3" with looping,
        // and one image gives "1/1" with no loop.
        tvImagePage.setText("1/" + response.pics.size());
        banner.setPointViewVisible(false);
        if (response.pics.size() == 1) {
            banner.setCanLoop(false);
        } else {
            banner.setCanLoop(true);
        }
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public com.bigkoo.convenientbanner.holder.Holder createHolder() {
                return new LocalImageHolderView();
            }
        }, response.pics);

        boolean isMe = false;
        if (response.user != null) {
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(this)
                    .load(response.user.avatar)
                    .apply(options)
                    .into(ivHeader);

            response.user.setGender(ivHeader);

            tvName.setText(response.user.nickname);

            //认证
            ivAliAuth.setVisibility(response.user.authenticationStatus == 1 ? View.VISIBLE : View.GONE);
            ivDialAuth.setVisibility(TextUtils.isEmpty(response.user.mobileNumber) ? View.GONE : View.VISIBLE);

            tvYears.setText(response.user.getAge());

            if (TextUtils.isEmpty(response.user.constellation)) {
                tvPersonLine1.setVisibility(View.GONE);
                tvConstellation.setText(response.user.constellation);
            } else {
                tvPersonLine1.setVisibility(View.VISIBLE);
                tvConstellation.setText(response.user.constellation);
            }

            if (TextUtils.isEmpty(response.user.career)) {
                tvPersonLine2.setVisibility(View.GONE);
                tvOccupation.setText(response.user.career);
            } else {
                tvPersonLine2.setVisibility(View.VISIBLE);
                tvOccupation.setText(response.user.career);
            }

            User user = AccountManager.getInstance().getUser();
            // The owner check comes first, so the owner never sees the status bar. For other
            // viewers, statuses 3, 4 and 5 replace the action bar with a status line: the request
            // violated rules, was signed, or was taken down. Brokers then get no bar, and everyone
            // else gets the actions.
            if (user != null && user.id.equals(response.user.id)) {
                llBottom.setVisibility(View.GONE);
                llBottom2.setVisibility(View.GONE);
                isMe = true;
            } else {
                // This reads houseRequest without the null check used in the block below, so it
                // assumes houseRequest is present whenever user is.
                if (response.houseRequest.status == 3) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已违规");
                } else if (response.houseRequest.status == 4) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已签约");
                } else if (response.houseRequest.status == 5) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已下架");
                } else if (user != null && user.isBroker) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                    llBottom2.setVisibility(View.GONE);
                }
            }
        }

        if (response.houseRequest != null) {
            tvTitle.setText(response.user.nickname);
            tvTitle2.setText(response.user.nickname);

            // The subway row is hidden when the request lists no subway lines.
            if (TextUtils.isEmpty(response.houseRequest.getExpectedSubways())) {
                llSubway.setVisibility(View.GONE);
            } else {
                llSubway.setVisibility(View.VISIBLE);
                tvExpectedSubway.setText(response.houseRequest.getExpectedSubways());
            }

            if (response.houseRequest.endRent > 8000) {
                tvExpectedPrice.setText(response.houseRequest.startRent + "元以上");
            } else {
                tvExpectedPrice.setText(response.houseRequest.startRent + "-" + response.houseRequest.endRent + "元");
            }

            tvExpectedLocation.setText(response.houseRequest.getExpectedLocations());
            tvHeSay.setText(response.houseRequest.description);
            // expectedTime 1 means "move in any time". Any other value is formatted as a time by
            // TimeUtil.
            if (response.houseRequest.expectedTime == 1) {
                tvInTime.setText("随时入住");
            } else {
                tvInTime.setText(TimeUtil.formatTimeForChineseFromLong(response.houseRequest.expectedTime));
            }
            // The covered copy of the move-in time repeats whatever the full view just received,
            // so both layouts agree.
            tvCoverInTime.setText(tvInTime.getText());
        }

        // The viewer summary needs a count other than "0" and non-empty avatar, gender and
        // user-type strings. The wording changes depending on whether the viewer is the poster.
        if (response.seen != null && !response.seen.seenCount.equals("0") && !TextUtils.isEmpty(response.seen.avatar) && !TextUtils.isEmpty(response.seen.gender) && !TextUtils.isEmpty(response.seen.userType)) {
            if (isMe) {
                tvSeenCount.setText("已有" + response.seen.seenCount + "位朋友看过我");
            } else {
                tvSeenCount.setText("已有" + response.seen.seenCount + "位朋友看过TA");
            }
            String[] avatars = response.seen.avatar.split(",");
            String[] genders = response.seen.gender.split(",");
            String[] userTypes = response.seen.userType.split(",");

            List<Header> headers = new ArrayList<>();

            // The three comma lists are zipped only when they have equal lengths, and at most five
            // faces are added. "a,b,c" with "1,2,1" and "0,0,1" gives three headers. Mismatched
            // lengths add none, yet the cover row is still made visible.
            if (avatars != null && genders != null && userTypes != null
                    && avatars.length == genders.length && avatars.length == userTypes.length) {
                for (int i = 0; i < avatars.length; i++) {
                    if (i == 5)
                        break;
                    headers.add(new Header(avatars[i], genders[i], userTypes[i]));
                }
                coverImages.addView(headers);
            }
            coverImages.setVisibility(View.VISIBLE);
        } else {
            if (isMe) {
                tvSeenCount.setText("还没有人看过我哦");
            } else {
                tvSeenCount.setText("还没有人看过TA哦");
            }
            coverImages.setVisibility(View.GONE);
        }

        // Ties new comments in the adapter to this request's id under the "HOUSE_REQUEST" type.
        // The same type string is used in showComment().
        commentAdapter.setCommentParams("HOUSE_REQUEST", response.houseRequest.id);

        if (response.messages != null && response.messages.size() > 0) {
            tvCommentShow.setVisibility(View.VISIBLE);
        } else {
            tvCommentShow.setVisibility(View.GONE);
        }

        if (response.messages != null) {
            // The adapter is replaced only when messages is non-null. A null list keeps the
            // adapter as it was; after paging it has already been emptied.
            commentAdapter.replaceData(response.messages);
        }

        if (scrollToLast) {
            // getItemCount includes the header, so count - 1 is the last comment. With no comments
            // it is the header itself.
            rvList.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
        }

        if (response.alterBonus) {//新奖励
            ivRedBounds.setVisibility(View.VISIBLE);
            redBoundsAnimation(ivRedBounds);
        } else {
            ivRedBounds.setVisibility(View.GONE);
        }

        // Requirements are one comma-separated string. "quiet,tidy" gives two tags, and an empty
        // value hides the tag heading, its line and the tag layout.
        if (TextUtils.isEmpty(response.houseRequest.requirement)) {
            tvTagLine.setVisibility(View.GONE);
            tvTag.setVisibility(View.GONE);
            tags.setVisibility(View.GONE);
        } else {
            String[] tagNames = response.houseRequest.requirement.split(",");
            tags.setTags(Arrays.asList(tagNames));
            tvTagLine.setVisibility(View.VISIBLE);
            tvTag.setVisibility(View.VISIBLE);
            tags.setVisibility(View.VISIBLE);
        }

        // The hometown row needs both a province and a city. It shows as "province - city".
        if (TextUtils.isEmpty(response.user.userProvincesName) || TextUtils.isEmpty(response.user.userCityName)) {
            llHome.setVisibility(View.GONE);
        } else {
            tvHome.setText(response.user.userProvincesName + " - " + response.user.userCityName);
            llHome.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(response.user.schoolName)) {
            llCollege.setVisibility(View.GONE);
        } else {
            tvCollege.setText(response.user.schoolName);
            llCollege.setVisibility(View.VISIBLE);
        }

        // The about-me heading and its line appear when either the hometown row or the school row
        // is visible, and are hidden only when both are empty.
        if (TextUtils.isEmpty(response.user.userProvincesName) || TextUtils.isEmpty(response.user.userCityName)) {
            if (TextUtils.isEmpty(response.user.schoolName)) {
                ivAboutMeLine.setVisibility(View.GONE);
                tvAboutMe.setVisibility(View.GONE);
            } else {
                ivAboutMeLine.setVisibility(View.VISIBLE);
                tvAboutMe.setVisibility(View.VISIBLE);
            }
        } else {
            ivAboutMeLine.setVisibility(View.VISIBLE);
            tvAboutMe.setVisibility(View.VISIBLE);
        }

        if (response.nearbyRentFriend != null && response.nearbyRentFriend.size() > 0) {
            QuTrackUtils.trackEvent("无房详情页", "app_rendetail_show");
            TrackUtil.track("app_rendetail_show");
            llSimilar.setVisibility(View.VISIBLE);
        } else {
            llSimilar.setVisibility(View.GONE);
        }

        // Gives the cover the same LayoutParams object as the full profile, so both are laid out
        // with the same size rules.
        ViewGroup.LayoutParams layoutParams = llNoDetailBeCovered.getLayoutParams();
        llNoDetailCover.setLayoutParams(layoutParams);
    }

    public boolean checkBindDial() {
        // Returns true after sending the user to bind a mobile number, with request code 34. Every
        // caller stops its action on true.
        if (AccountManager.getInstance().mobileIsEmpty()) {
            ToastUtil.show("请先进行手机号绑定");
            MyBindMobileActivity.start(NoHouseDetailActivity.this, 34);
            return true;
        }
        return false;
    }

    public void showComment(Comment comment) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(NoHouseDetailActivity.this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        // Comments whose text equals the deleted-message placeholder cannot be replied to or
        // deleted again.
        if ("该留言已删除".equals(comment.context))
            return;
        User user = AccountManager.getInstance().getUser();
        // Tapping one's own comment offers deletion. Tapping someone else's opens the dialog as a
        // reply whose parent is this comment's id, with the reply flag false.
        if (comment.fromUser.id.equals(user.id)) {
            showDelete(comment.id);
        } else {
            // The dialog target copies the comment's own message type and id rather than this
            // page's request.
            commentPopup.setParams(comment.fromUser.id, comment.messageInfoType, comment.messageInfoId, comment.id, false, comment.id, "给" + comment.fromUser.nickname + "留言", false);
            commentPopup.show();
        }
    }

    public void showComment(CommentReply commentReply) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(NoHouseDetailActivity.this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        if ("该留言已删除".equals(commentReply.context))
            return;
        User user = AccountManager.getInstance().getUser();
        // For a reply, the parent passed on is the reply's parentId, so the answer joins the same
        // thread, and the reply flag is true.
        if (commentReply.fromUser.id.equals(user.id)) {
            showDelete(commentReply.id);
        } else {
            commentPopup.setParams(commentReply.fromUser.id, commentReply.messageInfoType, commentReply.messageInfoId, commentReply.parentId, true, commentReply.id, "回复" + commentReply.fromUser.nickname, false);
            commentPopup.show();
        }
    }

    public void showComment() {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(NoHouseDetailActivity.this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        // A top-level comment addresses the poster with type "HOUSE_REQUEST" and this request's
        // id, an empty parent and empty reply id. It is the only call with the last flag true. It
        // reads response without a null check, which the comment button does before calling.
        commentPopup.setParams(response.user.id, "HOUSE_REQUEST", response.houseRequest.id, "", false, "", "留言", true);
        commentPopup.show();
    }

    private void showDelete(final String messageId) {
        // Asks for confirmation first. The delete call is made only from the OK button, and
        // success reloads the detail so the comment list is rebuilt.
        TrackUtil.app_comment_delete();
        NiftyDialog.newInstance(this).withMessage("是否删除该留言？").withBtnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.get(API.removeMessage(messageId)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // A success that arrives while the activity is finishing skips the reload.
                        if (isFinishing()) {
                            return;
                        }

                        getData(false);
                    }

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        }).show();
    }

    /**
     * A non-static inner class so each page can read the activity's current response. It loads the
     * page's URL with Glide and opens the full-screen viewer at the same index.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Object> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // The banner library creates one view per holder and later calls UpdateUI with the
            // page data, so imageView is set before it is loaded into.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, Object data) {
            Glide.with(context).load(data).apply(new RequestOptions().placeholder(R.drawable.pic_loading)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while response is null, for example after paging and
                    // before the new detail arrives, when the cached banner page is still on
                    // screen.
                    if (response == null) {
                        return;
                    }
                    TrackUtil.app_rendetail_pic_click();
                    ArrayList<Object> imageList = new ArrayList<>();
                    // Copies the current pics into a list of Object because PhotoActivity.start
                    // takes that type. The viewer opens at the tapped page's position.
                    for (int i = 0; i < response.pics.size(); i++) {
                        imageList.add(response.pics.get(i));
                    }

                    PhotoActivity.start(context, position, imageList);
                }
            });
        }
    }

    // 页面跳转动画
    private void setAnimCallBack() {
        // On the first mapping, isReturn is false and the default mapping is used. After the enter
        // transition ends, later mappings replace all shared elements with rvList under its
        // transition name.
        ActivityCompat.setEnterSharedElementCallback(this,
                new SharedElementCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (isReturn) {
                            sharedElements.clear();
                            names.clear();
                            // Clearing both collections first makes rvList the only shared element
                            // for the return animation.
                            names.add(rvList.getTransitionName());
                            sharedElements.put(rvList.getTransitionName(), rvList);
                        }
                        super.onMapSharedElements(names, sharedElements);
                    }


                    @Override
                    // 进入动画完成后
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                        // 之后的映射按返回处理
                        isReturn = true;
                    }
                }
        );
    }

    public static Bitmap loadBitmapFromViewBySystem(View v) {
        // Returns null for a null view, which setImageBitmap then receives as no image.
        if (v == null) {
            return null;
        }
        // Turns on the view's drawing cache and returns the bitmap it holds, which shows the view
        // as currently drawn. Paging calls this before changing any data, so the snapshot shows
        // the old item.
        v.setDrawingCacheEnabled(true);
        // 关键的一句，将view转换为bitmap
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    private void redBoundsAnimation(final ImageView imageView) {
        // The indicator fades from opaque to clear while moving up by half the screen height over
        // 3000ms. On a 1920px screen it rises 960px, and the end listener then hides it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(imageView.getLeft(), imageView.getLeft(), 0,
                -DisplayUtils.getScreenHeight(PieApp.getSelf()) / 2);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(3000);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the view at the end stops it from snapping back into place once the
                // non-persistent animation finishes.
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        imageView.startAnimation(animationSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 480 is the request code used by the login prompt in the header. A successful login here
        // only swaps the cover for the full profile; it does not refetch the detail.
        if (requestCode == 480 && resultCode == RESULT_OK) {
            QuTrackUtils.trackEvent("无房详情页", "app_login_success_ren");
            TrackUtil.track("app_login_success_ren");
            if (AccountManager.getInstance().hasLogin()) {
                llNoDetailCover.setVisibility(View.GONE);
                llNoDetailBeCovered.setVisibility(View.VISIBLE);
            }
        }
    }
}
