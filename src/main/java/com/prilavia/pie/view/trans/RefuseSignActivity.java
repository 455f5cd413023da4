/*
 * Collects a reason for refusing to sign a contract and posts it to the server, together with the
 * contract id from the launching intent. An empty reason or any failure shows a toast and keeps
 * the screen open; success closes it.
 */
package com.prilavia.pie.view.trans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.utils.HttpUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * The lessor refuses to sign a lessee's contract, giving a reason; the contract closes.
 */
public class RefuseSignActivity extends BaseActivity {

    private EditText etReason;
    private String contractId;

    /**
     * The contract id travels as the "contractId" extra, which onCreate reads back.
     */
    public static void start(Activity activity, String contractId) {
        Intent intent = new Intent(activity, RefuseSignActivity.class);
        intent.putExtra("contractId", contractId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_refuse_sign, View.VISIBLE);
        setTitle("拒绝签约");
        contractId = getIntent().getStringExtra("contractId");
        etReason = findViewById(R.id.etReason);
        TextView tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
            }
        });
    }

    private void refuse() {
        String reason = etReason.getText().toString().trim();
        // The reason is trimmed first, so one made only of spaces counts as empty and no request
        // is sent.
        if (reason.isEmpty()) {
            ToastUtil.show("请填写拒绝原因");
            return;
        }
        // Every callback dismisses the progress bar, so it is never left showing.
        showBar();
        HttpUtil.post(API.refuseDeal(contractId, reason)).execute(new GsonCallback<Object>() {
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
            public void onResponse(Object response) {
                dismissBar();
                ToastUtil.show("已拒绝签约");
                // RESULT_OK only reaches a caller that started this screen for a result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
