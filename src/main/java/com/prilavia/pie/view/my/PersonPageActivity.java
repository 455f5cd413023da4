/*
 * Shows one user's profile page: a header with avatar, background, labels and signature, then the
 * user's listed house or rental request, visitors, liked tags, a match message, status posts and
 * guestbook messages, with contact and share actions below. The launch intent carries either a
 * user id or a serialized User. A User is drawn at once, and in both cases getPersonalInfo then
 * fetches the full profile and setUIData redraws the page from it. Comment dialogs, message
 * deletion and a returning login all lead to another fetch or redraw, so setUIData runs many times
 * on one activity. The enter transition is postponed in onCreate and released on first window
 * focus, and load errors raised while it runs are held until it ends.
 */
package com.prilavia.pie.view.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.BlockUser;
import com.prilavia.pie.model.Comment;
import com.prilavia.pie.model.CommentReply;
import com.prilavia.pie.model.DynamicProfiles;
import com.prilavia.pie.model.Header;
import com.prilavia.pie.model.JointRent;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.model.PersonalInfo;
import com.prilavia.pie.model.StateComment;
import com.prilavia.pie.model.User;
import com.prilavia.pie.uploadpic.BizService;
import com.prilavia.pie.uploadpic.UploadPicTask;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.MMCQ;
import com.prilavia.pie.utils.PermissionUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.utils.YunInitUtil;
import com.prilavia.pie.view.adapter.PersonAlbumAdapter;
import com.prilavia.pie.view.adapter.PersonalStateAdapter;
import com.prilavia.pie.view.dialog.CommentDialog;
import com.prilavia.pie.view.dialog.SharePopupWindow;
import com.prilavia.pie.view.dialog.TipsDialog;
import com.prilavia.pie.view.dialog.WXPastedDialog;
import com.prilavia.pie.view.home.BrowseHistoryFragment;
import com.prilavia.pie.view.home.FindHouseInMapActivity;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.HouseActivity;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.prilavia.pie.view.home.PhotoActivity;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.weidgets.CoverImages;
import com.prilavia.pie.view.weidgets.MyFavoriteTag;
import com.prilavia.pie.view.weidgets.PersonStateDecoration;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.utils.BitmapUtil;
import com.base.library.view.PullZoomRecyclerView;
import com.base.library.view.SelectPicWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.CameraUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.ImageUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * Implements CommentDialog.OnSelectListener so that a message sent from the shared comment dialog
 * comes back through onSelect and triggers a refetch of the page.
 */
public class PersonPageActivity extends BaseActivity implements CommentDialog.OnSelectListener {
    /**
     * Scroll distance in pixels over which the title bar fades in; it is 137dp converted in
     * onCreate. At a density of 3 it is 411px, so a header scrolled 205px up gives the bar an
     * alpha of about 0.5.
     */
    private float bgHeight;
    private CommentDialog commentPopup;
    /**
     * Request code for the storage permission; onRequestPermissionsResult uses it to pick the
     * storage message for the settings dialog.
     */
    private static final int STORAGE_REQUEST_CODE = 92;
    /**
     * Last profile returned by the server, null until the first fetch succeeds, which is why most
     * click handlers return early on null. It is also reused to redraw the page after login and to
     * serve album, house, map and share taps.
     */
    private PersonalInfo mResponse;
    /**
     * Makes the upload signing setup in YunInitUtil run only on the first tap of the photo button
     * in this activity.
     */
    private boolean isInitYun = false;
    private View vSeenDivider;
    /**
     * Read from the showSeen extra; when true, the visitor history fragment is added after the
     * first successful load and the flag is then cleared, so later reloads do not add another
     * copy.
     */
    private boolean mShowSeen;
    private Drawable mAgencyDrawable;
    private Drawable mApartmentDrwable;
    /**
     * Profile owner from the latest response; addHouse reads its organizationType to choose the
     * icon beside each administrator house title.
     */
    private User mCurrentUserInfo;

    //绑定userId
    public static void start(Context ctx, String userId) {
        // Only the id travels in the intent, so the header stays empty until getPersonalInfo
        // returns.
        Intent intent = new Intent(ctx, PersonPageActivity.class);
        intent.putExtra("userId", userId);
        ctx.startActivity(intent);
    }

    /**
     * Same id-only launch, plus a flag that makes the page open the visitor history once the
     * profile has loaded.
     */
    public static void start(Context ctx, String userId, boolean showSeen) {
        Intent intent = new Intent(ctx, PersonPageActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("showSeen", showSeen);
        ctx.startActivity(intent);
    }

    /**
     * Passes a whole User so initData can draw avatar, name and labels before the network fetch;
     * the page still fetches the full profile by that user's id.
     */
    public static void startActivity(Context ctx, User user) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        intent.putExtras(bundle);
        intent.setClass(ctx, PersonPageActivity.class);
        ctx.startActivity(intent);
    }

    private RelativeLayout rlPersonRoot;
    private PersonalStateAdapter adapter;
    private PullZoomRecyclerView rvPersonalState;
    private PersonStateDecoration decoration;
    /**
     * Profile owner: first the intent's User if one was passed, then replaced by the user of every
     * response in setUIData. Dial, comment, chat and avatar zoom read it.
     */
    private User mUser;
    /**
     * Set in setUIData to 我 (me) when the profile belongs to the logged-in user, otherwise to the
     * owner's nickname; it prefixes section titles and selects the visitor texts.
     */
    private String whoseName;
    /**
     * Set in onDestroy; the load callback and the color handler check it before touching views.
     */
    private boolean mIsDestroy = false;
    private View rlTitleBg;
    private ImageView ivPersonalBack;
    private TextView tvTitlePersonName;
    private ImageView ivPersonalShare;

    private LinearLayout llPersonAlbum;
    private RecyclerView rvPhotoAlbum;
    private TextView tvPhotoAlbum;
    private View personHeader;
    private ImageView ivAdminiHeader;
    private LinearLayout llPersonState;
    private LinearLayout llZoomContainer;
    private TextView tvWhosState;
    private LinearLayout llHeaderContainer,llMarrySay;
    private ImageView ivPersonBackground;
    private ImageView rivHeadPortrait, ivMyHousePic;
    private TextView tvNickname, tvCommunityTitle, tvHousePrice, tvHouseLayout, tvPayType, tvWhosLike;
    private TextView tvRentPrice, tvHopeLocation;
    private TextView tvMarrySay;
    private ImageView ivLocationPic;
    private ImageView rivMarryPic;
    private TextView ivPersonalLabel;
    private ImageView ivPersonalPhoto;
    private TextView tvPersonalSign;
    /**
     * Rows for the status and message list, rebuilt from scratch in every setUIData: type 1 rows
     * hold a status, one type 3 row marks the start of the messages, and type 2 rows hold a
     * message.
     */
    private ArrayList<StateComment> dataList = null;
    private String mUserId;
    private RelativeLayout rlHeadPicContainer;
    private LinearLayout llSeen, llNoHouse, llHasHouse, llPersonLike, llAdministratorHouse, llAdHouseContainer, llBottomBtns, llBtmStyle1, llBtmStyle2;
    private TextView tvComment, tvChat, tvTelephone, tvWhosHouse, tvPeopleSee, tvNoHouseTitle, tvMoreHouse;
    private RelativeLayout rlTagContainer;
    /**
     * Guards onWindowFocusChanged so the postponed enter transition is started only on the first
     * focus gain.
     */
    private boolean isFirst = true;
    private MyFavoriteTag tagView;
    private ArrayList<String> mTags;
    private String mShareUrl;
    private String mShareContent;
    private String mWXCircleContent;
    private SharePopupWindow mShareWindow;
    private String mSinaContent;
    private String mThumb;
    private String mTitle;
    /**
     * Set from the comment dialog's result and consumed by the next successful load, which then
     * scrolls the list to its last row once.
     */
    private boolean mNeedGoBottom = false;
    private View vBottomDivider;

    private TextView tvWhoAdHouse;
    private View vSignDivider;
    private CoverImages coverImages;
    private TextView tvJointRent, tvMessage2, tvComment2;
    private LinearLayout llBottom2;
    private TextView tvPasteWX;
    /**
     * Keeps the palette extraction in setUserData to at most one run per activity, although
     * setUserData runs again on every reload.
     */
    private boolean isCaculateColor = false;

    private SelectPicWindow mSelectWindow;
    private static final int CAMERA_REQUEST_CODE = 91;
    private PersonAlbumAdapter mAlbumAdapter;
    /**
     * Avatar URL already drawn from the intent's User. setUIData skips reloading the avatar when
     * the server returns the same URL; when launched by id it stays empty, so the response's
     * avatar is always loaded.
     */
    private String mOldHeadUrl = "";
    /**
     * Load error held back while the shared-element transition runs; onSharedElementEnd shows it
     * and clears it.
     */
    private String mErrorMsg = "";
    /**
     * True between the start and end of the shared-element enter animation; showLoadError reads it
     * to decide between toasting now and deferring.
     */
    private boolean mInEnterTransition = false;
    /**
     * WeChat id of the profile owner when the server sends one; the paste button shows it in a
     * dialog, and an empty value makes that tap do nothing.
     */
    private String mWXId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("用户个人页");
        DisplayUtils.MIUISetStatusBarLightMode(getWindow(), false);
        // The shared-element callback is registered and the enter transition postponed before the
        // content is set, so the animation waits until onWindowFocusChanged releases it on the
        // first focus gain.
        initAnimaListener();
        supportPostponeEnterTransition();
        DisplayUtils.setScreenFullStateBar(this);
        setContentView(R.layout.activity_person_page);
        // bgHeight must be set before the scroll listener attached in initListener can fire,
        // because the listener divides by it.
        bgHeight = DisplayUtils.dip2px(this, 137);
        // Order matters: initView finds the views, initListener attaches to them, and initData may
        // draw into them at once when a User was passed.
        initView();
        initListener();
        initData();
        TrackUtil.app_person_view();
    }

    /**
     * Brackets the shared-element animation with mInEnterTransition so showLoadError can defer
     * toasts that would otherwise appear mid-animation; the end callback shows any deferred
     * message once and empties it.
     */
    private void initAnimaListener() {
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                mInEnterTransition = true;
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                mInEnterTransition = false;
                if (!StringUtil.isNullOrEmpty(mErrorMsg)) {
                    ToastUtil.show(mErrorMsg);
                    mErrorMsg = "";
                }
            }
        });
    }

    /**
     * Drops the message after destroy. During the enter transition only the latest message
     * survives, since each call overwrites mErrorMsg.
     */
    private void showLoadError(String msg) {
        if (mIsDestroy) return;
        if (mInEnterTransition) {
            mErrorMsg = msg;
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once; later focus changes, such as returning from a dialog or another screen, leave
        // the transition alone.
        if (isFirst) {
            supportStartPostponedEnterTransition();
            isFirst = false;
        }
    }

    /**
     * With a userId extra the page only fetches. Otherwise a serialized User is drawn immediately
     * and then fetched by its id. With neither extra nothing is loaded and the bottom buttons stay
     * hidden.
     */
    private void initData() {
        // Bottom contact buttons stay hidden until setUIData decides, from the viewer and the
        // owner, which bar to show.
        llBottomBtns.setVisibility(View.GONE);
        dataList = new ArrayList<>();
        mUserId = getIntent().getStringExtra("userId");
        mShowSeen = getIntent().getBooleanExtra("showSeen", false);
        if (!StringUtil.isNullOrEmpty(mUserId)) {
            getPersonalInfo(mUserId);
        } else {
            mUser = (User) getIntent().getSerializableExtra("USER");
            if (mUser != null) {
                mUserId = mUser.id;
                // Remembering this URL lets setUIData avoid loading the same avatar a second time
                // when the response arrives.
                if (!StringUtil.isNullOrEmpty(mUser.avatar)) {
                    mOldHeadUrl = mUser.avatar;
                    loadHead(mUser.avatar);
                }
                setUserData(mUser);
                getPersonalInfo(mUserId);
            }
        }
    }

    /**
     * Loads an avatar into the round header image, cropped to a circle, with the default head
     * picture both as placeholder and on error.
     */
    private void loadHead(String avatar) {
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        options.error(R.drawable.default_head_pic);
        Glide.with(this)
                .load(avatar)
                .apply(options)
                .into(rivHeadPortrait);
    }

    /**
     * Binds views in two groups. The title bar and bottom buttons come from the activity layout;
     * everything else comes from header_person_page, inflated once and added as the list adapter's
     * header so it scrolls together with the status and message rows.
     */
    private void initView() {
        // Icons for agency and apartment organizations, fetched once here and reused for every
        // administrator house card built by addHouse.
        mAgencyDrawable = getResources().getDrawable(R.drawable.agency_icon);
        mApartmentDrwable = getResources().getDrawable(R.drawable.apartment_icon);
        rlPersonRoot = findViewById(R.id.rlPersonRoot);
        rvPersonalState = findViewById(R.id.rvpzPersonalState);
        vBottomDivider = findViewById(R.id.vBottomDivider);
        llBottomBtns = findViewById(R.id.llBottomBtns);
        tvComment = findViewById(R.id.tvComment);
        tvChat = findViewById(R.id.tvChat);
        tvTelephone = findViewById(R.id.tvTelephone);
        rlTitleBg = findViewById(R.id.rlTitleBg);
        ivPersonalBack = findViewById(R.id.ivPersonalBack);
        tvTitlePersonName = findViewById(R.id.tvTitlePersonName);
        ivPersonalShare = findViewById(R.id.ivPersonalShare);
        tvJointRent = findViewById(R.id.tvJointRent);
        tvMessage2 = findViewById(R.id.tvMessage2);
        tvComment2 = findViewById(R.id.tvComment2);

        personHeader = getLayoutInflater().inflate(R.layout.header_person_page, null);
        ivAdminiHeader = personHeader.findViewById(R.id.ivAdminiHeader);
        llPersonState = personHeader.findViewById(R.id.llPersonState);
        llZoomContainer = personHeader.findViewById(R.id.llZoomContainer);
        llHeaderContainer = personHeader.findViewById(R.id.llHeaderContainer);
        llPersonLike = personHeader.findViewById(R.id.llPersonLike);
        llMarrySay = personHeader.findViewById(R.id.llMarrySay);
        ivPersonBackground = personHeader.findViewById(R.id.ivPersonBackground);
        rivHeadPortrait = personHeader.findViewById(R.id.rivHeadPortrait);
        tvNickname = personHeader.findViewById(R.id.tvNickname);
        ivPersonalLabel = personHeader.findViewById(R.id.ivPersonalLabel);
        ivPersonalPhoto = personHeader.findViewById(R.id.ivPersonalPhoto);
        tvPersonalSign = personHeader.findViewById(R.id.tvPersonalSign);
        vSignDivider = personHeader.findViewById(R.id.vSignDivider);
        llHasHouse = personHeader.findViewById(R.id.llHasHouse);
        coverImages = personHeader.findViewById(R.id.coverImages);
        llSeen = personHeader.findViewById(R.id.llSeen);
        vSeenDivider = personHeader.findViewById(R.id.vSeenDivider);
        llNoHouse = personHeader.findViewById(R.id.llNoHouse);
        tvRentPrice = personHeader.findViewById(R.id.tvRentPrice);
        tvHopeLocation = personHeader.findViewById(R.id.tvHopeLocation);
        tvWhosHouse = personHeader.findViewById(R.id.tvWhosHouse);
        ivMyHousePic = personHeader.findViewById(R.id.ivMyHousePic);
        ivLocationPic = personHeader.findViewById(R.id.ivLocationPic);
        tvCommunityTitle = personHeader.findViewById(R.id.tvCommunityTitle);
        tvHousePrice = personHeader.findViewById(R.id.tvHousePrice);
        tvHouseLayout = personHeader.findViewById(R.id.tvHouseLayout);
        tvPayType = personHeader.findViewById(R.id.tvPayType);
        tvPeopleSee = personHeader.findViewById(R.id.tvPeopleSee);
        tvWhosLike = personHeader.findViewById(R.id.tvWhosLike);
        rlTagContainer = personHeader.findViewById(R.id.rlTagContainer);
        rivMarryPic = personHeader.findViewById(R.id.rivMarryPic);
        tvMarrySay = personHeader.findViewById(R.id.tvMarrySay);
        tvMarrySay.setMovementMethod(LinkMovementMethod.getInstance());
        tvWhosState = personHeader.findViewById(R.id.tvWhosState);
        tvNoHouseTitle = personHeader.findViewById(R.id.tvNoHouseTitle);
        tvPhotoAlbum = personHeader.findViewById(R.id.tvPhotoAlbum);
        rvPhotoAlbum = personHeader.findViewById(R.id.rvPhotoAlbum);
        llPersonAlbum = personHeader.findViewById(R.id.llPersonAlbum);
        llBtmStyle1 = findViewById(R.id.llBtmStyle1);
        llBtmStyle2 = findViewById(R.id.llBtmStyle2);

        llAdministratorHouse = personHeader.findViewById(R.id.llAdministratorHouse);
        tvWhoAdHouse = personHeader.findViewById(R.id.tvWhoAdHouse);
        llAdHouseContainer = personHeader.findViewById(R.id.llAdHouseContainer);
        tvMoreHouse = personHeader.findViewById(R.id.tvMoreHouse);
        // The pull-zoom list enlarges the background image when the header is pulled down;
        // llZoomContainer is the header part it manages.
        rvPersonalState.setZoomView(ivPersonBackground);
        rvPersonalState.setHeaderContainer(llZoomContainer);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        rvPersonalState.setLayoutManager(manager);
        adapter = new PersonalStateAdapter(this);
        adapter.addHeaderView(personHeader);
        // The decoration later receives the number of status rows through setStateCount in
        // setUIData.
        decoration = new PersonStateDecoration();
        rvPersonalState.addItemDecoration(decoration);
        rvPersonalState.setAdapter(adapter);
        mAlbumAdapter = new PersonAlbumAdapter(this);
        // The album is a horizontal strip inside the header, filled in setUIData only when the
        // owner has a rental request.
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPhotoAlbum.setLayoutManager(manager1);
        rvPhotoAlbum.setAdapter(mAlbumAdapter);
        llBottom2 = findViewById(R.id.llBottom2);
        tvPasteWX = findViewById(R.id.tvPasteWX);
    }

    private void initListener() {
        ivPersonalPhoto.setOnClickListener(listener);
        llSeen.setOnClickListener(listener);
        tvComment.setOnClickListener(listener);
        ivPersonalShare.setOnClickListener(listener);
        ivPersonalBack.setOnClickListener(listener);
        tvTelephone.setOnClickListener(listener);
        tvChat.setOnClickListener(listener);
        llHasHouse.setOnClickListener(listener);
        llNoHouse.setOnClickListener(listener);
        ivLocationPic.setOnClickListener(listener);
        rivHeadPortrait.setOnClickListener(listener);
        tvMoreHouse.setOnClickListener(listener);
        tvPasteWX.setOnClickListener(listener);
        tvMessage2.setOnClickListener(listener);
        tvComment2.setOnClickListener(listener);
        // The title bar tracks the header only while the header, adapter position 0, is the first
        // visible row. Alpha is the header's scrolled distance divided by bgHeight, so with
        // bgHeight 411px a 205px offset gives about 0.5. The nickname in the bar is fully
        // transparent until the offset reaches bgHeight, then opaque. Once the header has scrolled
        // away, the last values stay.
        rvPersonalState.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                View mChildView = lm.getChildAt(0);
                int pos = lm.findFirstVisibleItemPosition();
                if (mChildView != null && pos <= 0) {
                    int mTop = Math.abs(mChildView.getTop());
                    rlTitleBg.setAlpha(mTop / bgHeight);
                    if ((mTop / bgHeight) >= 1) {
                        tvTitlePersonName.setAlpha(1);
                    } else {
                        tvTitlePersonName.setAlpha(0);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StateComment item = (StateComment) adapter.getItem(position);
                if (item.type == 1) {
                    StringUtil.isNullOrEmpty(item.dynamicState.dynamicId);
                }
            }
        });
        // Opens the photo viewer at the tapped position with every album URL from mResponse in
        // order; the adapter was filled from the same list, so positions line up.
        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<Object> list = new ArrayList<>();
                for (PersonalInfo.PhotoAlbum album : mResponse.photoAlbum) {
                    list.add(album.url);
                }
                QuTrackUtils.trackEvent("用户个人页", "app_person_album_click");
                TrackUtil.track("app_person_album_click");
                PhotoActivity.start(PersonPageActivity.this, position, list);
            }
        });

        //发起求合租
        tvJointRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a joint rent needs login and a bound phone number before the viewer's
                // own listings are fetched.
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(PersonPageActivity.this);
                    return;
                }
                if (checkBindDial()) return;
                TrackUtil.app_qiuhezu_enter("个人主页");
                // showBar covers the request; each of the three callback paths calls dismissBar
                // first.
                showBar();
                HttpUtil.get(API.getMyPublish())
                        .execute(new GsonCallback<List<MyPublish>>() {
                            @Override
                            public void onError(Call call, Exception e, int what) {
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
                                // Scans the viewer's publications: item type 1 counts as a rental
                                // request and type 2 as a room, each only with status 1 or 2. The
                                // last matching item of each kind wins, and a request takes
                                // precedence over a room when both exist.
                                MyPublish myRequest = null;
                                MyPublish myRoom = null;
                                if (response != null) {
                                    for (MyPublish myPublish : response) {
                                        if (myPublish.getItemType() == 1 && (myPublish.status == 2 || myPublish.status == 1)) {
                                            myRequest = myPublish;
                                        } else if (myPublish.getItemType() == 2 && (myPublish.status == 2 || myPublish.status == 1)) {
                                            myRoom = myPublish;
                                        }
                                    }
                                }
                                // JointRent type 1 carries a request summary, type 2 a room
                                // summary with the viewer's person text and favorite tags, type 3
                                // no listing. The card falls back to the viewer's avatar when the
                                // listing has no image.
                                JointRent jointRent = new JointRent();
                                User user = AccountManager.getInstance().getUser();
                                if (myRequest != null) {
                                    jointRent.type = 1;
                                    jointRent.id = myRequest.id;
                                    if (TextUtils.isEmpty(myRequest.listImageUrl)) {
                                        jointRent.pic = user.avatar;
                                    } else {
                                        jointRent.pic = myRequest.listImageUrl;
                                    }
                                    // Joins area, business area and community with dashes,
                                    // skipping empty parts; area A, an empty business area and
                                    // community C give A-C, while a missing community leaves a
                                    // trailing dash such as A-.
                                    jointRent.introduce = "";
                                    if (!StringUtil.isNullOrEmpty(myRequest.areaName)) {
                                        jointRent.introduce = jointRent.introduce + (myRequest.areaName + "-");
                                    }
                                    if (!StringUtil.isNullOrEmpty(myRequest.businessAreaName)) {
                                        jointRent.introduce = jointRent.introduce + (myRequest.businessAreaName + "-");
                                    }
                                    if (!StringUtil.isNullOrEmpty(myRequest.communityName)) {
                                        jointRent.introduce = jointRent.introduce + myRequest.communityName;
                                    }
                                    // A rent that is null, empty or "0" is shown as negotiable;
                                    // otherwise 2500 becomes ¥2500/月.
                                    if (!TextUtils.isEmpty(myRequest.rent) && !myRequest.rent.equals("0")) {
                                        jointRent.rent = "¥" + myRequest.rent + "/月";
                                    } else {
                                        jointRent.rent = "租金面议 ";
                                    }
                                    jointRent.houseInfo = myRequest.getHouseInfo();
                                } else if (myRoom != null) {
                                    jointRent.type = 2;
                                    jointRent.id = myRoom.id;
                                    if (TextUtils.isEmpty(myRoom.listImageUrl)) {
                                        jointRent.pic = user.avatar;
                                    } else {
                                        jointRent.pic = myRoom.listImageUrl;
                                    }
                                    jointRent.introduce = user.getPerson();
                                    if (!TextUtils.isEmpty(user.favorite)) {
                                        // The viewer's favorites are a comma-separated string, so
                                        // a,b becomes the tags a and b.
                                        jointRent.tag = Arrays.asList(user.favorite.split(","));
                                    }
                                } else {
                                    jointRent.type = 3;
                                }
                                // The chat opens with the profile owner from the cached response
                                // and the joint rent card built above.
                                if (mResponse != null && mResponse.user != null) {
                                    ChatActivity.start(PersonPageActivity.this, mResponse.user, jointRent);//利用缓存的数据判断响应跳转
                                }
                            }
                        });
            }
        });
    }

    /**
     * When the first requested permission is denied and the system will not show a rationale,
     * which is the case once the user chose not to be asked again, a dialog with the camera or
     * storage message points to settings. A plain denial does nothing here, and after granting,
     * the user must tap the photo option again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtil.showSetPermissionDialog(PersonPageActivity.this, getResources().getString(R.string.camera_permission));
                    }
                }
                break;
            case STORAGE_REQUEST_CODE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtil.showSetPermissionDialog(PersonPageActivity.this, getResources().getString(R.string.storage_permission));
                    }
                }
                break;

        }
    }

    /**
     * Checks run in order: the viewer has a bound phone, the owner has a phone number, the viewer
     * is not flagged as broker, and the owner's privacy flag is not "1", which hides the number. A
     * broker flag on the owner only warns with a toast and the call still goes ahead. It is
     * reached from the telephone button after the block check.
     */
    private void dial() {
        if (checkBindDial()) {
            return;
        }
        if (mUser == null || (StringUtil.isNullOrEmpty(mUser.mobileNumber))) {
            ToastUtil.show("对方还未绑定手机号");
            return;
        }
        if (AccountManager.getInstance().getUser().isBroker) {
            TipsDialog.newInstance(this).withMessage("您的帐号有风险，不能拨打电话哦").show();
            return;
        }

        if (mUser != null && !StringUtil.isNullOrEmpty(mUser.privacy) && "1".equals(mUser.privacy)) {
            ToastUtil.show("对方已隐藏电话号码，请通过私信联系");
            return;
        }

        if (mResponse.isBroker) {
            ToastUtil.show("对方帐号有可能是中介哦，请提高警惕");
        }

        AndroidUtil.dial(PersonPageActivity.this, mUser.mobileNumber);
    }

    /**
     * Loads the full profile and redraws the page. Failures are shown at once, or stored for the
     * enter-transition callback while that transition runs. mResponse is kept even if the activity is already destroyed, but
     * no views are touched then.
     */
    public void getPersonalInfo(String uid) {
        HttpUtil.get(API.getPersonalPage(uid)).execute(new GsonCallback<PersonalInfo>() {

            @Override
            public void onError(Call call, Exception e, int what) {
                showLoadError(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                showLoadError(msg);
            }

            @Override
            public void onResponse(PersonalInfo response) {
                // A null body only toasts; mResponse and the page keep their previous state.
                if (response != null) {
                    ivPersonalPhoto.setVisibility(View.VISIBLE);
                    ivPersonalShare.setVisibility(View.VISIBLE);
                    mResponse = response;
                    if (mIsDestroy) return;
                    setUIData(response);
                    // The scroll to the last adapter row happens once per request because the flag
                    // is cleared first.
                    if (mNeedGoBottom) {
                        mNeedGoBottom = false;
                        rvPersonalState.getRecyclerView().smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                } else {
                    ToastUtil.show("信息错误");
                }
            }
        });
    }

    /**
     * Redraws the whole page from one response. It runs after every fetch and again after login,
     * so each section sets its own visibility and text on every run. Sections follow in order:
     * header, contact bars, single house, rental request and album, visitors, tags and match text,
     * list rows, share texts, administrator houses, bottom style.
     */
    private void setUIData(PersonalInfo data) {
        mCurrentUserInfo = data.user;
        User user = AccountManager.getInstance().getUser();
        User responseUser = data.user;
        mUser = data.user;
        // The avatar is reloaded only when it differs from the one drawn from the intent's User.
        if (!mOldHeadUrl.equals(responseUser.avatar)) {
            loadHead(responseUser.avatar);
        }
        setUserData(responseUser);
        mThumb = responseUser.background;
        // The share link is the city-parameterized home page link with the owner's userId
        // appended.
        mShareUrl = Constants.getLinkWithParams("https://app.example/share/homePage?pf=android&cityId=%s") + "&userId=" + mUser.id;

        // Contact bars: on one's own page none; for a viewer flagged as broker none; if the owner
        // has a WeChat id the WeChat bar llBottom2; otherwise the standard comment, chat and phone
        // bar. A visitor who is not logged in (user null) gets the same bars as a non-broker
        // visitor.
        llBottom2.setVisibility(View.GONE);
        if (user != null && responseUser.id.equals(user.id)) {
            whoseName = "我";
            llMarrySay.setVisibility(View.GONE);
            ivPersonalPhoto.setVisibility(View.VISIBLE);
            vBottomDivider.setVisibility(View.GONE);
            llBottomBtns.setVisibility(View.GONE);
        } else {
            whoseName = responseUser.nickname;
            ivPersonalPhoto.setVisibility(View.GONE);
            if (user != null && user.isBroker) {
                llBottomBtns.setVisibility(View.GONE);
            } else {
                if (data.user != null && !StringUtil.isNullOrEmpty(data.user.wxId)) {
                    mWXId = data.user.wxId;
                    llBottom2.setVisibility(View.VISIBLE);
                    llBottomBtns.setVisibility(View.GONE);
                } else {
                    llBottomBtns.setVisibility(View.VISIBLE);
                }
            }
        }
        PersonalInfo.House house = data.house;
        if (house != null) {
            // With a listed house, the request section below is retitled as a parallel request
            // (同时求租).
            tvNoHouseTitle.setText("同时求租");
            llHasHouse.setVisibility(View.VISIBLE);
            tvWhosHouse.setText(whoseName + "的房子");
            RequestOptions options = new RequestOptions().placeholder(R.drawable.pic_loading);
            Glide.with(this)
                    .load(house.listImageUrl)
                    .apply(options)
                    .into(ivMyHousePic);
            // Builds a static map image centred on and marked at the house's longitude,latitude
            // pair, at zoom 15 and 300 by 300.
            String location = house.lon + "," + house.lat;
            String url = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&center=" + location + "&markers=" + location + "&zoom=15&width=300&height=300";
            Glide.with(this).load(url).into(ivLocationPic);
            // setUIData runs again after each reload, so start from an empty title
            tvCommunityTitle.setText("");
            if (!StringUtil.isNullOrEmpty(house.areaName)) {
                tvCommunityTitle.append(house.areaName + "-");
            }
            if (!StringUtil.isNullOrEmpty(house.businessAreaName)) {
                tvCommunityTitle.append(house.businessAreaName + "-");
            }
            if (!StringUtil.isNullOrEmpty(house.communityName)) {
                tvCommunityTitle.append(house.communityName);
            }
            // Rent 0 means negotiable; 3200 is shown as ¥3200/月.
            if (house.rent == 0) {
                tvHousePrice.setText("租金面议");
            } else {
                tvHousePrice.setText("¥" + house.rent + "/月");
            }
            // One room, no living room and one bathroom is labelled a studio (开间); otherwise 2, 1
            // and 1 become 2室1厅1卫-, and the rent type text follows the dash.
            if (house.room == 1 && house.parlor == 0 && house.toiletCount == 1) {
                tvHouseLayout.setText("开间-");
            } else {
                tvHouseLayout.setText(house.room + "室" + house.parlor + "厅" + house.toiletCount + "卫-");
            }
            tvHouseLayout.append(StringUtil.getRentType(house.rentType));
            tvPayType.setText(StringUtil.checkPayState(house.payment));
        } else {
            llHasHouse.setVisibility(View.GONE);
        }
        //求租数据处理
        PersonalInfo.HouseRequest houseRequest = data.houseRequest;
        if (houseRequest != null) {
            llNoHouse.setVisibility(View.VISIBLE);
            // An end rent above 8000 is shown as open-ended: start 5000 and end 9000 give 5000元以上,
            // while start 3000 and end 5000 give 3000-5000元.
            if (houseRequest.endRent > 8000) {
                tvRentPrice.setText(houseRequest.startRent + "元以上");
            } else {
                tvRentPrice.setText(houseRequest.startRent + "-" + houseRequest.endRent + "元");
            }

            // Pairs each space-separated area name with the location at the same index and joins
            // the pairs with ' / ', two per line. For areas "A B C" and locations "x y z" the loop
            // builds 'A-x / B-y / C-z / ' and records 9, the end of 'B-y'. The final ' /' is cut,
            // leaving a trailing space, and then the separator at 9 becomes a newline.
            StringBuilder sb = new StringBuilder();
            String[] areaNames = houseRequest.expectedAreaNames.split(" ");
            String[] locations = houseRequest.expectedLocations.split(" ");
            int firstEndIndex = 0;
            for (int i = 0; i < areaNames.length; i++) {
                String location = areaNames[i];
                sb.append(location + "-");
                String location2 = locations[i];
                sb.append(location2);
                if (i == 1) {
                    firstEndIndex = sb.length();
                }
                sb.append(" / ");
            }
            sb.replace(sb.lastIndexOf(" / "), sb.length() - 1, "");
            // firstEndIndex is set only when a second pair exists. With exactly two pairs, the
            // leftover trailing space is what becomes the newline, because StringBuilder.replace
            // clamps an end past the length.
            if (firstEndIndex != 0 && sb.length() > firstEndIndex)
                sb.replace(firstEndIndex, firstEndIndex + 3, "\n");
            tvHopeLocation.setText(sb.toString());
            // The album appears only when the owner has a rental request; without one it is hidden
            // whatever photos exist.
            if (data.photoAlbum != null && data.photoAlbum.size() > 0) {
                llPersonAlbum.setVisibility(View.VISIBLE);
                tvPhotoAlbum.setText(whoseName + "的相册");
                mAlbumAdapter.replaceData(data.photoAlbum);
            } else {
                llPersonAlbum.setVisibility(View.GONE);
            }
        } else {
            llNoHouse.setVisibility(View.GONE);
            llPersonAlbum.setVisibility(View.GONE);
        }
        PersonalInfo.Seen seen = data.seen;
        // The visitor row is shown in both branches. When any of the avatar, gender or
        // administrator strings is missing, it shows the no-visitors text and hides the avatar
        // strip.
        if (seen == null
                || StringUtil.isNullOrEmpty(seen.avatar)
                || StringUtil.isNullOrEmpty(seen.gender)
                || StringUtil.isNullOrEmpty(seen.isAdministrators)) {
            llSeen.setVisibility(View.VISIBLE);
            coverImages.setVisibility(View.GONE);
            vSeenDivider.setVisibility(View.VISIBLE);
            if (whoseName.equals("我")) {
                tvPeopleSee.setText("还没有朋友看过我");
            } else {
                tvPeopleSee.setText("还没有朋友来访");
            }
        } else {
            llSeen.setVisibility(View.VISIBLE);
            vSeenDivider.setVisibility(View.VISIBLE);
            if (whoseName.equals("我")) {
                tvPeopleSee.setText("已有" + seen.seenCount + "位朋友看过我");
            } else {
                tvPeopleSee.setText("已有" + seen.seenCount + "位朋友看过TA");
            }

            // The comma-separated lists are parallel: entry i of avatars, genders and userType
            // make one Header. At most five headers are built, and only when all three lists have
            // the same length; otherwise the strip is made visible without adding headers.
            String[] avatars = seen.avatar.split(",");
            String[] genders = seen.gender.split(",");
            String[] isAdmini = null;
            if (!StringUtil.isNullOrEmpty(seen.userType)) {
                isAdmini = seen.userType.split(",");
            }

            List<Header> list = new ArrayList<>();
            if (avatars != null && genders != null && isAdmini != null && avatars.length == genders.length && avatars.length == isAdmini.length) {
                for (int i = 0; i < avatars.length; i++) {
                    if (i == 5) break;
                    list.add(new Header(avatars[i], genders[i], isAdmini[i]));
                }
                coverImages.addView(list);
            }
            coverImages.setVisibility(View.VISIBLE);
        }
        // Favorites are a comma-separated string. The previous tag view is removed before a new
        // one is added, so reloads do not stack tag rows.
        if (!StringUtil.isNullOrEmpty(responseUser.favorite)) {
            llPersonLike.setVisibility(View.VISIBLE);
            tvWhosLike.setText(whoseName + "喜欢");
            String strings = responseUser.favorite;
            String[] tagArr = strings.split(",");
            mTags = new ArrayList<>();
            for (String tag : tagArr) {
                mTags.add(tag);
            }
            if (tagView != null) {
                rlTagContainer.removeView(tagView);
            }
            tagView = new MyFavoriteTag(this, mTags);
            rlTagContainer.addView(tagView);

            //恋爱说检测条件组合
            if (data.loginUserIsPublishHouse && !data.loginUserIsPublishHouseRequest && data.houseRequest != null && data.house == null) {
                // A matchDegree above 0.5 is shown as a percentage, so 0.75 gives 75% after the
                // int cast truncates. Between 0 and 0.5 the shared favorites are listed instead,
                // each followed by 、.
                if (data.conformPublishHouse || data.matchDegree > 0) {
                    tvMarrySay.setText("太棒了！");

                    if (data.conformPublishHouse) {
                        tvMarrySay.append(responseUser.nickname + "的期望地方符合你发布的房源,");
                    }

                    if (data.matchDegree > 0.5f) {
                        tvMarrySay.append("与你的匹配度为" + (int) (data.matchDegree * 100) + "%");
                    } else {
                        if (data.matchFavorite != null && data.matchFavorite.size() > 0) {
                            tvMarrySay.append("你们都喜欢");
                            for (String favorite : data.matchFavorite) {
                                tvMarrySay.append(favorite + "、");
                            }
                        }
                    }
                    // Every matched case ends with a clickable 快去聊聊看 link that opens chat with the
                    // owner.
                    SpannableString spannableString = getClickSpanable("快去聊聊看>>\n", new NoLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            ChatActivity.start(PersonPageActivity.this, mUser);
                        }
                    });
                    tvMarrySay.append(spannableString);

                } else {
                    llMarrySay.setVisibility(View.GONE);
                }
            } else if (!data.loginUserIsPublishHouse && data.loginUserIsPublishHouseRequest && data.house != null && data.houseRequest == null) {
                if (data.conformExpectedLocation || data.matchDegree > 0) {
                    tvMarrySay.setText("太棒了！");

                    if (data.conformExpectedLocation) {
                        tvMarrySay.append("符合你的求租地点,");
                    }
                    if (data.matchDegree > 0.5f) {
                        tvMarrySay.append("与你的匹配度为" + (int) (data.matchDegree * 100) + "%");
                    } else {
                        if (data.matchFavorite != null && data.matchFavorite.size() > 0) {
                            tvMarrySay.append("你们都喜欢");
                            for (String favorite : data.matchFavorite) {
                                tvMarrySay.append(favorite + "、");
                            }
                        }
                    }

                    SpannableString spannableString = getClickSpanable("快去聊聊看>>\n", new NoLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            ChatActivity.start(PersonPageActivity.this, mUser);
                        }
                    });
                    tvMarrySay.append(spannableString);
                } else {
                    llMarrySay.setVisibility(View.GONE);
                }
            } else if (!data.loginUserIsPublishHouse && data.loginUserIsPublishHouseRequest && data.houseRequest != null && data.house == null) {
                // When both sides only seek, the signals are shared expected locations or shared
                // favorites, not the server's match degree.
                if ((data.matchExpectedLocation != null && data.matchExpectedLocation.size() != 0) || (data.matchFavorite != null && data.matchFavorite.size() != 0)) {
                    tvMarrySay.setText("太棒了！");

                    if (data.matchExpectedLocation != null && data.matchExpectedLocation.size() > 0) {
                        tvMarrySay.append("你和" + responseUser.nickname + "有一致期望的地点,");
                    }
                    if (data.matchFavorite != null && data.matchFavorite.size() > 0) {
                        tvMarrySay.append("你们都喜欢");
                        for (String favorite : data.matchFavorite) {
                            tvMarrySay.append(favorite + "、");
                        }
                    }
                    SpannableString spannableString = getClickSpanable("快去聊聊看>>\n", new NoLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            ChatActivity.start(PersonPageActivity.this, mUser);
                        }
                    });
                    tvMarrySay.append(spannableString);

                    // conformHouseCount is a string; an empty value or "0" suppresses the house
                    // count, otherwise a second link opens the house list.
                    if (!StringUtil.isNullOrEmpty(data.conformHouseCount) && !"0".equals(data.conformHouseCount)) {
                        tvMarrySay.append("有" + data.conformHouseCount + "套符合你们共同期望点的房子哦！");
                        SpannableString spannableString1 = getClickSpanable("点击查看>>", new NoLineClickSpan() {
                            @Override
                            public void onClick(View widget) {
                                HouseActivity.start(PersonPageActivity.this);
                            }
                        });
                        tvMarrySay.setMovementMethod(LinkMovementMethod.getInstance());
                        tvMarrySay.append(spannableString1);
                    }
                } else {
                    llMarrySay.setVisibility(View.GONE);
                }
            } else {
                llMarrySay.setVisibility(View.GONE);
            }
        } else {
            llPersonLike.setVisibility(View.GONE);
        }

        // List rows are rebuilt from scratch. Administrators show no statuses; others get one type
        // 1 row per status, and the decoration learns the status count.
        dataList.clear();
        if (responseUser.isAdministrators) {
            llPersonState.setVisibility(View.GONE);
        } else {
            List<DynamicProfiles> stateList = data.dynamicProfiles;
            if (stateList != null && stateList.size() > 0) {
                llPersonState.setVisibility(View.VISIBLE);
                tvWhosState.setText(whoseName + "的状态");
                decoration.setStateCount(stateList.size());
                for (DynamicProfiles ds : stateList) {
                    StateComment stateComment = new StateComment();
                    stateComment.type = 1;
                    stateComment.dynamicState = ds;
                    dataList.add(stateComment);
                }
            } else {
                llPersonState.setVisibility(View.GONE);
            }
        }

        List<Comment> messages = data.messages;
        if (messages != null && messages.size() > 0) {
            // One type 3 row marks the start of the messages. setHideLinePos receives the list
            // size right after adding it, which is the index of the first message row: with two
            // statuses the marker sits at index 2 and the first message at index 3.
            StateComment stateComment = new StateComment();
            stateComment.type = 3;
            dataList.add(stateComment);
            adapter.setHideLinePos(dataList.size());
            for (Comment comment : messages) {
                StateComment stateComment2 = new StateComment();
                stateComment2.type = 2;
                stateComment2.comment = comment;
                dataList.add(stateComment2);
            }
        }
        adapter.replaceData(dataList);

        //分享相关
        StringBuilder sb = new StringBuilder();
        if (house != null) {
            mTitle = "想租" + responseUser.nickname + "房子的人居然这么多！";
            mWXCircleContent = "想租" + responseUser.nickname + "房子的人居然这么多！";
            sb.append(responseUser.nickname).append("-");
            sb.append(house.communityName + "-");
            sb.append(StringUtil.getRentType(house.rentType));
            sb.append(house.rent + "元/月  ");
            sb.append(StringUtil.checkPayState(house.payment));
            mShareContent = sb.toString();
        } else if (houseRequest != null) {
            mTitle = "想租" + responseUser.nickname + "房子的人居然这么多！";
            mWXCircleContent = "想租" + responseUser.nickname + "房子的人居然这么多！";
            sb.append(responseUser.nickname + "-");
            sb.append("求租");
            // Blanks every area name that appears again later, so only its last occurrence is
            // kept, and a space follows each kept name except one at the last index. "A B A"
            // appends "B " then "A"; "A B B" appends "A " then "B".
            String[] locations = houseRequest.expectedAreaNames.split(" ");
            for (int i = 0; i < locations.length; i++) {
                for (int j = i + 1; j < locations.length; j++) {
                    if (locations[i].equals(locations[j])) {
                        locations[i] = "";
                    }
                }
                if (!StringUtil.isNullOrEmpty(locations[i])) {
                    if (i != (locations.length - 1)) {
                        sb.append(locations[i] + " ");
                    } else {
                        sb.append(locations[i]);
                    }
                }
            }
            sb.append("的房子 ");
            if (houseRequest.endRent > 8000) {
                sb.append(houseRequest.startRent + "元以上");
            } else {
                sb.append(houseRequest.startRent + "-" + houseRequest.endRent + "元 ");
            }
            if (!StringUtil.isNullOrEmpty(responseUser.personalProfile))
                sb.append(responseUser.personalProfile);
            mShareContent = sb.toString();
        } else {
            mTitle = "总来看我，是不是喜欢我？";
            mWXCircleContent = "总来看我，是不是喜欢我？";
            sb.append(responseUser.nickname + "-");
            if (!StringUtil.isNullOrEmpty(responseUser.career))
                sb.append(responseUser.career);
            if (!StringUtil.isNullOrEmpty(responseUser.constellation))
                sb.append("-" + responseUser.constellation);
            sb.append("\n");
            if (!StringUtil.isNullOrEmpty(responseUser.personalProfile))
                sb.append(responseUser.personalProfile);
            mShareContent = sb.toString();
        }
        // The Sina text is the profile, or nothing, followed by the app tagline and the share URL.
        mSinaContent = (StringUtil.isNullOrEmpty(responseUser.personalProfile) ? "" : responseUser.personalProfile) + "@示例应用，有家，有友，有故事，" + mShareUrl;
        if (mShowSeen) {
            // The history fragment is added over the content and put on the back stack, so Back
            // closes it before leaving the page.
            getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment").add(android.R.id.content, BrowseHistoryFragment.newInstance(mUserId)).commit();
            mShowSeen = false;
        }

        //房管家处理
        if (responseUser.isAdministrators) {
            llHasHouse.setVisibility(View.GONE);
            llAdministratorHouse.setVisibility(View.VISIBLE);
            tvWhoAdHouse.setText(whoseName + "的房子");
            if (data != null && data.houses != null && data.houses.size() > 0) {
                setAdministratorHouse(data.houses, false);
            } else {
                llAdministratorHouse.setVisibility(View.GONE);
            }
        } else {
            llAdministratorHouse.setVisibility(View.GONE);
        }

        //修改底部按钮
        if (data != null && (house != null || (data.houses != null && data.houses.size() > 0))) {
            llBtmStyle2.setVisibility(View.GONE);
            llBtmStyle1.setVisibility(View.VISIBLE);
        } else {
            llBtmStyle2.setVisibility(View.VISIBLE);
            llBtmStyle1.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and refills the container. The first fill shows at most three houses, plus the more
     * button when there are over three; tapping more refills with every house and hides the
     * button. Five houses show three at first, then all five.
     */
    private void setAdministratorHouse(List<PersonalInfo.House> houses, boolean isMoreClick) {
        llAdHouseContainer.removeAllViews();
        if (!isMoreClick) {
            if (houses.size() > 3) {
                tvMoreHouse.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    addHouse(houses.get(i), llAdHouseContainer);
                }
            } else {
                for (PersonalInfo.House house : houses) {
                    addHouse(house, llAdHouseContainer);
                }
                tvMoreHouse.setVisibility(View.GONE);
            }
        } else {
            for (PersonalInfo.House house : houses) {
                addHouse(house, llAdHouseContainer);
            }
            tvMoreHouse.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one card bound to this house. Unlike the main house section it always uses the
     * room, living room and bathroom format with no studio label. The title icon follows the
     * owner's organizationType: 1 agency, 2 apartment, anything else none. Tapping the photo opens
     * the house detail; tapping the map opens the map view at its coordinates.
     */
    private void addHouse(PersonalInfo.House houseInfo, ViewGroup parent) {
        View root = getLayoutInflater().inflate(R.layout.person_has_house, null);
        LinearLayout llHasHouse = root.findViewById(R.id.llHasHouse);
        ImageView ivMyHousePic = root.findViewById(R.id.ivMyHousePic);
        ImageView ivLocationPic = root.findViewById(R.id.ivLocationPic);
        TextView tvCommunityTitle = root.findViewById(R.id.tvCommunityTitle);
        TextView tvHousePrice = root.findViewById(R.id.tvHousePrice);
        TextView tvHouseLayout = root.findViewById(R.id.tvHouseLayout);
        TextView tvPayType = root.findViewById(R.id.tvPayType);

        RequestOptions options = new RequestOptions().placeholder(R.drawable.pic_loading);
        Glide.with(this)
                .load(houseInfo.listImageUrl)
                .apply(options)
                .into(ivMyHousePic);
        String location = houseInfo.lon + "," + houseInfo.lat;
        String url = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&center=" + location + "&markers=" + location + "&zoom=15&width=300&height=300";
        Glide.with(this).load(url).into(ivLocationPic);
        if (!StringUtil.isNullOrEmpty(houseInfo.areaName)) {
            tvCommunityTitle.append(houseInfo.areaName + "-");
        }
        if (!StringUtil.isNullOrEmpty(houseInfo.businessAreaName)) {
            tvCommunityTitle.append(houseInfo.businessAreaName + "-");
        }
        if (!StringUtil.isNullOrEmpty(houseInfo.communityName)) {
            tvCommunityTitle.append(houseInfo.communityName);
        }
        if (houseInfo.rent == 0) {
            tvHousePrice.setText("租金面议");
        } else {
            tvHousePrice.setText("¥" + houseInfo.rent + "/月");
        }
        tvHouseLayout.setText(houseInfo.room + "室" + houseInfo.parlor + "厅" + houseInfo.toiletCount + "卫-");
        tvHouseLayout.append(StringUtil.getRentType(houseInfo.rentType));
        tvPayType.setText(StringUtil.checkPayState(houseInfo.payment));
        if (mCurrentUserInfo != null) {
            if ("1".equals(mCurrentUserInfo.organizationType)) {
                tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mAgencyDrawable, null);
            } else if ("2".equals(mCurrentUserInfo.organizationType)) {
                tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mApartmentDrwable, null);
            } else {
                tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        ivMyHousePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_fanglist_click("个人主页");
                HasHouseDetailActivity.start(PersonPageActivity.this, "" + houseInfo.id);
            }
        });

        ivLocationPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_map_click("个人主页");
                FindHouseInMapActivity.start(PersonPageActivity.this, houseInfo.lon, houseInfo.lat, String.valueOf(houseInfo.id));
            }
        });

        parent.addView(root);
    }

    /**
     * Request code 1 is the image picker started by selectPIc. Any result other than 0 (cancel) is
     * read as a list under result, and only its first path is uploaded. Nothing is uploaded when
     * the upload client was not set up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != 0) {
                if (BizService.instance().cosClient == null) {
                    ToastUtil.show("上传图片服务初始失败！");
                    return;
                }
                ArrayList<String> imgList = data.getStringArrayListExtra("result");
                if (imgList.size() > 0) {
                    showBar();
                    upLoadPic(imgList.get(0));
                }
            }
        }
        // 105 is the request code given to the login screen by the contact and comment buttons.
        // After a successful login the cached response is redrawn, so the contact bars reflect the
        // new account.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            if (AccountManager.getInstance().hasLogin()) {
                setUIData(mResponse);
            }
        }
    }

    /**
     * Returns true and sends the user to phone binding with request code 34 when the account has
     * no mobile number; every caller stops on true.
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
     * Compresses the picked image into a new cache file, uploads it, then shows the returned URL
     * as the background and saves it to the profile. A compression error stops before uploading.
     * The success path does nothing once the activity is finishing.
     */
    private void upLoadPic(String path) {
        File file = CameraUtil.createCacheImage(this);
        try {
            ImageUtil.compressBigPicForupload(file, path);
        } catch (IOException e) {
            e.printStackTrace();
            dismissBar();
            ToastUtil.show("图片上传失败！");
            return;
        }
        new UploadPicTask(file.getPath()) {
            @Override
            public void onSuccess(String url) {
                if (!isFinishing()) {
                    dismissBar();
                    Glide.with(PersonPageActivity.this).load(url).into(ivPersonBackground);
                    updatePersonBg(url);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                dismissBar();
                ToastUtil.show("图片上传失败！");
            }
        }.execute();
    }

    /**
     * One listener for header, bar and picture-window buttons, dispatched by view id. The picture
     * window is built with this same listener, so its take-photo, album and cancel buttons end up
     * here too.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivPersonalPhoto:
                    if (!isInitYun) {
                        isInitYun = true;
                        YunInitUtil.initYunSign();
                    }
                    if (mSelectWindow == null) {
                        mSelectWindow = new SelectPicWindow(PersonPageActivity.this, listener, "拍照", "去相册选择", "取消");
                    }
                    mSelectWindow.show();
                    break;
                case R.id.ivPersonalBack:
                    finish();
                    break;
                case R.id.tvComment:
                case R.id.tvComment2:
                    TrackUtil.app_person_connect("留言");
                    // Actions that need profile data are ignored until the first load has
                    // succeeded.
                    if (mResponse == null) return;
                    showComment();
                    break;
                case R.id.tvChat:
                case R.id.tvMessage2:
                    TrackUtil.app_person_connect("私信");
                    if (mResponse == null) return;
                    if (!AccountManager.getInstance().hasLogin()) {
                        MyLoginHomeActivity.startActivity(PersonPageActivity.this, 105);
                        return;
                    }
                    if (checkBindDial()) return;
                    if (mResponse != null && mResponse.user != null) {
                        ChatActivity.start(PersonPageActivity.this, mResponse.user);
                    }
                    break;
                case R.id.tvTelephone:
                    if (mResponse == null) return;
                    TrackUtil.app_person_connect("电话");
                    if (!AccountManager.getInstance().hasLogin()) {
                        MyLoginHomeActivity.startActivity(PersonPageActivity.this, 105);
                        return;
                    }
                    // Before dialing, a BlockUser result for the owner's id is fetched; a blocked
                    // result stops with a toast, otherwise dial runs its own checks.
                    HttpUtil.post(API.hasLoggedIn(mResponse.user.id))
                            .execute(new GsonCallback<BlockUser>() {
                                @Override
                                public void onError(Call call, Exception e, int what) {
                                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                                }

                                @Override
                                public void onError(int ret, int code, String msg) {
                                    ToastUtil.show(msg);
                                }

                                @Override
                                public void onResponse(BlockUser response) {
                                    if (response.blocked) {
                                        ToastUtil.show("对方已将您拉黑，无法拨打电话");
                                    } else {
                                        dial();
                                    }
                                }
                            });
                    break;
                case R.id.ivPersonalShare:
                    TrackUtil.app_share_click("个人主页");
                    // A new share window is built on each tap from the texts prepared in
                    // setUIData; the share icon only becomes visible after a response arrives.
                    mShareWindow = new SharePopupWindow(PersonPageActivity.this);
                    mShareWindow.setUmWeb(mTitle, mThumb, mShareUrl,
                            mShareContent, mWXCircleContent, mSinaContent);
                    mShareWindow.setId(mResponse.user.id);
                    mShareWindow.setMiniProgramType(3);
                    mShareWindow.show(false);
                    break;

                case R.id.llHasHouse:
                    TrackUtil.app_fanglist_click("个人主页");
                    HasHouseDetailActivity.start(PersonPageActivity.this, mResponse.house.id + "");
                    break;
                case R.id.llNoHouse:
                    TrackUtil.app_renlist_click("个人主页");
                    NoHouseDetailActivity.start(PersonPageActivity.this, mResponse.houseRequest.id + "");
                    break;
                // The visitor history opens only when the owner views their own page; for others
                // the tap does nothing.
                case R.id.llSeen:
                    User user = AccountManager.getInstance().getUser();
                    if (user == null || StringUtil.isNullOrEmpty(mUserId)) return;
                    if (mUserId.equals(user.id)) {
                        TrackUtil.app_peopleview_click("个人主页");
                        getSupportFragmentManager().
                                beginTransaction().
                                addToBackStack("BrowseHistoryFragment").
                                add(android.R.id.content, BrowseHistoryFragment.newInstance(mUserId)).commit();
                    } else {
                        return;
                    }
                    break;
                case R.id.ivLocationPic:
                    TrackUtil.app_map_click("个人主页");
                    FindHouseInMapActivity.start(PersonPageActivity.this, mResponse.house.lon, mResponse.house.lat, String.valueOf(mResponse.house.id));
                    break;
                case R.id.rivHeadPortrait:
                    if (mUser == null) return;
                    // The avatar is passed to the large-image screen as the shared element named
                    // header, so it animates between the two screens.
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(PersonPageActivity.this, rivHeadPortrait, "header");
                    Intent intent = new Intent();
                    intent.setClass(PersonPageActivity.this, MyBigHeadActivity.class);
                    intent.putExtra("url", mUser.avatar);
                    ActivityCompat.startActivity(PersonPageActivity.this, intent, optionsCompat.toBundle());
                    break;
                case R.id.tvMoreHouse:
                    setAdministratorHouse(mResponse.houses, true);
                    break;
                case R.id.tvPasteWX:
                    QuTrackUtils.trackEvent("用户个人页", "app_person_wechat");
                    TrackUtil.track("app_person_wechat");
                    if (StringUtil.isNullOrEmpty(mWXId)) return;
                    WXPastedDialog dialog = new WXPastedDialog(PersonPageActivity.this);
                    dialog.show();
                    dialog.setWxCode(mWXId);
                    dialog.setType(2);
                    break;
                // On Android 6 and above, storage is checked before the camera. A missing
                // permission closes the window and requests only that one, and the user has to tap
                // again once it is granted.
                case R.id.btn_cs_take_photo://拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(PersonPageActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            mSelectWindow.dismiss();
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                            return;
                        }
                        int hasCameraPermission = ContextCompat.checkSelfPermission(PersonPageActivity.this,
                                Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            mSelectWindow.dismiss();
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                            return;
                        }
                    }
                    selectPIc("拍照", 0);
                    mSelectWindow.dismiss();
                    break;
                case R.id.btn_cs_pick_video://相册
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(PersonPageActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            mSelectWindow.dismiss();
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                            return;
                        }
                    }
                    selectPIc("相册", 1);
                    mSelectWindow.dismiss();
                    break;
                case R.id.btn_cs_cancel://取消
                    mSelectWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Opens the single-select image picker without a camera tile, titled with the given text; its
     * result returns through onActivityResult under request code 1.
     */
    public void selectPIc(String title, int maxNum) {
        ImgSelActivity.startActivity(PersonPageActivity.this,
                new ImgSelConfig.Builder(PersonPageActivity.this)
                        .multiSelect(false)
                        .maxNum(maxNum)
                        .needCamera(false)
                        .build(), 1, title);
    }

    /**
     * Saves the new background by posting it with the logged-in account's profile fields; nickname
     * is always sent, and the optional fields only when not empty. Success and failure are both
     * ignored, so the page is not refetched.
     */
    public void updatePersonBg(String url) {
        User user = AccountManager.getInstance().getUser();
        HashMap<String, String> map = new HashMap<>();
        map.put("background", url);
        if (!StringUtil.isNullOrEmpty(user.avatar))
            map.put("avatar", user.avatar);
        map.put("nickname", user.nickname);
        if (!StringUtil.isNullOrEmpty(user.gender))
            map.put("gender", user.gender);
        if (mUser.ageLabel != 0) {
            map.put("ageLabel", user.ageLabel + "");
        }
        if (!StringUtil.isNullOrEmpty(user.birthday))
            map.put("birthDay", user.birthday);
        if (!StringUtil.isNullOrEmpty(user.personalProfile))
            map.put("personalProfile", user.personalProfile);
        if (!StringUtil.isNullOrEmpty(user.career))
            map.put("career", user.career);
        if (!StringUtil.isNullOrEmpty(user.favorite))
            map.put("favorite", user.favorite);
        HttpUtil.post(API.updatePersonalInfo(map)).execute(new GsonCallback<Object>() {

            @Override
            public void onError(Call call, Exception e, int what) {

            }

            @Override
            public void onError(int ret, int code, String msg) {

            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    /**
     * Moves the computed title color from the palette thread to the UI thread. It holds the
     * activity weakly and checks mIsDestroy, so a late message does not update a gone activity.
     * Message what 1 carries the color in arg1; other codes are ignored.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<PersonPageActivity> mWeakReference;

        private DelayedStopHandler(PersonPageActivity activity) {
            mWeakReference = new WeakReference<PersonPageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonPageActivity activity = mWeakReference.get();
            if (activity == null || activity.mIsDestroy) {
                // The activity is gone or destroyed, nothing to update.
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.setTitleBg(msg.arg1);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Target of the handler's message, run on the main thread with the color picked from the
     * background image.
     */
    private void setTitleBg(int backgroundColor) {
        rlTitleBg.setBackgroundColor(backgroundColor);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * that thread's looper.
     */
    private DelayedStopHandler mHandler = new DelayedStopHandler(this);

    /**
     * Draws the header parts that a User alone provides, so it serves both the intent's User
     * before loading and the fetched user afterwards.
     */
    private void setUserData(User user) {
        if (!StringUtil.isNullOrEmpty(user.background)) {
            // The background loads with a tenth-size thumbnail and falls back to a stock image on
            // error. Both listener methods return false, so Glide still places each result into
            // the view itself.
            Glide
                    .with(this)
                    .load(user.background)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().error(R.drawable.person_beautiful_bg))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // For the first image shown by this load, and at most once per
                            // activity, a worker thread asks MMCQ for six quantized colors, picks
                            // one at random and sends it through mHandler to tint the title bar. A
                            // later, non-first resource is also set directly on the view.
                            if (isFirstResource && !isCaculateColor) {
                                isCaculateColor = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
                                        try {
                                            int maxColorNum = 6;
                                            List<int[]> quantizedColors = MMCQ.compute(bitmap, maxColorNum);

                                            if (quantizedColors != null && quantizedColors.size() > 0) {
                                                Random random = new Random();
                                                int[] randomColor = quantizedColors.get(random.nextInt(quantizedColors.size()));
                                                // Each quantized entry holds red, green and blue in
                                                // its first three slots.
                                                int backgroundColor = Color.rgb(randomColor[0],
                                                        randomColor[1], randomColor[2]);
                                                Message msg = mHandler.obtainMessage();
                                                msg.what = 1;
                                                msg.arg1 = backgroundColor;
                                                mHandler.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else if (!isFirstResource) {
                                ivPersonBackground.setImageDrawable(resource);
                            }
                            return false;
                        }
                    })
                    .into(ivPersonBackground);
        }
        user.setGender(rivHeadPortrait);
        tvNickname.setText(user.nickname);
        tvTitlePersonName.setText(user.nickname);
        // The label is cleared before appending because setUserData runs more than once.
        // Organizations, type 1 or 2, show their brand and a badge. Others get age label, career
        // and constellation joined by ' | ', with a separator only when something precedes it: age
        // label 0, career designer and constellation Leo give 'designer | Leo'.
        ivPersonalLabel.setText("");
        if ("1".equals(user.organizationType)) {
            ivPersonalLabel.setText(user.brand);
            ivAdminiHeader.setVisibility(View.VISIBLE);
            ivAdminiHeader.setImageResource(R.drawable.agency_head_logo);
        } else if ("2".equals(user.organizationType)) {
            ivPersonalLabel.setText(user.brand);
            ivAdminiHeader.setVisibility(View.VISIBLE);
            ivAdminiHeader.setImageResource(R.drawable.iv_administrator);
        } else {
            ivAdminiHeader.setVisibility(View.GONE);
            if (user.ageLabel != 0) {
                ivPersonalLabel.append(user.getAgeLabel());
            }
            if (!StringUtil.isNullOrEmpty(user.career) && user.ageLabel != 0) {
                ivPersonalLabel.append(" | " + user.career);
            } else {
                if (!StringUtil.isNullOrEmpty(user.career))
                    ivPersonalLabel.append(user.career);
            }
            if (!StringUtil.isNullOrEmpty(user.constellation) && (user.ageLabel != 0 || !StringUtil.isNullOrEmpty(user.career))) {
                ivPersonalLabel.append(" | " + user.constellation);
            } else {
                if (!StringUtil.isNullOrEmpty(user.constellation))
                    ivPersonalLabel.append(user.constellation);
            }
        }
        // Administrator accounts never show the signature or its divider.
        if (user.isAdministrators) {
            tvPersonalSign.setVisibility(View.GONE);
            vSignDivider.setVisibility(View.GONE);
        } else {
            if (!StringUtil.isNullOrEmpty(user.personalProfile)) {
                tvPersonalSign.setText(user.personalProfile);
                tvPersonalSign.setVisibility(View.VISIBLE);
                vSignDivider.setVisibility(View.VISIBLE);
            } else {
                tvPersonalSign.setVisibility(View.GONE);
                vSignDivider.setVisibility(View.GONE);
            }
        }
        if (!StringUtil.isNullOrEmpty(user.id) && "56".equals(user.id)) {
            tvTelephone.setVisibility(View.GONE);
        }
    }

    /**
     * Base for the match-message links: the same blue as the color span added by getClickSpanable,
     * and no underline.
     */
    private abstract class NoLineClickSpan extends ClickableSpan {
        public NoLineClickSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4C8DE2"));
            ds.setUnderlineText(false);
        }
    }

    //留言操作
    public void showComment() {
        // Opens the guestbook dialog for a new top-level message on this page, addressed to the
        // owner, with the owner's id as target, no parent and settop true. A sent message comes
        // back through onSelect.
        TrackUtil.app_comment_click("个人主页");
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.startActivity(PersonPageActivity.this, 105);
            return;
        }
        if (checkBindDial()) return;
        // The dialog is created once and reused by all three showComment variants, which reset its
        // parameters before each show.
        if (commentPopup == null) {
            commentPopup = CommentDialog.newInstance(this);
            commentPopup.setOnSelectListener(this);
        }
        String toUserId = mUser.id;
        String infoType = "PERSONAL_HOME_PAGE";
        String messageInfoId = mUser.id;
        String parentId = "";
        boolean isReply = false;
        String replyId = "";
        String hint = "留言";
        boolean settop = true;
        commentPopup.setParams(toUserId, infoType, messageInfoId, parentId, isReply, replyId, hint, settop);
        commentPopup.show();
    }

    @Override
    public void onSendClick() {
    }

    @Override
    public void onSelect(boolean changed, boolean isGoBottom) {
        // Called by the comment dialog: refetches the page and, when isGoBottom is true, scrolls
        // to the last row after the new data is drawn. The changed flag is not read.
        mNeedGoBottom = isGoBottom;
        getPersonalInfo(mUserId);
    }

    // Reply to a message; the user's own message offers deletion instead
    public void showComment(Comment comment) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(PersonPageActivity.this);
            return;
        }
        if (checkBindDial()) return;
        // The deleted-message placeholder text cannot be answered, and the viewer's own message
        // opens the delete prompt instead of the dialog.
        if ("该留言已删除".equals(comment.context)) return;
        User user = AccountManager.getInstance().getUser();
        if (comment.fromUser.id.equals(user.id)) {
            showDelete(comment.id);
            return;
        }
        if (commentPopup == null) {
            commentPopup = CommentDialog.newInstance(this);
            commentPopup.setOnSelectListener(this);
        }
        String toUserId = comment.fromUser.id;
        String infoType = comment.messageInfoType;
        String messageInfoId = comment.messageInfoId;
        // A reply to a top message uses that message as both parent and reply target, with isReply
        // false and a 给…留言 hint.
        String parentId = comment.id;
        boolean isReply = false;
        String replyId = comment.id;
        String hint = "给" + comment.fromUser.nickname + "留言";
        boolean settop = false;
        commentPopup.setParams(toUserId, infoType, messageInfoId, parentId, isReply, replyId, hint, settop);
        commentPopup.show();
    }

    /**
     * Reply to a reply: same login, phone, placeholder and ownership checks, but the parent stays
     * the reply's own parent and isReply is true, so the answer stays in the thread under the top
     * message.
     */
    public void showComment(CommentReply reply) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(PersonPageActivity.this);
            return;
        }
        if (checkBindDial()) return;
        if ("该留言已删除".equals(reply.context)) return;
        User user = AccountManager.getInstance().getUser();
        if (reply.fromUser.id.equals(user.id)) {
            showDelete(reply.id);
            return;
        }
        if (commentPopup == null) {
            commentPopup = CommentDialog.newInstance(this);
            commentPopup.setOnSelectListener(this);
        }
        String toUserId = reply.fromUser.id;
        String infoType = reply.messageInfoType;
        String messageInfoId = reply.messageInfoId;
        String parentId = reply.parentId;
        boolean isReply = true;
        String replyId = reply.id;
        String hint = "回复" + reply.fromUser.nickname;
        boolean settop = false;
        commentPopup.setParams(toUserId, infoType, messageInfoId, parentId, isReply, replyId, hint, settop);
        commentPopup.show();
    }

    /**
     * Asks for confirmation, then removes the message. On success, unless the activity is
     * finishing, the page is refetched without scrolling to the bottom.
     */
    private void showDelete(final String messageId) {
        TrackUtil.app_comment_delete();
        NiftyDialog.newInstance(this)
                .withMessage("是否删除该留言？")
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpUtil.get(API.removeMessage(messageId)).execute(new GsonCallback<Object>() {
                            @Override
                            public void onError(Call call, Exception e, int what) {
                                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                            }

                            @Override
                            public void onError(int ret, int code, String msg) {
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onResponse(Object response) {
                                if (isFinishing()) return;
                                mNeedGoBottom = false;
                                getPersonalInfo(mUserId);
                            }
                        });
                    }
                }).show();
    }


    @Override
    protected void onDestroy() {
        // The flag is set before super so callbacks arriving during teardown already see it.
        mIsDestroy = true;
        super.onDestroy();
    }

    /**
     * Wraps the text with the given click span and a blue color span over its whole length. The
     * TextView needs LinkMovementMethod, set in initView, for the click to fire.
     */
    private SpannableString getClickSpanable(String content, ClickableSpan span) {
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4C8DE2"));
        spannableString.setSpan(span, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
