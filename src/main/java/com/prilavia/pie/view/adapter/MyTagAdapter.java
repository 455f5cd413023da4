/*
 * Binds each MyTag into item_my_tag, writing its tag text and choosing one background drawable
 * when isChecked is true and another when it is false.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTag;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyTagAdapter extends BaseQuickAdapter<MyTag, BaseViewHolder> {

    private Activity activity;

    public MyTagAdapter(Activity activity) {
        super(R.layout.item_my_tag);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyTag bean) {
        helper.setText(R.id.tvMyTag, bean.tag);
        // Both branches set a background, so a recycled row never keeps the checked look of an
        // earlier tag.
        if (bean.isChecked) {
            helper.setBackgroundRes(R.id.tvMyTag, R.drawable.shape_red_bg);
        } else {
            helper.setBackgroundRes(R.id.tvMyTag, R.drawable.shape_pink_bg);
        }
    }

}
