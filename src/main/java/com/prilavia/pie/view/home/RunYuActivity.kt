/*
 * Loads a list of agents and a contact phone number from API.runYuHouses in one request and shows
 * them: the agents go into a RecyclerView, and the number goes into a tappable label that dials
 * it. onCreate builds the list and the tap handler before getHouses starts the request. The
 * adapter therefore exists when the response arrives, and the handler is already guarded when a
 * tap comes before the data does. A single response fills mPhone, the label text and the adapter
 * rows together.
 */
package com.prilavia.pie.view.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.prilavia.pie.R
import com.prilavia.pie.manager.API
import com.prilavia.pie.model.RunYu
import com.prilavia.pie.utils.HttpUtil
import com.prilavia.pie.view.adapter.RunYuHouseAdapter
import com.base.library.BaseActivity
import com.driver.http.callback.GsonCallback
import com.driver.util.AndroidUtil
import com.driver.util.StringUtil
import com.driver.util.ToastUtil
import okhttp3.Call
import okhttp3.Request

class RunYuActivity : BaseActivity() {
    /**
     * Created in initView and filled only by onResponse through replaceData, so it must exist
     * before getHouses runs.
     */
    private lateinit var mAdapter: RunYuHouseAdapter
    /**
     * Assigned only in onResponse; reading it earlier would throw, which is why the click handler
     * checks isInitialized first.
     */
    private lateinit var mPhone:String
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent()
            intent.setClass(activity, RunYuActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setView(R.layout.activity_run_yu, 0)
        setTitle("润寓-城市生活管家")
        // initView has to come before getHouses, because onResponse calls replaceData on the
        // lateinit mAdapter.
        initView()
        initListener()
        getHouses()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvSeeHouseNumber).setOnClickListener {
            // the phone number is only known once the houses have loaded
            if (::mPhone.isInitialized && !StringUtil.isNullOrEmpty(mPhone)){
                AndroidUtil.dial(this, mPhone)
            }
        }
    }

    private fun initView() {
        mAdapter = RunYuHouseAdapter()
        val rvHouses = findViewById<RecyclerView>(R.id.rvHouses)
        rvHouses.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvHouses).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvHouses).adapter = mAdapter
    }


    private fun getHouses(){
        HttpUtil.get(API.runYuHouses())
                .execute(object : GsonCallback<RunYu>() {
                    // The progress bar shown here is dismissed in each of the three terminal
                    // callbacks below.
                    override fun onBefore(request: Request?, id: Int) {
                        super.onBefore(request, id)
                        showBar()
                    }

                    // Transport failure: shows the generic network message, while the overload at
                    // the end shows the server's own msg.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        dismissBar()
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                    }

                    override fun onResponse(response: RunYu) {
                        dismissBar()
                        // A finishing activity skips every view update, and mPhone stays unset.
                        if (isFinishing){
                            finish()
                            return
                        }
                        mPhone = response.phone
                        findViewById<TextView>(R.id.tvSeeHouseNumber).text = "预约看房："+response.phone
                        mAdapter.replaceData(response.agents)
                    }

                    override fun onError(ret: Int, code: Int, msg: String?) {
                        dismissBar()
                        ToastUtil.show(msg)
                    }

                })
    }
}
