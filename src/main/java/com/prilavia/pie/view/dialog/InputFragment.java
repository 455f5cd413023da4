/*
 * Overlay for typing a comment or reply. newInstance stores the target ids and hint as arguments,
 * and initData reads them, pops up the keyboard and wires the clicks. Tapping the surrounding area
 * hides the keyboard and pops the fragment off the back stack. Send also pops it and clears the
 * field, and for non-blank text it sends a request built by API.comment with the stored ids. A
 * successful reply shows a toast and, if the host activity implements OnSelectListener, calls
 * onSelect(true) on it.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.utils.HttpUtil;
import com.base.library.BaseFragment;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class InputFragment extends BaseFragment {

    private View rootView;
    private LinearLayout llLayout;

    private LinearLayout llCommentLayout;
    private EditText etCommentInput;
    private TextView tvCommentSend;

    /**
     * toUserId through baseId are filled from the arguments and passed unchanged into API.comment;
     * hint only sets the input's hint.
     */
    private String toUserId;
    private String messageInfoType;
    private String messageInfoId;
    private String parentId;
    private boolean isReply;
    private String baseId;
    private String hint;
    private boolean goBottom;
    private OnSelectListener listener;

    public static InputFragment newInstance(String toUserId, String messageInfoType, String messageInfoId, String parentId, boolean isReply, String baseId, String hint, boolean goBottom) {
        Bundle args = new Bundle();
        args.putString("toUserId", toUserId);
        args.putString("messageInfoType", messageInfoType);
        args.putString("messageInfoId", messageInfoId);
        args.putString("parentId", parentId);
        args.putBoolean("isReply", isReply);
        args.putString("baseId", baseId);
        args.putString("hint", hint);
        args.putBoolean("goBottom", goBottom);
        InputFragment fragment = new InputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken from the host activity only when it implements OnSelectListener;
        // otherwise a successful send just shows the toast.
        if (activity instanceof OnSelectListener) {
            listener = (OnSelectListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire only once. Later calls reuse the cached view, detaching it from its old
        // parent because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_input, null);
            initWidget(rootView);
            initData();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initWidget(View view) {
        llLayout = (LinearLayout) view.findViewById(R.id.llLayout);
        llCommentLayout = (LinearLayout) view.findViewById(R.id.llCommentLayout);
        etCommentInput = (EditText) view.findViewById(R.id.etCommentInput);
        tvCommentSend = (TextView) view.findViewById(R.id.tvCommentSend);
    }

    private void initData() {
        toUserId = getArguments().getString("toUserId");
        messageInfoType = getArguments().getString("messageInfoType");
        messageInfoId = getArguments().getString("messageInfoId");
        parentId = getArguments().getString("parentId");
        isReply = getArguments().getBoolean("isReply");
        baseId = getArguments().getString("baseId");
        hint = getArguments().getString("hint");

        etCommentInput.setHint(hint);
        // The keyboard request is delayed 200 ms on a Handler of the current main thread, so it
        // runs after this view has been returned and attached rather than during creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showSoftInput(getActivity(), etCommentInput);
            }
        }, 200);

        // Tapping llLayout outside the input box hides the keyboard, then closes the overlay.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.hideSoftInput(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Consume clicks on the input area so they don't reach llLayout
        llCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStack is asynchronous, so the EditText can still be read and cleared
                // right after it.
                getActivity().getSupportFragmentManager().popBackStack();
                String content = etCommentInput.getText().toString().trim();
                etCommentInput.setText("");
                AndroidUtil.hideSoftInput(getActivity());
                // Text is trimmed, so whitespace-only input such as "   " becomes empty and the
                // overlay closes without any request.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                // Failures split two ways: a transport error shows the generic message for
                // API.NET_ERROR, and a server-side error shows the message it returned.
                HttpUtil.get(API.comment(toUserId, messageInfoType, messageInfoId, content, parentId, isReply, baseId)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                            listener.onSelect(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Implemented by the host activity; the send path always passes true.
     */
    public interface OnSelectListener {
        void onSelect(boolean alwaysLoad);
    }
}
