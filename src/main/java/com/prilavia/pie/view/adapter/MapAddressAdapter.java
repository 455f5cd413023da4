/*
 * Lists map search results as rows of title and address, with a check mark on the one whose index
 * equals the position given to setPosition.
 */
package com.prilavia.pie.view.adapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.prilavia.pie.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MapAddressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

    /**
     * The selected index starts at 0, so the first result begins marked. setPosition does not
     * refresh the list, so callers must notify the adapter themselves.
     */
    private int pos = 0;

    public MapAddressAdapter() {
        super(R.layout.item_map_address);
    }

    public void setPosition(int pos) {
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        // indexOf returns the first equal element, so with duplicate entries only the first copy
        // can be marked.
        if (getData().indexOf(item) == pos) {
            helper.setVisible(R.id.ivPositionSelected, true);
        } else {
            helper.setVisible(R.id.ivPositionSelected, false);
        }
        helper.setText(R.id.tvTitle, item.name);
        helper.setText(R.id.tvSecondLine, item.address);
    }
}
