/*
 * Lets the user choose one of four poster identities, stored as mType 1 to 4, before publishing a
 * house. Each option row unchecks all four icons, checks its own, stores its type, turns the
 * confirm button red and sends two tracking events. Confirm shows a toast while mType is still 0.
 * Type 4 only opens DownloadDialog. Any other type closes this screen and opens
 * HasHousePublishActivity with the optional id extra and the type as a string. One shared click
 * listener handles every clickable view by switching on its id.
 */
package com.prilavia.pie.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.dialog.DownloadDialog;
import com.base.library.BaseActivity;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

public class IdentifyChoiceActivity extends BaseActivity {

    private ImageView ivIdentifyBack;

    private LinearLayout llFangDong;
    private ImageView ivFangDong;

    private LinearLayout llZhuanZu;
    private ImageView ivZhuanZu;

    private LinearLayout llHeZu;
    private ImageView ivHeZu;

    private LinearLayout llZhongJie;
    private ImageView ivZhongJie;

    private TextView tvOK;

    /**
     * 0 means no choice yet; 1 to 4 match the four option rows in the order they are handled
     * below.
     */
    private int mType;
    /**
     * Taken from the "id" extra; null when the screen was opened through either start overload, or
     * through startWithId with an empty id.
     */
    private String mId;
    private boolean adminPublishHouse;

    /**
     * One listener for the back icon, the four option rows and the confirm button; initListener
     * attaches it to each of them.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ivIdentifyBack:
                    finish();
                    break;
                case R.id.llFangDong:
                    // Every icon is reset before the tapped one is checked, so exactly one option
                    // shows as checked at a time.
                    initAllUnChecked();
                    ivFangDong.setImageResource(R.drawable.identify_checked);
                    mType = 1;

                    if (mType != 0) {
                        // The confirm button only ever turns red: a choice can be changed but
                        // never cleared here, so mType never returns to 0 after the first pick.
                        tvOK.setBackgroundResource(R.drawable.shape_red_round_bg);
                    }

                    QuTrackUtils.trackEvent("身份选择页", "app_fangpost_choice", "业主");
                    TrackUtil.track("app_fangpost_choice", "choice_type", "业主");
                    break;
                case R.id.llZhuanZu:
                    initAllUnChecked();
                    ivZhuanZu.setImageResource(R.drawable.identify_checked);
                    mType = 2;
                    if (mType != 0) {
                        tvOK.setBackgroundResource(R.drawable.shape_red_round_bg);
                    }
                    QuTrackUtils.trackEvent("身份选择页", "app_fangpost_choice", "转租");
                    TrackUtil.track("app_fangpost_choice", "choice_type", "转租");

                    break;
                case R.id.llHeZu:
                    initAllUnChecked();
                    ivHeZu.setImageResource(R.drawable.identify_checked);
                    mType = 3;

                    if (mType != 0) {
                        tvOK.setBackgroundResource(R.drawable.shape_red_round_bg);
                    }
                    QuTrackUtils.trackEvent("身份选择页", "app_fangpost_choice", "合租");
                    TrackUtil.track("app_fangpost_choice", "choice_type", "合租");

                    break;
                case R.id.llZhongJie:
                    initAllUnChecked();
                    ivZhongJie.setImageResource(R.drawable.identify_checked);
                    mType = 4;

                    if (mType != 0) {
                        tvOK.setBackgroundResource(R.drawable.shape_red_round_bg);
                    }
                    // The agent option shows DownloadDialog as soon as it is picked, and confirm
                    // shows it again instead of continuing.
                    new DownloadDialog(IdentifyChoiceActivity.this).show();
                    QuTrackUtils.trackEvent("身份选择页", "app_fangpost_choice", "中介");
                    TrackUtil.track("app_fangpost_choice", "choice_type", "中介");

                    break;
                case R.id.tvOK:
                    // Confirm does nothing but show a toast until one option has been picked.
                    if (mType == 0) {
                        ToastUtil.show("请选择你的身份！");
                        return;
                    }
                    QuTrackUtils.trackEvent("身份选择页", "app_fangpost_choice_ensure");
                    TrackUtil.track("app_fangpost_choice_ensure");

                    if (mType == 4) {
                        new DownloadDialog(IdentifyChoiceActivity.this).show();
                    } else {
                        // The type is passed as text, for example mType 3 becomes "3"; mId may be
                        // null here when no id was given.
                        finish();
                        HasHousePublishActivity.startForEdit(IdentifyChoiceActivity.this, mId, mType + "");

                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, IdentifyChoiceActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts through the fragment, so the launch goes through the fragment's own startActivity; no
     * id extra is added.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), IdentifyChoiceActivity.class);
        fragment.startActivity(intent);
    }

    /**
     * An empty or null id is left out of the intent, so onCreate then reads mId as null.
     */
    public static void startWithId(Activity activity, String id) {
        Intent intent = new Intent();
        if (!StringUtil.isNullOrEmpty(id)) {
            intent.putExtra("id", id);
        }
        intent.setClass(activity, IdentifyChoiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("身份选择页");
        setContentView(R.layout.activity_identify_choice);
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        mId = getIntent().getStringExtra("id");

        // Views are looked up first because initListener attaches the listener to those same
        // references.
        initView();

        initListener();

    }


    private void initView() {
        ivIdentifyBack = findViewById(R.id.ivIdentifyBack);
        llFangDong = findViewById(R.id.llFangDong);
        ivFangDong = findViewById(R.id.ivFangDong);
        llZhuanZu = findViewById(R.id.llZhuanZu);
        ivZhuanZu = findViewById(R.id.ivZhuanZu);
        llHeZu = findViewById(R.id.llHeZu);
        ivHeZu = findViewById(R.id.ivHeZu);
        llZhongJie = findViewById(R.id.llZhongJie);
        ivZhongJie = findViewById(R.id.ivZhongJie);
        tvOK = findViewById(R.id.tvOK);
    }

    private void initListener() {
        llFangDong.setOnClickListener(listener);
        ivIdentifyBack.setOnClickListener(listener);
        llZhuanZu.setOnClickListener(listener);
        llHeZu.setOnClickListener(listener);
        llZhongJie.setOnClickListener(listener);
        tvOK.setOnClickListener(listener);
    }

    /**
     * Resets all four option icons; the caller then checks the one that was picked.
     */
    private void initAllUnChecked() {
        ivFangDong.setImageResource(R.drawable.identify_uncheck);
        ivZhuanZu.setImageResource(R.drawable.identify_uncheck);
        ivHeZu.setImageResource(R.drawable.identify_uncheck);
        ivZhongJie.setImageResource(R.drawable.identify_uncheck);
    }

}
