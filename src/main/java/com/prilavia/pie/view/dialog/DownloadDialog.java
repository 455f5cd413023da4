/*
 * A dialog that sends the user to an app-store page for a fixed package. It sets the root width to
 * the screen width less 26 dp on each side and closes on the close icon or an outside tap.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.driver.util.DisplayUtils;

public class DownloadDialog extends Dialog implements DialogInterface {
    private TextView tvDownloadManager;

    private LinearLayout llRootView;
    private ImageView ivCloseDown;
    private Context mContext;

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public DownloadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected DownloadDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_to_download);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {

        // With dip2px turning dp into px at density 3, 26 dp is 78 px, so a 1080 px screen gives
        // 1080 - 156 = 924 px.
        int rootWidth = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 26.0F) * 2;

        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(rootWidth, FrameLayout.LayoutParams.WRAP_CONTENT));


        tvDownloadManager = findViewById(R.id.tvDownloadManager);
        tvDownloadManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=com.prilavia.manager");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the start succeed even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app handles the URI, the exception is only logged and the dialog stays
                // open.
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivCloseDown = findViewById(R.id.ivCloseDown);
        ivCloseDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
