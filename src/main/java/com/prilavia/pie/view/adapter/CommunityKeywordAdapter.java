/*
 * Shows a community search result as its name plus a subtitle joined from the area and
 * business-area names.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Community;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;

public class CommunityKeywordAdapter extends BaseQuickAdapter<Community.Communitys, BaseViewHolder> {

    private Context mContext;

    public CommunityKeywordAdapter(Context mContext) {
        super(R.layout.item_key_list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, Community.Communitys item) {
        // A null item blanks both text views so a reused holder shows nothing stale.
        if (item != null) {
            holder.setText(R.id.tvCommunityName, item.name);
            TextView comeraView = holder.getView(R.id.tvComera);
            // Cleared first because the lines below append. Area "A" with business area "B" gives
            // "A-B"; area alone gives "A-", and business area alone gives "B".
            comeraView.setText("");
            if (!StringUtil.isNullOrEmpty(item.areaName)) {
                comeraView.append(item.areaName + "-");
            }
            if (!StringUtil.isNullOrEmpty(item.businessAreaName)) {
                comeraView.append(item.businessAreaName);
            }
        } else {
            holder.setText(R.id.tvCommunityName, "");
            holder.setText(R.id.tvComera, "");
        }
    }
}
