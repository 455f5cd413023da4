/*
 * Shows a publish-failure message in a dialog whose content box is sized to the screen width minus
 * a fixed margin on each side. Both the close icon and the try-later button dismiss it, and only
 * try-later records a tracking event. The message text is set through setErrorMsg, which depends
 * on views bound in onCreate.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.TrackUtil;
import com.driver.util.DisplayUtils;

public class PublishFailedDialog extends Dialog implements DialogInterface {

    private Context mContext;
    private LinearLayout llRootView;
    private ImageView iv_close_dialog;
    private TextView tvErrorMessage;
    /**
     * Side margin in dp, applied to both the left and right edges in initView.
     */
    private  int margin = 46;
    private TextView tvTryLate;

    /**
     * The public constructors set mContext, which initView needs for sizing.
     */
    public PublishFailedDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    public PublishFailedDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected PublishFailedDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_failed);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        // Box width in pixels is the screen width minus twice the converted margin. For example,
        // if dip2px returns 138 for 46 dp, a 1080 px screen gives 1080 - 276 = 804 px.
        int width = screenWidth - DisplayUtils.dip2px(mContext, margin) * 2;
        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        // Replaces the root's layout params with new FrameLayout params, so whatever width the
        // layout XML gave it is overridden.
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        iv_close_dialog = findViewById(R.id.iv_close_dialog);
        tvErrorMessage = findViewById(R.id.tvErrorMessage);
        tvTryLate = findViewById(R.id.tvTryLate);

        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishFailedDialog.this.dismiss();
            }
        });

        tvTryLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.app_repost_fail();
                PublishFailedDialog.this.dismiss();
            }
        });
    }

    /**
     * Call only after show(): tvErrorMessage is assigned in initView during onCreate and is null
     * before that.
     */
    public void setErrorMsg(String msg){
        tvErrorMessage.setText(msg);
    }
}
