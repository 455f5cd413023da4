/*
 * Describes one search suggestion with its name, alias, link, city and numeric kind.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class SearchEntry implements Serializable {
    public String name;
    public String aliasName;
    public String url;
    public int cityId;
    public int type;//1:区域；2:商业区; 3:地标;4小区；5:地铁；6：地铁站,

}
