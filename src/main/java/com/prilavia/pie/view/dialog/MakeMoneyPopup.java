/*
 * Builds and wires the whole popup in its constructor, so it is ready to show as soon as it is
 * created. It reports no choice back to the caller and only closes itself.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

/**
 * The popup version of MakeMoneyDialog: the same layout, showing a reward text; the go button and
 * the close icon dismiss it.
 */
public class MakeMoneyPopup extends RelativePopupWindow {

    public MakeMoneyPopup(Activity activity, String text) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_make_money, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside lets the back key and taps outside the popup close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions a PopupWindow only closes on outside touches when it has a
        // background, hence the transparent drawable.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        ((TextView) root.findViewById(R.id.tvMoney)).setText(text);
        // A single listener serves both views, so the two close the popup in the same way.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        root.findViewById(R.id.tvGo).setOnClickListener(close);
        root.findViewById(R.id.ivClose).setOnClickListener(close);
    }
}
