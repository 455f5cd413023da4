/*
 * Carries a captcha image and the key that identifies it.
 */
package com.prilavia.pie.model;

public class ImageCode {

    /**
     * 图片base64
     */
    public String captchaImg;

    /**
     * 图验key
     */
    public String authCode;
}
