package com.prilavia.pie.model;

import java.io.Serializable;

/**
 * startRent and endRent are Strings here, unlike the int bounds in NoHouseInfo.NoHouse, so parse
 * them before numeric use.
 */
public class MyException implements Serializable{
    public String cityId;//城市id
    public String expectedAreaNames;//区域名 多个拿第一个
    public String expectedAreaIds;//区域id 多个选第一个
    public String expectedCommunityNames;//商圈名称
    public String expectedCommunityIds;//商圈id 多个拿第一个
    public String expectedBusinessAreaNames;//商业区名称
    public String expectedBusinessAreaIds;//商业区id 多个拿第一个
    public String startRent;//价格范围
    public String endRent;//价格范围
    public String expectTime;//入住时间
}
