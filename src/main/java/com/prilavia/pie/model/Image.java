/*
 * Holds one house image: its id, the owning house id, a URL and a creation time.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class Image implements Serializable {

    public int id;
    public int houseId;

    public String url;

    public long createTime;

}
