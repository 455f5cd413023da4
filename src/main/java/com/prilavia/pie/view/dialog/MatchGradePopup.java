/*
 * Shows a full-screen popup where the user rates a match with one to five stars and then taps one
 * of three reasons, which posts a single feedback code from 1 to 15 to the server. The constructor
 * inflates the layout and attaches the listeners. initUIandData must come next: it stores the
 * target id and restores any earlier feedback, and showWindow then displays the popup. setReasonUI
 * turns the star count and chosen reason into a code through the tags it sets on the reasons, and
 * initUIandData decodes a stored code back into the same star and reason. A successful post
 * notifies the optional FeedSuccessListener and dismisses the popup.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.weidgets.RatingBar;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import okhttp3.Call;

public class MatchGradePopup extends RelativePopupWindow {
    private     Activity                            mActivity;
    private     RelativeLayout                      rlRootView;
    private     LinearLayout                        llAllBtn;
    private     RatingBar                           ratingbar;
    private     LinearLayout                        llReason;
    private     TextView                            tvReason1;
    private     TextView                            tvReason2;
    private     TextView                            tvReason3;
    private     Animation                           mShowAnimation;
    private     Animation                           mHideAnimation;
    /**
     * Five rows of three reason labels, one row per star count. The label at row r, column c (both
     * from 0) carries feedback code r * 3 + c + 1, so row 2, column 1 is code 8.
     */
    private     String[][]                          matchConditions = new String[][]{
                                                                          {"信息不匹配","联系不到用户","对方已找好房子"},
                                                                          {"部分信息匹配","对方未决定看房","沟通过程感觉较差"},
                                                                          {"信息基本匹配","对方未决定看房","沟通过程感觉一般"},
                                                                          {"信息匹配","沟通过程感觉不错","对方已决定看房"},
                                                                          {"信息非常匹配","已决定看房","已成功签约"}
                                                                      };

    /**
     * Id sent with every feedback request. While it is null or empty, matchFeedback refuses to
     * post.
     */
    private     String                              mId;
    /**
     * Previously submitted code, with 0 meaning none; any other value is read as 1..15, the range
     * the reason tags produce.
     */
    private     int                                 mFeedback = 0;
    /**
     * Star count restored from mFeedback, or -1 when there is none. setReasonUI highlights a
     * reason only when the shown star count equals this value, and the rating listener never
     * updates it.
     */
    private     int                                 mCurrentStarSelected = -1;//当前选择了多少星
    private     int                                 mCurrentItemSelected = -1;//星下面哪个原因是被选中的

    public MatchGradePopup(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_match_grade, null);

        rlRootView = (RelativeLayout) view.findViewById(R.id.rlRootView);
        llAllBtn = (LinearLayout) view.findViewById(R.id.llAllBtn);
        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        llReason = (LinearLayout) view.findViewById(R.id.llReason);
        llReason.setVisibility(View.GONE);
        tvReason1 = (TextView) view.findViewById(R.id.tvReason1);
        tvReason2 = (TextView) view.findViewById(R.id.tvReason2);
        tvReason3 = (TextView) view.findViewById(R.id.tvReason3);

        mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        mHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is full-screen in both directions, so rlRootView covers the whole window
        // behind the dimmed background and receives taps outside the button panel.
        setBackgroundDrawable(new ColorDrawable(0x50000000));
        setFocusable(true);
        setOutsideTouchable(true);
        // With clipping off, the popup window may extend beyond the screen's bounds rather than
        // being pushed inside them.
        setClippingEnabled(false);
        setTouchable(true);
        // On API 21 and up the window gets no animation style, so only llAllBtn's own slide-in and
        // slide-out animations play.
        if (Build.VERSION.SDK_INT >= 21) {
            setAnimationStyle(0);
        }
        //初始化事件监听
        initListener();
    }

    /**
     * Restores earlier feedback, if any, then gives the button panel a bottom margin equal to the
     * screen height not taken by the activity's content. The margin calculation reads the content
     * view's height, so it only gives a meaningful value after that view has been laid out; before
     * layout the height is 0.
     */
    public void initUIandData(String id,int feedback) {
        mId = id;
        mFeedback = feedback;
        //之前已经反馈过
        if (mFeedback != 0) {
            // Decodes the code with star = ceil(code / 3) and reason = code % 3, where a remainder
            // of 0 means reason 3. For example, code 8 gives ceil(2.67) = 3 stars and 8 % 3 = 2,
            // which is the tag setReasonUI puts on tvReason2 for three stars.
            mCurrentStarSelected = (int) Math.ceil((double) mFeedback / 3d);
            ratingbar.setStar(mCurrentStarSelected);
            llReason.setVisibility(View.VISIBLE);
            mCurrentItemSelected = mFeedback%3;
            if (mCurrentItemSelected == 0)
                mCurrentItemSelected = 3;
            setReasonUI(mCurrentStarSelected);
        }

        //获得View的原始bottom，粗暴的方式用layoutparams还没找到更好的解决办法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View rootview = mActivity.getWindow().getDecorView();
            final ViewGroup contentFrameLayout = (ViewGroup) rootview.findViewById(android.R.id.content);
            final View contentView = contentFrameLayout.getChildAt(0);
            // Holds the decor view's system UI flags at first; the same variable is then reused
            // for the computed margin.
            int height = rootview.getSystemUiVisibility();
            //full screen
            if ((height&View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                height = DisplayUtils.getHeightPixel(mActivity) - contentView.getHeight();
            }
            else {
                // Example: a 1920 px screen with a 60 px status bar and 1776 px of content gives a
                // bottom margin of 84 px, lifting the panel above the area below the content.
                height = DisplayUtils.getHeightPixel(mActivity) - DisplayUtils.getStatusBarHeight(mActivity)
                        - contentView.getHeight();
            }
            // The cast relies on llAllBtn's parent supplying margin-capable layout params.
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) llAllBtn.getLayoutParams();
            margin.setMargins(0,0,0,height);
            llAllBtn.setLayoutParams(margin);
        }
    }

    /**
     * For a star count of 1 to 5, fills the three reason labels and tags them with codes (star -
     * 1) * 3 + 1 through (star - 1) * 3 + 3. Any other value leaves the labels and tags as they
     * were. All three labels are then shown plain, unless the star count equals the restored one,
     * in which case the restored reason is highlighted.
     */
    private void setReasonUI(int rawStart) {
        switch (rawStart){
            case 1:
                tvReason1.setText(matchConditions[0][0]);
                tvReason1.setTag(1);
                tvReason2.setText(matchConditions[0][1]);
                tvReason2.setTag(2);
                tvReason3.setText(matchConditions[0][2]);
                tvReason3.setTag(3);
                break;

            case 2:
                tvReason1.setText(matchConditions[1][0]);
                tvReason1.setTag(4);
                tvReason2.setText(matchConditions[1][1]);
                tvReason2.setTag(5);
                tvReason3.setText(matchConditions[1][2]);
                tvReason3.setTag(6);

                break;

            case 3:
                tvReason1.setText(matchConditions[2][0]);
                tvReason1.setTag(7);
                tvReason2.setText(matchConditions[2][1]);
                tvReason2.setTag(8);
                tvReason3.setText(matchConditions[2][2]);
                tvReason3.setTag(9);
                break;

            case 4:
                tvReason1.setText(matchConditions[3][0]);
                tvReason1.setTag(10);
                tvReason2.setText(matchConditions[3][1]);
                tvReason2.setTag(11);
                tvReason3.setText(matchConditions[3][2]);
                tvReason3.setTag(12);
                break;

            case 5:
                tvReason1.setText(matchConditions[4][0]);
                tvReason1.setTag(13);
                tvReason2.setText(matchConditions[4][1]);
                tvReason2.setTag(14);
                tvReason3.setText(matchConditions[4][2]);
                tvReason3.setTag(15);
                break;
        }

        // When the user picks a star count different from the restored one, the highlight is
        // cleared; going back to the original count brings the highlight back.
        if (rawStart != mCurrentStarSelected) {
            tvReason1.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
            tvReason2.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
            tvReason3.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
        }
        //设置FC0颜色
        else {
            // After a restore, this holds 1 to 3; any other value matches no case and keeps the
            // previous colours.
            switch (mCurrentItemSelected) {
                case 1:
                    tvReason1.setTextColor(mActivity.getResources().getColor(R.color.yellow_FC0));
                    tvReason2.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason3.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    break;

                case 2:
                    tvReason1.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason2.setTextColor(mActivity.getResources().getColor(R.color.yellow_FC0));
                    tvReason3.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    break;

                case 3:
                    tvReason1.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason2.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason3.setTextColor(mActivity.getResources().getColor(R.color.yellow_FC0));
                    break;
            }
        }
    }

    /**
     * A single listener serves the backdrop, the panel and the three reasons, and tells them apart
     * by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //点击按钮区域不关闭
                case R.id.llAllBtn:
                    // The panel's do-nothing listener consumes taps on it, so they do not fall
                    // through to rlRootView, which would close the popup.
                    break;

                case R.id.rlRootView:
                    hideWindow();
                    break;

                case R.id.tvReason1:
                    // The tag is the Integer code that setReasonUI set for the current star count.
                    // It is unboxed and turned into a decimal string such as "8".
                    String commendationCode = "" + (int) tvReason1.getTag();
                    matchFeedback(commendationCode,mId);
                    break;

                case R.id.tvReason2:
                    commendationCode = "" + (int) tvReason2.getTag();
                    matchFeedback(commendationCode,mId);
                    break;

                case R.id.tvReason3:
                    commendationCode = "" + (int) tvReason3.getTag();
                    matchFeedback(commendationCode,mId);
                    break;


            }
        }
    };

    private void initListener() {
        rlRootView.setOnClickListener(listener);
        llAllBtn.setOnClickListener(listener);
        tvReason1.setOnClickListener(listener);
        tvReason2.setOnClickListener(listener);
        tvReason3.setOnClickListener(listener);

        // Every rating change reveals the reason row and relabels it. The float rating is
        // truncated, so 3.5 would show the three-star reasons.
        ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override public void onRatingChange(float RatingCount) {
                llReason.setVisibility(View.VISIBLE);
                setReasonUI((int) RatingCount);
            }
        });
    }

    /**
     * Starts the panel's slide-in animation and anchors the popup at the bottom of the activity's
     * content view.
     */
    public void showWindow() {
        llAllBtn.startAnimation(mShowAnimation);
        final ViewGroup contentFrameLayout = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(
                android.R.id.content);
        View contentView = contentFrameLayout.getChildAt(0);
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Plays the slide-out animation on the panel and dismisses the popup only when that animation
     * ends, so the panel is seen leaving before the window goes.
     */
    private void hideWindow() {
        llAllBtn.startAnimation(mHideAnimation);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * With an empty id, this only shows a toast and sends nothing. A network failure shows a
     * generic network-error message, and a server error shows the server's own message; in both
     * cases the popup stays open. On success, the listener is told first, then a toast appears and
     * the popup closes at once without the slide-out animation.
     */
    private void matchFeedback(String commendationCode,String UID) {
        if (StringUtil.isNullOrEmpty(UID)) {
            ToastUtil.show("暂时不能反馈");
            return;
        }

        HttpUtil.post(API.matchFeedback(commendationCode, UID)).execute(new GsonCallback<Object>() {
            @Override public void onError(Call call, Exception e, int errorCode) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override public void onError(int ret,int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override public void onResponse(Object response) {
                //通知监听方反馈成功
                if (successListener != null)
                    successListener.success();
                ToastUtil.show("反馈成功");
                dismiss();
            }
        });
    }


    /**
     * Lets the host learn that feedback was accepted; the callback runs before the popup is
     * dismissed.
     */
    public interface FeedSuccessListener{
        void success();
    }

    private FeedSuccessListener successListener;

    /**
     * The listener is optional; when it is null, a success only shows the toast and dismisses the
     * popup.
     */
    public void setSuccessListener(FeedSuccessListener successListener) {
        this.successListener = successListener;
    }
}
