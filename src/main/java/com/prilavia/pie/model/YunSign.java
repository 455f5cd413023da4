package com.prilavia.pie.model;

/**
 * 图片上传签名（Application/qcloudCosConfig），上传时随文件提交
 */
public class YunSign {
    public String bucket;
    public String sign;
}
