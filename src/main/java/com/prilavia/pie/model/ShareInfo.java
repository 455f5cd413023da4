/*
 * The share payload: title, image, target URL and a text for each channel.
 */
package com.prilavia.pie.model;

public class ShareInfo {
    public String title;
    public String image;
    public String shareUrl;
    public String content;    //内容
    public String friendsCircle;    //朋友圈
    public String sina;	//微博
}
