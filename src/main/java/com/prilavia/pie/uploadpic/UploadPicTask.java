package com.prilavia.pie.uploadpic;

import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.YunSign;
import com.prilavia.pie.utils.HttpUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 上传一张本地图片：multipart POST 到 cos/upload（文件 file，签名 bucket、sign），
 * 服务端在 data 里答图片地址。结果在主线程回调。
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
        if (sign == null || !file.isFile()) {
            onFailed(API.NET_ERROR, sign == null ? "上传服务初始化失败" : "文件不存在");
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        if (sign.bucket != null) {
            body.addFormDataPart("bucket", sign.bucket);
        }
        if (sign.sign != null) {
            body.addFormDataPart("sign", sign.sign);
        }
        Request request = new Request.Builder().url(HttpUtil.getBaseUrl() + "cos/upload").post(body.build()).build();
        new RequestCall(request).execute(new GsonCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onFailed(API.NET_ERROR, API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String name) {
                onFailed(code, name);
            }

            @Override
            public void onResponse(String response) {
                onSuccess(response);
            }
        });
    }
}
