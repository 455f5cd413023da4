/*
 * Drop-down list of area filter options loaded from the server, shown relative to an anchor view.
 * The constructor builds a popup with an empty list sized for eight rows. go() fetches the
 * top-level areas and go(pId) fetches the areas under the given parent id; each puts a "-1"
 * unrestricted entry in front and replaces the adapter's data. Tapping a row dismisses the popup
 * and passes the chosen Condition to the listener set through setOnSelectListener, so rows only
 * exist after a go call's response arrives.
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
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.AreaAdapter;
import com.base.library.view.LineDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import java.util.List;

import okhttp3.Call;

public class AreaPopup extends RelativePopupWindow {

    public interface OnSelectListener {
        void onSelect(Condition area);
    }

    private AreaAdapter adapter;
    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public AreaPopup(Context context) {
        final View root = LayoutInflater.from(context).inflate(R.layout.popup_list, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }

        RecyclerView rvList = (RecyclerView) root.findViewById(R.id.rvList);
        rvList.addItemDecoration(LineDecoration.getDefDecoration(context, R.color.divider_color_ed, R.dimen.divider_height, false));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvList.getLayoutParams();
        // The height is fixed at 35dp × 8 = 280dp; at density 2.0 that is 560px. Longer lists
        // scroll within it, and shorter ones leave blank space below.
        layoutParams.height = (int) (35 * 8 * context.getResources().getDisplayMetrics().density);
        rvList.setLayoutParams(layoutParams);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AreaAdapter();
        rvList.setAdapter(adapter);
        // The adapter stays empty until a go call's response fills it, so no row can be clicked
        // before then.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (AreaPopup.this.listener != null) {
                    AreaPopup.this.listener.onSelect(AreaPopup.this.adapter.getData().get(position));
                }
            }
        });
    }

    /**
     * The request is asynchronous, and the list keeps its old contents until the response arrives.
     * Each call replaces the whole list rather than adding to it.
     */
    public void go() {
        HttpUtil.get(API.areas()).execute(new GsonCallback<List<Condition>>() {
            @Override
            public void onResponse(List<Condition> response) {
                // A null response leaves the previous list in place; an empty response still shows
                // the single unrestricted row.
                if (response != null) {
                    Condition condition = new Condition();
                    condition.name = "不限";
                    condition.id = "-1";
                    // Inserting at index 0 shifts the server's items down one place: server item 0
                    // appears at adapter position 1.
                    response.add(0, condition);
                    adapter.replaceData(response);
                }
            }

            // Errors change nothing, so whatever list was shown before stays in place.
            @Override
            public void onError(int ret, int code, String msg) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Same flow as go(), but it requests the areas whose parent is pId, and the result replaces
     * the whole current list.
     */
    public void go(String pId) {
        HttpUtil.get(API.areas(pId)).execute(new GsonCallback<List<Condition>>() {
            @Override
            public void onResponse(List<Condition> response) {
                if (response != null) {
                    Condition condition = new Condition();
                    condition.name = "不限";
                    condition.id = "-1";
                    response.add(0, condition);
                    adapter.replaceData(response);
                }
            }

            @Override
            public void onError(int ret, int code, String msg) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

}
