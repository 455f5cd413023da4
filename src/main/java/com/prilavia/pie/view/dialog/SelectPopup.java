package com.prilavia.pie.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import java.util.List;

/**
 * Dropdown of names (province, city, area) that the caller fills with replaceData(); a tap
 * dismisses it and hands the item to the listener.
 */
public class SelectPopup extends RelativePopupWindow {

    public interface OnSelectListener {
        void onSelect(Condition item);
    }

    private AreaAdapter adapter;
    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public SelectPopup(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.popup_list, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rvList = (RecyclerView) root.findViewById(R.id.rvList);
        rvList.addItemDecoration(LineDecoration.getDefDecoration(context, R.color.divider_color_ed, R.dimen.divider_height, false));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvList.getLayoutParams();
        // eight 35dp rows at most; longer lists scroll
        layoutParams.height = (int) (35 * 8 * context.getResources().getDisplayMetrics().density);
        rvList.setLayoutParams(layoutParams);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AreaAdapter();
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                dismiss();
                if (listener != null) {
                    listener.onSelect(adapter.getData().get(position));
                }
            }
        });
    }

    public void replaceData(List<Condition> data) {
        adapter.replaceData(data);
    }
}
