/*
 * Header row for the indexed city list that holds a group of cities; the index library reads its
 * title as the target text without pinyin conversion and its suspensionTag as the sticky section
 * label.
 */
package com.prilavia.pie.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * 城市列表的头部（当前定位、热门城市）
 */
public class CityHeader extends BaseIndexPinyinBean {
    private List<City> cityList;
    private String title;
    private String suspensionTag;

    public CityHeader(List<City> cityList, String title, String suspensionTag) {
        this.cityList = cityList;
        this.title = title;
        this.suspensionTag = suspensionTag;
    }

    public List<City> getCityList() {
        return cityList;
    }

    @Override
    public String getTarget() {
        return title;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }
}
