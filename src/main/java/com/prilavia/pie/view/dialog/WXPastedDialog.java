/*
 * Shows a code string with a copy button. A tap records a tracking event chosen by mType, puts
 * mWxCode on the system clipboard as plain text, shows a toast and closes the dialog. Views are
 * looked up in onCreate, which runs on the first show(), so setWxCode must be called after show()
 * or tvWxCode is still null.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.ToastUtil;

/**
 *
 * 类描述：微信复制弹窗
 *
 * @Package: com.prilavia.pie.view.dialog
 */
public class WXPastedDialog  extends Dialog implements DialogInterface {

    private LinearLayout llRootView;
    private TextView tvWxCode;
    private TextView tvToPaste;
    private Context mContext;
    /**
     * 1 and 2 each select one pair of tracking events; any other value, including the default 0,
     * tracks nothing.
     */
    private int mType=0;
    private String mWxCode="";

    public WXPastedDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    public WXPastedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected WXPastedDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per instance, since onCreate runs only on the first show().
        QuTrackUtils.trackPageView("微信号复制弹窗");
        setContentView(R.layout.dialog_wx_pasted);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        // Leaves a 26dp margin on each side: if dip2px turns 26 into 78 pixels, a 1080-pixel
        // screen gives 1080 - 156 = 924.
        int width=screenWidth-2*DisplayUtils.dip2px(mContext,26);

        llRootView  = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        // The new FrameLayout params give the view a fixed width, replacing whatever the layout
        // file set.
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvWxCode=findViewById(R.id.tvWxCode);
        tvToPaste=findViewById(R.id.tvToPaste);

        tvToPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //房源页/个人页
                if(mType==1){
                    QuTrackUtils.trackEvent("微信号复制弹窗","app_fangdetail_wechat_copy");
                    TrackUtil.track("app_fangdetail_wechat_copy");
                }else if(mType==2){
                    QuTrackUtils.trackEvent("微信号复制弹窗","app_person_wechat_copy");
                    TrackUtil.track("app_person_wechat_copy");
                }

                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the field, not the TextView, so the clipboard gets whatever was last
                // passed to setWxCode.
                ClipData clip = ClipData.newPlainText("Label", mWxCode);
                clipboard.setPrimaryClip(clip);

                ToastUtil.show("微信号已复制");
                dismiss();
            }
        });
    }

    public void setWxCode(String wxCode) {
        this.mWxCode=wxCode;
        tvWxCode.setText(wxCode);
    }

    /**
     * mType is read only when the button is tapped, so it may be set before or after show().
     */
    public void setType(int type) {
        this.mType=type;
    }
}
