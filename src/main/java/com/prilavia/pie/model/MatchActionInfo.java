/*
 * Carries a match result: lists of matching houses and house requests, a service start and end
 * timestamp, two message texts, and a single house request and house.
 */
package com.prilavia.pie.model;

import java.util.List;

public class MatchActionInfo {

    /**
     * 满足条件的房源
     */
    public List<HasHouse> houses;

    /**
     * 满足该房源条件的房源意向
     */
    public List<NoHouseInfo.NoHouse> houseRequests;

    /**
     * 服务开始与结束时间戳
     */
    public long startTime;
    public long endTime;

    /**
     * 文案：消息
     */
    public String houseMessage;
    public String houseRequestMessage;

    public NoHouseInfo.NoHouse houseRequest;

    public HasHouse house;

}
