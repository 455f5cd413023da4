/*
 * Holds a shared-rental card. toJson builds a new Gson on each call and serializes all of this
 * object's fields, including the tag list.
 */
package com.prilavia.pie.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class JointRent implements Serializable {

    public String id;

    public String pic;

    public int type;

    public String rent;

    public List<String> tag;

    public String introduce;

    public String houseInfo;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
