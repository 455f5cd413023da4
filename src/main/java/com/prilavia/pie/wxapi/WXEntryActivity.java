/*
 * Receives WeChat's callback intents and lets the SDK turn them into onResp calls. A successful
 * authorization's code is forwarded to the page that asked, and the activity finishes in every
 * case.
 */
package com.prilavia.pie.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权的返回页：授权码作为 extra "WX_CODE" 交回发起授权的页面
 * （提现时 WebActivity，登录时 MyLoginHomeActivity，见 PieApp.setIsStartWxForCode），由其 onNewIntent 读取。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPay.APP_ID);
        // handleIntent returns false for an intent the SDK cannot read, and no onResp will come to
        // finish the activity then.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied authorization, or any other response type, forwards nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Class<?> target = PieApp.isStartWxForCode() ? WebActivity.class : MyLoginHomeActivity.class;
            Intent intent = new Intent(this, target);
            // With both flags, an instance of the target already in the task comes to the top,
            // clearing those above it, and receives the code in onNewIntent instead of a second
            // copy starting.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("WX_CODE", ((SendAuth.Resp) resp).code);
            startActivity(intent);
        }
        finish();
    }
}
