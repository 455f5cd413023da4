package com.prilavia.pie.model;

import java.io.Serializable;

/**
 * Serializable chat image pairing the server upload id with the local path and the original, large
 * and thumbnail URLs.
 */
public class ChatImage implements Serializable {

    /*****图片上传服务器返回的编号*****/
    public String uuid;

    /*****本地图片URL*****/
    public String path;

    /*****原图URL*****/
    public String original;

    /*****大图*****/
    public String large;

    /*****缩略图*****/
    public String thumb;
}
