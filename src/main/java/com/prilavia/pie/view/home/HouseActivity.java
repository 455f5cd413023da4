/*
 * Hosts a house-listing fragment plus the dialogs around it. onCreate binds views, reads whichever
 * launch extra a static start method set to choose the fragment, wires clicks, and may show a
 * post-publish dialog. Each onResume asks the server whether to prompt the user to fill in a
 * housing expectation, until a requirement form returns RESULT_OK. The prompt, login and
 * requirement form chain through onActivityResult under request codes 34 and 54, and mArea and
 * mBusiness carry the server's suggested area between those steps. Search results come back under
 * 900 and scroll the fragment.
 */
package com.prilavia.pie.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Area2;
import com.prilavia.pie.model.BusinessNeed;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.model.FindRoom1;
import com.prilavia.pie.model.MyException;
import com.prilavia.pie.model.SearchCondition;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.ExpectCommitDialog;
import com.prilavia.pie.view.dialog.ExpectToFillDialog;
import com.prilavia.pie.view.dialog.PublishRecommendDialog;
import com.prilavia.pie.view.dialog.PublishSuccessDialog;
import com.prilavia.pie.view.my.MyExpectDetailActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.MyMatchDetailActivity;
import com.prilavia.pie.view.publish.HouseRequirementActivity;
import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.base.library.NiftyDialog;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

public class HouseActivity extends BaseActivity {
    private LinearLayout llSearch;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvMap;
    private HouseFragment houseFragment;
    private Condition houseSourceCondition;
    private Condition rentTypeCondition;
    private LatLng latLng;
    private String key;
    private PublishRecommendDialog mPublishRecommendDialog;
    private FindRoom1 mFindRoom;
    private SearchCondition searchCondition;
    private String mHouseType;
    /**
     * Cleared only when the requirement form (request 54) returns RESULT_OK, which stops onResume
     * from asking for the expectation prompt for the rest of this activity's life.
     */
    private boolean mNeedRequest = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, HouseActivity.class);
        context.startActivity(intent);
    }

    /**
     * Used after publishing: type "HAS_HOUSE_PUBLISH" makes showWindow show a dialog, and data is
     * a JSON FindRoom1 parsed in initData.
     */
    public static void start(Context context, String type, String data) {
        Intent intent = new Intent(context, HouseActivity.class);
        intent.putExtra("HOUSE_TYPE", type);
        intent.putExtra("DIALOG_DATA", data);
        context.startActivity(intent);
    }

    /**
     * Area and business area from the last prompt response; the post-login branch of
     * onActivityResult needs both to be non-null before it opens the requirement form.
     */
    private Area2 mArea;
    private Area2 mBusiness;

    /**
     * latLng is read back as a Parcelable extra, and key becomes the title text when it is not
     * empty.
     */
    public static void start(Context context, LatLng latLng, String key) {
        Intent intent = new Intent();
        intent.setClass(context, HouseActivity.class);
        intent.putExtra("latLng", latLng);
        intent.putExtra("key", key);
        context.startActivity(intent);

    }

    public static void startBySource(Context context, Condition condition) {
        Intent intent = new Intent(context, HouseActivity.class);
        intent.putExtra("houseSourceCondition", condition);
        context.startActivity(intent);
    }

    public static void startByType(Context context, Condition condition) {
        Intent intent = new Intent(context, HouseActivity.class);
        intent.putExtra("rentTypeCondition", condition);
        context.startActivity(intent);
    }

    public static void startCondition(Context context, SearchCondition condition) {
        Intent intent = new Intent(context, HouseActivity.class);
        intent.putExtra("searchCondition", condition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("房源列表页");
        setContentView(R.layout.activity_house);
        initWidget();
        initData();
        initListener();
        // Order matters: initData writes to tvTitle, which initWidget binds, and showWindow reads
        // mHouseType and mFindRoom, which initData fills.
        showWindow();
    }

    private void showWindow() {
        // The recommend dialog needs a FindRoom1 whose delivery has an items list. In every other
        // case, including when no DIALOG_DATA was sent, the fallback success dialog with its tips
        // link is shown.
        if (!StringUtil.isNullOrEmpty(mHouseType) && "HAS_HOUSE_PUBLISH".equals(mHouseType)) {
            if (mFindRoom != null && mFindRoom.delivery != null && mFindRoom.delivery.items != null) {
                mPublishRecommendDialog = PublishRecommendDialog.newInstance(HouseActivity.this);
                mPublishRecommendDialog.show();
                mPublishRecommendDialog.initUI(mFindRoom);
            } else {
                PublishSuccessDialog mPublishSuccessDialog = PublishSuccessDialog.newInstance(HouseActivity.this);
                mPublishSuccessDialog.setMessageInfo("送你一份如何快速出租小锦囊！");
                mPublishSuccessDialog.setOnBtnClickListener(new PublishSuccessDialog.OnBtnClickListener() {
                    @Override
                    public void onGoToSeeClick() {
                        QuTrackUtils.trackEvent("房源列表页","app_tanchuang_qiaomen_click","出租");
                        TrackUtil.track("app_tanchuang_qiaomen_click","type","出租");
                        WebActivity.start(HouseActivity.this, Constants.TIPS_CHUZU);
                    }
                });
                mPublishSuccessDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from login or the requirement form, so without this flag
        // the prompt request would fire again after a submission. onActivityResult runs before
        // onResume, so a flag cleared there takes effect on that same return.
        if (mNeedRequest)
            isNeedDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch does not stop the checks below; a RESULT_OK under 63 also enters the second
        // block, where it matches none of its request codes.
        if (requestCode == 63) {
            // 支付标志
            if (resultCode == -1) {
                ToastUtil.show("支付成功");
                if (mPublishRecommendDialog != null) {
                    mPublishRecommendDialog.dismiss();
                }
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    user.agreePaymentTerms = true;
                    AccountManager.getInstance().saveUser(user);
                }
                // Two activities start in a row, so the tab screen opens at index 1 with the match
                // detail for mFindRoom.delivery.id on top. This relies on mFindRoom having been
                // parsed from DIALOG_DATA.
                TabActivity.start(this, 1);
                MyMatchDetailActivity.start(this, mFindRoom.delivery.id);
            } else if (resultCode == 1) {
                ToastUtil.show("支付失败");
            }
        }
        if (resultCode == -1) {
            if (requestCode == 900 && data != null) {
                // The search screen, started under 900 from the title click, returns a position;
                // -1 is the default when the extra is missing and is passed unchanged to
                // scrollToPosition.
                int position = data.getIntExtra("position", -1);
                if (houseFragment != null) {
                    houseFragment.scrollToPosition(position);
                }
            } else if (requestCode == 34) {
                if (AccountManager.getInstance().hasLogin()) {
                    boolean hasExpectation = AccountManager.getInstance().getUser().hasExpectation;
                    if (hasExpectation) {
                        MyExpectDetailActivity.start(this);
                    } else {
                        if (mBusiness != null && mArea != null) {
                            MyException myException = new MyException();
                            myException.expectedAreaIds = mArea.id;
                            myException.expectedAreaNames = mArea.name;
                            myException.expectedBusinessAreaIds = mBusiness.id;
                            myException.expectedBusinessAreaNames = mBusiness.name;
                            HouseRequirementActivity.start(this, myException, 54);
                        }
                    }
                }
            } else if (requestCode == 54) {
                // 54 is the requirement form's request code on both the prompt path and the
                // post-login path; a successful submission shows a confirmation dialog and stops
                // further prompts.
                mNeedRequest = false;
                ExpectCommitDialog expectCommitDialog = new ExpectCommitDialog(this);
                expectCommitDialog.show();
            }
        }
    }

    private void initWidget() {
        llSearch = findViewById(R.id.llSearch);
        // This id is taken from the com.prilavia.im R class, not the app's own.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvMap = findViewById(R.id.tvMap);
    }

    private void initData() {
        String json = getIntent().getStringExtra("DIALOG_DATA");
        if (!StringUtil.isNullOrEmpty(json)) {
            mFindRoom = new Gson().fromJson(json, FindRoom1.class);
        }
        mHouseType = getIntent().getStringExtra("HOUSE_TYPE");
        houseSourceCondition = (Condition) getIntent().getSerializableExtra("houseSourceCondition");
        rentTypeCondition = (Condition) getIntent().getSerializableExtra("rentTypeCondition");
        searchCondition = (SearchCondition) getIntent().getSerializableExtra("searchCondition");
        latLng = getIntent().getParcelableExtra("latLng");
        key = getIntent().getStringExtra("key");
        if (!StringUtil.isNullOrEmpty(key)) {
            tvTitle.setText(key);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only one launch extra is expected, but if several are present the first non-null one
        // wins, in this order: source condition, rent type, location, search condition, then an
        // unfiltered fragment.
        if (houseSourceCondition != null) {
            houseFragment = HouseFragment.newInstanceBySource(houseSourceCondition);
        } else if (rentTypeCondition != null) {
            houseFragment = HouseFragment.newInstanceByType(rentTypeCondition);
        } else if (latLng != null) {
            houseFragment = HouseFragment.newInstanceLatLng(latLng);
        } else if (searchCondition != null) {
            houseFragment = HouseFragment.newInsSearchCondition(searchCondition);
        } else {
            houseFragment = HouseFragment.newInstance(null);
        }
        // replace puts the fragment into flContainer; commit is asynchronous, so the fragment
        // attaches after onCreate returns.
        ft.replace(R.id.flContainer, houseFragment);
        ft.commit();
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HouseActivity.this, FindHouseInMapActivity.class);
                startActivity(intent);
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索页面
                TrackUtil.app_search_click("有房");
                // llSearch is shared under the transition name "search", which the search screen
                // must also use for the shared-element animation to match.
                Pair linearLayoutPair = Pair.create((View) llSearch, "search");
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(HouseActivity.this, linearLayoutPair);
                Intent intent = new Intent();
                intent.setClass(HouseActivity.this, SearchActivity.class);
                intent.putExtra("searchType", 1);
                ActivityCompat.startActivityForResult(HouseActivity.this, intent, 900, optionsCompat.toBundle());
            }
        });
    }

    @Override
    public void onBackPressed() {// Activity不处理，交给其Fragment消化
        // The first BaseFragment whose onBackPressed returns true consumes the event. If none
        // does, the activity finishes directly instead of calling super.onBackPressed.
        boolean handled = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
                    handled = true;
                    break; // 把back事件交给Fragment处理
                }
            }
        }
        if (!handled)
            super.finish();
    }

    /**
     * 是否需要展示填写自己需求的弹框
     */
    private void isNeedDialog() {
        // Network failures are ignored silently, while server-side errors show their message; in
        // both cases no dialog appears.
        HttpUtil.get(API.alertExpectation()).execute(new GsonCallback<BusinessNeed>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(final BusinessNeed response) {
                // The response can arrive after the user has left, and no dialog is shown on a
                // finishing activity.
                if (isFinishing()) return;
                // A prompt is shown only when the server sends both an area and a business area.
                // They are kept in fields so the post-login result handler can build the same
                // requirement later.
                if (response != null && response.businessArea != null && response.area != null) {
                    QuTrackUtils.trackEvent("房源列表页","ywd_tanchuang_zf_show");
                    TrackUtil.track("ywd_tanchuang_zf_show");
                    mArea = response.area;
                    mBusiness = response.businessArea;
                    final ExpectToFillDialog expectToFillDialog = new ExpectToFillDialog(HouseActivity.this);
                    expectToFillDialog.setExpectClickListener(new ExpectToFillDialog.OnExpectClickListener() {
                        @Override
                        public void okClick() {
                            QuTrackUtils.trackEvent("房源列表页","ywd_tanchuang_zf_yes");
                            TrackUtil.track("ywd_tanchuang_zf_yes");
                            // Without a login the user gets the login dialog, and the requirement
                            // form opens only after login returns under request 34.
                            if (!AccountManager.getInstance().hasLogin()) {
                                showLoginDialog();
                            } else {
                                MyException myException = new MyException();
                                myException.expectedAreaIds = mArea.id;
                                myException.expectedAreaNames = mArea.name;
                                myException.expectedBusinessAreaIds = mBusiness.id;
                                myException.expectedBusinessAreaNames = mBusiness.name;
                                // The community is added only on this direct path and only when it
                                // has a non-empty id; the post-login path builds the requirement
                                // from the area and business area alone.
                                if (response.community != null && !StringUtil.isNullOrEmpty(response.community.id)) {
                                    myException.expectedCommunityIds = response.community.id;
                                    myException.expectedCommunityNames = response.community.name;
                                }
                                HouseRequirementActivity.start(HouseActivity.this, myException, 54);
                            }
                            // The dialog is dismissed in both branches, after the next screen or
                            // the login dialog has been started.
                            expectToFillDialog.dismiss();
                        }
                    });
                    expectToFillDialog.show();
                    expectToFillDialog.setTitleMessage(response.description);
                }
            }
        });
    }

    private void showLoginDialog() {
        QuTrackUtils.trackEvent("房源列表页","ywd_tanchuang_login_show");
        TrackUtil.track("ywd_tanchuang_login_show");
        NiftyDialog niftyDialog = NiftyDialog.newInstance(HouseActivity.this);
        niftyDialog.withTitle("您还未登录")
                .withMessage("是否现在登录保存信息\n获取相符合的最新房东房源")
                .withBtnCancleText("放弃").withBtnOKText("登录")
                .withTitleColor(getResources().getColor(R.color.black))
                .withMessageColor(getResources().getColor(R.color.grey_88))
                .withOkColor(getResources().getColor(R.color.common_red))
                .withCancelColor(getResources().getColor(R.color.black_4A))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuTrackUtils.trackEvent("房源列表页","ywd_tanchuang_login_yes");
                        TrackUtil.track("ywd_tanchuang_login_yes");
                        // Login starts under request 34, which onActivityResult handles by going
                        // on to the expectation detail or the requirement form.
                        MyLoginHomeActivity.startActivity(HouseActivity.this, 34);
                    }
                });
        niftyDialog.show();
    }
}
