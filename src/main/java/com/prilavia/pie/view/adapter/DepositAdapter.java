/*
 * Binds a user's deposit orders into list rows and lets an unpaid order be paid from its row.
 * convert fills each row from a MyDeposit, and only unpaid rows show a pay button. That button
 * calls getWXSign with the order id. getWXSign requests payment parameters from the server, resets
 * a refresh flag, and then starts WXPay on the activity that was passed to the constructor.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyDeposit;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.wxapi.WXPay;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

public class DepositAdapter extends BaseQuickAdapter<MyDeposit, BaseViewHolder> {

    /**
     * Activity handed to WXPay when a payment starts, so it must be an activity that is still
     * alive when the network reply arrives.
     */
    public Activity mActivity;

    public DepositAdapter(Activity context) {
        super(R.layout.item_my_deposit);
        this.mActivity = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDeposit item) {
        // The policy number (thirdNo) is shown when present, with a "policy number" label;
        // otherwise the internal order number is shown with an "order number" label.
        if (!StringUtil.isNullOrEmpty(item.thirdNo))
            helper.setText(R.id.tvOrderNumber, "保险单号：" + item.thirdNo);
        else
            helper.setText(R.id.tvOrderNumber, "订单号：" + item.no);
        // location is put in front of apartment and address only when it is non-empty.
        if (!StringUtil.isNullOrEmpty(item.location)) {
            helper.setText(R.id.tvHouseAddress, item.location + item.apartment + item.address);
        } else {
            helper.setText(R.id.tvHouseAddress, item.apartment + item.address);
        }

        // Shows the date range in the form "<effectDate> from … to <expiredDate>".
        helper.setText(R.id.tvOrderTime, item.effectDate + "起至" + item.expiredDate + "止");
        helper.setText(R.id.tvDepositName, item.applicant);
        helper.setText(R.id.tvDepositPrice, "￥" + item.amount);
        helper.setText(R.id.tvRealPrice, "￥" + item.premium);
        TextView tvToPay = helper.getView(R.id.tvToPay);
        TextView tvOrderState = helper.getView(R.id.tvOrderState);
        // Paid rows show "purchased" and hide the pay button. Because the button is GONE, a click
        // listener left over from a recycled unpaid row cannot fire.
        if (item.isPay) {
            tvOrderState.setText("已购买");
            tvOrderState.setTextColor(Color.parseColor("#9B9B9B"));
            tvToPay.setVisibility(View.GONE);
        } else {
            tvOrderState.setText("待支付");
            tvOrderState.setTextColor(Color.parseColor("#9B9B9B"));
            // Unpaid rows show "pending payment" and make the pay button visible again, since a
            // recycled paid row left it GONE.
            tvToPay.setVisibility(View.VISIBLE);
            tvToPay.setText("去支付");
            tvToPay.setTextColor(Color.parseColor("#F06E5E"));
            tvToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getWXSign(item.orderId);
                }
            });
        }
    }

    /**
     * The GET goes to API.getWXSign(orderId), and the reply is parsed by Gson into a WXPayResult.
     */
    public void getWXSign(String orderId) {
        HttpUtil.get(API.getWXSign(orderId))
                .execute(new GsonCallback<WXPayResult>() {

                    @Override
                    public void onBefore(final Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failure: shows a generic "please try again later" toast.
                        ToastUtil.show("请稍后再试！");
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        // Server-reported error: shows the server's own message.
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(WXPayResult response) {
                        // Resets the "go_pay_deposit_action" refresh flag before payment is
                        // launched.
                        RefreshUtil.resetRefresh("go_pay_deposit_action");
                        new WXPay(mActivity, response).startWXPay();
                    }
                });
    }

}
