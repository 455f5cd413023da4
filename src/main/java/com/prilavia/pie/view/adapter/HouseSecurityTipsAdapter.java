/*
 * Binds each HouseSecurity item into a tips row with its name, description, icon and an action
 * label whose text and background come from the item. The constructor computes one width from the
 * screen, and every row's container is set to that width. Tapping the action label sends a
 * logged-out user to login. Otherwise it closes the hosting fragment and opens a screen chosen by
 * the item's type.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.HouseSecurity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.home.HouseSecurityTipsFragment;
import com.prilavia.pie.view.my.MyDepositAdActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.MyModifyInfoActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.App;

public class HouseSecurityTipsAdapter extends BaseQuickAdapter<HouseSecurity, BaseViewHolder> {

    private Activity context;
    private HouseSecurityTipsFragment fragment;
    /**
     * Row width in pixels, computed once in the constructor and applied to every bound row; it is
     * 0 only before the constructor sets it.
     */
    private int width = 0;

    public HouseSecurityTipsAdapter(Activity context, HouseSecurityTipsFragment fragment) {
        super(R.layout.item_house_security_tips);
        this.context = context;
        this.fragment = fragment;
        // The width is 220/360 of the screen width, so a 1080 px wide screen gives 1080 * 220 /
        // 360.0 = 660 px; the division is done in float before the cast truncates.
        width = (int) (context.getResources().getDisplayMetrics().widthPixels * 220 / 360.0f);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HouseSecurity item) {
        viewHolder.setText(R.id.tvName, item.name);
        viewHolder.setText(R.id.tvDes, item.des);
        viewHolder.setImageResource(R.id.ivIcon, item.res);

        viewHolder.setText(R.id.tvAuth, item.authName);
        viewHolder.setBackgroundRes(R.id.tvAuth, item.authRes);

        // The width is reapplied on every bind because rows are recycled, so each reused view gets
        // the fixed width whatever its layout params held before.
        RelativeLayout rlLayout = viewHolder.getView(R.id.rlLayout);
        ViewGroup.LayoutParams params = rlLayout.getLayoutParams();
        params.width = width;
        rlLayout.setLayoutParams(params);

        viewHolder.getView(R.id.tvAuth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(context);
                } else {
                    // The fragment is popped before navigating. Type 0 opens profile editing with
                    // "scroll" set to true, 1 opens a web page and 2 opens the deposit ad screen.
                    // Any other type still pops the fragment but opens nothing.
                    fragment.popBack();
                    if (item.type == 0) {
                        Intent goIntent = new Intent(App.getContext(), MyModifyInfoActivity.class);
                        goIntent.putExtra("scroll", true);
                        context.startActivity(goIntent);
                    } else if (item.type == 1) {
                        WebActivity.start(context, Constants.getLinkWithParams("https://sign.example/sign/preview?pf=android&cityId=%s"));
                    } else if (item.type == 2) {
                        MyDepositAdActivity.start(context);
                    }
                }
            }
        });

    }
}
