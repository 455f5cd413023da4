/*
 * Collects feedback text, a required contact and uploaded pictures, checks them, and posts them to
 * the feedback endpoint. onCreate looks up the views, attaches the listeners, and then places a
 * MyUploadPicFragment in the picture container. The fragment reports upload start and end through
 * the OnUploadListener callbacks, which show and hide the progress bar. Tapping submit reads both
 * text fields and rejects empty ones with a toast. commit() then sends the content, the fragment's
 * URLs and the contact, and a successful reply closes the screen.
 */
package com.prilavia.pie.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.utils.HttpUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 描述:我的信息反馈
 */
public class MyFeedBackActivity extends BaseActivity implements MyUploadPicFragment.OnUploadListener {

    private EditText et_feedback;
    /**
     * Set by the submit click before commit() runs, because commit() reads it rather than the text
     * field.
     */
    private String mContent;
    private EditText etContanct;
    private TextView tv_count_limit;
    private TextView tvCommitBack;
    private MyUploadPicFragment fragment;
    /**
     * Passed unchanged to MyUploadPicFragment.newInstance when the picture fragment is created.
     */
    private int MAX_SIZE = 4;

    /**
     * Opens this screen from any Context with an explicit intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_feedback, 0);
        setTitle("意见反馈");
        // initView must come before initListener, since the listeners are attached to the views it
        // looks up.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // Kept in a field so commit() can later ask it for the uploaded picture URLs.
        fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        fragment.setOnUploadListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rlUpPicContainer, fragment);
        transaction.commit();
    }

    private void initView() {
        etContanct = findViewById(R.id.etContanct);
        et_feedback = findViewById(R.id.et_feedback);
        tv_count_limit = findViewById(R.id.tv_count_limit);
        tvCommitBack = findViewById(R.id.tvCommitBack);
    }

    private void initListener() {
        tvCommitBack.setOnClickListener(listener);
        et_feedback.setOnClickListener(listener);
        // The 200-character cap matches the denominator shown by the counter below.
        et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Counts the raw text, spaces included, so typing 57 characters shows "57/200".
                tv_count_limit.setText(length + "/200");
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same listener is also set on the feedback field, but only the submit button's id
            // triggers validation and sending.
            if(view.getId()==R.id.tvCommitBack){
                mContent = et_feedback.getText().toString().trim();
                // Trimmed first, so a contact made only of spaces counts as empty and is rejected.
                String contract=etContanct.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(mContent)) {
                    ToastUtil.show("反馈内容不能为空");
                    return;
                }
                if (StringUtil.isNullOrEmpty(contract)) {
                    ToastUtil.show("联系方式不能为空");
                    return;
                }
                commit();
            }

        }
    };

    public void commit() {
        HashMap<String,String> map=new HashMap<>();
        map.put("content",mContent);
        map.put("url",fragment.getUrls());
        map.put("contact",etContanct.getText().toString().trim());
        // onBefore shows the progress bar, and both error paths dismiss it with a toast. On
        // success a toast is shown and the activity finishes.
        HttpUtil.post(API.feedback(map)).execute(new GsonCallback<Object>() {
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
                ToastUtil.show(API.getErrorMsg(code));
            }

            @Override
            public void onResponse(Object response) {
                ToastUtil.show("提交成功！");
                finish();
            }
        });
    }


    @Override
    public void onUploadBefore() {
        showBar();
    }

    @Override
    public void onUploadEnd() {
        dismissBar();
    }

    @Override
    public void onImgDelete() {

    }
}
