/*
 * Turns a server-made order into a PayReq and sends it to WeChat through the SDK; the payment's
 * outcome arrives later, never as the return value.
 */
package com.prilavia.pie.wxapi;

import android.app.Activity;

import com.driver.util.ToastUtil;
import com.prilavia.pie.model.WXPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 用服务端下的单拉起微信支付。结果由 WXPayEntryActivity 以广播 "pay_success" 送回。
 */
public class WXPay {

    /** 本应用在微信开放平台的 AppID，回调页（WXEntryActivity、WXPayEntryActivity）用它处理微信的返回 */
    public static final String APP_ID = "wx0000000000000000";

    private final Activity activity;
    private final WXPayResult order;

    public WXPay(Activity activity, WXPayResult order) {
        this.activity = activity;
        this.order = order;
    }

    /**
     * @return 是否已把支付请求交给微信；没有安装微信时提示用户，订单保持未支付
     */
    public boolean startWXPay() {
        if (order == null) {
            return false;
        }
        // The order's own appId wins; APP_ID only fills in when the server sends none.
        String appId = order.appId == null ? APP_ID : order.appId;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信!");
            return false;
        }
        // Registers the app id with the SDK before the request is sent.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.mchId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        // true means only that the request reached WeChat, not that the order was paid.
        return api.sendReq(req);
    }
}
