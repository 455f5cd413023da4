/*
 * City entry for a pinyin-indexed list. getTarget returns name as the index key, and getCity and
 * setCity read and write that same name field, not the separate city field.
 */
package com.prilavia.pie.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class City extends BaseIndexPinyinBean {

    public String id;

    public String name;

    public String city;
    
    public String provinceId; // 归属省份id
    
    public String listName;

    public String open;
    public boolean hot;

    @Override
    public String getTarget() {
        return name;
    }

    public City() {
    }

    public City(String city) {
        this.name = city;
    }

    public String getCity() {
        return name;
    }

    public City setCity(String city) {
        name = city;
        return this;
    }

}
