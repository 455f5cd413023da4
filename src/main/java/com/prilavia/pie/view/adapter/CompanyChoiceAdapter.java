/*
 * Shows each Baidu map suggestion as its key, with the district in brackets when one is present.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.prilavia.pie.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;

public class CompanyChoiceAdapter extends BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder> {

    private Activity mActivity;

    public CompanyChoiceAdapter(Activity mActivity) {
        super(R.layout.item_company_choice);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, SuggestionResult.SuggestionInfo item) {
        String addressName;
        addressName = item.key;
        // For key "K" and district "D" the row reads "K(D)"; a null or empty district leaves just
        // "K".
        if (!StringUtil.isNullOrEmpty(item.district)) {
            addressName += "(" + item.district + ")";
        }
        holder.setText(R.id.tvCompanyAddress, addressName);
    }
}
