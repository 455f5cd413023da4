package com.prilavia.pie.view.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.view.adapter.AreaAdapter;

import java.util.List;

/**
 * AreaPopup's dropdown of names (province, city, area), filled by the caller with replaceData()
 * instead of go(); a tap dismisses it and hands the item to the listener.
 */
public class SelectPopup extends AreaPopup {

    public SelectPopup(Context context) {
        super(context);
    }

    public void replaceData(List<Condition> data) {
        RecyclerView rvList = (RecyclerView) getContentView().findViewById(R.id.rvList);
        ((AreaAdapter) rvList.getAdapter()).replaceData(data);
    }
}
