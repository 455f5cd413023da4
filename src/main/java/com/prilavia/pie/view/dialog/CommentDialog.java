/*
 * A bottom comment input dialog that posts the typed text as a comment over HTTP and keeps an
 * unsent draft for each baseId. Callers set the request fields with setParams, then call show(),
 * which skips broker users, fills the hint, restores any saved draft and opens the keyboard.
 * Tapping send clears the field, dismisses, calls onSendClick, then sends a GET built by
 * API.comment; only a successful response calls onSelect(true, goBottom). Every dismissal saves
 * the field's trimmed text under the current baseId, so the send path clears the field first and
 * stores an empty draft.
 */
package com.prilavia.pie.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.base.library.utils.NoDoubleClickListener;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

public class CommentDialog extends Dialog implements DialogInterface {
    private RelativeLayout layout;
    private LinearLayout llCommentLayout;
    private TextView tvCommentSend;
    private EditText etCommentInput;
    private Context context;
    private View mDialogView;
    private OnSelectListener listener;
    /**
     * Request fields are read from these fields when send is tapped, not copied when setParams
     * runs; baseId also keys the draft map.
     */
    private String toUserId;
    private String messageInfoType;
    private String messageInfoId;
    private String parentId;
    private boolean isReply;
    private String baseId;
    /**
     * Read only when a successful response arrives, so a later setParams call changes the value
     * passed to onSelect.
     */
    private boolean goBottom;
    /**
     * Drafts keyed by baseId; created in onCreate, which runs on the first show(), and kept for
     * the life of this dialog instance.
     */
    private HashMap<String, String> commentMap;
    private String hint;

    public static CommentDialog newInstance(Context context) {
        return new CommentDialog(context, R.style.dialog);
    }

    public CommentDialog(Context context) {
        super(context);
        init(context);
    }

    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Call before show(): show() reads hint and baseId to set the hint and pick the draft to
     * restore.
     */
    public void setParams(String toUserId, String messageInfoType, String messageInfoId, String parentId,
                          boolean isReply, String baseId, String hint, boolean goBottom) {
        this.toUserId = toUserId;
        this.messageInfoType = messageInfoType;
        this.messageInfoId = messageInfoId;
        this.parentId = parentId;
        this.isReply = isReply;
        this.baseId = baseId;
        this.hint = hint;
        this.goBottom = goBottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // ADJUST_RESIZE shrinks the window above the keyboard; STATE_HIDDEN keeps it closed here,
        // and show() opens it explicitly after a delay.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        commentMap = new HashMap<>();
    }

    private void init(final Context context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.dialog_comment, null);
        // Clearing this flag lets the dialog window take input-method focus, so the EditText can
        // raise the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(mDialogView);
        setCanceledOnTouchOutside(true);
        layout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        llCommentLayout = (LinearLayout) mDialogView.findViewById(R.id.llCommentLayout);
        etCommentInput = (EditText) mDialogView.findViewById(R.id.etCommentInput);
        tvCommentSend = (TextView) mDialogView.findViewById(R.id.tvCommentSend);
        // keep the unsent draft per baseId so it can be restored on the next show()
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AndroidUtil.closeSoftInput(context, etCommentInput);
                String content = etCommentInput.getText().toString().trim();
                // Runs for every way the dialog closes (outside tap, back, send), always
                // overwriting the draft for the current baseId.
                commentMap.put(baseId, content);
            }
        });
        // Taps on the outer layout close the keyboard and dismiss.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.closeSoftInput(context, etCommentInput);
                dismiss();
            }
        });
        // An empty click listener makes the input panel consume its taps, so they do not fall
        // through to the outer layout and dismiss the dialog.
        llCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        /*发送*/
        tvCommentSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                final String content = etCommentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                AndroidUtil.closeSoftInput(context, etCommentInput);
                // Cleared before dismiss() so the dismiss listener stores "" for this baseId and
                // the sent text is not restored next time.
                etCommentInput.setText("");
                dismiss();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Fires right away, before the request, whatever its outcome.
                if (listener != null) {
                    listener.onSendClick();
                }

                HttpUtil.get(API.comment(toUserId, messageInfoType, messageInfoId, content, parentId, isReply, baseId))
                        .execute(new GsonCallback<Object>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On either error the typed text is already cleared, so the user
                                // must retype it.
                                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                            }

                            @Override
                            public void onError(int ret, int code, String msg) {
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onResponse(Object response) {
                                ToastUtil.show("发送成功");
                                if (listener != null) {
                                    // Only a successful response reports update=true to the
                                    // listener.
                                    listener.onSelect(true, goBottom);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void show() {
        User user = AccountManager.getInstance().getUser();
        //经纪人不能评论
        if (user != null && user.isBroker) {
            return;
        }
        // On the first show() the base class runs onCreate, so commentMap exists by the draft
        // lookup below.
        super.show();
        // The keyboard request is posted 200 ms later so it runs once the newly shown window is
        // up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showSoftInput(context, etCommentInput);
            }
        }, 200);
        etCommentInput.setHint(hint);
        // With a draft "hello" saved under baseId "A", showing for "B" gives an empty field and
        // showing for "A" again restores "hello".
        if (commentMap != null && commentMap.containsKey(baseId)) {
            etCommentInput.setText(commentMap.get(baseId));
        } else {
            etCommentInput.setText("");
        }
    }

    /**
     * onSendClick runs before the network call; onSelect only after a successful response.
     */
    public interface OnSelectListener {

        void onSelect(boolean update, boolean goBottom);

        void onSendClick();
    }
}
