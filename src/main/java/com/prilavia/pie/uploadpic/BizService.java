/*
 * Process-wide holder of the upload signature: instance() lazily builds the single object, init
 * stores the given YunSign, and UploadPicTask reads cosClient from it on every execute.
 */
package com.prilavia.pie.uploadpic;

import android.content.Context;

import com.prilavia.pie.model.YunSign;

/**
 * 图片上传服务。init 收下 Application/qcloudCosConfig 的签名后 cosClient 才不为 null；
 * UploadPicTask 上传时带上它。
 */
public class BizService {

    private static BizService instance;

    /** 上传签名；未初始化时为 null */
    public YunSign cosClient;


    public static synchronized BizService instance() {
        if (instance == null) {
            instance = new BizService();
        }
        return instance;
    }

    private BizService() {
    }

    /**
     * Each call replaces the stored signature; passing null returns it to the uninitialized state.
     */
    public void init(Context context, YunSign sign) {
        this.cosClient = sign;
    }
}
