/*
 * Bundles search keywords, a path condition string and URL parameters into one serializable search
 * state.
 */
package com.prilavia.pie.model;

import java.io.Serializable;
import java.util.List;

public class SearchCondition implements Serializable{
    public List<String> keyWords; //关键

    public String pathCondition; // 通过Tab和Dialog得到的参数
    public HomeIcons.UrlParams urlParams;

}
