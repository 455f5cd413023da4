// Stands in for SuspensionIndexBar's OnItemClickListener: a row of a CommonAdapter was tapped or held.
package com.mcxtzhang.indexlib;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T o, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T o, int position);
}
