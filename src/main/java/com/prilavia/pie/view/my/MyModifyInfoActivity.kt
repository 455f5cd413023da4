/*
 * Shows and edits the signed-in user's profile: nickname, avatar, gender, age label, birthday,
 * signature, career and favorites, plus phone binding and credit verification. getMyInfo fetches
 * the profile into mUser and setData paints it into the views. Pickers and child-activity results
 * change mUser in place, and submitInfo sends it back when the header's right button is tapped.
 * Avatar changes run through the image selector (request code 1), local compression and
 * UploadPicTask. Credit verification chains getAliSign, an AuthTask on a worker thread, mHandler
 * on the main thread and doZhimaVerify. The gender, age and birthday pickers, the favorites
 * launcher and submitInfo all dereference mUser with !!, so they rely on getMyInfo having
 * succeeded first.
 */
package com.prilavia.pie.view.my

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView

import com.alipay.sdk.app.AuthTask
import com.prilavia.pie.R
import com.prilavia.pie.manager.API
import com.prilavia.pie.manager.AccountManager
import com.prilavia.pie.model.AuthResult
import com.prilavia.pie.model.User
import com.prilavia.pie.uploadpic.BizService
import com.prilavia.pie.uploadpic.UploadPicTask
import com.prilavia.pie.utils.HttpUtil
import com.prilavia.pie.utils.PermissionUtil
import com.prilavia.pie.utils.QuTrackUtils
import com.prilavia.pie.utils.YunInitUtil
import com.base.library.BaseActivity
import com.base.library.view.LoadingView
import com.base.library.view.SelectPicWindow
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bumptech.glide.Glide
import com.driver.http.callback.GsonCallback
import com.driver.util.AndroidUtil
import com.driver.util.CameraUtil
import com.driver.util.ImageUtil
import com.driver.util.StringUtil
import com.driver.util.TimeUtil
import com.driver.util.ToastUtil
import com.yuyh.library.imgsel.ImgSelActivity
import com.yuyh.library.imgsel.ImgSelConfig

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

import kotlinx.android.synthetic.main.activity_my_modify_info.*

import okhttp3.Call
import okhttp3.Request

class MyModifyInfoActivity : BaseActivity() {

    /**
     * Full-screen loading and error state; its refresh callback is the only path in this class
     * that calls getMyInfo.
     */
    private var mLoadingView: LoadingView? = null

    /**
     * Set from the "scroll" intent extra; when true, setData scrolls the page to the bottom once
     * the profile is painted.
     */
    private var mScroll: Boolean = false

    /**
     * Working copy of the profile, null until getMyInfo succeeds. Pickers and child results write
     * edits into it, and submitInfo reads it back to build the request.
     */
    internal var mUser: User? = null

    /**
     * Holds List<Any> items because setNPicker takes them that way; index 0 maps to gender "1" and
     * index 1 to "2".
     */
    internal var mSexList: ArrayList<Any>? = null
    /**
     * Index i is shown for ageLabel i + 1, so picking index 2 stores ageLabel 3; ageLabel 0 means
     * unset, and setData then leaves the view untouched.
     */
    internal val mAgeList: Array<String> = arrayOf("80前", "80后", "85后", "90后", "95后")
    internal var mCareerList: Array<String>? = null
    internal var mSigns: Array<String>? = null

    /**
     * Created on the first avatar tap and reused afterwards; its buttons report back through
     * listener with the btn_cs_* ids.
     */
    internal var mSelectWindow: SelectPicWindow? = null

    /**
     * Each picker is built on its first tap and the same instance is shown on later taps.
     */
    internal var mAgeOptions: OptionsPickerView<Any>? = null
    internal var mBirthdayPicker: TimePickerView? = null
    internal var mSexOption: OptionsPickerView<Any>? = null
    internal var mCareerOptions: OptionsPickerView<Any>? = null

    /**
     * Holds the number returned by the bind-mobile screen for display only; mUser.mobileNumber is
     * not updated from it.
     */
    private var mMobile: String? = null

    /**
     * Request codes matched in onActivityResult; they must stay distinct from 1, which the image
     * selector uses.
     */
    internal val BIND_MOBILE = 12
    internal val SET_FAVORITE = 13
    /**
     * Set in onDestroy so that a late getMyInfo response is dropped instead of touching torn-down
     * views.
     */
    private var isDestryed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QuTrackUtils.trackPageView("个人资料页")
        setView(R.layout.activity_my_modify_info, 0)
        setTitle("个人资料")
        // Order matters: initView creates mLoadingView, which initData then uses, and the
        // listeners are attached before any data arrives.
        initView()
        initListener()
        initData()
    }

    private fun initData() {
        // mSigns must be non-empty, or the random-signature tap fails in nextInt(0).
        mCareerList = resources.getStringArray(R.array.career)
        mSexList = ArrayList()
        mSexList!!.add("男")
        mSexList!!.add("女")
        mSigns = resources.getStringArray(R.array.sign)

        mLoadingView!!.showLoading()

        val intent = intent
        if (intent != null) {
            mScroll = intent.getBooleanExtra("scroll", false)
        }
    }

    /**
     * Copies mUser into the views; empty fields keep the layout's placeholder text. Gender is
     * locked once it is "1" or "2", so the picker can only be opened while gender is unset.
     */
    private fun setData() {
        etMyNickName.setText(mUser!!.nickname)
        if (!StringUtil.isNullOrEmpty(mUser!!.avatar)) {
            Glide.with(this).load(mUser!!.avatar).into(ivMyHeadPic)
        }
        if ("1" == mUser!!.gender) {
            ivMyHeadPic.setmBorderOutsideColor(Color.parseColor("#4A90E2"))
            tvMyGender.text = "男"
            tvMyGender.isClickable = false
        } else if ("2" == mUser!!.gender) {
            ivMyHeadPic.setmBorderOutsideColor(Color.parseColor("#F06E5E"))
            tvMyGender.text = "女"
            tvMyGender.isClickable = false
        } else {
            ivMyHeadPic.setmBorderOutsideColor(Color.parseColor("#9B9B9B"))
            tvMyGender.text = "保密"
            tvMyGender.isClickable = true
        }
        if (mUser!!.ageLabel != 0) {
            tvMyAge.text = mUser!!.getAgeLabel()
            tvMyAge.setTextColor(Color.parseColor("#4A4A4A"))
        }
        if (!StringUtil.isNullOrEmpty(mUser!!.birthday)) {
            tvMyBirthday.text = mUser!!.birthday
            tvMyBirthday.setTextColor(Color.parseColor("#4A4A4A"))
        }
        if (!StringUtil.isNullOrEmpty(mUser!!.personalProfile)) {
            etMyOwnSign.setText(mUser!!.personalProfile)
        }
        if (!StringUtil.isNullOrEmpty(mUser!!.career)) {
            etMyProfession.text = mUser!!.career
        }
        // Shows at most the first three favorites. For "a,b,c,d" the split gives [a,b,c,d], the
        // loop builds "a,b,c," and the trailing comma is cut off, leaving "a,b,c". dropLastWhile
        // removes the trailing empty item that input such as "a,b," leaves.
        if (StringUtil.isNullOrEmpty(mUser!!.favorite)) {
            etMyOwnLike.text = "我的喜好你不懂..."
            etMyOwnLike.setTextColor(resources.getColor(R.color.grey_9B))
        } else {
            etMyOwnLike.text = ""
            etMyOwnLike.setTextColor(resources.getColor(R.color.black_4A))
            val favorite = mUser!!.favorite
            val split = favorite.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var favoriteStr = ""
            for (i in split.indices) {
                if (i < 3) {
                    favoriteStr += split[i] + ","
                }
            }

            val lastIndex = favoriteStr.lastIndexOf(",")
            favoriteStr = favoriteStr.substring(0, lastIndex)
            etMyOwnLike.text = favoriteStr
        }
        // A bound number or a completed credit check disables the row and removes its drawables,
        // so the flow cannot be entered again.
        if (!StringUtil.isNullOrEmpty(mUser!!.mobileNumber)) {
            tvMyMobileVerified.text = "已绑定" + mUser!!.mobileNumber
            tvMyMobileVerified.isClickable = false
            tvMyMobileVerified.setCompoundDrawables(null, null, null, null)
        } else {
            tvMyMobileVerified.text = "去绑定"
            tvMyMobileVerified.isClickable = true
        }
        if (mUser!!.zmAuth) {
            tvMyCreditVerified.text = "已认证"
            tvMyCreditVerified.isClickable = false
            tvMyCreditVerified.setCompoundDrawables(null, null, null, null)
        } else {
            tvMyCreditVerified.text = "去认证"
            tvMyCreditVerified.isClickable = true
        }

        if (mScroll) {
            ll_rootview.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    private fun initView() {
        // Refresh re-initialises the signing helper, then loads the profile for the account
        // manager's current user, which must be non-null.
        mLoadingView = LoadingView(this, 44, object : LoadingView.OnRefreshListener {
            override fun onRefresh() {
                YunInitUtil.initYunSign()

                val accountManager = AccountManager.getInstance()
                getMyInfo(accountManager.user!!.id)

            }
        })
    }

    private fun initListener() {
        llHeadAvatar.setOnClickListener(listener)
        tvMyGender.setOnClickListener(listener)
        tvMyAge.setOnClickListener(listener)
        tvMyBirthday.setOnClickListener(listener)
        tvRandomSign.setOnClickListener(listener)
        etMyProfession.setOnClickListener(listener)

        etMyOwnLike.setOnClickListener(listener)
        tvMyMobileVerified.setOnClickListener(listener)
        tvMyCreditVerified.setOnClickListener(listener)

        // The nickname field drops a typed space or newline through filter and is capped at 6
        // characters.
        etMyNickName.filters = arrayOf(filter, InputFilter.LengthFilter(6))
    }


    /**
     * One click handler shared by the profile rows and the SelectPicWindow buttons, dispatched by
     * view id. The same instance is handed to SelectPicWindow, so its btn_cs_* buttons land here
     * too.
     */
    private val listener: View.OnClickListener by lazy { View.OnClickListener { v ->
        when (v.id) {
            R.id.llHeadAvatar -> {
                AndroidUtil.hideSoftInput(this@MyModifyInfoActivity)
                if (mSelectWindow == null) {
                    mSelectWindow = SelectPicWindow(this@MyModifyInfoActivity, listener, "拍照", "去相册选择", "取消")
                }
                mSelectWindow!!.show()

            }
            R.id.tvMyGender -> {
                if (mSexOption == null) {
                    // Gender is stored as index + 1, so index 0 gives "1" and index 1 gives "2";
                    // the avatar border colour follows the choice.
                    mSexOption = OptionsPickerView.Builder(this@MyModifyInfoActivity, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, options4, v ->
                        tvMyGender.text = mSexList!![options1].toString()
                        mUser!!.gender = "" + (options1 + 1)

                        if ("1" == mUser!!.gender) {
                            ivMyHeadPic.setmBorderOutsideColor(Color.parseColor("#4A90E2"))
                        } else if ("2" == mUser!!.gender) {
                            ivMyHeadPic.setmBorderOutsideColor(Color.parseColor("#F06E5E"))
                        }
                    }).setTitleText("变更后无法修改")
                            .setTitleColor(Color.parseColor("#9B9B9B")).build<Any>()
                    mSexOption!!.setNPicker(mSexList, null, null, null)
                }
                mSexOption!!.show()
            }
            R.id.tvMyAge -> {
                if (mAgeOptions == null) {
                    mAgeOptions = OptionsPickerView.Builder(this@MyModifyInfoActivity, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, options4, v ->
                        tvMyAge.text = mAgeList[options1]
                        mUser!!.ageLabel = options1 + 1
                    }).build<Any>()
                    mAgeOptions!!.setNPicker(mAgeList.toList(), null, null, null)
                }
                mAgeOptions!!.show()

            }

            R.id.tvMyBirthday -> {
                if (mBirthdayPicker == null) {
                    // Only the second and third columns (month and day) are enabled. The picked
                    // date is formatted by TimeUtil and stored directly in mUser.birthday.
                    mBirthdayPicker = TimePickerView.Builder(this@MyModifyInfoActivity, TimePickerView.OnTimeSelectListener { date, v ->
                        val stringDate = TimeUtil.formatTimeMMDD(date.time)
                        tvMyBirthday.text = stringDate
                        mUser!!.birthday = stringDate
                    }).setType(booleanArrayOf(false, true, true, false, false, false)).build()
                }
                mBirthdayPicker!!.show()

            }

            R.id.tvRandomSign -> {
                val random = Random()
                // Picks a uniform index in [0, size), and repeats are possible. Only the text
                // field changes; submitInfo copies it into mUser.personalProfile.
                val index = random.nextInt(mSigns!!.size)
                etMyOwnSign.setText(mSigns!![index])
            }
            R.id.etMyProfession -> {
                if (mCareerOptions == null) {
                    // Only the text view changes here; submitInfo later reads it back, trimmed,
                    // into mUser.career.
                    mCareerOptions = OptionsPickerView.Builder(this@MyModifyInfoActivity, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, options4, v ->
                        etMyProfession!!.text = mCareerList!![options1]
                        etMyProfession!!.setTextColor(resources.getColor(R.color.black_4A))
                    }).build()
                    mCareerOptions!!.setNPicker(mCareerList!!.toList(), null, null, null)
                }
                mCareerOptions!!.show()

            }


            // The bound number comes back through onActivityResult under BIND_MOBILE.
            R.id.tvMyMobileVerified -> MyBindMobileActivity.start(this@MyModifyInfoActivity, BIND_MOBILE)

            R.id.tvMyCreditVerified -> getAliSign()

            // Passes the current favorites string; the edited value comes back under SET_FAVORITE.
            R.id.etMyOwnLike -> MyFavoriteSetActivity.start(this@MyModifyInfoActivity, SET_FAVORITE, mUser!!.favorite)

            // On API 23 and up, storage is checked before camera, one permission per tap. A
            // missing permission dismisses the popup, requests it and stops, so the user must tap
            // again unless onRequestPermissionsResult continues the flow.
            R.id.btn_cs_take_photo -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this@MyModifyInfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        mSelectWindow!!.dismiss()
                        requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_REQUEST_CODE)
                        return@OnClickListener
                    }
                    if (ContextCompat.checkSelfPermission(this@MyModifyInfoActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        mSelectWindow!!.dismiss()
                        requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
                        return@OnClickListener
                    }
                }

                // Both popup buttons open the same selector with request code 1 and its camera
                // off; only the title and maxNum differ (0 here, 1 for the album).
                selectPIc("拍照", 0)
                mSelectWindow!!.dismiss()

            }
            R.id.btn_cs_pick_video -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this@MyModifyInfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        mSelectWindow!!.dismiss()
                        requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_REQUEST_CODE)
                        return@OnClickListener
                    }
                }

                selectPIc("相册", 1)
                mSelectWindow!!.dismiss()

            }
            R.id.btn_cs_cancel -> mSelectWindow!!.dismiss()
            else -> {
            }
        }
    } }


    /**
     * The settings dialog appears only for a denial with the rationale suppressed, which is the
     * do-not-ask-again case. A granted camera permission starts nothing further. A granted storage
     * permission goes straight to the album selector, whichever button asked for it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                PermissionUtil.showSetPermissionDialog(this, resources.getString(R.string.camera_permission))
            }
        } else if (requestCode == STORAGE_REQUEST_CODE) {

            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtil.showSetPermissionDialog(this, resources.getString(R.string.storage_permission))
                }
            } else {
                selectPIc("相册", 1)
            }
        }

    }

    /**
     * Handles three results: the bound mobile number, edited favorites, and selector images under
     * request code 1 for any result other than cancel. Each branch reads data with !!, so a child
     * that returns OK must supply an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == BIND_MOBILE && resultCode == Activity.RESULT_OK) {
            mMobile = data!!.getStringExtra("MOBILE")
            tvMyMobileVerified.text = "已绑定" + mMobile!!
            tvMyMobileVerified.setCompoundDrawables(null, null, null, null)
            tvMyMobileVerified.isClickable = false
        } else if (requestCode == SET_FAVORITE && resultCode == Activity.RESULT_OK) {
            mUser!!.favorite = data!!.getStringExtra("FAVORITE")
            if (StringUtil.isNullOrEmpty(mUser!!.favorite)) {
                etMyOwnLike.text = "我的喜好你不懂..."
                etMyOwnLike.setTextColor(resources.getColor(R.color.grey_9B))
            } else {
                etMyOwnLike.text = ""
                etMyOwnLike.setTextColor(resources.getColor(R.color.black_4A))
                val favorite = mUser!!.favorite
                val split = favorite.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var favoriteStr = ""
                for (i in split.indices) {
                    if (i < 3) {
                        favoriteStr += split[i] + ","
                    }
                }
                val lastIndex = favoriteStr.lastIndexOf(",")
                favoriteStr = favoriteStr.substring(0, lastIndex)
                etMyOwnLike.text = favoriteStr
            }
        } else if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED) {
            // The upload needs BizService's cosClient; without it the picked image is discarded.
            if (BizService.instance().cosClient == null) {
                ToastUtil.show("上传图片服务初始失败！")
                return
            }
            // Only the first selected path is uploaded.
            val images = data!!.getStringArrayListExtra("result")
            if (images.size > 0) {
                showBar()
                upLoadPic(images[0])
            }
        }
    }

    /**
     * Compresses the picked image into a cache file and uploads that file. On success only
     * mUser.avatar and the header image change; the new URL reaches the server only when
     * submitInfo runs. Every path ends with dismissBar, balancing the showBar in onActivityResult.
     */
    private fun upLoadPic(path: String) {
        val compression = CameraUtil.createCacheImage(this)
        // A failed compression is logged and the upload is abandoned.
        try {
            ImageUtil.compressPicForupload(compression, path)
        } catch (e: IOException) {
            e.printStackTrace()
            dismissBar()
            ToastUtil.show("头像上传失败！")
            return
        }

        val uploadPicTask = object : UploadPicTask(compression!!.path) {
            override fun onSuccess(url: String) {
                dismissBar()
                mUser!!.avatar = url
                Glide
                        .with(this@MyModifyInfoActivity)
                        .load(url)
                        .into(ivMyHeadPic)
            }

            override fun onFailed(code: Int, msg: String) {
                dismissBar()
                ToastUtil.show("头像上传失败！")
            }
        }
        uploadPicTask.execute()
    }

    /**
     * @param towhere      去哪里
     */
    fun selectPIc(title: String, maxNum: Int) {
        val multiSelect = ImgSelConfig.Builder(this)
            .multiSelect(false)
            .maxNum(maxNum)
            .needCrop(true)
            .cropSize(1, 1, 1, 1)
            .needCamera(false)
            .build()
        ImgSelActivity.startActivity(this, multiSelect, 1, title)
    }

    /**
     * getMyInfo sets this button's text, and a tap submits the edits.
     */
    override fun handleHeaderRightBtn() {
        super.handleHeaderRightBtn()
        submitInfo()
    }

    /**
     * Copies the text fields into mUser and sends the profile with HttpUtil.get. Avatar, birthday,
     * favorite and background are left out when empty. Gender and ageLabel are always sent, so an
     * unset age goes as "0". An empty nickname stops with a toast and sends nothing.
     */
    fun submitInfo() {
        val params = HashMap<String, String>()
        if (!StringUtil.isNullOrEmpty(mUser!!.avatar)) {
            params["avatar"] = mUser!!.avatar
        }
        // The nickname is written into mUser before the emptiness check, even when it is empty.
        mUser!!.nickname = etMyNickName.text.toString()
        if (!StringUtil.isNullOrEmpty(mUser!!.nickname)) {
            params["nickname"] = mUser!!.nickname
            params["gender"] = mUser!!.gender
            params["ageLabel"] = mUser!!.ageLabel.toString() + ""
            if (!StringUtil.isNullOrEmpty(mUser!!.birthday)) {
                params["birthDay"] = mUser!!.birthday
            }
            mUser!!.personalProfile = etMyOwnSign.text.toString()
            params["personalProfile"] = mUser!!.personalProfile
            // trim { it <= ' ' } strips spaces and control characters from both ends.
            mUser!!.career = etMyProfession.text.toString().trim { it <= ' ' }
            params["career"] = mUser!!.career
            if (!StringUtil.isNullOrEmpty(mUser!!.favorite)) {
                params["favorite"] = mUser!!.favorite
            }
            if (!StringUtil.isNullOrEmpty(mUser!!.background)) {
                params["background"] = mUser!!.background
            }

            // onBefore shows the bar and every outcome dismisses it. On success the server's copy
            // replaces the stored user, and the activity finishes with RESULT_OK so the caller can
            // refresh.
            HttpUtil.get(API.updatePersonalInfo(params)).execute(object : GsonCallback<User>() {
                override fun onResponse(response: User) {
                    dismissBar()
                    AccountManager.getInstance().saveUser(response)
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(call: Call, e: Exception, requestId: Int) {
                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                    dismissBar()
                }

                override fun onError(ret: Int, code: Int, msg: String) {
                    ToastUtil.show(msg)
                    dismissBar()
                }

                override fun onBefore(request: Request, requestId: Int) {
                    super.onBefore(request, requestId)
                    showBar()
                }
            })
        } else {
            ToastUtil.show("昵称不能为空")
        }
    }

    /**
     * On success, hides the loading view, enables the save button, replaces mUser and paints the
     * views. Both error branches leave the loading view in its error state, and onRefresh retries
     * from there; only the success branch checks isDestryed.
     */
    fun getMyInfo(id: String) {
        HttpUtil.get(API.getUserInfo(id)).execute(object : GsonCallback<User>() {
            override fun onResponse(response: User) {
                if (isDestryed) return
                mLoadingView!!.dismiss()
                setRightText("保存")
                mUser = response
                setData()
            }

            override fun onError(call: Call, e: Exception, requestId: Int) {
                mLoadingView!!.showError()
            }

            override fun onError(ret: Int, code: Int, msg: String) {
                mLoadingView!!.showError()
                ToastUtil.show(msg)
            }
        })
    }


    /**
     * First step of credit verification: fetches the signed auth string, then runs AuthTask.authV2
     * on a new thread, where it waits for the user's result. The progress bar is dismissed before
     * the auth UI appears.
     */
    fun getAliSign() {

        HttpUtil.get(API.getAliSign()).execute(object : GsonCallback<String>() {

            override fun onResponse(response: String) {

                dismissBar()
                val authInfo = response

                val runnable = Runnable {
                    val authTask = AuthTask(this@MyModifyInfoActivity)
                    val result = authTask.authV2(authInfo, true)
                    val msg = Message()
                    msg.what = SDK_AUTH_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }

                // The SDK auth call runs on its own thread; the result comes back through mHandler
                val authThread = Thread(runnable)
                authThread.start()
            }

            override fun onError(call: Call, e: Exception, id: Int) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
                dismissBar()
            }

            override fun onError(ret: Int, code: Int, msg: String) {
                dismissBar()
                ToastUtil.show(msg)
            }


            override fun onBefore(request: Request, id: Int) {
                super.onBefore(request, id)
                showBar()
            }
        })


    }


    /**
     * Created without a Looper argument while the activity is being constructed, so it is bound to
     * the main thread and handleMessage may touch views. Only SDK_AUTH_FLAG messages are handled;
     * their payload is the Map that authV2 returns, wrapped in AuthResult.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_AUTH_FLAG) {
                val result = msg.obj
                val authResult = AuthResult(result as Map<String, String>, true)
                val resultStatus = authResult.resultStatus
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    // The auth code is sent to the server by doZhimaVerify.
                    doZhimaVerify(authResult.authCode)
                } else {
                    // 其他状态值则为授权失败
                    ToastUtil.show("授权失败")
                }
            }
        }
    }

    /**
     * Final step: sends the auth code. The response is parsed with Boolean.valueOf, so only "true"
     * (in any case) counts as success; any other text shows the failure toast.
     */
    fun doZhimaVerify(code: String) {


        HttpUtil.get(API.doZhimaVerify(code)).execute(object : GsonCallback<String>() {

            override fun onResponse(response: String) {
                dismissBar()
                if (java.lang.Boolean.valueOf(response)) {
                    ToastUtil.show("认证成功")
                    // The flag is saved on AccountManager's user, not on mUser, and the row is
                    // then locked the same way setData locks it.
                    val user = AccountManager.getInstance().user!!
                    user.zmAuth = true
                    AccountManager.getInstance().saveUser(user)
                    tvMyCreditVerified.text = "已认证"
                    tvMyCreditVerified.isClickable = false
                    tvMyCreditVerified.setCompoundDrawables(null, null, null, null)
                } else {
                    ToastUtil.show("认证失败！")
                }
            }

            override fun onError(call: Call, e: Exception, id: Int) {
                dismissBar()
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR))
            }

            override fun onError(ret: Int, code: Int, msg: String) {
                dismissBar()
                ToastUtil.show(msg)
            }

            override fun onBefore(request: Request, id: Int) {
                super.onBefore(request, id)
                showBar()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        isDestryed = true
    }

    /**
     * Rejects an input chunk only when it is exactly one space or one newline, by returning "" for
     * it; returning null keeps the input as typed. A pasted "a b" equals neither, so it passes.
     */
    var filter: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        if (" " == source || "\n" == source) {
            ""
        } else null
    }


    companion object {

        /**
         * Message id that getAliSign's thread posts with the auth result and that mHandler
         * matches.
         */
        internal var SDK_AUTH_FLAG = 2

        /**
         * Permission request codes checked in onRequestPermissionsResult.
         */
        internal var CAMERA_REQUEST_CODE = 91
        internal var STORAGE_REQUEST_CODE = 92

        /**
         * Starts this screen for a result from a fragment, which must be attached because its
         * activity is dereferenced with !!. The caller gets RESULT_OK after a successful save.
         */
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent()
            intent.setClass(fragment.activity!!, MyModifyInfoActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
