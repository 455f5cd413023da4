package com.prilavia.pie.model;

/**
 * 绑定手机号，查看经纪人信息
 */

public class BindMobile {
    /*****当前用户绑定的手机号是否是未认证的经纪人手机号[true, false]*****/
    public boolean isBroker;
}
