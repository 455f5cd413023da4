// Stands in for SuspensionIndexBar's HeaderRecyclerAndFooterWrapperAdapter: header rows (a layout and a data object each, bound by onBindHeaderHolder) in front of an inner adapter's rows.
package com.mcxtzhang.indexlib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Map;
import java.util.TreeMap;

/**
 * This stub wraps header rows only and has none of the library's footer support.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter innerAdapter;
    /** Header slot -> {layout id, data}. */
    private final TreeMap<Integer, Object[]> headers = new TreeMap<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    public void setHeaderView(int headerPos, int layoutId, Object data) {
        headers.put(headerPos, new Object[]{layoutId, data});
        notifyDataSetChanged();
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    private Object[] header(int position) {
        int i = 0;
        for (Map.Entry<Integer, Object[]> entry : headers.entrySet()) {
            if (i++ == position) return entry.getValue();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return (Integer) header(position)[0];
        return innerAdapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Object[] h : headers.values()) {
            if ((Integer) h[0] == viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            }
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            Object[] h = header(position);
            onBindHeaderHolder((ViewHolder) holder, position, (Integer) h[0], h[1]);
        } else {
            innerAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount();
    }
}
