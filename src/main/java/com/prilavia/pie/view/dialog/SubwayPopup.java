/*
 * Drop-down list popup that loads either the subway lines or the stations of one line from the
 * server and reports the tapped entry to an OnSelectListener. The constructor builds a
 * fixed-height RecyclerView backed by an AreaAdapter. go() and go(id) each fetch a list, put a
 * "不限" entry with id "-1" first, and replace the adapter's data. Selecting an item dismisses the
 * popup before the listener runs.
 */
package com.prilavia.pie.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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

public class SubwayPopup extends RelativePopupWindow {
    private AreaAdapter adapter;

    /**
     * Receives the Condition at the tapped position; once a load has succeeded, entry 0 is the
     * "不限" placeholder with id "-1".
     */
    public interface OnSelectListener {
        void onSelect(Condition condition);
    }

    private OnSelectListener listener;

    /**
     * May stay null; clicks then only dismiss the popup.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public SubwayPopup(Context context) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_list, null);
        setContentView(view);
        // 设置窗口的大小
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        setOutsideTouchable(true);
        // 设置透明背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // On API 21 and above, a style of 0 turns off the popup's show and hide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }


        RecyclerView rvList = view.findViewById(R.id.rvList);
        rvList.addItemDecoration(LineDecoration.getDefDecoration(context, R.color.divider_color_ed, R.dimen.divider_height, false));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvList.getLayoutParams();
        // Fixes the list height to 35 * 8 = 280 dp converted to pixels, for example 840 px at
        // density 3.0, whatever the number of entries.
        layoutParams.height = (int) (35 * 8 * (context.getResources().getDisplayMetrics().density));
        rvList.setLayoutParams(layoutParams);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AreaAdapter();
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Dismisses first, then reads the item from the popup's adapter field, so the
                // listener gets the entry at that position in the adapter's current data.
                dismiss();
                if (listener != null) {
                    listener.onSelect((Condition) SubwayPopup.this.adapter.getData().get(position));
                }
            }
        });
    }

    /**
     * Loads all subway lines; the adapter keeps its current data until the response arrives.
     */
    public void go() {
        HttpUtil.get(API.subways())
                .execute(new GsonCallback<List<Condition>>() {
                    @Override
                    public void onResponse(List<Condition> response) {
                        // A null response, or either error callback, leaves the list unchanged and
                        // shows no message to the user.
                        if (response != null) {
                            Condition condition = new Condition();
                            condition.name = "不限";
                            condition.id = "-1";
                            // Inserts into the response list itself before handing it to
                            // replaceData, so position 0 is the placeholder after every successful
                            // load.
                            response.add(0,condition);
                            adapter.replaceData(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int ret, int code, String msg) {

                    }
                });
    }

    /**
     * Same as go(), but it loads the stations of the line whose id is given into the same adapter,
     * replacing any line list shown before.
     */
    public void go(String id) {
        HttpUtil.get(API.subwayStations(id))
                .execute(new GsonCallback<List<Condition>>() {
                    @Override
                    public void onResponse(List<Condition> response) {
                        if (response != null) {
                            Condition condition = new Condition();
                            condition.name = "不限";
                            condition.id = "-1";
                            response.add(0,condition);
                            adapter.replaceData(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int ret, int code, String msg) {

                    }
                });
    }
}
