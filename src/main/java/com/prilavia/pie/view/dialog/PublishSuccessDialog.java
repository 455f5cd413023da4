/*
 * Inflates and wires the dialog in its constructor, so setMessageInfo and setOnBtnClickListener
 * can both be called before show(). The go button reads mListener at click time, so a listener set
 * later still takes effect. Window sizing waits until onCreate, which runs on the first show.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilavia.pie.R;

/**
 * 发布房源成功：一句提示和"去看看"，点去看看交给 OnBtnClickListener 后关闭；点外面也关闭
 */
public class PublishSuccessDialog extends Dialog {
    private TextView tvMessage;
    private OnBtnClickListener mListener;

    public interface OnBtnClickListener {
        void onGoToSeeClick();
    }

    public static PublishSuccessDialog newInstance(Context context) {
        return new PublishSuccessDialog(context, R.style.dialog);
    }

    public PublishSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = View.inflate(context, R.layout.home_dialog_publish_success, null);
        setContentView(view);
        // Kept as a field so that setMessageInfo can change the text at any time after
        // construction.
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        setCanceledOnTouchOutside(true);
        view.findViewById(R.id.tvGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the go button only closes the dialog.
                if (mListener != null) {
                    mListener.onGoToSeeClick();
                }
                // The dialog closes after the listener returns, and it closes whether or not a
                // listener was set.
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 宽度铺满，高度随内容
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    public void setMessageInfo(String message) {
        tvMessage.setText(message);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }
}
