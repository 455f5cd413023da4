/*
 * Reports a request's outcome by toast only: a network failure shows the generic network message,
 * a server error its own message, and success a fixed text.
 */
package com.prilavia.pie.view.home

import com.prilavia.pie.manager.API
import com.driver.http.callback.GsonCallback
import com.driver.util.ToastUtil

import okhttp3.Call

class WebLoginCallback  : GsonCallback<Any>() {
    override fun onError(call: Call, e: Exception, id: Int) {
        ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
    }

    override fun onError(ret: Int, code: Int, msg: String) {
        ToastUtil.show(msg)
    }

    override fun onResponse(response: Any) {
        ToastUtil.show("登录成功")
    }
}
