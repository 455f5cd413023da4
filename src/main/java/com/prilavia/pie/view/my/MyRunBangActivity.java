/*
 * Lets the user write a text post, optionally with one uploaded picture, and submits it against
 * the item passed in by the caller. start packs the id, infoType and name extras and launches with
 * request code 901. onCreate then binds the views, reads those extras into fields, embeds the
 * picture upload fragment, and finally wires the publish button. A click validates the text, reads
 * the uploaded URLs from the fragment and calls postInfo. On success, postInfo returns result code
 * 902 to the caller, marks the "news_change" refresh key and closes the screen.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.RefreshUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 发布帮派动态
 */
public class MyRunBangActivity extends BaseActivity {

    private EditText etMyRun;
    private TextView tvPublishRun;

    private String infoId;
    private String infoType;
    private String name;
    private String mContent;
    private String images;
    private MyUploadPicFragment fragment;
    private RelativeLayout rlPicContainer;

    private final int MAX_PIC = 1;

    public static void start(Activity context, String id, String infoType, String name) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("infoType", infoType);
        intent.putExtra("name", name);
        intent.setClass(context, MyRunBangActivity.class);
        // The caller's onActivityResult sees request code 901, paired with result code 902 when
        // postInfo succeeds.
        context.startActivityForResult(intent, 901);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_run_bang, 0);
        // initData replaces this title with the decoded name extra, or with a fallback title if
        // decoding fails.
        setTitle("帮派");
        initView();
        initData();
        // Listeners are attached last, after initView has bound tvPublishRun and initData has
        // created the upload fragment that the click handler reads.
        initListener();
    }

    private void initListener() {
        tvPublishRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns whitespace-only input, such as "   ", into an empty string, which
                // is rejected below without sending any request.
                mContent = etMyRun.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(mContent)) {
                    ToastUtil.show("动态不能为空");
                    return;
                }
                images = fragment.getUrls();
                postInfo();


            }
        });
    }

    private void initData() {

        Intent intent = getIntent();
        infoId = intent.getStringExtra("id");
        infoType = intent.getStringExtra("infoType");
        name = intent.getStringExtra("name");
        try {
            // The name extra is URL-decoded as UTF-8, so percent-escapes and '+' become plain
            // characters in the title.
            setTitle(URLDecoder.decode(name, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            setTitle("发布动态");
        }



        // MAX_PIC limits the upload fragment to one picture, and the fragment replaces whatever is
        // in the rlPicContainer slot.
        fragment = MyUploadPicFragment.newInstance(MAX_PIC,false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rlPicContainer,fragment);
        transaction.commit();


    }

    private void initView() {
        etMyRun = findViewById(R.id.etMyRun);
        tvPublishRun = findViewById(R.id.tvPublishRun);
        rlPicContainer = findViewById(R.id.rlPicContainer) ;
    }

    private void postInfo() {

        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", infoId);
        params.put("infoType", infoType);
        params.put("content", mContent);
        // The image field is sent only when the fragment returned a non-empty URL string;
        // otherwise the request carries just the id, type and content.
        if (!StringUtil.isNullOrEmpty(images)) {
            params.put("image", images);
        }

        HttpUtil.post(API.postRun(params))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showBar();
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The progress bar shown in onBefore is left up here; finish closes the
                        // screen along with it.
                        ToastUtil.show("发布成功，热度 up up !");
                        setResult(902);
                        RefreshUtil.resetRefresh("news_change");
                        finish();
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        // On either failure the bar is hidden, and the user stays on the screen
                        // with the typed text intact.
                        dismissBar();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }
                });
    }
}
