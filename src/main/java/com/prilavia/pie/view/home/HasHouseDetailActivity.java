/*
 * Shows one rental listing: it draws a cached HasHouse summary at once when the caller passed one,
 * then loads the full HasHouseDetail over HTTP and binds it into a header view placed above the
 * comment list, with a footer holding recommended listings. The field `response` is the shared
 * state: it is null until a load succeeds and is cleared again when a pull gesture moves to the
 * previous or next house in the `houses` list, so most click handlers do nothing until it is set.
 * initWidget must run before initData and initListener, because both use the views it looks up.
 * Liking, commenting, chatting, calling and sharing start from listeners, and a finished comment
 * or deletion reloads the detail through getData.
 */
package com.prilavia.pie.view.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.HasHouseDetail;
import com.prilavia.pie.model.Header;
import com.prilavia.pie.model.Image;
import com.prilavia.pie.model.JointRent;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.model.PaymentEnum;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.PermissionUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CommentAdapter;
import com.prilavia.pie.view.adapter.HomeApplianceAdapter;
import com.prilavia.pie.view.deposit.DepositIntroduceActivity;
import com.prilavia.pie.view.dialog.CommentDialog;
import com.prilavia.pie.view.dialog.SharePopupWindow;
import com.prilavia.pie.view.dialog.TipsDialog;
import com.prilavia.pie.view.dialog.WXPastedDialog;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.weidgets.CoverImages;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.base.library.view.PullRefreshLayout;
import com.base.library.view.TagLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.view.CBLoopViewPagerV2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Extends BaseActivity, which supplies the mContext, showBar and dismissBar members that the
 * handlers below use without declaring them.
 */
public class HasHouseDetailActivity extends BaseActivity {
    private PullRefreshLayout pullRefreshLayout;
    private LinearLayout llCoverLogin;
    private TextView tvHasDetailLogin;
    private LinearLayout llBeCoveredContent;
    private LinearLayout llTitleCommon;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivShare;
    private ImageView ivCollection;
    private LinearLayout llBottom;
    private TextView tvComment;
    private View ivCommentLine2;
    private TextView tvMessage;
    private ImageView ivMessageLine;
    private TextView tvJointRent;
    private TextView tvJointRent2;
    private LinearLayout llTitleTransparent;
    private ImageView ivHouseBack;
    private ImageView ivHouseShare;
    private ImageView ivHouseCollection;
    private RecyclerView rvList;
    private LinearLayout llBottom2;
    private TextView tvStatus;
    /**
     * Newest detail from the server. It is null before the first successful load and right after a
     * pull swipe to another house, which is why the handlers check it before acting; restoreLike
     * compares against it to tell whether the page still shows the same house.
     */
    private HasHouseDetail response;
    /**
     * Row of visitor avatars; bindData rebuilds it on each load from the comma-separated avatar,
     * gender and user-type strings.
     */
    private CoverImages coverImages;
    private View headerView;
    /**
     * Adapter for the outer list; the listing details sit in its header view and the
     * recommendations in its footer view, with the comments between them.
     */
    private CommentAdapter commentAdapter;
    private HomeApplianceAdapter homeApplianceAdapter;
    private RecyclerView rvHomeApplianceInfo;
    private ImageView ivStatusBar;
    private LinearLayout llSeen;
    private TextView tvSeenCount;
    private View footerView;
    private LinearLayout llShinePoint;
    private TextView tvShinePoint;
    private ImageView ivMakeDealLiBao;
    private RelativeLayout rlBannerLayout;
    private RelativeLayout rlTitle4NoImage;
    private TextView tvImagePage;
    private ConvenientBanner banner;
    private LoadingView loadingView;
    /**
     * Listing list handed over by the caller for swipe navigation; stays null when the page was
     * opened by id only.
     */
    private ArrayList<HasHouse> houses;
    /**
     * Index into houses of the listing on screen; -1 (the default when the extra is absent) turns
     * swipe navigation off. onBackPressed returns it, so after swipes it can differ from the value
     * the page was opened with.
     */
    private int position;
    /**
     * Created once in initWidget and reused for every comment and reply; each showComment overload
     * reconfigures it through setParams before showing it.
     */
    private CommentDialog commentPopup;
    private ImageView ivHeader;
    private ImageView ivAdminHeader;
    private TextView tvName;
    private TextView tvYears;
    private TextView tvPersonLine1;
    private TextView tvConstellation;
    private TextView tvPersonLine2;
    private TextView tvOccupation;
    private ImageView ivDialAuth;
    private ImageView ivAliAuth;
    private TextView tvTitle2;
    private TextView tvCommunity;
    private TextView tvPrice;
    private TextView tvPayment;
    private TextView tvSize;
    private TextView tvCoverSize;
    private TextView tvRoom;
    private TextView tvInTime;
    private ImageView ivIdentity;
    private LinearLayout llSubway;
    private TextView tvSubway;
    private ImageView ivAuthDeposit;
    private RelativeLayout rlRecommendLayout;
    private LinearLayout llBottom3;
    private TextView tvPasteWX;
    private TextView tvRecommendTitle;
    private ImageView ivRecommendLine;
    private TextView ivNewYear;
    private ImageView ivRedBounds;
    private LinearLayout llHome;
    private TextView tvHome;
    private LinearLayout llCollege;
    private TextView tvCollege;
    private ImageView ivAboutMeLine;
    private TextView tvAboutMe;
    private TextView tvGetDeposit;
    private RelativeLayout rlAnimLayout;
    private ImageView ivAnimCopy;
    private TagLayout tags;
    private TextView tvTag;
    private ImageView tvTagLine;
    private TextView tvHeSay;
    private TextView tvCommentShow;
    private TextView tvApartmentName;
    private ImageView ivCollection2;
    private ImageView ivShare2;
    private View ivCommentLine;
    private ImageView ivBack2;
    private String id;//房源详情id
    /**
     * Summary passed in as the "house" extra, or the list entry picked by a swipe; getData prefers
     * its id over the id field.
     */
    private HasHouse info;
    /**
     * Scroll distance in pixels used by showTitle as the divisor for the title fade: banner height
     * (two thirds of screen width) minus 44dp. Example: width 1080 and density 3 give 720 − 132 =
     * 588.
     */
    private int bannerHeight;
    /**
     * Width of one recommendation picture: 60% of screen width minus 40dp. Example: width 1080 and
     * density 3 give 648 − 120 = 528, and RecommendHolderView then makes the picture box 396 tall.
     */
    private int recommendImageWidth;
    private CBLoopViewPagerV2 recommendViewPager;

    /**
     * Opens the page with only the "id" extra, so info and houses are null and position stays -1:
     * the page waits on the loading view for its first load and pull navigation is turned off.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, HasHouseDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The seven fields from here down hold the last reply target passed to commentPopup.setParams;
     * the three showComment overloads write them before showing the dialog.
     */
    String toUserId;
    String messageInfoType;
    String messageInfoId;
    String parentId;
    String baseId;
    boolean isReply;
    String hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimCallBack();
        DisplayUtils.setScreenFullStateBar(this);
        setContentView(R.layout.activity_has_house_detail);
        // Missing extras give -1 and null here, which initData reads as "no list to swipe
        // through".
        position = getIntent().getIntExtra("position", -1);
        houses = (ArrayList<HasHouse>) getIntent().getSerializableExtra("houses");
        info = (HasHouse) getIntent().getSerializableExtra("house");
        // Used only when no "house" extra was given; getData and shareToFriend fall back to it.
        id = getIntent().getStringExtra("id");
        initWidget();
        initData();
        initListener();
        Constants.HASHOUSE_DETAIL_SCAN_TIMES++;
    }

    private void setAnimCallBack() {
        // During the enter transition the default shared-element mapping is used; after
        // onSharedElementEnd has set isReturn, each later mapping, including the one for the
        // return transition, is replaced by a single pair mapping rvList to its own transition
        // name.
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Clearing both collections before adding rvList drops every other element the
                // framework matched, so only the list takes part in the transition.
                if (isReturn) {
                    names.clear();
                    sharedElements.clear();
                    names.add(rvList.getTransitionName());
                    sharedElements.put(rvList.getTransitionName(), rvList);
                }
                super.onMapSharedElements(names, sharedElements);
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                // Flips once the enter transition has finished, so the mapping above applies only
                // to later transitions.
                isReturn = true;
            }
        });
    }

    /**
     * Starts false so the first mapping, on entry, is left to the framework.
     */
    private boolean isReturn = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900 && resultCode == RESULT_OK) {
            getData(false);
        } else if (requestCode == 800 && resultCode == 801) {
            getData(false);
        } else if (requestCode == 492 && resultCode == RESULT_OK) {
            getData(false);
        } else if (requestCode == 460 && resultCode == RESULT_OK) {
            TrackUtil.track("app_login_success_fang");
            if (AccountManager.getInstance().hasLogin()) {
                llCoverLogin.setVisibility(View.GONE);
                llBeCoveredContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Activity-level views come from the activity layout, while the header and footer are inflated
     * separately and only attached to the list in initData; each field here must be set before any
     * listener or bind method touches it.
     */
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
        ivCommentLine2 = findViewById(R.id.ivCommentLine2);
        tvMessage = findViewById(R.id.tvMessage);
        ivMessageLine = findViewById(R.id.ivMessageLine);
        tvJointRent = findViewById(R.id.tvJointRent);
        tvJointRent2 = findViewById(R.id.tvJointRent2);
        llBottom2 = findViewById(R.id.llBottom2);
        tvStatus = findViewById(R.id.tvStatus);
        llTitleTransparent = findViewById(R.id.llTitleTransparent);
        ivHouseBack = findViewById(R.id.ivHouseBack);
        ivHouseShare = findViewById(R.id.ivHouseShare);
        ivHouseCollection = findViewById(R.id.ivHouseCollection);
        llTitleCommon = findViewById(R.id.llTitleCommon);
        // The back button is looked up with the R class of the com.prilavia.im package, not this
        // app's R.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivShare = findViewById(R.id.ivShare);
        ivCollection = findViewById(R.id.ivCollection);
        ivNewYear = findViewById(R.id.ivNewYear);
        ivRedBounds = findViewById(R.id.ivRedBounds);
        llBottom3 = findViewById(R.id.llBottom3);

        // Inflated with a null parent, so no layout params are applied until the comment adapter
        // adds it as the list header.
        headerView = getLayoutInflater().inflate(R.layout.view_has_house_detail_header, null);
        llCoverLogin = headerView.findViewById(R.id.llCoverLogin);
        tvHasDetailLogin = headerView.findViewById(R.id.tvHasDetailLogin);
        llBeCoveredContent = headerView.findViewById(R.id.llBeCoveredContent);
        ivMakeDealLiBao = headerView.findViewById(R.id.ivMakeDealLiBao);
        rlBannerLayout = headerView.findViewById(R.id.rlBannerLayout);
        banner = headerView.findViewById(R.id.banner);
        tvImagePage = headerView.findViewById(R.id.tvImagePage);
        llShinePoint = headerView.findViewById(R.id.llShinePoint);
        tvShinePoint = headerView.findViewById(R.id.tvShinePoint);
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
        ivAuthDeposit = headerView.findViewById(R.id.ivAuthDeposit);
        llSeen = headerView.findViewById(R.id.llSeen);
        tvSeenCount = headerView.findViewById(R.id.tvSeenCount);
        coverImages = headerView.findViewById(R.id.coverImages);
        tvApartmentName = headerView.findViewById(R.id.tvApartmentName);
        tvCommunity = headerView.findViewById(R.id.tvCommunity);
        llSubway = headerView.findViewById(R.id.llSubway);
        tvSubway = headerView.findViewById(R.id.tvSubway);
        tvPrice = headerView.findViewById(R.id.tvPrice);
        tvSize = headerView.findViewById(R.id.tvSize);
        tvCoverSize = headerView.findViewById(R.id.tvCoverSize);
        tvRoom = headerView.findViewById(R.id.tvRoom);
        tvInTime = headerView.findViewById(R.id.tvInTime);
        rvHomeApplianceInfo = headerView.findViewById(R.id.rvHomeApplianceInfo);
        tvTagLine = headerView.findViewById(R.id.tvTagLine);
        tvTag = headerView.findViewById(R.id.tvTag);
        tags = headerView.findViewById(R.id.tags);
        tvPayment = headerView.findViewById(R.id.tvPayment);
        ivAboutMeLine = headerView.findViewById(R.id.ivAboutMeLine);
        tvAboutMe = headerView.findViewById(R.id.tvAboutMe);
        llHome = headerView.findViewById(R.id.llHome);
        tvHome = headerView.findViewById(R.id.tvHome);
        llCollege = headerView.findViewById(R.id.llCollege);
        tvCollege = headerView.findViewById(R.id.tvCollege);
        tvHeSay = headerView.findViewById(R.id.tvHeSay);
        ivCommentLine = headerView.findViewById(R.id.ivCommentLine);
        tvCommentShow = headerView.findViewById(R.id.tvCommentShow);
        // Looked up on the activity, not on the header, because the paste button sits in the
        // bottom bar llBottom3.
        tvPasteWX = findViewById(R.id.tvPasteWX);

        footerView = getLayoutInflater().inflate(R.layout.view_has_house_detail_footer, null);
        // Kept invisible until onResponse in getData shows it, so the recommendation area does not
        // appear while the page only has cached or no data.
        footerView.setVisibility(View.INVISIBLE);
        tvGetDeposit = footerView.findViewById(R.id.tvGetDeposit);
        ivRecommendLine = footerView.findViewById(R.id.ivRecommendLine1);
        tvRecommendTitle = footerView.findViewById(R.id.tvRecommendTitle);
        rlRecommendLayout = footerView.findViewById(R.id.rlRecommendLayout);
        recommendViewPager = footerView.findViewById(R.id.recommendViewPager);

        // The cast requires rlBannerLayout's parent in the header layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlBannerLayout.getLayoutParams();
        // Banner height is two thirds of the screen width, 720 pixels on a 1080-wide screen; the
        // next lines apply it and then subtract 44dp for the title fade.
        bannerHeight = (int) (getResources().getDisplayMetrics().widthPixels * 2 / 3f);
        layoutParams.height = bannerHeight;
        rlBannerLayout.setLayoutParams(layoutParams);
        bannerHeight = bannerHeight - (int) (44 * getResources().getDisplayMetrics().density);

        // Three offscreen pages plus 20% side padding let the neighbouring recommendations show at
        // both edges. Example: on a 1080-wide screen the padding is 216 on each side, leaving 648
        // for the centre page.
        recommendViewPager.setOffscreenPageLimit(3);
        rvHomeApplianceInfo.setFocusableInTouchMode(false);
        rvHomeApplianceInfo.requestFocus();
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.2d);
        recommendViewPager.setPadding(padding, 0, padding, 0);
        recommendImageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.6d - (40 * getResources().getDisplayMetrics().density));

        commentPopup = CommentDialog.newInstance(this);

        // The listener's onRefresh loads the detail; initData triggers it through showLoading, and
        // it runs again when the user retries after showError.
        loadingView = new LoadingView(this, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });
    }

    /**
     * Builds the list with the detail header first and the recommendation footer last, so the
     * comments placed later by replaceData fall between them.
     */
    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(HasHouseDetailActivity.this);
        rvList.setAdapter(commentAdapter);
        commentAdapter.addHeaderView(headerView);
        commentAdapter.addFooterView(footerView);

        // A five-column grid that never scrolls on its own, so it takes its full height inside the
        // header and scrolls with the outer list; 13 amenities fill three rows.
        rvHomeApplianceInfo.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // White gaps 14dp thick between grid items, with no gap after the last one.
        RecyclerViewDivider.with(this)
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvHomeApplianceInfo);
        homeApplianceAdapter = new HomeApplianceAdapter();
        rvHomeApplianceInfo.setAdapter(homeApplianceAdapter);

        // Without a cached house, showLoading starts the first load through the loading view's
        // listener. With one, the cache is bound at once and a refresh starts.
        if (info == null) {
            loadingView.showLoading();
        } else {
            bindCache();
            getData(false);
        }

        // First guess at the bottom bar before any detail exists: brokers get none, everyone else
        // gets llBottom. bindCache and bindData later replace this choice.
        User user = AccountManager.getInstance().getUser();
        llBottom3.setVisibility(View.GONE);
        if (user != null && user.isBroker) {
            llBottom.setVisibility(View.GONE);
            llBottom2.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            llBottom2.setVisibility(View.GONE);
        }

        // Swiping needs all three: a list, at least one entry, and a real position; otherwise the
        // pull layout does not react.
        if (houses != null && houses.size() > 0 && position != -1) {
            pullRefreshLayout.setPullEnable(true);
        } else {
            pullRefreshLayout.setPullEnable(false);
        }
    }

    /**
     * Fills the page from the summary so something shows before the network answers. It draws a
     * one-page banner from listImageUrl, the owner block, title, address, price, size, layout,
     * move-in time and amenity grid; bindData later redraws the same views from the full detail.
     */
    private void bindCache() {
        if (info != null) {
            // All three like icons (solid title, transparent title and no-image title) are set
            // together so whichever title is visible matches.
            if (info.liked) {
                ivCollection2.setImageResource(R.drawable.house_collection_f);
                ivCollection.setImageResource(R.drawable.house_collection_f);
                ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
            } else {
                ivCollection2.setImageResource(R.drawable.house_collection_n);
                ivCollection.setImageResource(R.drawable.house_collection_n);
                ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
            }
            ArrayList<Image> images = new ArrayList<>();
            // With a summary picture the page uses the banner plus the two stacked titles; without
            // one it switches to the title bar meant for listings without images.
            if (!TextUtils.isEmpty(info.listImageUrl)) {
                Image image = new Image();
                image.url = info.listImageUrl;
                images.add(image);

                rlBannerLayout.setVisibility(View.VISIBLE);
                rlTitle4NoImage.setVisibility(View.GONE);
                ivStatusBar.setVisibility(View.GONE);
                llTitleTransparent.setVisibility(View.VISIBLE);
                llTitleCommon.setVisibility(View.VISIBLE);
                tvImagePage.setText("1/1");
                // A single cached picture: the page counter reads "1/1" and looping is off so the
                // banner cannot wrap around to itself.
                banner.setPointViewVisible(false);
                banner.setCanLoop(false);
                banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, images);
            } else {
                rlBannerLayout.setVisibility(View.GONE);
                rlTitle4NoImage.setVisibility(View.VISIBLE);
                ivStatusBar.setVisibility(View.VISIBLE);
                llTitleTransparent.setVisibility(View.GONE);
                llTitleCommon.setVisibility(View.GONE);

            }

            if (info.user != null) {
                // Crops the avatar to a circle and shows the default head picture while it loads.
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                requestOptions = requestOptions.apply(new RequestOptions().placeholder(R.drawable.default_head_pic));
                Glide.with(this).load(info.user.avatar)
                        .apply(requestOptions)
                        .into(ivHeader);

                tvName.setText(info.user.nickname);
                // The authentication badge appears only for status 1; the phone badge appears
                // whenever the owner has any mobile number.
                ivAliAuth.setVisibility(info.user.authenticationStatus == 1 ? View.VISIBLE : View.GONE);
                ivDialAuth.setVisibility(TextUtils.isEmpty(info.user.mobileNumber) ? View.GONE : View.VISIBLE);

                // Organization types "1" and "2" show the brand where the age would be, with a
                // badge image chosen per type, and hide the personal details and their separators;
                // any other type shows age, constellation and career.
                if ("1".equals(info.user.organizationType)) {
                    tvYears.setText(info.user.brand);
                    ivAdminHeader.setVisibility(View.VISIBLE);
                    ivAdminHeader.setImageResource(R.drawable.agency_head_logo);
                    tvConstellation.setVisibility(View.GONE);
                    tvOccupation.setVisibility(View.GONE);
                    tvPersonLine1.setVisibility(View.GONE);
                    tvPersonLine2.setVisibility(View.GONE);
                } else if ("2".equals(info.user.organizationType)) {
                    tvYears.setText(info.user.brand);
                    ivAdminHeader.setVisibility(View.VISIBLE);
                    ivAdminHeader.setImageResource(R.drawable.iv_administrator);
                    tvConstellation.setVisibility(View.GONE);
                    tvOccupation.setVisibility(View.GONE);
                    tvPersonLine1.setVisibility(View.GONE);
                    tvPersonLine2.setVisibility(View.GONE);
                } else {
                    ivAdminHeader.setVisibility(View.GONE);
                    if (info.user != null) {
                        tvYears.setText(info.user.getAge());

                        // Each personal detail is hidden together with its separator so no stray
                        // separator remains when a value is empty.
                        if (StringUtil.isNullOrEmpty(info.user.constellation)) {
                            tvPersonLine1.setVisibility(View.GONE);
                            tvConstellation.setVisibility(View.GONE);
                        } else {
                            tvPersonLine1.setVisibility(View.VISIBLE);
                            tvConstellation.setVisibility(View.VISIBLE);
                            tvConstellation.setText(info.user.constellation);
                        }

                        if (StringUtil.isNullOrEmpty(info.user.career)) {
                            tvPersonLine2.setVisibility(View.GONE);
                            tvOccupation.setVisibility(View.GONE);
                        } else {
                            tvPersonLine2.setVisibility(View.VISIBLE);
                            tvOccupation.setVisibility(View.VISIBLE);
                            tvOccupation.setText(info.user.career);

                        }
                    }
                }

                // Every branch here hides llBottom; bindData decides later, from the full detail,
                // whether any bottom bar is shown.
                User user = AccountManager.getInstance().getUser();
                if (user != null && user.id.equals(info.user.id)) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.GONE);
                } else {
                    if (user != null && user.isBroker) {
                        llBottom.setVisibility(View.GONE);
                        llBottom2.setVisibility(View.GONE);
                    } else {
                        llBottom.setVisibility(View.GONE);
                    }
                }
            }

            if (info != null) {
                tvTitle.setText(info.communityName);
                tvTitle2.setText(info.communityName);

                // Cleared first because append is used below. Example: communityName "Sunny",
                // areaName "East", businessAreaName "Park" gives "Sunny   (East-Park)"; with only
                // areaName the suffix is "   (East)".
                tvCommunity.setText("");
                if (!StringUtil.isNullOrEmpty(info.communityName)) {
                    tvCommunity.append(info.communityName);
                }

                if (!StringUtil.isNullOrEmpty(info.areaName) && !StringUtil.isNullOrEmpty(info.businessAreaName)) {
                    tvCommunity.append("   (" + info.areaName + "-" + info.businessAreaName + ")");
                } else if (!StringUtil.isNullOrEmpty(info.areaName)) {
                    tvCommunity.append("   (" + info.areaName + ")");
                } else if (!StringUtil.isNullOrEmpty(info.businessAreaName)) {
                    tvCommunity.append("   (" + info.businessAreaName + ")");
                }
                // An empty rent or "0" shows a fixed label instead of a price; rent "3500" shows
                // "¥3500/月". Html.fromHtml applies the red font colour and the trailing spaces
                // keep the gap after the price.
                if (TextUtils.isEmpty(info.rent) || info.rent.equals("0")) {
                    tvPrice.setText(Html.fromHtml("<font color='#F06E5E'>面议</font>     "));
                } else {
                    tvPrice.setText(Html.fromHtml("<font color='#F06E5E'>¥" + info.rent + "/月</font>     "));
                }
                // This payment text is replaced a few lines below, where the other-payment name is
                // appended only when otherPayment is non-empty.
                tvPayment.setText(info.getPayment() + "    " + PaymentEnum.getName(info.otherPayment));
                // Empty or "0" area shows a fixed label; "45" shows "45平米".
                if (TextUtils.isEmpty(info.buildArea) || info.buildArea.equals("0")) {
                    tvSize.setText("暂无");
                } else {
                    tvSize.setText(info.buildArea + "平米");
                }

                // The cover size label mirrors whatever tvSize now shows, placeholder included.
                tvCoverSize.setText(tvSize.getText());

                // One room, zero living rooms and one toilet get a studio label; any other mix is
                // spelled out, e.g. room "2" and parlor "1" give "2室1厅-" followed by the rent
                // type.
                if ("1".equals(info.room) && "0".equals(info.parlor) && "1".equals(info.toiletCount)) {
                    tvRoom.setText("开间-" + info.getRentType());
                } else {
                    tvRoom.setText(info.room + "室" + info.parlor + "厅-" + info.getRentType());
                }

                tvPayment.setText(info.getPayment() + "    ");
                if (!StringUtil.isNullOrEmpty(info.otherPayment)) {
                    tvPayment.append(PaymentEnum.getName(info.otherPayment));
                }

                // readyTime 1 stands for "move in any time"; any other value is formatted as a
                // timestamp.
                if (info.readyTime == 1) {
                    tvInTime.setText("随时入住");
                } else {
                    tvInTime.setText(TimeUtil.formatTimeForChineseFromLong(info.readyTime));
                }
                tvHeSay.setText(info.description);

                // Amenity names are collected in a fixed order and replace the grid's contents, so
                // a listing without amenities leaves the grid empty.
                List<String> appliances = new ArrayList<>();
                if (info.hasWIFI) {
                    appliances.add("WIFI");
                }
                if (info.hasFridge) {
                    appliances.add("冰箱");
                }
                if (info.hasAirConditioning) {
                    appliances.add("空调");
                }
                if (info.hasWasher) {
                    appliances.add("洗衣机");
                }
                if (info.hasShower) {
                    appliances.add("淋浴");
                }
                if (info.hasHeating) {
                    appliances.add("暖气");
                }
                if (info.hasGas) {
                    appliances.add("燃气");
                }
                if (info.hasWardrobe) {
                    appliances.add("衣柜");
                }
                if (info.hasKitchen) {
                    appliances.add("厨房");
                }
                if (info.hasTV) {
                    appliances.add("电视");
                }
                if (info.hasSofa) {
                    appliances.add("沙发");
                }
                if (info.hasElevator) {
                    appliances.add("电梯");
                }
                if (info.hasBed) {
                    appliances.add("床铺");
                }
                homeApplianceAdapter.replaceData(appliances);
            }
        }
    }

    /**
     * Loads the full detail for the cached house's id, or the extra id when there is no cache.
     * goBottom is passed through to bindData, which then scrolls to the newest comment. Errors
     * show a toast, and the loading view's error state only when no cache is on screen, so cached
     * content stays visible after a failed refresh.
     */
    private void getData(final boolean goBottom) {
        String id = info != null ? info.id : this.id;
        // Each call, including refreshes after comments, likes or deletions, records a show event
        // in both trackers.
        QuTrackUtils.trackEvent("有房详情页", "app_fangdetail_show_new");
        TrackUtil.track("app_fangdetail_show_new");
        HttpUtil.get(API.hasHouseDetail(id)).execute(new GsonCallback<HasHouseDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                if (info == null) {
                    loadingView.showError();
                }
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                if (info == null) {
                    loadingView.showError();
                }
            }

            @Override
            public void onResponse(HasHouseDetail response) {
                // Dismissed before the isFinishing check, so the loading view is hidden even when
                // the result is thrown away.
                loadingView.dismiss();
                if (isFinishing()) {
                    return;
                }
                // First successful load reveals the footer hidden in initWidget.
                footerView.setVisibility(View.VISIBLE);
                // Stored before binding so click handlers that read response see the same object
                // the views were drawn from.
                HasHouseDetailActivity.this.response = response;
                // The "show" event goes out only for plain loads, not the reload after sending a
                // comment; organization owners are reported with their user id, others with an
                // empty id.
                if (!goBottom) {
                    //有房详情页
                    if ("1".equals(response.user.organizationType) || "2".equals(response.user.organizationType)) {
                        QuTrackUtils.trackEvent("有房详情页", "show", response.user.id, response.house.id);
                    } else {
                        QuTrackUtils.trackEvent("有房详情页", "show", "", response.house.id);
                    }
                }
                bindData(response, goBottom);
            }
        });
    }

    /**
     * Redraws every detail view from the server response and decides the bottom bar, visitor row,
     * recommendations, comments, tags and the about-me block. A null response does nothing. When
     * goBottom is true it also scrolls to the last comment and switches to the solid title.
     */
    private void bindData(final HasHouseDetail response, boolean goBottom) {
        if (response == null) {
            return;
        }
        // The login cover replaces the content only when nobody is logged in and the app config
        // asks for login control; with no config loaded the content is shown.
        if (!AccountManager.getInstance().hasLogin() && PieApp.getConfig() != null && PieApp.getConfig().loginControl == true) {
            llCoverLogin.setVisibility(View.VISIBLE);
            llBeCoveredContent.setVisibility(View.GONE);
        } else {
            llCoverLogin.setVisibility(View.GONE);
            llBeCoveredContent.setVisibility(View.VISIBLE);
        }
        tvJointRent2.setVisibility(View.VISIBLE);
        if (response.liked) {
            ivCollection2.setImageResource(R.drawable.house_collection_f);
            ivCollection.setImageResource(R.drawable.house_collection_f);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
        } else {
            ivCollection2.setImageResource(R.drawable.house_collection_n);
            ivCollection.setImageResource(R.drawable.house_collection_n);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
        }
        // Server pictures replace the cached single image. Looping is turned on only for two or
        // more pictures, and the counter starts at "1/" plus the count, e.g. "1/6".
        if (response.image != null && response.image.size() > 0) {
            rlBannerLayout.setVisibility(View.VISIBLE);
            rlTitle4NoImage.setVisibility(View.GONE);
            ivStatusBar.setVisibility(View.GONE);
            llTitleTransparent.setVisibility(View.VISIBLE);
            llTitleCommon.setVisibility(View.VISIBLE);
            tvImagePage.setText("1/" + response.image.size());
            banner.setPointViewVisible(false);
            banner.setPages(new CBViewHolderCreator() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, response.image);
            if (response.image.size() == 1) {
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
            }
        } else {
            rlBannerLayout.setVisibility(View.GONE);
            rlTitle4NoImage.setVisibility(View.VISIBLE);
            ivStatusBar.setVisibility(View.VISIBLE);
            llTitleTransparent.setVisibility(View.GONE);
            llTitleCommon.setVisibility(View.GONE);
        }

        // The gift badge is shown only when the first promotion has id "1", and showing it is
        // tracked.
        if (response.promotionsList != null && response.promotionsList.size() > 0 && "1".equals(response.promotionsList.get(0).id)) {
            QuTrackUtils.trackEvent("有房详情页", "yy_sep_fangdetail_show");
            TrackUtil.track("yy_sep_fangdetail_show");

            ivMakeDealLiBao.setVisibility(View.VISIBLE);
        } else {
            ivMakeDealLiBao.setVisibility(View.GONE);
        }

        // Becomes true only when the logged-in user owns this listing; the visitor texts below
        // then speak as the owner.
        boolean iHasLogin = false;
        if (response.user != null) {
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(this).load(response.user.avatar)
                    .apply(options)
                    .into(ivHeader);
            response.user.setGender(ivHeader);
            if (response.user.hasPackage) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jijiren_diamond, 0);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            tvName.setText(response.user.nickname);
            ivAliAuth.setVisibility(response.user.authenticationStatus == 1 ? View.VISIBLE : View.GONE);
            ivDialAuth.setVisibility(TextUtils.isEmpty(response.user.mobileNumber) ? View.GONE : View.VISIBLE);
            // Hidden when the owner has no brand; the organization branches below show it again
            // with the brand text.
            if (StringUtil.isNullOrEmpty(response.user.brand)) {
                tvApartmentName.setVisibility(View.GONE);
            }
            // Type "1" and type "2" differ only in the badge image and in the brand label's text
            // colour and background.
            if ("1".equals(response.user.organizationType)) {
                tvYears.setText(response.user.brand);
                ivAdminHeader.setVisibility(View.VISIBLE);
                ivAdminHeader.setImageResource(R.drawable.agency_head_logo);
                tvConstellation.setVisibility(View.GONE);
                tvOccupation.setVisibility(View.GONE);
                tvPersonLine1.setVisibility(View.GONE);
                tvPersonLine2.setVisibility(View.GONE);
                tvApartmentName.setVisibility(View.VISIBLE);
                tvApartmentName.setText(response.user.brand);
                tvApartmentName.setTextColor(getResources().getColor(R.color.white));
                tvApartmentName.setBackgroundResource(R.drawable.shape_agency_name_bg);
            } else if ("2".equals(response.user.organizationType)) {
                tvYears.setText(response.user.brand);
                ivAdminHeader.setVisibility(View.VISIBLE);
                ivAdminHeader.setImageResource(R.drawable.iv_administrator);
                tvConstellation.setVisibility(View.GONE);
                tvOccupation.setVisibility(View.GONE);
                tvPersonLine1.setVisibility(View.GONE);
                tvPersonLine2.setVisibility(View.GONE);
                tvApartmentName.setVisibility(View.VISIBLE);
                tvApartmentName.setText(response.user.brand);
                tvApartmentName.setTextColor(Color.parseColor("#8B572A"));
                tvApartmentName.setBackgroundResource(R.drawable.shape_apartment_name_bg);
            } else {
                tvApartmentName.setVisibility(View.GONE);
                ivAdminHeader.setVisibility(View.GONE);
                if (response.user != null) {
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
                }
            }
            // Bottom bar choice: the owner sees none; for others, status 3, 4, 5 or 8 shows
            // llBottom2 with a fixed status text; otherwise brokers see none, owners with a wxId
            // get llBottom3 with the paste button, and the rest get llBottom.
            User user = AccountManager.getInstance().getUser();
            llBottom3.setVisibility(View.GONE);
            if (user != null && user.id.equals(response.user.id)) {
                llBottom.setVisibility(View.GONE);
                llBottom2.setVisibility(View.GONE);
                iHasLogin = true;
            } else {
                if (response.house.status == 3) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已违规");
                } else if (response.house.status == 4) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已签约");
                } else if (response.house.status == 5 || response.house.status == 8) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已下架");
                } else {
                    if (user != null && user.isBroker) {
                        llBottom.setVisibility(View.GONE);
                        llBottom2.setVisibility(View.GONE);
                    } else {
                        if (response.user != null && !StringUtil.isNullOrEmpty(response.user.wxId)) {
                            // A new listener is installed on each bind, so it always opens the
                            // dialog with the wxId of the response that was bound last.
                            tvPasteWX.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QuTrackUtils.trackEvent("房源详情页", "app_fangdetail_wechat");
                                    TrackUtil.track("app_fangdetail_wechat");

                                    WXPastedDialog wxPastedDialog = new WXPastedDialog(HasHouseDetailActivity.this);
                                    wxPastedDialog.show();
                                    wxPastedDialog.setWxCode(response.user.wxId);
                                    wxPastedDialog.setType(1);
                                }
                            });
                            llBottom3.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.GONE);
                            llBottom2.setVisibility(View.GONE);
                        } else {
                            if (StringUtil.isNullOrEmpty(response.house.communityId) || "0".equals(response.house.communityId)) {
                                llBottom.setVisibility(View.VISIBLE);
                                llBottom2.setVisibility(View.GONE);
                                tvJointRent2.setVisibility(View.VISIBLE);
                            } else {
                                llBottom.setVisibility(View.VISIBLE);
                                llBottom2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        // Identity 1 to 3 show a badge; 4 and 5 set an image but keep the badge hidden; any other
        // value hides it.
        if (response.house != null) {
            if (response.house.identity == 1) {
                ivIdentity.setVisibility(View.VISIBLE);
                ivIdentity.setImageResource(R.drawable.id_owner);
            } else if (response.house.identity == 2) {
                ivIdentity.setVisibility(View.VISIBLE);
                ivIdentity.setImageResource(R.drawable.id_sublease);
            } else if (response.house.identity == 3) {
                ivIdentity.setVisibility(View.VISIBLE);
                ivIdentity.setImageResource(R.drawable.id_joint);
            } else if (response.house.identity == 4) {
                ivIdentity.setVisibility(View.GONE);
                ivIdentity.setImageResource(R.drawable.agency_detail_word);
            } else if (response.house.identity == 5) {
                ivIdentity.setVisibility(View.GONE);
                ivIdentity.setImageResource(R.drawable.apartment_admin);
            } else {
                ivIdentity.setVisibility(View.GONE);
            }
            // Visibility depends on subwayName, but the text shown comes from
            // getExpectedLocations.
            if (TextUtils.isEmpty(response.house.subwayName)) {
                llSubway.setVisibility(View.GONE);
            } else {
                llSubway.setVisibility(View.VISIBLE);
                tvSubway.setText(response.house.getExpectedLocations());
            }
            tvTitle.setText(response.house.communityName);
            tvTitle2.setText(response.house.communityName);

            tvCommunity.setText("");
            if (!StringUtil.isNullOrEmpty(response.house.communityName)) {
                tvCommunity.append(response.house.communityName);
            }
            if (!StringUtil.isNullOrEmpty(response.house.areaName) && !StringUtil.isNullOrEmpty(response.house.businessAreaName)) {
                tvCommunity.append("   (" + response.house.areaName + "-" + response.house.businessAreaName + ")");
            } else if (!StringUtil.isNullOrEmpty(response.house.areaName)) {
                tvCommunity.append("   (" + response.house.areaName + ")");
            } else if (!StringUtil.isNullOrEmpty(response.house.businessAreaName)) {
                tvCommunity.append("   (" + response.house.businessAreaName + ")");
            }
            if (TextUtils.isEmpty(response.house.rent) || response.house.rent.equals("0")) {
                tvPrice.setText(Html.fromHtml("<font color='#F06E5E'>面议</font>     "));
            } else {
                tvPrice.setText(Html.fromHtml("<font color='#F06E5E'>¥" + response.house.rent + "/月</font>     "));
            }
            if (TextUtils.isEmpty(response.house.buildArea) || response.house.buildArea.equals("0")) {
                tvSize.setText("暂无");
            } else {
                tvSize.setText(response.house.buildArea + "平米");
            }
            tvCoverSize.setText(tvSize.getText());

            // Unlike bindCache, the room text comes from the house's own getHouseInfo rather than
            // being built here.
            tvRoom.setText(response.house.getHouseInfo());
            tvPayment.setText(response.house.getPayment() + "    ");
            if (!StringUtil.isNullOrEmpty(response.house.otherPayment)) {
                tvPayment.append(PaymentEnum.getName(response.house.otherPayment));
            }
            // Same any-time rule as in bindCache, with a short-rent suffix added when isShort is
            // set.
            if (response.house.readyTime == 1) {
                tvInTime.setText("随时入住" + (response.house.isShort ? "(可短租)" : ""));
            } else {
                tvInTime.setText(TimeUtil.formatTimeForChineseFromLong(response.house.readyTime) + (response.house.isShort ? "(可短租)" : ""));
            }
            tvHeSay.setText(response.house.description);


            List<String> appliances = new ArrayList<>();
            if (response.house.hasWIFI) {
                appliances.add("WIFI");
            }
            if (response.house.hasFridge) {
                appliances.add("冰箱");
            }
            if (response.house.hasAirConditioning) {
                appliances.add("空调");
            }
            if (response.house.hasWasher) {
                appliances.add("洗衣机");
            }
            if (response.house.hasShower) {
                appliances.add("淋浴");
            }
            if (response.house.hasHeating) {
                appliances.add("暖气");
            }
            if (response.house.hasGas) {
                appliances.add("燃气");
            }
            if (response.house.hasWardrobe) {
                appliances.add("衣柜");
            }
            if (response.house.hasKitchen) {
                appliances.add("厨房");
            }
            if (response.house.hasTV) {
                appliances.add("电视");
            }
            if (response.house.hasSofa) {
                appliances.add("沙发");
            }
            if (response.house.hasElevator) {
                appliances.add("电梯");
            }
            if (response.house.hasBed) {
                appliances.add("床铺");
            }
            homeApplianceAdapter.replaceData(appliances);

            // The highlights block appears only when brightPoints has text.
            if (!StringUtil.isNullOrEmpty(response.brightPoints)) {
                llShinePoint.setVisibility(View.VISIBLE);
                tvShinePoint.setText(response.brightPoints);
            } else {
                llShinePoint.setVisibility(View.GONE);
            }
        }
        llSeen.setVisibility(View.VISIBLE);
        // The visitor row needs a seen block whose count is not "0" and whose avatar, gender and
        // user-type strings are all non-empty; otherwise a fixed "no visitors" text is shown and
        // the avatar row hidden.
        if (response.seen != null && !response.seen.seenCount.equals("0") && !TextUtils.isEmpty(response.seen.avatar) && !TextUtils.isEmpty(response.seen.gender) && !TextUtils.isEmpty(response.seen.userType)) {
            if (iHasLogin) {
                tvSeenCount.setText("已有" + response.seen.seenCount + "位朋友看过我");
            } else {
                tvSeenCount.setText("已有" + response.seen.seenCount + "位朋友看过TA");
            }
            // Cleared first so avatars from the previous house or load do not pile up.
            coverImages.removeAllViews();
            String[] avatars = response.seen.avatar.split(",");
            String[] genders = response.seen.gender.split(",");
            String[] userType = response.seen.userType.split(",");
            List<Header> headers = new ArrayList<>();
            // The three comma lists must have equal lengths, since entry i of each forms one
            // Header; with mismatched lengths the row is left empty but still shown.
            if (avatars != null && genders != null && userType != null && avatars.length == genders.length && avatars.length == userType.length) {
                // Stops after five avatars. Example: "a,b,c,d,e,f,g" gives headers for a to e
                // only.
                for (int i = 0; i < avatars.length && i != 5; i++) {
                    headers.add(new Header(avatars[i], genders[i], userType[i]));
                }
                coverImages.addView(headers);
            }
            coverImages.setVisibility(View.VISIBLE);
        } else {
            if (iHasLogin) {
                tvSeenCount.setText("还没有人看过我哦");
            } else {
                tvSeenCount.setText("还没有人看过TA哦");
            }
            coverImages.setVisibility(View.GONE);
        }
        // The footer pager gets a new adapter on each load; the section's line and title are
        // hidden together with it when there are no recommendations.
        if (response.recommendHouses != null && response.recommendHouses.size() > 0) {
            //首先设置适配器
            CBPageAdapter<HasHouse> cbPageAdapter = new CBPageAdapter<>(
                    new CBViewHolderCreator() {
                        @Override
                        public RecommendHolderView createHolder() {
                            return new RecommendHolderView();
                        }
                    }, response.recommendHouses);
            recommendViewPager.setAdapter(cbPageAdapter, true);
            rlRecommendLayout.setVisibility(View.VISIBLE);
            ivRecommendLine.setVisibility(View.VISIBLE);
            tvRecommendTitle.setVisibility(View.VISIBLE);
        } else {
            rlRecommendLayout.setVisibility(View.GONE);
            ivRecommendLine.setVisibility(View.GONE);
            tvRecommendTitle.setVisibility(View.GONE);
        }
        // Tells the comment adapter which listing new replies belong to.
        commentAdapter.setCommentParams("HOUSE", response.house.id);
        if (response.messages != null && response.messages.size() > 0) {
            tvCommentShow.setVisibility(View.VISIBLE);
            ivCommentLine.setVisibility(View.VISIBLE);
        } else {
            tvCommentShow.setVisibility(View.GONE);
            ivCommentLine.setVisibility(View.GONE);
        }
        // When messages is null the old comments are kept.
        if (response.messages != null) {
            commentAdapter.replaceData(response.messages);
        }
        // After sending a comment, scrolls so the last list item sits the screen height minus 46dp
        // from the top, e.g. 1920 − 138 = 1782 pixels at density 3, and forces the solid title
        // since the banner is off screen.
        if (goBottom) {
            if (commentAdapter.getItemCount() >= 2) {
                int height = getResources().getDisplayMetrics().heightPixels - (int) (46 * getResources().getDisplayMetrics().density);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(commentAdapter.getItemCount() - 1, height);
                llTitleCommon.setAlpha(1);
                llTitleTransparent.setAlpha(0);
                ivHouseBack.setVisibility(View.GONE);
                ivHouseShare.setVisibility(View.GONE);
                ivHouseCollection.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);
                ivCollection.setVisibility(View.VISIBLE);
            }
        }

        // The red-packet image plays its rise-and-fade once per load and hides itself when the
        // animation ends.
        if (response.alterBonus) {
            ivRedBounds.setVisibility(View.VISIBLE);
            redBoundsAnimation(ivRedBounds);
        } else {
            ivRedBounds.setVisibility(View.GONE);
        }
        // Requirements are a comma list turned into tags, e.g. "quiet,no pets" gives two tags; an
        // empty value hides the tag header, its line and the tags.
        if (TextUtils.isEmpty(response.house.requirement)) {
            tvTagLine.setVisibility(View.GONE);
            tvTag.setVisibility(View.GONE);
            tags.setVisibility(View.GONE);
        } else {
            String requirement = response.house.requirement;
            String[] requires = requirement.split(",");
            tags.setTags(Arrays.asList(requires));
            tvTagLine.setVisibility(View.VISIBLE);
            tvTag.setVisibility(View.VISIBLE);
            tags.setVisibility(View.VISIBLE);
        }
        // The home row needs both province and city and reads "province - city".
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
        // The about-me header and its line are hidden only when neither the home row nor the
        // school row has data.
        if ((TextUtils.isEmpty(response.user.userProvincesName) || TextUtils.isEmpty(response.user.userCityName)) && TextUtils.isEmpty(response.user.schoolName)) {
            ivAboutMeLine.setVisibility(View.GONE);
            tvAboutMe.setVisibility(View.GONE);
        } else {
            ivAboutMeLine.setVisibility(View.VISIBLE);
            tvAboutMe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true, after a toast and opening the bind screen with request code 34, when the
     * account has no mobile number; callers stop on true.
     */
    public boolean checkBindDial() {
        if (AccountManager.getInstance().mobileIsEmpty()) {
            ToastUtil.show("请先进行手机号绑定");
            MyBindMobileActivity.start(this, 34);
            return true;
        }
        return false;
    }

    /**
     * Tapping a top-level comment: the fixed deleted-message text is ignored, the author's own
     * comment offers deletion, and any other comment opens the dialog with both parentId and
     * baseId set to the comment id and isReply false.
     */
    public void showComment(final Comment data) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        if ("该留言已删除".equals(data.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (user != null && user.id != null && data.fromUser != null && user.id.equals(data.fromUser.id)) {
            showDelete(data.id);
        } else {
            toUserId = data.fromUser.id;
            messageInfoType = data.messageInfoType;
            messageInfoId = data.messageInfoId;
            parentId = data.id;
            baseId = data.id;
            isReply = false;
            hint = "给" + data.fromUser.nickname + "留言";
            commentPopup.setParams(toUserId, messageInfoType, messageInfoId, parentId, isReply, baseId, hint, false);
            commentPopup.show();
        }
    }

    /**
     * Tapping a reply: the parent stays the reply's parentId while baseId is the reply itself and
     * isReply is true, so the answer is threaded under the same top-level comment.
     */
    public void showComment(CommentReply data) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        if ("该留言已删除".equals(data.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (data.fromUser.id.equals(user.id)) {
            showDelete(data.id);
        } else {
            toUserId = data.fromUser.id;
            messageInfoType = data.messageInfoType;
            messageInfoId = data.messageInfoId;
            parentId = data.parentId;
            baseId = data.id;
            isReply = true;
            hint = "回复" + data.fromUser.nickname;
            commentPopup.setParams(toUserId, messageInfoType, messageInfoId, parentId, isReply, baseId, hint, false);
            commentPopup.show();
        }
    }

    /**
     * Leaves a new top-level message on the listing for its owner, with empty parent and base ids
     * and the last dialog argument true. It reads response without a null check, so callers check
     * it first, as tvComment's listener does.
     */
    public void showComment() {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        toUserId = response.user.id;
        messageInfoType = "HOUSE";
        messageInfoId = response.house.id;
        parentId = "";
        baseId = "";
        isReply = false;
        hint = "留言";
        commentPopup.setParams(toUserId, messageInfoType, messageInfoId, parentId, isReply, baseId, hint, true);
        commentPopup.show();
    }

    /**
     * Asks for confirmation, then deletes the message on the server and reloads the whole detail
     * to redraw the comment list.
     */
    private void showDelete(final String id) {
        TrackUtil.app_comment_delete();
        NiftyDialog.newInstance(this).withMessage("是否删除该留言？").withBtnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpUtil.get(API.removeMessage(id)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (isFinishing()) {
                            return;
                        }
                        getData(false);
                    }
                });
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.storage_permission));
                }
            }
        }
    }

    /**
     * Installs every click, scroll, pager and dialog listener; it runs after initData, so the
     * adapter and header views already exist.
     */
    private void initListener() {
        ivMakeDealLiBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有房详情页
                QuTrackUtils.trackEvent("有房详情页", "yy_sep_fangdetail_click");
                TrackUtil.track("yy_sep_fangdetail_click");

                ForMakeDealActivity.start(mContext);
            }
        });
        tvHasDetailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("有房详情页", "app_login_show_fang");
                QuTrackUtils.trackEvent("有房详情页", "app_login_click_fang");
                TrackUtil.track("app_login_show_fang");
                TrackUtil.track("app_login_click_fang");
                MyLoginHomeActivity.startActivity(HasHouseDetailActivity.this, 460);
            }
        });
        // Pulling down shows the previous house in the list and pulling up the next one. A
        // snapshot of the page slides away on ivAnimCopy while the real layout slides in from the
        // opposite edge over 500 ms.
        pullRefreshLayout.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void refreshFinished() {
                pullRefreshLayout.refreshFinished();
                if (houses == null || houses.size() <= 0) {
                    return;
                }
                if (position == -1) {
                    return;
                }
                // Example: at position 3 a pull down moves to position 2; at position 0 only a
                // toast appears.
                if (position > 0) {
                    position -= 1;
                    int heightPixels = getResources().getDisplayMetrics().heightPixels;
                    // The snapshot is taken before the new house is bound, so it still shows the
                    // old page.
                    ivAnimCopy.setImageBitmap(loadBitmapFromViewBySystem(rlAnimLayout));
                    ObjectAnimator animationFirst = ObjectAnimator.ofFloat(ivAnimCopy, "translationY", new float[]{0, heightPixels});
                    animationFirst.setDuration(500);
                    animationFirst.start();

                    info = houses.get(position);
                    // Clearing response and the comments makes handlers ignore taps until the new
                    // detail arrives, and makes late like errors for the old house leave the icons
                    // alone.
                    response = null;
                    commentAdapter.replaceData(new ArrayList<Comment>());
                    bindCache();
                    // Resets the title to the transparent state over the banner, since the new
                    // page starts at the top.
                    showAlphaTitle();
                    getData(false);
                    ObjectAnimator animationLast = ObjectAnimator.ofFloat(rlAnimLayout, "translationY", new float[]{-heightPixels, 0});
                    animationLast.setDuration(500);
                    animationLast.start();
                } else {
                    ToastUtil.show("已经是第一条了哦");
                }
            }

            @Override
            public void loadMoreFinished() {
                pullRefreshLayout.loadMoreFinished();
                if (houses == null || houses.size() <= 0) {
                    return;
                }
                if (position == -1) {
                    return;
                }
                // Example: with 10 houses at position 9 there is no next one and a toast appears;
                // at position 8 it moves to 9.
                if (position < houses.size() - 1) {
                    position += 1;
                    Constants.HASHOUSE_DETAIL_SCAN_TIMES += 1;
                    int heightPixels = getResources().getDisplayMetrics().heightPixels;
                    ivAnimCopy.setImageBitmap(loadBitmapFromViewBySystem(rlAnimLayout));
                    ObjectAnimator animationFirst = ObjectAnimator.ofFloat(ivAnimCopy, "translationY", new float[]{0, -heightPixels});
                    animationFirst.setDuration(500);
                    animationFirst.start();

                    // The list is returned to the top before the new house is drawn.
                    rvList.scrollToPosition(0);

                    info = houses.get(position);
                    response = null;
                    commentAdapter.replaceData(new ArrayList<Comment>());
                    bindCache();
                    showAlphaTitle();
                    getData(false);
                    ObjectAnimator animationLast = ObjectAnimator.ofFloat(rlAnimLayout, "translationY", new float[]{heightPixels, 0});
                    animationLast.setDuration(500);
                    animationLast.start();
                } else {
                    ToastUtil.show("已经到底了哦");
                }
            }
        });
        // Without login the login screen opens with request code 900, whose OK result reloads the
        // page; the deposit screen opens only once the detail has loaded.
        tvGetDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.startActivity(HasHouseDetailActivity.this, 900);
                    return;
                }
                if (response == null) {
                    return;
                }

                TrackUtil.app_fangdetail_renzheng_click();
                DepositIntroduceActivity.start(HasHouseDetailActivity.this);
            }
        });
        ivNewYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_haibao_detail_click("有房");
                // From Android 6.0 on, storage permission is asked for first and the result
                // arrives in onRequestPermissionsResult; older versions go straight to the poster.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(HasHouseDetailActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                } else {
                    saveHousePic();
                }
            }
        });

        ivHouseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ivBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The three like icons run the same flow. The icons change before the request, and each
        // error handler passes the value from before the tap to restoreLike, e.g. liked true
        // becomes false, the unlike request goes out, and a failure restores true. The reset key
        // tells other screens to refresh their like state.
        ivHouseCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(HasHouseDetailActivity.this);
                    return;
                }
                if (response == null) {
                    return;
                }

                // The detail is captured so a late error writes back to the listing that was
                // tapped, even if a swipe has replaced response meanwhile.
                final HasHouseDetail detail = response;
                RefreshUtil.resetRefresh("HOUSE_LIKE_STATUS_CHANGE");
                // The like state and all three icons flip before the request is sent. Either
                // error callback changes them back.
                response.liked = !response.liked;
                if (response.liked) {
                    ivCollection2.setImageResource(R.drawable.house_collection_f);
                    ivCollection.setImageResource(R.drawable.house_collection_f);
                    ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
                } else {
                    ivCollection.setImageResource(R.drawable.house_collection_n);
                    ivCollection2.setImageResource(R.drawable.house_collection_n);
                    ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
                }
                TrackUtil.app_collect_click("有房详情页");
                if (!response.liked) {
                    HttpUtil.get(API.hasHouseUnlike(response.house.id)).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            restoreLike(detail, true);
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            restoreLike(detail, true);
                        }

                        @Override
                        public void onResponse(Object response) {
                            ToastUtil.show("取消收藏");
                        }
                    });
                } else {
                    // The tip about where liked items appear is shown on the first like only, then
                    // marked as shown.
                    if (!PrefCache.getLikeTipHasShow()) {
                        TipsDialog.newInstance(HasHouseDetailActivity.this).withMessage("收藏后可以在\n“我的-我的收藏”中查看哦").show();
                        PrefCache.setLikeTipHasShow();
                    }
                    HttpUtil.get(API.hasHouseLike(response.house.id)).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            restoreLike(detail, false);
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            restoreLike(detail, false);
                        }

                        @Override
                        public void onResponse(Object response) {
                            ToastUtil.show("收藏成功");
                        }
                    });
                }
            }
        });
        // Same like flow as the transparent-title icon, for the solid title bar's icon.
        ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(HasHouseDetailActivity.this);
                    return;
                }
                if (response == null) {
                    return;
                }
                final HasHouseDetail detail = response;

                response.liked = !response.liked;

                RefreshUtil.resetRefresh("HOUSE_LIKE_STATUS_CHANGE");
                if (response.liked) {
                    ivCollection2.setImageResource(R.drawable.house_collection_f);
                    ivCollection.setImageResource(R.drawable.house_collection_f);
                    ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
                } else {
                    ivCollection2.setImageResource(R.drawable.house_collection_n);
                    ivCollection.setImageResource(R.drawable.house_collection_n);
                    ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
                }
                TrackUtil.app_collect_click("有房详情页");
                if (!response.liked) {
                    HttpUtil.get(API.hasHouseUnlike(response.house.id)).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            restoreLike(detail, true);
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            restoreLike(detail, true);
                        }

                        @Override
                        public void onResponse(Object response) {
                            ToastUtil.show("取消收藏");
                        }
                    });
                } else {
                    if (!PrefCache.getLikeTipHasShow()) {
                        TipsDialog.newInstance(HasHouseDetailActivity.this).withMessage("收藏后可以在\n“我的-我的收藏”中查看哦").show();
                        PrefCache.setLikeTipHasShow();
                    }
                    HttpUtil.get(API.hasHouseLike(response.house.id)).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            restoreLike(detail, false);
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            restoreLike(detail, false);
                        }

                        @Override
                        public void onResponse(Object response) {
                            ToastUtil.show("收藏成功");
                        }
                    });
                }
            }
        });
        // Same like flow again, for the icon in the title shown when the listing has no pictures.
        ivCollection2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(HasHouseDetailActivity.this);
                    return;
                }
                if (response == null) {
                    return;
                }
                final HasHouseDetail detail = response;

                response.liked = !response.liked;

                RefreshUtil.resetRefresh("HOUSE_LIKE_STATUS_CHANGE");
                if (response.liked) {
                    ivCollection2.setImageResource(R.drawable.house_collection_f);
                    ivCollection.setImageResource(R.drawable.house_collection_f);
                    ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
                } else {
                    ivCollection2.setImageResource(R.drawable.house_collection_n);
                    ivCollection.setImageResource(R.drawable.house_collection_n);
                    ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
                }
                TrackUtil.app_collect_click("有房详情页");
                if (!response.liked) {
                    HttpUtil.get(API.hasHouseUnlike(response.house.id)).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            restoreLike(detail, true);
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            restoreLike(detail, true);
                        }

                        @Override
                        public void onResponse(Object response) {
                            ToastUtil.show("取消收藏");
                        }
                    });
                } else {
                    if (!PrefCache.getLikeTipHasShow()) {
                        TipsDialog.newInstance(HasHouseDetailActivity.this).withMessage("收藏后可以在\n“我的-我的收藏”中查看哦").show();
                        PrefCache.setLikeTipHasShow();
                    }
                    HttpUtil.get(API.hasHouseLike(response.house.id)).execute(new GsonCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            restoreLike(detail, false);
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            restoreLike(detail, false);
                        }

                        @Override
                        public void onResponse(Object response) {
                            ToastUtil.show("收藏成功");
                        }
                    });
                }
            }
        });
        tvJointRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jointRent();
            }
        });
        // Before calling, asks the server whether the owner has blocked the viewer; blocked
        // viewers get a toast, everyone else goes on to dial.
        tvJointRent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(HasHouseDetailActivity.this);
                    return;
                }
                if (response == null || response.user == null || response.house == null) {
                    return;
                }

                TrackUtil.app_fangdetail_connect("电话");

                HttpUtil.post(API.hasLoggedIn(response.user.id)).execute(new GsonCallback<BlockUser>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(BlockUser data) {
                        if (data.blocked) {
                            ToastUtil.show("对方已将您拉黑，无法拨打电话");
                        } else {
                            dial();
                        }
                    }
                });
            }
        });
        ivHouseShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFriend();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFriend();
            }
        });
        ivShare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFriend();
            }
        });
        // Organization owners open the merchant page, other owners their personal page.
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (response == null || response.user == null) {
                    return;
                }
                TrackUtil.app_touxiang_click("有房详情页");
                //组织、公寓跳转到机构页面
                if ("1".equals(response.user.organizationType) || "2".equals(response.user.organizationType)) {
                    MerchantInfoActivity.Companion.start(HasHouseDetailActivity.this, response.user.id);
                } else {
                    PersonPageActivity.start(HasHouseDetailActivity.this, response.user.id);
                }
            }
        });

        // Opens the map at the listing's coordinates once the detail has loaded.
        tvCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response != null && response.house != null) {
                    TrackUtil.app_map_click("小区详情页");
                    FindHouseInMapActivity.start(HasHouseDetailActivity.this, response.house.lon, response.house.lat, response.house.id);
                }
            }
        });
        // Only the owner, with a non-zero visitor count, can open the visitor list; it is added
        // over the whole content area and removed by back.
        llSeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                User user = AccountManager.getInstance().getUser();
                if (user == null || response == null || !user.id.equals(response.user.id)) {
                    return;
                }
                if (response.seen != null && !response.seen.seenCount.equals("0")) {
                    TrackUtil.app_peopleview_click("小区详情页");
                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack("BrowseHistoryFragment")
                            .add(android.R.id.content, BrowseHistoryFragment.newInstance(response.user.id))
                            .commit();
                }
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(HasHouseDetailActivity.this);
                    return;
                }
                if (response == null || response.user == null) {
                    return;
                }

                TrackUtil.app_fangdetail_connect("留言");

                showComment();
            }
        });

        // Opens a private chat with the owner after the login and mobile-binding checks;
        // administrator owners are tracked with their user id.
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(HasHouseDetailActivity.this);
                    return;
                }

                if (checkBindDial()) {
                    return;
                }
                if (response == null || response.user == null) {
                    return;
                }

                TrackUtil.app_fangdetail_connect("私信");

                if (response.user.isAdministrators) {
                    //有房详情页
                    QuTrackUtils.trackEvent("有房详情页", "capp_im_click", response.user.id, response.house.id);
                } else {
                    QuTrackUtils.trackEvent("有房详情页", "capp_im_click", "", response.house.id);
                }
                ChatActivity.start(HasHouseDetailActivity.this, response.user);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // The pager reports a zero-based page, so page 0 of 4 shows "1/4".
            @Override
            public void onPageSelected(int position) {
                if (response == null || response.image == null || response.image.size() <= 0) {
                    return;
                }
                tvImagePage.setText((position + 1) + "/" + response.image.size());
            }
        });
        // Each scroll step recomputes the title fade in showTitle.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                showTitle();
            }
        });
        // A successful send reloads the detail, scrolling to the bottom when the dialog asks for
        // it so the new comment is in view.
        commentPopup.setOnSelectListener(new CommentDialog.OnSelectListener() {
            @Override
            public void onSelect(boolean isSendSuccess, boolean needToBottom) {
                if (isSendSuccess) {
                    getData(needToBottom);
                }
            }

            @Override
            public void onSendClick() {
                if (response != null && response.user != null && ("1".equals(response.user.organizationType) || "2".equals(response.user.organizationType))) {
                    QuTrackUtils.trackEvent("有房详情页", "capp_comment_click", response.user.id, response.house.id);
                }
            }
        });
    }

    /**
     * Shares the loaded listing. The description is cut to 50 characters plus "...", e.g. an
     * 80-character text keeps its first 50. The image is the first picture URL or the launcher
     * icon resource, and the title gains a gift line only when the config flag is on and the first
     * promotion has id "1".
     */
    private void shareToFriend() {
        if (response == null || response.house == null) {
            return;
        }
        TrackUtil.app_shareline_click("有房详情页");
        String con = response.house.description.length() > 50 ? (response.house.description.substring(0, 50) + "...") : response.house.description;
        String linkStr = con + "@北京趣租房，有家，有友，有故事，" + Constants.getLinkWithParams("https://share.example/share/hasHousePage?pf=android&cityId=%s&id=%s", response.house.id);
        Object img = response.image != null && response.image.size() > 0 ? response.image.get(0).url : R.mipmap.ic_launcher;
        String title;
        if (PieApp.getConfig() != null && PieApp.getConfig().promotionsFlagQt && response.promotionsList != null && response.promotionsList.size() > 0 && "1".equals(response.promotionsList.get(0).id)) {
            title = response.house.communityName + "新上好房出租，性价比无敌了！签约再奖租房大礼包！";
        } else {
            title = response.house.communityName + "新上好房出租，性价比无敌了！";
        }

        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setUmWeb(title, img,
                Constants.getLinkWithParams("https://share.example/share/hasHousePage?pf=android&cityId=%s&id=%s", response.house.id),
                response.house.getShareContent(),
                title, linkStr);
        // Uses the same id choice as getData: the cached house's id, else the extra.
        sharePopupWindow.setId(info != null ? info.id : id);
        sharePopupWindow.setMiniProgramType(1);
        sharePopupWindow.show(true);
    }

    /**
     * Requests a poster image for the listing after login, mobile-binding and loaded-detail
     * checks, showing a progress bar meanwhile; commitAllowingStateLoss lets the poster fragment
     * be added even when the answer arrives after the activity state was saved.
     */
    private void saveHousePic() {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if (checkBindDial()) {
            return;
        }
        if (response == null) {
            return;
        }
        showBar();
        HttpUtil.post(API.getPoster(response.house.id, "0")).execute(new GsonCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(String imageUrl) {
                if (HasHouseDetailActivity.this != null && !HasHouseDetailActivity.this.isFinishing()) {
                    dismissBar();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack("PosterFragment")
                            .add(android.R.id.content, PosterFragment.newInstance(imageUrl, "有房"))
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Loads the user's own publications and builds the card that opens the chat with the owner:
     * type 1 from an active wanted post, type 2 from an active offer post, type 3 when there is
     * neither. A wanted post takes precedence over an offer post.
     */
    private void jointRent() {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }

        if (checkBindDial()) {
            return;
        }
        TrackUtil.app_fangdetail_qiuzu();
        showBar();
        HttpUtil.get(API.getMyPublish()).execute(new GsonCallback<List<MyPublish>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<MyPublish> data) {
                dismissBar();
                MyPublish myFind = null;
                MyPublish myRent = null;
                if (data != null) {
                    for (MyPublish myPublish : data) {
                        // Status 1 or 2 counts as active; when several posts of one type match,
                        // the last one in the list wins.
                        if (myPublish.getItemType() == 1 && (myPublish.status == 2 || myPublish.status == 1)) {
                            myFind = myPublish;
                        } else if (myPublish.getItemType() == 2 && (myPublish.status == 2 || myPublish.status == 1)) {
                            myRent = myPublish;
                        }
                    }
                }
                User user = AccountManager.getInstance().getUser();
                JointRent rent = new JointRent();
                if (myFind != null) {
                    rent.type = 1;

                    rent.id = myFind.id;
                    // Posts without a list image fall back to the user's avatar.
                    if (TextUtils.isEmpty(myFind.listImageUrl)) {
                        rent.pic = user.avatar;
                    } else {
                        rent.pic = myFind.listImageUrl;
                    }
                    rent.introduce = "";
                    // Joined with dashes, e.g. area "East", business area "Park", community
                    // "Sunny" give "East-Park-Sunny"; a missing community leaves "East-Park-".
                    if (!StringUtil.isNullOrEmpty(myFind.areaName)) {
                        rent.introduce += myFind.areaName + "-";
                    }
                    if (!StringUtil.isNullOrEmpty(myFind.businessAreaName)) {
                        rent.introduce += myFind.businessAreaName + "-";
                    }
                    if (!StringUtil.isNullOrEmpty(myFind.communityName)) {
                        rent.introduce += myFind.communityName;
                    }
                    // Same rule as the price label: empty or "0" gives a fixed text, otherwise "¥"
                    // + rent + "/月".
                    if (TextUtils.isEmpty(myFind.rent) || myFind.rent.equals("0")) {
                        rent.rent = "租金面议 ";
                    } else {
                        rent.rent = "¥" + myFind.rent + "/月";
                    }
                    rent.houseInfo = myFind.getHouseInfo();
                } else if (myRent != null) {
                    rent.type = 2;

                    rent.id = myRent.id;
                    if (TextUtils.isEmpty(myRent.listImageUrl)) {
                        rent.pic = user.avatar;
                    } else {
                        rent.pic = myRent.listImageUrl;
                    }
                    rent.introduce = "";
                    // Offer cards describe the person instead, and the user's comma-separated
                    // favourites become the card's tags.
                    rent.introduce = user.getPerson();
                    if (!TextUtils.isEmpty(user.favorite)) {
                        rent.tag = Arrays.asList(user.favorite.split(","));
                    }
                } else {
                    rent.type = 3;

                    rent.introduce = "";
                }
                // The card is thrown away if the detail has not loaded, because the chat needs the
                // owner.
                if (response != null && response.user != null) {
                    ChatActivity.start(HasHouseDetailActivity.this, response.user, rent);
                }
            }
        });
    }

    /**
     * Fades between the transparent and solid titles while the header is the first visible item.
     * The fraction is |header top| / bannerHeight; e.g. top −294 with bannerHeight 588 gives 0.5,
     * so the solid title is half opaque. Above 0.4 the solid buttons and dark status icons show;
     * at or below it the transparent buttons do.
     */
    private void showTitle() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
        View firstViewItem = layoutManager.getChildAt(0);
        int position = layoutManager.findFirstVisibleItemPosition();
        // Once the header has scrolled out, nothing is changed, so the title keeps its last state.
        if (firstViewItem != null && position <= 0) {
            llTitleCommon.setAlpha(1);
            llTitleTransparent.setAlpha(0);
            ivHouseBack.setVisibility(View.GONE);
            ivHouseShare.setVisibility(View.GONE);
            ivHouseCollection.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);
            ivCollection.setVisibility(View.VISIBLE);
            float height = Math.abs(firstViewItem.getTop()) / (float) bannerHeight;
            // At fractions of 2 or more the alphas are left as set just above, fully solid.
            if (height < 2) {
                llTitleCommon.setAlpha(height);
                llTitleTransparent.setAlpha(1 - height);
                if (height > 0.4) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    ivHouseBack.setVisibility(View.GONE);
                    ivHouseShare.setVisibility(View.GONE);
                    ivHouseCollection.setVisibility(View.GONE);
                    ivBack.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.VISIBLE);
                    ivCollection.setVisibility(View.VISIBLE);
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
    }

    /**
     * Called after a swipe, while response is null, so normally only the cached picture decides.
     * Without any picture it switches to the title meant for listings without images; otherwise it
     * restores the transparent title over a visible banner.
     */
    private void showAlphaTitle() {
        if (info == null || TextUtils.isEmpty(info.listImageUrl)) {
            if (response == null || response.image == null || response.image.size() <= 0) {
                rlBannerLayout.setVisibility(View.GONE);
                rlTitle4NoImage.setVisibility(View.VISIBLE);
                ivStatusBar.setVisibility(View.VISIBLE);
                llTitleTransparent.setVisibility(View.GONE);
                llTitleCommon.setVisibility(View.GONE);
                DisplayUtils.setScreenFullStateBar(this);
                return;
            }
        }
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
    }

    /**
     * Writes the pre-tap value back into the captured detail, and redraws the icons only when that
     * detail is still the one on screen.
     */
    private void restoreLike(HasHouseDetail detail, boolean liked) {
        detail.liked = liked;
        if (detail != response) {
            return;
        }
        if (liked) {
            ivCollection2.setImageResource(R.drawable.house_collection_f);
            ivCollection.setImageResource(R.drawable.house_collection_f);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection_f);
        } else {
            ivCollection2.setImageResource(R.drawable.house_collection_n);
            ivCollection.setImageResource(R.drawable.house_collection_n);
            ivHouseCollection.setImageResource(R.drawable.house_detail_collection);
        }
    }

    /**
     * Checks run in order: mobile bound, viewer not a broker, detail loaded, owner's number not
     * hidden (privacy "1"), detail not flagged as a broker. The call report is sent with empty
     * callbacks and the dialer opens without waiting for it.
     */
    private void dial() {
        if (checkBindDial()) {
            return;
        }
        if (AccountManager.getInstance().getUser().isBroker) {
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
        if (response != null && response.user != null && !StringUtil.isNullOrEmpty(response.user.mobileNumber)) {
            //联系房源的信息页点击"电话"
            HttpUtil.post(API.phoneTrack("HOUSE_DETAIL_CALL_USER", response.house.id)).execute(new GsonCallback<Object>() {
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
            if ("1".equals(response.user.organizationType) || "2".equals(response.user.organizationType)) {
                QuTrackUtils.trackEvent("有房详情页", "capp_mobile_contact_click", response.user.id, response.house.id);
            } else {
                QuTrackUtils.trackEvent("有房详情页", "capp_mobile_contact_click", "", response.house.id);
            }
            AndroidUtil.dial(this, response.user.mobileNumber);
        } else {
            ToastUtil.show("没有电话");
        }
    }

    /**
     * 通过系统提供的缓存机制
     */
    public static Bitmap loadBitmapFromViewBySystem(View v) {
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * Banner page that fills its frame with center-crop scaling. A tap opens the photo viewer with
     * every picture URL of the loaded detail; taps on the cached picture before the load finishes
     * do nothing.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Image> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Image data) {
            Glide.with(HasHouseDetailActivity.this).load(data.url)
                    .apply(new RequestOptions().placeholder(R.drawable.pic_loading))
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (response == null) {
                        return;
                    }
                    ArrayList<Object> imageList = new ArrayList<>();
                    for (int j = 0; j < response.image.size(); j++) {
                        imageList.add(response.image.get(j).url);
                    }
                    HousePhotoActivity.start(HasHouseDetailActivity.this, imageList);
                }
            });
        }
    }

    /**
     * Recommendation page: the picture box is three quarters of recommendationImageWidth tall. A
     * tap opens another copy of this activity with the house as its "house" extra and the picture
     * as the "image" shared element, so the new page starts from bindCache.
     */
    public class RecommendHolderView implements com.bigkoo.convenientbanner.holder.Holder<HasHouse> {
        private LinearLayout rlLayout;
        private ImageView ivRecommendPic;
        private TextView tvPrice;
        private TextView tvCommunityName;
        private RelativeLayout rlCon;
        private TextView tvBusiness;


        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_house, null);
            rlLayout = view.findViewById(R.id.rlLayout);
            ivRecommendPic = view.findViewById(R.id.ivRecommendPic);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvCommunityName = view.findViewById(R.id.tvCommunityName);
            rlCon = view.findViewById(R.id.rlCon);
            tvBusiness = view.findViewById(R.id.tvBusiness);

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlCon.getLayoutParams();
            layoutParams.height = (int) (3 * recommendImageWidth / 4f);
            rlCon.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, final HasHouse data) {
            tvPrice.setText("¥" + data.rent + "/月");
            tvCommunityName.setText(data.communityName);
            //"望京-北小街"
            if (StringUtil.isNullOrEmpty(data.areaName) || StringUtil.isNullOrEmpty(data.businessAreaId)) {
                tvBusiness.setVisibility(View.GONE);
            } else {
                tvBusiness.setVisibility(View.VISIBLE);
                tvBusiness.setText(data.areaName + "-" + data.businessAreaName);
            }
            Glide.with(HasHouseDetailActivity.this).load(data.listImageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.pic_loading))
                    .into(ivRecommendPic);
            rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuTrackUtils.trackEvent("房源详情页", "app_fangdetail_semilar_click");
                    TrackUtil.track("app_fangdetail_semilar_click");
                    Pair<View, String> transition = Pair.create((View) ivRecommendPic, "image");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HasHouseDetailActivity.this, transition);
                    Intent intent = new Intent();
                    intent.setClass(HasHouseDetailActivity.this, HasHouseDetailActivity.class);
                    intent.putExtra("house", data);
                    ActivityCompat.startActivity(HasHouseDetailActivity.this, intent, options.toBundle());
                }
            });

        }
    }

    /**
     * Fades the view from opaque to clear while moving it up by half the screen height, e.g. 960
     * pixels on a 1920-high screen, over 3 seconds; the set shares one interpolator, and the view
     * is hidden when it ends.
     */
    private void redBoundsAnimation(final ImageView view) {
        AlphaAnimation a = new AlphaAnimation(1, 0);
        TranslateAnimation t = new TranslateAnimation(view.getLeft(), view.getLeft(), 0, -DisplayUtils.getScreenHeight(PieApp.getSelf()) / 2);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(a);
        set.addAnimation(t);
        set.setDuration(3000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }
}
