// Stands in for the Umeng share SDK's platform names (vendor sign-in and share apps cannot be had here).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
