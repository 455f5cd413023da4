/*
 * Runs the settings screen: cache size display and clearing, feedback, logout, a rules page, a
 * store rating link and an update check, with one click listener dispatching on view id. A
 * Fragment starts it for a result, and logout is the only path that sets RESULT_OK before
 * finishing, so the caller can tell a logout from a plain back press. The update path chains a
 * version query, a confirmation dialog, storage and install permission checks, an APK download
 * into the cache folder with notification progress, and installation. A forced upgrade makes the
 * dialog non-cancelable and closes the screen once installation starts.
 */
package com.prilavia.pie.view.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.pie.Constants
import com.prilavia.pie.R
import com.prilavia.pie.manager.API
import com.prilavia.pie.manager.AccountManager
import com.prilavia.pie.model.UpdateInfo
import com.prilavia.pie.utils.HttpUtil
import com.prilavia.pie.utils.NotifyUtil
import com.prilavia.pie.utils.PermissionUtil
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.view.WebActivity
import com.base.library.BaseActivity
import com.base.library.NiftyDialog
import com.driver.gilde.GlideUtil
import com.driver.http.OkHttpUtils
import com.driver.http.callback.FileCallBack
import com.driver.http.callback.GsonCallback
import com.driver.util.AndroidUtil
import com.driver.util.App
import com.driver.util.FileUtil
import com.driver.util.StringUtil
import com.driver.util.ToastUtil
import okhttp3.Call
import okhttp3.Request
import java.io.File

/**
 * 设置页面
 */
class SettingActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent().apply {
                setClass(fragment.activity!!, SettingActivity::class.java)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuTrackUtils.trackPageView("设置页")
        setView(R.layout.activity_my_setting, 0)
        setTitle("设置")
        initListener()
        initData()
    }

    private fun initListener() {
        // Each lookup uses ?., so a row absent from the layout just gets no listener.
        findViewById<LinearLayout>(R.id.ll_clear_cache)?.setOnClickListener(listener)
        findViewById<TextView>(R.id.tv_feedback)?.setOnClickListener(listener)
        findViewById<TextView>(R.id.tv_exit_login)?.setOnClickListener(listener)
        findViewById<TextView>(R.id.tv_community_rule)?.setOnClickListener(listener)
        findViewById<TextView>(R.id.tv_comment_app)?.setOnClickListener(listener)
        findViewById<LinearLayout>(R.id.ll_update_app)?.setOnClickListener(listener)
    }

    private val listener = View.OnClickListener {
        when (it.id) {
            R.id.ll_clear_cache -> {
                // The label is set to 0M at once rather than measured again after cleanCache.
                findViewById<TextView>(R.id.tv_clear_cache).text = "0M"
                GlideUtil.cleanCache(this@SettingActivity)
            }
            R.id.tv_feedback -> {
                // A guest is sent to the login screen with request code 1 instead of feedback.
                if (!AccountManager.getInstance().hasLogin()){
                    MyLoginHomeActivity.startActivity(this@SettingActivity as Activity,1)
        }else{
                    MyFeedBackActivity.start(this@SettingActivity)
            }
            }
            R.id.tv_exit_login -> {
                // Both AccountManager calls run before the result is set, and the screen closes
                // right after.
                AccountManager.getInstance()?.logoutRequest()
                AccountManager.getInstance()?.logout()
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.tv_community_rule -> {
                // 社区规则
                val link = Constants.getLinkWithParams("https://app.example/staticPage?name=shequrule&pf=android&cityId=%s")
                WebActivity.start(this@SettingActivity, link)
            }
            R.id.ll_update_app -> {
                checkUpdate()
            }
            R.id.tv_comment_app -> {
                // 给个好评吧
                launchAppDetail(packageName, "")
            }
        }
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_app_version)?.text = "当前版本 ${App.getVersionName()}"
        // Guests never see the logout row, so the logout branch above is reachable only when
        // logged in.
        if (!AccountManager.getInstance().hasLogin()){
            findViewById<TextView>(R.id.tv_exit_login)?.visibility = View.GONE
        }
        // Fills the cache label asynchronously through the GlideUtil listener.
        getCacheSize()
        findViewById<TextView>(R.id.tvUserId)?.visibility=View.GONE
    }

    /**
     * The size arrives as a string that is parsed as a byte count and divided twice by 1024:
     * "1572864" gives 1.5 and the label reads 1.5M. A null, empty or unparsable string returns
     * early and leaves the label unchanged.
     */
    fun getCacheSize() {
        GlideUtil.getCacheSize(this, object : GlideUtil.SearchCacheSizeListener() {

            override fun onFinish(s: String?) {
                var formatSize = 0f
                try {
                    if (StringUtil.isNullOrEmpty(s)) {
                        return
                    }
                    formatSize = java.lang.Float.parseFloat(s)
                } catch (e: Exception) {
                    return
                }

                val m = formatSize.toDouble() / 1024 / 1024

                try {
                    // An exact zero shows 0M rather than 0.0M.
                    if (m == 0.0) {
                        val tv = findViewById<TextView>(R.id.tv_clear_cache)
                        if (tv != null) {
                            tv.text = "0M"
                        }
                    } else {
                        val tv = findViewById<TextView>(R.id.tv_clear_cache)
                        if (tv != null) {
                            // String.format uses the default locale, so some locales show a comma,
                            // as in 1,5M.
                            tv.text = String.format("%.1f", m) + "M"
                        }
                    }
                } catch (e: Exception) {
                }

            }
        })
    }

    /**
     * 跳转到应用商店app页面
     * @param appPkg app包名
     * @param marketPkg 应用商店包名, 如果为""则由系统弹出应用商店列表供选择
     */
    fun launchAppDetail(appPkg: String, marketPkg: String) {
        // Any failure, such as no app handling market URIs, is caught and only printed, so the tap
        // does nothing visible.
        try {
            if (StringUtil.isNullOrEmpty(appPkg)) return

            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!StringUtil.isNullOrEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            // Opens the store page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Posts to API.checkUpdate and shows the update dialog only when the server reports a higher
     * version code than the installed one.
     */
    fun checkUpdate() {
        HttpUtil.post(API.checkUpdate())
                .execute(object : GsonCallback<UpdateInfo>() {
                    override fun onBefore(request: Request, id: Int) {
                        super.onBefore(request, id)
                        showBar()
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {
                        dismissBar()
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                    }

                    override fun onResponse(response: UpdateInfo?) {
                        dismissBar()
                        // Example: server version 12 against an installed 11 shows the dialog.
                        // Equal versions, a null response or a finishing activity all fall to the
                        // latest-version toast.
                        if (!isFinishing && response != null && response.version > App.getVersionCode()) {
                            //有新版本
                            val dialog = NiftyDialog.newInstance(this@SettingActivity).withMessage("有新版本哦！\n${response.tips}")
                                    .withBtnOKText("立即下载").withOkColor(this@SettingActivity.resources.getColor(R.color.common_red))
                                    .withBtnOkClick(View.OnClickListener {
                                        //检查存储权限
                                        if (ContextCompat.checkSelfPermission(this@SettingActivity,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            // With storage permission missing, the permission
                                            // dialog is shown and the tap ends, so the user has to
                                            // tap download again once the permission is granted.
                                            PermissionUtil.showSetPermissionDialog(this@SettingActivity,
                                                    this@SettingActivity.resources.getString(R.string.storage_permission))
                                            return@OnClickListener
                                        }
                                        //检查安装权限
                                        if (!AndroidUtil.checkInstallPermission(this@SettingActivity)) return@OnClickListener

                                        // showBar gets true for an optional update and false for a
                                        // forced one.
                                        this@SettingActivity.showBar(response!!.forceUpgrade == false)
                                        ToastUtil.show("下载中，请稍后")
                                        // The downloading toast has already been shown by the time
                                        // an empty downloadPath closes the bar and stops.
                                        if (StringUtil.isNullOrEmpty(response?.downloadPath)) {
                                            this@SettingActivity.dismissBar()
                                            return@OnClickListener
                                        }
                                        // The APK is saved as update.apk inside
                                        // FileUtil.getCacheFolder.
                                        val call = OkHttpUtils.get().url(response!!.downloadPath).build()
                                        val fd = FileUtil.getCacheFolder(this@SettingActivity)
                                        val filePath = fd.absolutePath
                                        call.execute(object : FileCallBack(filePath, "update.apk") {
                                            override fun inProgress(progress: Float, total: Long, id: Int) {
                                                super.inProgress(progress, total, id)
                                                // progress is scaled by 100 and truncated: 0.456
                                                // becomes 45.
                                                NotifyUtil.notifyProgress((progress * 100).toInt())
                                            }

                                            override fun onError(call: Call, e: Exception, id: Int) {
                                                this@SettingActivity.dismissBar()
                                                ToastUtil.show("下载失败")
                                                // Notification 9001 is cancelled on both failure and
                                                // success.
                                                NotifyUtil.cancel(9001)

                                            }

                                            override fun onResponse(file: File, id: Int) {
                                                this@SettingActivity.dismissBar()
                                                NotifyUtil.cancel(9001)
                                                // Installation is started before a forced upgrade
                                                // finishes this screen.
                                                AndroidUtil.installApk(this@SettingActivity, file)
                                                //如果是强制升级
                                                if (response!!.forceUpgrade) {
                                                    this@SettingActivity.finish()
                                                }
                                            }

                                        })
                                    })
                            // A forced upgrade hides the cancel button and blocks dismissal, so
                            // the dialog can only be left through download.
                            if (response.forceUpgrade) {//强制升级
                                dialog.withCancleGone()
                                dialog.withCancle(false)
                                dialog.setCancelable(false)
                            }
                            // withCancle(false) is also applied whenever storage permission is not
                            // yet granted, regardless of forceUpgrade.
                            if (ContextCompat.checkSelfPermission(this@SettingActivity,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                dialog.withCancle(false)
                            }
                            dialog.show()
                        } else {
                            ToastUtil.show("当前版本为最新版本")
                        }
                    }

                    // Server-reported failure: the progress bar closes and the server's msg is
                    // shown as it is.
                    override fun onError(ret: Int, code: Int, msg: String) {
                        dismissBar()
                        ToastUtil.show(msg)
                    }

                })
    }

}
