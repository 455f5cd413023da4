/*
 * Plain holder of two public String fields, with no logic.
 */
package com.prilavia.pie.model;

/**
 * 图片上传签名（Application/qcloudCosConfig）：上传地址和随文件提交的签名
 */
public class YunSign {
    public String uploadUrl;
    public String sign;
}
