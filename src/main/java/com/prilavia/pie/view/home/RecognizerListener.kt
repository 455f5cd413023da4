/*
 * Collects speech recognition text into the fragment's voiceStr buffer and, on the last result,
 * posts the whole text to an intent endpoint, then opens the search results. Every non-empty
 * partial result is appended in arrival order. The buffer is not cleared here, so text from
 * earlier sessions stays unless the fragment resets it. The progress bar shown before the request
 * is dismissed on both error paths and on success.
 */
package com.prilavia.pie.view.home

import com.prilavia.pie.manager.API
import com.prilavia.pie.model.SearchVoice
import com.prilavia.pie.utils.FlytekJsonParser
import com.prilavia.pie.utils.HttpUtil
import com.driver.http.callback.GsonCallback
import com.driver.util.StringUtil
import com.driver.util.ToastUtil
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.ui.RecognizerDialogListener

import okhttp3.Call

class RecognizerListener(private val fragment: HomeFragment) : RecognizerDialogListener {
    override fun onResult(results: RecognizerResult, isLast: Boolean) {
        val text = FlytekJsonParser.parseIatResult(results.resultString)
        if (!StringUtil.isNullOrEmpty(text))
            fragment.voiceStr!!.append(text)
        if (isLast) {
            fragment.showProgressBar()
            HttpUtil.post(API.intent(fragment.voiceStr!!.toString())).execute(object : GsonCallback<SearchVoice>() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    fragment.dismissBar()
                    ToastUtil.show( API.getErrorMsg(API.NET_ERROR))
                }

                override fun onError(ret: Int, code: Int, msg: String) {
                    fragment.dismissBar()
                    ToastUtil.show( msg)
                }

                override fun onResponse(response: SearchVoice) {
                        // A response after the fragment has lost its activity opens nothing.
                        if (fragment.activity != null) {
                            fragment.dismissBar()
                            SearchResultActivity.start(fragment.activity, response)
                        }
                    }
            })
        }
    }

    override fun onError(error: SpeechError) {
                    ToastUtil.show( error.getPlainDescription(true))
    }
}
