/*
 * Plain data holder for a WeChat Pay order result: public String fields only, with no logic,
 * timestamp included.
 */
package com.prilavia.pie.model;

/**
 * 微信支付下单结果
 */
public class WXPayResult {
    public String appId;
    public String mchId;
    public String nonceStr;
    public String sign;
    public String resultCode;
    public String tradeType;
    public String prepayId;
    public String packageValue;
    public String timestamp;
}
