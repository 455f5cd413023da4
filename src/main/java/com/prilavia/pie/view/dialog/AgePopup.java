/*
 * Drop-down list of age-range filter options, shown relative to an anchor view. The options are
 * four fixed Condition entries held in a static list that every instance shares, with id "-1" as
 * the unrestricted choice. The constructor builds the popup window, sizes the list for four rows
 * and fills an AreaAdapter from the static list. Tapping a row dismisses the popup and passes the
 * chosen Condition to the listener registered with setOnSelectListener.
 */
package com.prilavia.pie.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.view.adapter.AreaAdapter;
import com.base.library.view.LineDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AgePopup extends RelativePopupWindow {

    /**
     * Static and filled once when the class loads; id -1 is the unrestricted option, and ids 1 to
     * 3 are the three age bands.
     */
    private static List<Condition> list = new ArrayList<>();

    static {
        list.add(new Condition("-1", "不限"));
        list.add(new Condition("1", "80前"));
        list.add(new Condition("2", "80后-90前"));
        list.add(new Condition("3", "90后"));
    }

    public interface OnSelectListener {
        void onSelect(Condition condition);
    }

    private AreaAdapter adapter;
    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public AgePopup(Context context) {
        final View root = LayoutInflater.from(context).inflate(R.layout.popup_list, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a non-null transparent background, lets a
        // touch outside the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An animation style of 0 turns off the window's enter and exit animation on Lollipop
            // and later.
            setAnimationStyle(0);
        }

        RecyclerView rvList = (RecyclerView) root.findViewById(R.id.rvList);
        rvList.addItemDecoration(LineDecoration.getDefDecoration(context, R.color.divider_color_ed, R.dimen.divider_height, false));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvList.getLayoutParams();
        // The height is 35dp × 4 = 140dp converted to pixels; for example, at density 3.0 that is
        // 420px, which matches the four entries so the list does not need to scroll.
        layoutParams.height = (int) (35 * 4 * context.getResources().getDisplayMetrics().density);
        rvList.setLayoutParams(layoutParams);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AreaAdapter();
        rvList.setAdapter(adapter);
        adapter.replaceData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is dismissed before the listener is notified; position indexes the
                // adapter's current data, which is the static list.
                dismiss();
                if (AgePopup.this.listener != null) {
                    AgePopup.this.listener.onSelect(AgePopup.this.adapter.getData().get(position));
                }
            }
        });
    }

}
