/*
 * Lets the user look up a school by typing. Each non-empty edit posts the text to the school API,
 * and a reply replaces the list only if the field still holds the text it was requested for, so
 * late replies to earlier keystrokes are dropped. Picking a row returns its "name" and "id" as
 * extras with RESULT_OK and finishes the activity. The back icon finishes without setting a
 * result, so the caller sees the default result.
 */
package com.prilavia.pie.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.SchoolSearchAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LineDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 学校搜索
 */
public class SchoolSearchActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etInput;
    private ImageView ivClean;
    private RecyclerView rvList;
    private SchoolSearchAdapter mAdapter;

    /**
     * The request code is passed through unchanged so the caller can match the reply in its own
     * onActivityResult.
     */
    public static void startForResult(Activity activity,int reqesut) {
        Intent intent = new Intent();
        intent.setClass(activity, SchoolSearchActivity.class);
        activity.startActivityForResult(intent, reqesut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_school_search, 4);
        initView();
        initListener();
    }

    private void initView() {
        // This id comes from com.prilavia.im.R rather than this module's R, so activity_school_search
        // must contain a view with that id.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        etInput = findViewById(R.id.etInput);
        ivClean = findViewById(R.id.ivClean);
        rvList = findViewById(R.id.rvList);

        // A vertical list with a divider inset 20 on both sides.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.addItemDecoration(LineDecoration.getDefDecoration(this, R.color.divider_color_ed, R.dimen.divider_height, true, R.dimen.divider_margin_20, R.dimen.divider_margin_20));
        // Starts empty; rows appear only after a matching reply arrives.
        mAdapter = new SchoolSearchAdapter();
        rvList.setAdapter(mAdapter);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.hideSoftInput(SchoolSearchActivity.this);
                finish();
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();

                // Clearing the field sends no request and leaves the last results on screen.
                if (input.length() > 0) {
                    getData(input);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The row's name and id become the "name" and "id" extras of the result.
                Condition data = (Condition) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("name", data.name);
                intent.putExtra("id", data.id);
                setResult(RESULT_OK, intent);
                // The keyboard is hidden before finishing, on both the pick path and the back
                // path.
                AndroidUtil.hideSoftInput(SchoolSearchActivity.this);
                finish();
            }
        });
    }

    /**
     * area is the exact text typed, and it is compared with the field again when the reply
     * arrives.
     */
    private void getData(final String area) {

        HttpUtil.post(API.getSchool(area)).execute(new GsonCallback<List<Condition>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures show the generic network message; server-side errors below
                // show the message mapped from the returned code.
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(API.getErrorMsg(code));
            }

            @Override
            public void onResponse(List<Condition> data) {
                if (isFinishing()) return;
                // Only the response for the text currently in the field is shown.
                if (!area.equals(etInput.getText().toString())) return;
                // The list is first made visible by a matching reply. A null body leaves the
                // previous rows in place.
                rvList.setVisibility(View.VISIBLE);
                if (data != null) {
                    mAdapter.replaceData(data);
                }
            }
        });
    }
}
