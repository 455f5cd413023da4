package com.prilavia.pie.model;

/**
 * Description: 首页弹窗model,
 * 如果单个按钮弹窗对象，就是房源：house(收到推荐房源，对租房有兴趣），
 * 如果双按钮  是找房意愿对象，就是houserequest
 */

public class HomePop {
    /**
     * 房源
     */
    public HasHouse house;

    public NoHouseDetail.HouseRequest houseRequest;
}
