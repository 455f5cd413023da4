/*
 * Lists the user's entries, each with a name and a picture; the second line and the ended marker
 * depend on infoType.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Exercise;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyActivityAdapter extends BaseQuickAdapter<Exercise, BaseViewHolder> {
    private Activity activity;

    public MyActivityAdapter(Activity activity) {
        super(R.layout.item_my_activity);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Exercise item) {
        helper.setText(R.id.tvExecName, item.name);
        Glide.with(activity).load(item.image).into((ImageView) helper.getView(R.id.tvMyActivityPic));
        TextView tvSecondLine = helper.getView(R.id.tvSecondLine);
        // "ACTIVITY" shows the start and end time and sets the ended marker's visibility by
        // whether statue is "1". "GANG" hides the marker and shows combatPower. Any other infoType
        // leaves the second line and the marker as a recycled row last set them.
        if("ACTIVITY".equals(item.infoType)) {
            // setText followed by append builds a "start-end" line from the two time strings.
            tvSecondLine.setText(item.startTime);
            tvSecondLine.append("-" + item.endTime);
            if("1".equals(item.statue)) {
                helper.setVisible(R.id.ivActivityEnd,true);
            }else{
                helper.setVisible(R.id.ivActivityEnd,false);
            }
        } else if("GANG".equals(item.infoType)) {
            helper.setVisible(R.id.ivActivityEnd,false);
            tvSecondLine.setText("热度：" + item.combatPower);
        }
    }
}
