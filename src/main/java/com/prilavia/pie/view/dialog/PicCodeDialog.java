/*
 * Shows a picture-captcha dialog for one phone number. It downloads the captcha image when created
 * and on each refresh tap, and on confirm sends the number plus the typed code to the server. The
 * number must be set (newInstance or setPhoneNumber) before the dialog is shown, because onCreate
 * fetches the image for it right away. A server rejection clears the input and fetches a new
 * image; success shows a sent toast, calls the optional OnSendStatusListener and dismisses. Views
 * are bound in onCreate, so the click handlers and network callbacks work only once the dialog has
 * been shown.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.bumptech.glide.Glide;
import com.driver.http.callback.BitmapCallback;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class PicCodeDialog extends Dialog {
    private TextView tvRefreshCode, tvQuite, tvConfirm;

    private EditText etPicCode;
    private ImageView ivCodeImg;
    /**
     * Used by both the image request and the confirm request and read at call time, so a later
     * setPhoneNumber affects the next refresh or confirm.
     */
    private String mPhoneNumber;

    private OnSendStatusListener mOnSendStatusListener;
    /**
     * Needed by Glide and to skip image loading once the Activity is finishing; stays null with
     * the protected constructor.
     */
    private Activity mActivity;

    public PicCodeDialog(@NonNull Activity context) {
        super(context, R.style.MyDialog);
        mActivity = context;
    }


    /**
     * Pairs the Activity constructor with the phone number so that onCreate has a number to fetch
     * for.
     */
    public static PicCodeDialog newInstance(Activity activity,String mobileNumber){
        PicCodeDialog dialog = new PicCodeDialog(activity);
        dialog.setPhoneNumber(mobileNumber);
        return dialog;
    }

    public void setPhoneNumber(String mobileNumber){
        mPhoneNumber = mobileNumber;
    }

    /**
     * themeResId is ignored and MyDialog is always used. mActivity is set when context is an
     * Activity; without it, loaded images are never displayed.
     */
    public PicCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.MyDialog);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    protected PicCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackEvent("图片验证码弹窗",  "app_yzm_picture_show");
        TrackUtil.track("app_yzm_picture_show");

        // The content must be set before initView looks up views, and initListener needs those
        // views. initData comes last so its callback has ivCodeImg to draw into.
        setContentView(R.layout.dialog_picture_code_verify);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        initView();
        initListener();
        initData();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        etPicCode = findViewById(R.id.etPicCode);
        ivCodeImg = findViewById(R.id.ivCodeImg);
        tvRefreshCode = findViewById(R.id.tvRefreshCode);
        tvQuite = findViewById(R.id.tvQuite);
        tvConfirm = findViewById(R.id.tvConfirm);

        getWindow().setWindowAnimations(R.style.popVerifyCodeStyle);
    }

    private void initData() {
        getCodePic(mPhoneNumber);
    }

    private void initListener() {
        tvRefreshCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新验证码
                getCodePic(mPhoneNumber);
            }
        });

        tvQuite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicCodeDialog.this.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("图片验证码弹窗", "app_yzm_picture_ensure");
                TrackUtil.track("app_yzm_picture_ensure");
                String msg = etPicCode.getText().toString();
                // Empty input is rejected locally with a prompt, and no request is sent.
                if(StringUtil.isNullOrEmpty(msg)){
                    ToastUtil.show("请输入校验码");
                    return;
                }
                loginByPicCode(mPhoneNumber,msg);
            }
        });
    }

    /**
     * Requests the captcha bitmap for the number. A transport failure only shows the generic
     * network toast and keeps the old image, and a null bitmap is ignored.
     */
    private void getCodePic(String phoneNumber) {
        HttpUtil.get(API.getCodePic(phoneNumber)).execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                if(response!=null){
                    // The response can arrive while the host Activity is closing; returning here
                    // keeps Glide from being handed that Activity.
                    if(mActivity==null || mActivity.isFinishing()){
                        return;
                    }
                    Glide.with(mActivity).load(response).into(ivCodeImg);
                }
            }
        });
    }

    /**
     * There are two failure paths: onError(Call, Exception, int) covers transport failures, and
     * onError(int, int, String) covers a server reply that reports an error.
     */
    private void loginByPicCode(String mobileNumber, String picCode) {
        HttpUtil.get(API.loginByPicCode(mobileNumber,picCode)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                // A rejected code clears the field, shows the server's message and fetches a new
                // image, so the next attempt is made against a new picture.
                etPicCode.setText("");
                ToastUtil.show(msg);
                getCodePic(mPhoneNumber);
            }

            @Override
            public void onResponse(Object response) {
                // The listener is notified before dismiss and only on this success path; neither
                // failure path calls it.
                ToastUtil.show("验证码已发送");
                if(mOnSendStatusListener!=null){
                    mOnSendStatusListener.sendSuccess();
                }
                PicCodeDialog.this.dismiss();
            }
        });
    }


    public void setSendStatusListener(OnSendStatusListener onSendStatusListener){
        mOnSendStatusListener = onSendStatusListener;
    }

    /**
     * Callback for a successful confirm, set through setSendStatusListener; it is optional.
     */
    public interface OnSendStatusListener{
        public void sendSuccess();

    }
}
