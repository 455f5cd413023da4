/*
 * Uploads one local file for a caller that subclasses this type and implements onSuccess and
 * onFailed. execute reads the signature stored in BizService, rejects a missing signature or file
 * at once, then sends the file through RequestCall and maps each GsonCallback outcome to one of
 * the two abstract callbacks.
 */
package com.prilavia.pie.uploadpic;

import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.YunSign;

import java.io.File;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 上传一张本地图片：POST 到签名给出的 uploadUrl（查询参数 sign、name，文件为请求体），
 * 服务端在 data.url 里答图片地址。结果在主线程回调。
 */
public abstract class UploadPicTask {

    private final String localPath;

    public UploadPicTask(String localPath) {
        this.localPath = localPath;
    }

    public abstract void onSuccess(String url);

    public abstract void onFailed(int code, String msg);

    public void execute() {
        YunSign sign = BizService.instance().cosClient;
        File file = new File(localPath);
        // Both precondition failures call onFailed synchronously on the caller's thread with
        // API.NET_ERROR, before any request is built; the signature is checked first, so a missing
        // signature is reported even when the file is also missing.
        if (sign == null || sign.uploadUrl == null) {
            onFailed(API.NET_ERROR, "上传服务初始化失败");
            return;
        }
        if (!file.isFile()) {
            onFailed(API.NET_ERROR, "文件不存在");
            return;
        }
        // HttpUrl.parse yields null for a string that is not an http or https URL, so uploadUrl
        // must be one.
        HttpUrl url = HttpUrl.parse(sign.uploadUrl).newBuilder()
                .addQueryParameter("sign", sign.sign)
                .addQueryParameter("name", file.getName())
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        new RequestCall(request).execute(new GsonCallback<Uploaded>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failure: the exception is dropped and the generic NET_ERROR message is
                // reported instead.
                onFailed(API.NET_ERROR, API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                onFailed(code, msg);
            }

            @Override
            public void onResponse(Uploaded response) {
                // A reply without url counts as a failure, so onSuccess never receives null.
                if (response == null || response.url == null) {
                    onFailed(API.NET_ERROR, API.getErrorMsg(API.NET_ERROR));
                } else {
                    onSuccess(response.url);
                }
            }
        });
    }

    /** 上传的应答 */
    public static class Uploaded {
        public String url;
    }
}
