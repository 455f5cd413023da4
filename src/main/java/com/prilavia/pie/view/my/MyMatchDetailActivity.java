/*
 * Shows the detail of one recommendation. The id from the start intent is used to fetch a list of
 * MatchDetail entries, and each entry becomes one inflated row in a vertical container. Loading
 * runs through the LoadingView built in initView, whose refresh listener is the only caller of
 * getDetail; on a non-empty result, getDetail clears the container and hands the list to
 * addViewToWindow. Entries whose businessSource is "DK" get the DK row layout and all others get
 * the general layout. Each row wires its own avatar, feedback, chat and call handlers, and
 * feedback submitted through MatchGradePopup comes back through success().
 */
package com.prilavia.pie.view.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MatchDetail;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.MatchGradePopup;
import com.prilavia.pie.view.message.ChatActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class MyMatchDetailActivity extends BaseActivity implements MatchGradePopup.FeedSuccessListener {

    /**
     * Holds one inflated row per MatchDetail, in list order; it is emptied only when a fetch
     * returns a non-empty list.
     */
    private LinearLayout llViewContainer;
    /**
     * Recommendation id read from the "ID" extra; it is passed to getDetail each time the refresh
     * listener fires.
     */
    private String mId;
    private LoadingView mLoadingView;

    /**
     * Stores the id under the "ID" extra, the same key initData reads back; a caller using any
     * other key would leave mId null.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, MyMatchDetailActivity.class);
        intent.putExtra("ID", id);
        context.startActivity(intent);
    }

    /**
     * The order matters: initView creates mLoadingView, so it must run before showLoading;
     * initData sets mId, which the refresh listener reads only when it fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_match_detail, 0);
        setTitle("推荐详情");
        initData();
        initView();
        // Puts the loading view into its loading state; the request itself is issued from the
        // refresh listener registered in initView.
        mLoadingView.showLoading();
    }

    private void initData(){
        mId = getIntent().getStringExtra("ID");
    }

    private void initView() {
        llViewContainer = findViewById(R.id.llViewContainer);
        // This listener is the only path into getDetail in this class, and it reads mId at call
        // time rather than capturing a copy.
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail(mId);
            }
        });
    }

    private void getDetail(String id){
        // Fetches the detail list for id, parsed by Gson into MatchDetail objects; each of the
        // three callbacks takes mLoadingView out of its loading state.
        HttpUtil.get(API.getMatchDetail(id)).execute(new GsonCallback<List<MatchDetail>>() {

            // Transport-level failure: shows the error state together with the generic
            // network-error text from API.
            @Override
            public void onError(Call call, Exception e, int errorBodyCode) {
                mLoadingView.showError();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            // Failure reported by the server: the toast shows the message it returned.
            @Override
            public void onError(int ret, int code, String msg) {
                mLoadingView.showError();
                ToastUtil.show(msg);
            }

            // The loading view is dismissed before the emptiness check, so a null or empty list
            // shows a no-data toast and leaves any rows already in the container untouched.
            @Override
            public void onResponse(List<MatchDetail> list) {
                mLoadingView.dismiss();
                if (list != null && list.size() > 0){
                    // Clearing first makes a repeated load replace the rows instead of appending a
                    // second copy of them.
                    llViewContainer.removeAllViews();
                    addViewToWindow(list);
                } else {
                    ToastUtil.show("未查询到数据");
                }
            }
        });
    }

    /**
     * Adds rows in list order; "DK".equals is false for a null businessSource, so such entries
     * fall through to the general layout.
     */
    private void addViewToWindow(List<MatchDetail> list){
        for (int i = 0; i < list.size(); i++){
            MatchDetail detail = list.get(i);
            if("DK".equals(detail.businessSource)){
                addDKView(detail);
            } else {
                addNewView(detail);
            }
        }
    }

    /**
     * Builds the DK row. Optional fields hide their whole label row when empty or unrecognised,
     * except business area and price, whose text is blanked while the view keeps its place.
     */
    private void addDKView(final MatchDetail bean){
        // Inflated with no parent, so the item root's XML layout params are dropped and the
        // container's default params apply when addView runs at the end.
        View view  = LayoutInflater.from(this).inflate(R.layout.item_match_detail_dk, null);
        RoundImageView rivDKHeader= view.findViewById(R.id.rivDKHeader);
        TextView tvDKBussinessName= view.findViewById(R.id.tvDKBussinessName);
        TextView tvDKBudgetPrice= view.findViewById(R.id.tvDKBudgetPrice);
        LinearLayout llUserGender = view.findViewById(R.id.llUserGender);
        TextView tvDKGender= view.findViewById(R.id.tvDKGender);
        LinearLayout llDKSeeHouseTime= view.findViewById(R.id.llDKSeeHouseTime);
        TextView tvDKSeeHouseTime= view.findViewById(R.id.tvDKSeeHouseTime);
        LinearLayout llDKPersonCount= view.findViewById(R.id.llDKPersonCount);
        TextView tvDKPersonCount= view.findViewById(R.id.tvDKPersonCount);
        LinearLayout llDKRentTime= view.findViewById(R.id.llDKRentTime);
        TextView tvDKRentTime= view.findViewById(R.id.tvDKRentTime);
        LinearLayout llDKSubway= view.findViewById(R.id.llDKSubway);
        TextView tvDKWantSubway= view.findViewById(R.id.tvDKWantSubway);
        LinearLayout llDKWantCommunity= view.findViewById(R.id.llDKWantCommunity);
        TextView tvDKWantCommunity= view.findViewById(R.id.tvDKWantCommunity);
        LinearLayout llDKRentLong= view.findViewById(R.id.llDKRentLong);
        TextView tvDKRentLong= view.findViewById(R.id.tvDKRentLong);
        LinearLayout llRentWay= view.findViewById(R.id.llRentWay);
        TextView tvRentWay= view.findViewById(R.id.tvRentWay);
        LinearLayout llRentDetail= view.findViewById(R.id.llRentDetail);
        TextView tvRentDetail= view.findViewById(R.id.tvRentDetail);
        LinearLayout llDKDailSkill= view.findViewById(R.id.llDKDailSkill);
        TextView tvDkDailSkill= view.findViewById(R.id.tvDkDailSkill);
        TextView tvFeedback= view.findViewById(R.id.tvFeedback);
        TextView tvPhone= view.findViewById(R.id.tvPhone);

        // Avatar, border colour, gender label and the profile click all need user; without it the
        // avatar keeps its layout defaults and gets no click handler.
        if(bean.user != null){
            // This runs from a network callback, so Glide is skipped once the activity has begun
            // finishing.
            if(!isFinishing())
                Glide.with(this).load(bean.user.avatar).into(rivDKHeader);
            // Gender "1" gets one border colour and the 男 label, "2" another colour and 女; any
            // other value, including null, gets a third colour and hides the gender row.
            if("1".equals(bean.user.gender)) {
                rivDKHeader.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
                tvDKGender.setText("男");
            } else if("2".equals(bean.user.gender)) {
                rivDKHeader.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
                tvDKGender.setText("女");
            } else {
                rivDKHeader.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
                llUserGender.setVisibility(View.GONE);
            }

            rivDKHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(MyMatchDetailActivity.this, bean.user.id);
                }
            });
        }

        // Business area and price are prefixed with their label text; when empty, the text is set
        // to "" so the view stays in place but shows nothing.
        if(!StringUtil.isNullOrEmpty(bean.businessAreas)){
            tvDKBussinessName.setText("意向商圈：" + bean.businessAreas);
        } else {
            tvDKBussinessName.setText("");
        }

        if(!StringUtil.isNullOrEmpty(bean.price)){
            tvDKBudgetPrice.setText("预算价格：" + bean.price);
        } else {
            tvDKBudgetPrice.setText("");
        }

        if(!StringUtil.isNullOrEmpty(bean.checkHouseTime)){
            tvDKSeeHouseTime.setText(bean.checkHouseTime);
        } else {
            llDKSeeHouseTime.setVisibility(View.GONE);
        }

        // numberOfPersons is numeric, so 0 rather than an empty string means unset; for example, 3
        // is shown as "3" through string concatenation.
        if(bean.numberOfPersons != 0){
            tvDKPersonCount.setText(bean.numberOfPersons + "");
        } else {
            llDKPersonCount.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.checkInTime)){
            tvDKRentTime.setText(bean.checkInTime);
        } else {
            llDKRentTime.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.subways)){
            tvDKWantSubway.setText(bean.subways);
        } else {
            llDKSubway.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.communities)){
            tvDKWantCommunity.setText(bean.communities);
        } else {
            llDKWantCommunity.setVisibility(View.GONE);
        }

        // periodType "1" maps to long-term (长租) and "2" to short-term (短租); anything else,
        // including null, hides the row.
        if("1".equals(bean.periodType)){
            tvDKRentLong.setText("长租");
        } else if("2".equals(bean.periodType)) {
            tvDKRentLong.setText("短租");
        } else {
            llDKRentLong.setVisibility(View.GONE);
        }

        // rentType follows the same scheme: "1" is a whole unit (整租) and "2" is shared (合租).
        if("1".equals(bean.rentType)){
            tvRentWay.setText("整租");
        } else if("2".equals(bean.rentType)) {
            tvRentWay.setText("合租");
        } else {
            llRentWay.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.description)){
            tvRentDetail.setText(bean.description);
        } else {
            llRentDetail.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.recommend)){
            tvDkDailSkill.setText(bean.recommend);
        } else {
            llDKDailSkill.setVisibility(View.GONE);
        }

        // A feedback value of 0 means none has been given yet, and any other value shows the
        // already-given label; the label is set only here, so it changes only when the rows are
        // rebuilt.
        if(bean.feedback == 0){
            tvFeedback.setText("反馈");
        } else {
            tvFeedback.setText("已反馈");
        }

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_fankui");
                // Creates a new popup on every click and passes it this item's id as a string and
                // its current feedback value; this activity is registered as the listener, so the
                // success() method below is the callback it receives.
                MatchGradePopup  popup = new MatchGradePopup(MyMatchDetailActivity.this);
                popup.showWindow();
                popup.initUIandData(bean.id + "", bean.feedback);
                popup.setSuccessListener(MyMatchDetailActivity.this);
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_call");
                // Dialing needs the user's mobileNumber, so the click only logs the event when
                // user is absent.
                if(bean.user != null)
                    AndroidUtil.dial(MyMatchDetailActivity.this, bean.user.mobileNumber);
            }
        });

        llViewContainer.addView(view);
    }

    /**
     * Builds the general row. Unlike the DK row, every optional row is set explicitly to VISIBLE
     * or GONE, and which chat and phone buttons appear depends on both user and mobileNumber.
     */
    private void addNewView(final MatchDetail bean){
        View view = LayoutInflater.from(this).inflate(R.layout.item_match_detail, null);

        RoundImageView rivHeader = view.findViewById(R.id.rivHeader);
        TextView tvUserName = view.findViewById(R.id.tvUserName);
        TextView tvSimilar = view.findViewById(R.id.tvSimilar);
        TextView tvUserDesc = view.findViewById(R.id.tvUserDesc);
        LinearLayout llLocation = view.findViewById(R.id.llLocation);
        TextView tvLocations = view.findViewById(R.id.tvLocations);
        LinearLayout llCommunity = view.findViewById(R.id.llCommunity);
        TextView tvCommunity = view.findViewById(R.id.tvCommunity);
        LinearLayout llPrice = view.findViewById(R.id.llPrice);
        TextView tvRentPrice = view.findViewById(R.id.tvRentPrice);
        LinearLayout llRentTime = view.findViewById(R.id.llRentTime);
        TextView tvRentTime = view.findViewById(R.id.tvRentTime);
        LinearLayout llRentRequirement = view.findViewById(R.id.llRentRequirement);
        TextView tvRentRequirement = view.findViewById(R.id.tvRentRequirement);
        LinearLayout llUserHome = view.findViewById(R.id.llUserHome);
        TextView tvUserHome = view.findViewById(R.id.tvUserHome);
        LinearLayout llWantSay = view.findViewById(R.id.llWantSay);
        TextView tvWantSay = view.findViewById(R.id.tvWantSay);
        TextView tvChat = view.findViewById(R.id.tvChat);
        TextView tvPhone = view.findViewById(R.id.tvPhone);
        TextView tvFeedback = view.findViewById(R.id.tvFeedback);
        LinearLayout llChatAndPhone = view.findViewById(R.id.llChatAndPhone);
        TextView tvOnlyChat = view.findViewById(R.id.tvOnlyChat);

        if(bean.user != null){
            Glide.with(this).load(bean.user.avatar).into(rivHeader);
            if("1".equals(bean.user.gender)) {
                rivHeader.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
            } else if("2".equals(bean.user.gender)) {
                rivHeader.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
            } else {
                rivHeader.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
            }

            rivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(MyMatchDetailActivity.this, bean.user.id);
                }
            });

            tvUserName.setText(bean.user.nickname);

            // The description is cleared, then built by appending the age label, career and
            // constellation. " / " goes before career only when ageLabel is nonzero, and before
            // constellation when ageLabel is nonzero or career is present. For example, a nonzero
            // ageLabel with no career and a constellation gives the age text + " / " + the
            // constellation.
            tvUserDesc.setText("");
            tvUserDesc.append(bean.user.getAgeLabel());

            if (!StringUtil.isNullOrEmpty(bean.user.career) && bean.user.ageLabel != 0) {
                tvUserDesc.append(" / " + bean.user.career);
            } else if (!StringUtil.isNullOrEmpty(bean.user.career)) {
                tvUserDesc.append(bean.user.career);
            }

            if (!StringUtil.isNullOrEmpty(bean.user.constellation) && (bean.user.ageLabel != 0 || !StringUtil.isNullOrEmpty(bean.user.career))) {
                tvUserDesc.append(" / " + bean.user.constellation);
            } else if(!StringUtil.isNullOrEmpty(bean.user.constellation)) {
                tvUserDesc.append(bean.user.constellation);
            }


            // With a mobile number, the chat-and-phone pair is shown; without one, only the
            // standalone chat button is shown.
            if(!StringUtil.isNullOrEmpty(bean.user.mobileNumber)){
                llChatAndPhone.setVisibility(View.VISIBLE);
                tvOnlyChat.setVisibility(View.GONE);
            } else {
                llChatAndPhone.setVisibility(View.GONE);
                tvOnlyChat.setVisibility(View.VISIBLE);
            }

        } else {
            // With no user, neither chat button group is shown.
            llChatAndPhone.setVisibility(View.GONE);
            tvOnlyChat.setVisibility(View.GONE);
        }

        // similar is a fraction scaled to a percentage with one decimal place; for example, 0.856
        // gives "匹配85.6%".
        tvSimilar.setText("匹配" + String.format("%.1f", (bean.similar * 100)) + "%");

        if(!StringUtil.isNullOrEmpty(bean.locations)){
            llLocation.setVisibility(View.VISIBLE);
            tvLocations.setText(bean.locations);
        } else {
            llLocation.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.communities)){
            llCommunity.setVisibility(View.VISIBLE);
            tvCommunity.setText(bean.communities);
        } else {
            llCommunity.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.price)){
            llPrice.setVisibility(View.VISIBLE);
            tvRentPrice.setText(bean.price);
        } else {
            llPrice.setVisibility(View.GONE);
        }

        // An expectedTime of 0 hides the row and 1 shows the fixed text 随时入住 (move in any time);
        // any other value is passed to TimeUtil and shown as a formatted time.
        if(bean.expectedTime != 0){
            llRentTime.setVisibility(View.VISIBLE);
            if(bean.expectedTime == 1){
                tvRentTime.setText("随时入住");
            } else {
                tvRentTime.setText(TimeUtil.formatTimeForChineseFromLong(bean.expectedTime));
            }
        } else {
            llRentTime.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.requirement)){
            llRentRequirement.setVisibility(View.VISIBLE);
            tvRentRequirement.setText(bean.requirement);
        } else {
            llRentRequirement.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.home)){
            llUserHome.setVisibility(View.VISIBLE);
            tvUserHome.setText(bean.home);
        } else {
            llUserHome.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrEmpty(bean.description)){
            llWantSay.setVisibility(View.VISIBLE);
            tvWantSay.setText(bean.description);
        } else {
            llWantSay.setVisibility(View.GONE);
        }

        // Same feedback labelling as the DK row: 0 means no feedback yet.
        if(bean.feedback == 0){
            tvFeedback.setText("反馈");
        } else {
            tvFeedback.setText("已反馈");
        }

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_fankui");
                MatchGradePopup  popup = new MatchGradePopup(MyMatchDetailActivity.this);
                popup.showWindow();
                popup.initUIandData(bean.id + "", bean.feedback);
                popup.setSuccessListener(MyMatchDetailActivity.this);
            }
        });


        // Both chat buttons open ChatActivity with bean.user and log the same event; the
        // visibility set above decides which of them the user sees.
        tvOnlyChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_sixin");
                ChatActivity.start(MyMatchDetailActivity.this , bean.user);
            }
        });

        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_sixin");
                ChatActivity.start(MyMatchDetailActivity.this , bean.user);
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_detail_call");
                AndroidUtil.dial(MyMatchDetailActivity.this , bean.user.mobileNumber);
            }
        });

        llViewContainer.addView(view);
    }

    /**
     * Receives the MatchGradePopup feedback callback and returns the loading view to its loading
     * state, the same call onCreate ends with.
     */
    @Override
    public void success() {
        mLoadingView.showLoading();
    }
}
