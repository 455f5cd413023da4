/*
 * Requests a sign from the endpoint returned by API.getTencentSign() and, when the parsed YunSign
 * arrives, passes it to BizService.instance().init together with PieApp.getSelf(). The request
 * runs asynchronously, so the caller returns before init happens. Both error callbacks only show a
 * toast and never call init.
 */
package com.prilavia.pie.utils;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.YunSign;
import com.prilavia.pie.uploadpic.BizService;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class YunInitUtil {

    /**
     * Sends no query parameters; the overload below is the same except that it adds token.
     */
    public static void initYunSign(){
                HttpUtil.get(API.getTencentSign())
                        .execute(new GsonCallback<YunSign>() {
                            // Both the transport failure and the error carrying ret/code/msg show
                            // the same toast, so the message alone does not tell the two apart.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.show("服务初始化失败");
                            }

                            @Override
                            public void onError(int ret, int code, String msg) {
                                ToastUtil.show("服务初始化失败");
                            }

                            @Override
                            public void onResponse(YunSign response) {
                                BizService.instance().init(PieApp.getSelf(), response);
                            }
                        });
    }

    /**
     * Sends token as the "token" request parameter; success and failure are handled exactly as in
     * the no-argument version.
     */
    public static void initYunSign(String token){
        HttpUtil.get(API.getTencentSign(),"token",token)
                .execute(new GsonCallback<YunSign>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("服务初始化失败");
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show("服务初始化失败");
                    }

                    @Override
                    public void onResponse(YunSign response) {
                        BizService.instance().init(PieApp.getSelf(), response);
                    }
                });
    }
}
