/*
 * Payment order response carrying app and merchant ids, nonce, package, prepay id, signature,
 * timestamp and trade type, plus result and return codes and a return message. All values are
 * strings.
 */
package com.prilavia.pie.model;

/**
 * 请求订单信息
 */

public class Escort {
    /*****公众号ID*****/
    public String appId;
    /*****商户号*****/
    public String mchId;
    public String nonceStr;
    public String packageValue;
    public String prepayId;
    /*****业务返回码*****/
    public String resultCode;
    /*****返回状态码*****/
    public String returnCode;
    /*****返回信息，如非空，为错误原因签名失败参数格式校验错误*****/
    public String returnMsg;
    /*****h5用serviceId*****/
    public String serviceId;
    public String sign;
    public String timestamp;
    public String tradeType;
}
