/*
 * Signing-plan detail page that shows either a "publish a house" button or a card for the user's
 * house with a poster button. initUI chooses between them from the login state. When logged in, it
 * fetches the plan detail, and the response can switch the page back to the publish button. The
 * publish button sends logged-out users to login with request 67, whose successful return reruns
 * initUI. For logged-in users it asks the server whether publishing is allowed and sends
 * administrators and regular users to different screens. The poster button uses the stored
 * mSignPlanDetail to fetch a poster and lays PosterFragment over the activity content.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.AdminPublishHouse;
import com.prilavia.pie.model.RentTypeEnum;
import com.prilavia.pie.model.SignPlanDetail;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * （室友或房主）签约计划详情页
 */
public class SignPlanDetailActivity extends BaseActivity {
    private final int HAS_HOUSE = 99;
    private TextView tvTime;
    private TextView tvPrice;
    private ImageView tvPublishHouse;
    private ImageView ivSignPlanHeader;
    private LinearLayout llHouseDetail;
    private ImageView ivHouseBigPic;
    private TextView tvHouseName;
    private TextView tvHousePrice;
    private TextView tvHouseStruct;
    private TextView tvPayType;
    private ImageView tvHousePoster;

    /**
     * Last plan detail returned by the server; it stays null until getHouseInfo gets a response.
     */
    private SignPlanDetail mSignPlanDetail;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SignPlanDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_plan_detail);

        DisplayUtils.setScreenFullStateBar(this);

        // initView must come first, because both the listeners and initUI dereference the view
        // fields.
        initView();
        initListener();
        initUI();
    }

    private void initUI() {
        boolean isLogin = AccountManager.getInstance().hasLogin();
        // When logged in, the house card is shown before the request returns; getHouseInfo may
        // hide it again.
        if (isLogin) {
            llHouseDetail.setVisibility(View.VISIBLE);
            tvHousePoster.setVisibility(View.VISIBLE);
            tvPublishHouse.setVisibility(View.GONE);
            getHouseInfo();
        } else {
            llHouseDetail.setVisibility(View.GONE);
            tvHousePoster.setVisibility(View.GONE);
            tvPublishHouse.setVisibility(View.VISIBLE);
        }
    }


    private void initListener() {
        tvPublishHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行登录判断
                boolean isLogin = AccountManager.getInstance().hasLogin();
                if (!isLogin) {
                    // onActivityResult matches request code 67 and refreshes the page after a
                    // successful login.
                    MyLoginHomeActivity.startActivity(SignPlanDetailActivity.this, 67);
                } else {
                    //判断是否是管理员
                    String id = AccountManager.getInstance().getUser().id;
                    // getCanPublish only acts when the type is "HOUSE", so this value drives the
                    // routing there.
                    getCanPublish(id, "HOUSE");
                }
            }
        });

        tvHousePoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the plan response arrives, mSignPlanDetail is null and the tap is
                // ignored.
                if (mSignPlanDetail != null) {
                    getPoster(mSignPlanDetail.house.id);
                }
            }
        });


    }

    private void initView() {
        ivSignPlanHeader = findViewById(R.id.ivSignPlanHeader);
        tvPublishHouse = findViewById(R.id.tvPublishHouse);
        llHouseDetail = findViewById(R.id.llHouseDetail);
        ivHouseBigPic = findViewById(R.id.ivHouseBigPic);
        tvHouseName = findViewById(R.id.tvHouseName);
        tvHousePrice = findViewById(R.id.tvHousePrice);
        tvHouseStruct = findViewById(R.id.tvHouseStruct);
        tvPayType = findViewById(R.id.tvPayType);
        tvHousePoster = findViewById(R.id.tvHousePoster);
        tvPrice = findViewById(R.id.tvPrice);
        tvTime = findViewById(R.id.tvTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login reruns initUI, which now shows the house card and fetches the plan.
        if (requestCode == 67 && resultCode == RESULT_OK) {
            initUI();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getHouseInfo() {
        HttpUtil.get(API.contractPlanDetail())
                .execute(new GsonCallback<SignPlanDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(SignPlanDetail response) {
                        // The isFinishing check keeps the callback from updating views after the
                        // user has left the page.
                        if (response == null || isFinishing()) {
                            return;
                        }
                        mSignPlanDetail = response;
                        //有房源展示房源信息
                        if (response.contractPlan && response.house != null) {
                            llHouseDetail.setVisibility(View.VISIBLE);
                            tvHousePoster.setVisibility(View.VISIBLE);
                            tvPublishHouse.setVisibility(View.GONE);
                            setHouseDetail(response.house);
                        } else {
                            llHouseDetail.setVisibility(View.GONE);
                            tvHousePoster.setVisibility(View.GONE);
                            tvPublishHouse.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    public void setHouseDetail(SignPlanDetail.House houseDetail) {

        RequestOptions requestOptions = new RequestOptions();
        // Rounds the image corners with a radius of 4, and shows the loading drawable until the
        // image arrives.
        requestOptions.optionalTransform(new GlideRoundTransform(this, 4));
        requestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(this).load(houseDetail.listImageUrl).apply(requestOptions).into(ivHouseBigPic);
        // Joined with hyphens as area, business area, then community.
        tvHouseName.setText(houseDetail.areaName + "-" + houseDetail.businessAreaName + "-" + houseDetail.communityName);
        // For example, a rent of 2500 displays as "￥2500元/月".
        tvHousePrice.setText("￥" + houseDetail.rent + "元/月");

        String rentType = RentTypeEnum.getName(houseDetail.rentType);

        // For example, room 3, parlor 1 and toiletCount 2 give "3室1厅2卫-" followed by the rent-type
        // name from RentTypeEnum.
        tvHouseStruct.setText(houseDetail.room + "室" + houseDetail.parlor + "厅" + houseDetail.toiletCount + "卫-" + rentType);
        String payment = StringUtil.checkPayState(houseDetail.payment);
        tvPayType.setText(payment);
        // The bonus, term and expiry come from the SignActivityManager singleton, not from this
        // response. Terms 1 and 2 show the bonus with the time left until expiry. Term 3 shows the
        // sign-to-earn text and hides the countdown. Any other term keeps the default text set
        // just below and leaves tvTime unchanged.
        int term = SignActivityManager.getInstance().getTerm();
        int bonus = SignActivityManager.getInstance().getBonus();
        long time = SignActivityManager.getInstance().getExpireTime();
        tvPrice.setText("距离" + bonus + "元奖励金");
        if (1 == term || 2 == term) {
            tvPrice.setText("距离获得" + bonus + "元奖励金");
            tvTime.setText("还剩" + TimeUtil.getLeftTimeTwo(time));
        } else if (3 == term) {//签约即可，不显示倒计时
            // For example, term 3 with a bonus of 200 shows "签约即可获得200元奖励金".
            tvPrice.setText("签约即可获得" + bonus + "元奖励金");
            tvTime.setVisibility(View.GONE);
        }
    }


    private void getPoster(String id) {
        // A null or empty id does nothing: no progress bar is shown and no request is sent.
        if (!StringUtil.isNullOrEmpty(id)) {
            // Every callback below dismisses this progress bar before doing anything else.
            showBar();
            HttpUtil.post(API.getPoster(id, "0"))
                    .execute(new GsonCallback<String>() {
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
                        public void onResponse(String response) {
                            dismissBar();
                            // The poster is added, not swapped in, over android.R.id.content, so
                            // it covers this page and the back key removes it. Committing while
                            // allowing state loss lets a late response still show the poster after
                            // the activity state is saved; that transaction is then not restored.
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("PosterFragment")
                                    .add(android.R.id.content, PosterFragment.newInstance(response, "有房"))
                                    .commitAllowingStateLoss();
                        }
                    });
        }
    }

    private void getCanPublish(String id, String type) {
        HttpUtil.post(API.getCanPublish(id, type))
                .execute(new GsonCallback<AdminPublishHouse>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showBar();
                    }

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
                    public void onResponse(AdminPublishHouse response) {
                        dismissBar();
                        if (type.equals("HOUSE")) {
                            User user = AccountManager.getInstance().getUser();
                            // An administrator whom the server marks as having published opens
                            // HasHousePublishActivity in edit mode with empty arguments. Other
                            // administrators get a web page built from the apartment URL with link
                            // parameters. Non-administrators, or a null user, go to the identity
                            // choice screen.
                            if (user != null && user.isAdministrators) {
                                if (response.administratorsIsPublishHouse) {
                                    HasHousePublishActivity.startForEdit(SignPlanDetailActivity.this, "", "");
                                } else {
                                    WebActivity.start(SignPlanDetailActivity.this, Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL));
                                }
                            } else {
                                IdentifyChoiceActivity.start(SignPlanDetailActivity.this);
                            }
                        }
                    }
                });
    }
}
