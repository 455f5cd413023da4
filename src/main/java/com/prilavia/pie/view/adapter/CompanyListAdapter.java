/*
 * Renders Baidu map suggestions into the company-name row layout, as the key followed by the
 * district in brackets.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.prilavia.pie.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;

public class CompanyListAdapter extends BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder> {

    private Context mContext;

    public CompanyListAdapter(Context mContext) {
        super(R.layout.item_company_name);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, SuggestionResult.SuggestionInfo item) {
        String addressName;
        addressName = item.key;
        // Key "K" with district "D" reads "K(D)"; without a district only "K" is shown.
        if (!StringUtil.isNullOrEmpty(item.district)) {
            addressName += "(" + item.district + ")";
        }
        holder.setText(R.id.tvCompanyAddress, addressName);
    }
}
