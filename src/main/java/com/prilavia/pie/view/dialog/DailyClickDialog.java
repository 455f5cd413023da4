/*
 * Shows the daily sign-in reward: a horizontal RecyclerView fed by DailyClickAdapter, a line
 * naming today's amount, and an action view that asks the server to double the reward. withInfo
 * takes a DailyClickable and sets up all three. The doubling request reads the same stored object,
 * so withInfo has to run before the button is pressed. Taps outside the content never close this
 * dialog. Only the close icon, the action view, or a back-key cancel do, and every close reaches
 * the OnCancelListener through the dismiss listener.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.DailyClickable;
import com.prilavia.pie.model.DoubleDaily;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.DailyClickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class DailyClickDialog extends Dialog implements DialogInterface {
    private View mDialogView;
    private LinearLayout Layout;
    private RelativeLayout llContent;
    private RecyclerView rvList;
    private DailyClickAdapter adapter;
    private TextView tvGo, tvHasMoney;
    private ImageView ivClose;
    private boolean isCancle = true;
    private DailyClickDialog.OnCancelListener listener;

    public DailyClickDialog(Context context) {
        super(context);
        init(context);
    }

    public DailyClickDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static DailyClickDialog newInstance(Context context) {
        return new DailyClickDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_daily_click, null);

        setContentView(mDialogView);

        Layout = mDialogView.findViewById(R.id.Layout);
        llContent = mDialogView.findViewById(R.id.llContent);
        tvHasMoney = mDialogView.findViewById(R.id.tvHasMoney);
        rvList = mDialogView.findViewById(R.id.rvList);
        tvGo = mDialogView.findViewById(R.id.tvGo);
        ivClose = mDialogView.findViewById(R.id.ivClose);

        // A horizontal, non-reversed layout puts the adapter's items in one left-to-right row.
        rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new DailyClickAdapter();
        rvList.setAdapter(adapter);

        // Outside touches are off, and the outer Layout listener below does nothing. The dialog
        // therefore stays up until the close icon, the action view or the back key closes it.
        setCanceledOnTouchOutside(false);

        // Swallow clicks on the content and the outer layout
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyClickDialog.this.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
            }
        });

        // The order matters: the caller's listener runs first, then the dialog closes, then the
        // doubling request starts. Because the dialog is already gone, its results appear as
        // toasts.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick(view);
                DailyClickDialog.this.dismiss();
                // The request is skipped when withInfo was never called or got no rewardList, so
                // the button then only closes the dialog.
                if (dailyClickable != null && dailyClickable.rewardList != null) {
                    HttpUtil.get(API.everydaySignIn("true")).execute(new GsonCallback<DoubleDaily>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a transport failure, shows the message API maps for NET_ERROR.
                            ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                        }

                        @Override
                        public void onError(int ret, int code, String msg) {
                            // On a failure reported with ret and code, shows the msg passed in.
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onResponse(DoubleDaily response) {
                            // On success, the toast includes response.money from the reply.
                            ToastUtil.show("奖金翻倍，" + response.money + "元现金已到账");
                        }
                    });
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }

    private DailyClickable dailyClickable;

    /**
     * The object is stored even when it or its rewardList is null, but then no view changes. The
     * button handler checks the same fields again.
     */
    public DailyClickDialog withInfo(DailyClickable dailyClickable) {
        this.dailyClickable = dailyClickable;
        if (dailyClickable != null && dailyClickable.rewardList != null) {
            // signInDays is a 1-based position into rewardList. With signInDays 3 and seven
            // entries, index 2 is shown. Zero, a negative value or a value past the list size
            // leaves tvHasMoney as it was.
            if (dailyClickable.signInDays > 0 && dailyClickable.signInDays <= dailyClickable.rewardList.size()) {
                String money = dailyClickable.rewardList.get(dailyClickable.signInDays - 1);
                tvHasMoney.setText("恭喜,获得" + money + "元");
            }
            adapter.setDailyClickable(dailyClickable);
            // When isDouble is true, the button is disabled, relabelled and recoloured. Otherwise
            // it is re-enabled with the doubling label and its active colour.
            if (dailyClickable.isDouble) {
                tvGo.setEnabled(false);
                tvGo.setText("明天再来");
                tvGo.setBackgroundColor(Color.parseColor("#CBCBCB"));
            } else {
                tvGo.setEnabled(true);
                tvGo.setText("点击翻倍");
                tvGo.setBackgroundColor(Color.parseColor("#FF7A23"));
            }
        }
        return this;
    }

    private View.OnClickListener cancelClickListener;

    public DailyClickDialog withBtnCancelClick(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    private View.OnClickListener onClickListener;

    /**
     * Runs before dismissal and before the doubling request.
     */
    public DailyClickDialog withBtnOkClick(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * With false, the back key no longer cancels, but the close icon and action view still dismiss
     * directly.
     */
    public DailyClickDialog withCancle(boolean cancle) {
        this.isCancle = cancle;
        setCancelable(cancle);
        return this;
    }

    public DailyClickDialog withCancelListener(DailyClickDialog.OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Turns on the outside-touch cancel that init switched off. Dialog also becomes cancelable
     * again, which undoes an earlier withCancle(false).
     */
    public DailyClickDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
