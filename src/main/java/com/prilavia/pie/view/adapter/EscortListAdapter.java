/*
 * Binds EscortDetail items into list rows that show a status label and icon, the viewing address
 * and the planned viewing time.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.EscortDetail;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

public class EscortListAdapter extends BaseQuickAdapter<EscortDetail, BaseViewHolder> {

    private Activity mContext;

    public EscortListAdapter(Activity activity) {
        super(R.layout.item_escort_list);
        mContext = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, EscortDetail item) {

        TextView tvStatus = helper.getView(R.id.tvStatus);
        ImageView ivStatus = helper.getView(R.id.ivStatus);
        TextView tvAddress = helper.getView(R.id.tvSeeAddress);
        TextView tvSeeTime = helper.getView(R.id.tvSeeTime);

        // Only "ONGOING" counts as "not started". Any other value, including null (which equals()
        // tolerates), is shown as "ended" with the success icon.
        if ("ONGOING".equals(item.status)) {
            tvStatus.setText("未开始");
            ivStatus.setImageResource(R.drawable.escort_not_start);
        } else {
            tvStatus.setText("已结束");
            ivStatus.setImageResource(R.drawable.escort_list_success);
        }
        // Prefixes "viewing address" and concatenates communityName directly with address.
        tvAddress.setText("看房地址：" + item.communityName + item.address);
        // planTime is formatted through TimeUtil into a Chinese year-month-day hour-minute string.
        tvSeeTime.setText("看房时间：" + TimeUtil.ymdhmTimeChineseFormat(item.planTime));
    }

}
