/*
 * A dialog showing a title and message, sized to the screen width less a 46 dp margin on each side
 * and closed by its close icon or an outside tap. Views are found in onCreate, so setMsg works
 * only after the dialog has been created by its first show().
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * 定金弹框
 */
public class DepositDialog extends Dialog implements DialogInterface {

    private int margin = 46;
    private Context mContext;
    private ImageView iv_close_dialog;
    private LinearLayout llRootView;
    private TextView tvTitle;
    private TextView tvContent;

    public DepositDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public DepositDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected DepositDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deposit_info);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {

        // With dip2px turning dp into px at density 3, 46 dp is 138 px, so a 1080 px wide screen
        // gives 1080 - 276 = 804 px.
        int rootWidth = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 46.0F) * 2;

        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        // Replaces the root's layout params with FrameLayout params at that width and content
        // height.
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(rootWidth, FrameLayout.LayoutParams.WRAP_CONTENT));

        iv_close_dialog = findViewById(R.id.iv_close_dialog);

        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);

        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * tvTitle and tvContent are assigned in initView during onCreate; call this after show().
     */
    public void setMsg(String title, String msg) {
        tvTitle.setText(title);
        tvContent.setText(msg);
    }
}
