/*
 * Binds each SearchEntry to item_search, putting its name in tvContent and its aliasName in
 * tvDesc, with no selection or click handling here.
 */
package com.prilavia.pie.view.adapter;

import com.prilavia.pie.R;
import com.prilavia.pie.model.SearchEntry;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchAdapter extends BaseQuickAdapter<SearchEntry, BaseViewHolder> {

    public SearchAdapter() {
        super(R.layout.item_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchEntry item) {
        helper.setText(R.id.tvContent,item.name);
        helper.setText(R.id.tvDesc,item.aliasName);
    }
}
