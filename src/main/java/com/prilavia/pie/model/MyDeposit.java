package com.prilavia.pie.model;

/**
 * deposit is a double while amount and premium are Strings, so convert them before comparing or
 * adding.
 */
public class MyDeposit {
    public String id;//订单id
    public String applicant;//申请人
    public String no;//恒丰申请流水号
    public String thirdNo;//第三方ID
    public String location;//位置
    public String apartment;//公寓名
    public String address;//地址
    public double deposit;//保证金金额
    public boolean isPay;//是否支付
    public String effectDate;//生效日期
    public String expiredDate;//失效日期
    public String amount;//担保金额
    public String premium;//保费
    public String url;//下载url
    public String orderId;//对应与微信，支付宝等的订单号
}
