/*
 * Collects a roommate request (one picture through MyUploadPicFragment, six checkbox tags and a
 * description typed or dictated through an iFlytek recognizer dialog) and returns it to the caller
 * as intent extras. On send it reads the uploaded picture URLs, joins the checked tag texts, adds
 * a fixed phrase to the description, sets RESULT_OK and finishes. Speech results are appended to
 * the description field as they arrive. The data reaches the caller only when the screen was
 * opened through startForResult.
 */
package com.prilavia.pie.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.FlytekJsonParser;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.my.MyUploadPicFragment;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.yuyh.library.imgsel.ImgSelConfig;

/**
 * 发起合租
 */

public class NoPublishInfoActivity extends FragmentActivity implements MyUploadPicFragment.OnUploadListener {

    /**
     * Uses startActivity, so the result set on send is not delivered to anyone; use startForResult
     * to receive the extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NoPublishInfoActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The result arrives in the caller's onActivityResult with this requestCode; the slide-in
     * animation pairs with the one used on finish.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, NoPublishInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private RelativeLayout rlPhotoContainer;
    private CheckBox rbTag1;
    private CheckBox rbTag2;
    private CheckBox rbTag3;
    private CheckBox rbTag4;
    private CheckBox rbTag5;
    private CheckBox rbTag6;
    private EditText etDescription;
    private TextView tvSendMessage;
    /**
     * Passed to MyUploadPicFragment.newInstance as its picture limit, matching maxNum(1) on the
     * selector config.
     */
    private int MAX_SIZE = 1;

    //语音变文字相关
    private RecognizerDialog mIatDialog;
    private TextView tvVoiceToText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_publish_info);
        // The recognizer dialog is created before the views; mInitListener reports a failed engine
        // init with its code.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        tvSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // mPicFragment is assigned in initData, which onCreate runs before any click can
                // happen.
                String urls = mPicFragment.getUrls();
                if (!StringUtil.isNullOrEmpty(urls)) {
                    intent.putExtra("PICS", urls);
                }

                // PICS and TAGS are put only when non-empty, while DESC is always present,
                // possibly as "".
                String tag = getTag();
                if (!StringUtil.isNullOrEmpty(tag)) {
                    intent.putExtra("TAGS", tag);
                }
                String strDesc = etDescription.getText().toString().trim();
                // A trimmed entry "abc" becomes "abc,我们合租吧"; blank input yields "" without the
                // phrase.
                intent.putExtra("DESC", TextUtils.isEmpty(strDesc) ? "" : (strDesc + ",我们合租吧"));
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

                TrackUtil.app_qiuhezu_done_click();
            }
        });

        tvVoiceToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result listener is set on every click, right before the dialog is shown.
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                ToastUtil.show("请开始说话...");
            }
        });
    }

    /**
     * Joins the texts of checked boxes in order 1 to 6 with commas, then drops the trailing comma.
     * Example: boxes 2 and 5 with texts A and B give "A,B,", which becomes "A,B"; with no box
     * checked the result is "".
     */
    private String getTag() {
        String tag = "";
        if (rbTag1.isChecked()) {
            tag += rbTag1.getText() + ",";
        }
        if (rbTag2.isChecked()) {
            tag += rbTag2.getText() + ",";
        }
        if (rbTag3.isChecked()) {
            tag += rbTag3.getText() + ",";
        }
        if (rbTag4.isChecked()) {
            tag += rbTag4.getText() + ",";
        }
        if (rbTag5.isChecked()) {
            tag += rbTag5.getText() + ",";
        }
        if (rbTag6.isChecked()) {
            tag += rbTag6.getText() + ",";
        }
        if (tag.endsWith(",")) {
            tag = tag.substring(0, tag.length() - 1);
        }
        return tag;
    }

    private void initView() {
        rlPhotoContainer = findViewById(R.id.rlPhotoContainer);

        rbTag1 = findViewById(R.id.rbTag1);
        rbTag2 = findViewById(R.id.rbTag2);
        rbTag3 = findViewById(R.id.rbTag3);
        rbTag4 = findViewById(R.id.rbTag4);
        rbTag5 = findViewById(R.id.rbTag5);
        rbTag6 = findViewById(R.id.rbTag6);

        tvVoiceToText = findViewById(R.id.tvVoiceToText);
        etDescription = findViewById(R.id.etDescription);
        tvSendMessage = findViewById(R.id.tvSendMessage);
    }

    private void initData() {
        // Single selection with cropping and a camera option.
        ImgSelConfig.Builder builder = new ImgSelConfig.Builder(NoPublishInfoActivity.this)
                .multiSelect(false)
                .maxNum(1).needCrop(true).needCamera(true).cropSize(1, 1, 1, 1);
        mPicFragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        mPicFragment.setSelConfig(builder.build());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rlPhotoContainer, mPicFragment);
        transaction.commit();
    }

    private MyUploadPicFragment mPicFragment;

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves a startForResult caller with RESULT_CANCELED and no
        // data.
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onUploadBefore() {

    }

    @Override
    public void onUploadEnd() {

    }

    @Override
    public void onImgDelete() {

    }

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        // Every chunk is parsed and appended whether or not isLast is set, and the cursor is moved
        // to the end of the text.
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = FlytekJsonParser.parseIatResult(results.getResultString());
            if (!StringUtil.isNullOrEmpty(text)) {
                etDescription.append(text);
                etDescription.setSelection(etDescription.length());
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            ToastUtil.show(error.getPlainDescription(true));
        }

    };

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Code 0 means success; any other code is shown to the user.
            if (code != 0) {
                ToastUtil.show("初始化失败，错误码：" + code);
            }
        }
    };
}
