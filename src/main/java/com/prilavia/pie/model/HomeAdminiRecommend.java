/*
 * Pairs a business area name and a served count, kept as a string, with a User.
 */
package com.prilavia.pie.model;

public class HomeAdminiRecommend {
    /**
     * 商圈名称
     */
    public String businessAreaName;

    /**
     * 服务人数
     */
    public String count;

    /**
     * 管理员对象
     */
    public User user;
}
