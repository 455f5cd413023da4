/*
 * A serializable holder for one banner: its picture and redirect URLs, plus a share title and
 * share texts for each channel.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class Banner implements Serializable {
    public String shareContent;
    public String shareFriendsCircle;
    public String pictureUrl;
    public String redirectUrl;
    public String shareSina;
    public String shareTitle;
}
