/*
 * Shows a two-option toggle inside a fragment. Tapping tvHzq or tvOther makes that label blue and
 * fake bold, resets the other label to black, and shows only the matching sign-in panel.
 * onCreateView inflates the layout, caches the four views and applies the initial tvHzq selection.
 * onViewCreated then wires the click listeners, which need those cached fields to be set already.
 */
package com.prilavia.pie.view.deposit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.base.library.BaseFragment;

public class DepositGetProcessFragment extends BaseFragment {

    public static DepositGetProcessFragment newInstance() {
        DepositGetProcessFragment fragment = new DepositGetProcessFragment();
        return fragment;
    }

    private TextView tvHzq, tvOther;
    private LinearLayout llSignInHzq, llSignInOther;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root element in the XML are ignored,
        // and the container's defaults apply when the returned view is added.
        View root = inflater.inflate(R.layout.fragment_deposit_get_process, null);
        tvHzq = (TextView) root.findViewById(R.id.tvHzq);
        tvOther = (TextView) root.findViewById(R.id.tvOther);

        llSignInHzq = (LinearLayout) root.findViewById(R.id.llSignInHzq);
        llSignInOther = (LinearLayout) root.findViewById(R.id.llSignInOther);

        // This initial state matches the tvHzq click handler, except that tvOther is not reset,
        // because it still has its styling from the XML.
        setTextSelected(tvHzq);
        llSignInHzq.setVisibility(View.VISIBLE);
        llSignInOther.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Listeners are attached here because onCreateView has already assigned tvHzq and tvOther;
        // attaching them any earlier would dereference null fields.
        initListener();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListener() {
        tvHzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelected(tvHzq);
                setTextUnSelected(tvOther);
                llSignInHzq.setVisibility(View.VISIBLE);
                llSignInOther.setVisibility(View.GONE);
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelected(tvOther);
                setTextUnSelected(tvHzq);
                llSignInHzq.setVisibility(View.GONE);
                llSignInOther.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * It calls getResources(), so it can only run while the fragment is attached. Fake bold
     * thickens the stroke through the TextPaint without switching typeface.
     */
    public void setTextSelected(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.blue_7AE));
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * This is the inverse of setTextSelected: black text and fake bold cleared, so switching back
     * and forth leaves no leftover styling on either label.
     */
    public void setTextUnSelected(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.black));
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(false);
    }
}
