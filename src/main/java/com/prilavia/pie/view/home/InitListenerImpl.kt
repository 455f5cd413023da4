/*
 * Shows a toast with the error code when speech init returns nonzero; zero is silent.
 */
package com.prilavia.pie.view.home

import com.driver.util.ToastUtil
import com.iflytek.cloud.InitListener

class InitListenerImpl : InitListener {
    override fun onInit(code: Int) {
        if (code != 0) {
            ToastUtil.show( "初始化失败，错误码：" + code)
        }
    }

}
