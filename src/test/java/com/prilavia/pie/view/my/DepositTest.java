/*
 * Covers deposit insurance through three screens: the deposit tab of MyTransactionActivity, the
 * lessee's own policy form, and the form filled from a signed contract. One policy is ordered
 * directly through the API, and its payment is confirmed with backend.Payments. Each stage of that
 * policy is seen by building the deposit page afresh. Dropdowns and the policy list are found by
 * walking PopupWindow and fragment views, and network results are awaited with waitFor.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.RefreshUtil;
import com.prilavia.pie.view.adapter.DepositAdapter;
import com.prilavia.pie.view.trans.TradeSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.Payments;

public class DepositTest extends TradeSupport {

    /** The deposit insurance page of my transactions (the second tab, as start2 opens it). */
    private static MyTransactionActivity myDeposits() {
        // SELECT_TYPE 2 opens the deposit tab, and visible() lets its lists lay out children.
        android.content.Intent intent = new android.content.Intent().putExtra("SELECT_TYPE", 2);
        return Robolectric.buildActivity(MyTransactionActivity.class, intent).setup().visible().get();
    }

    /** With a signed contract and no policy the coupon shows; a policy taken shows unpaid, paying finds no WeChat; paid, it shows bought. */
    @Test
    public void myPoliciesAndTheCoupon() {
        MyTransac signed = signedContract("13800000004", "1", "13800000001");
        final MyTransactionActivity page = myDeposits();
        // The coupon banner shows once the page has loaded, while the signed contract has no
        // policy yet.
        waitFor(() -> page.findViewById(R.id.rlDepositCoupon).getVisibility() == View.VISIBLE);

        // These are the parameters for API.buyDeposit. They are posted directly, so the order
        // exists unpaid without going through a pay screen.
        Map<String, String> p = new HashMap<>();
        p.put("contractId", signed.id);
        p.put("applicant", "张小明");
        p.put("cert", "110105198001010016");
        p.put("mobile", "13800000004");
        p.put("amount", "3000");
        p.put("premium", "99");
        p.put("apartment", signed.communityName);
        p.put("address", signed.address);
        p.put("rentDate", "2027-01-01");
        // smsCode supplies a current verification code for the applicant's phone, which the order
        // sends along.
        p.put("code", smsCode("13800000004"));
        fetch(HttpUtil.post(API.buyDeposit(p)), new Answer<WXPayResult>() { });

        // A new activity instance loads the list from the server again, while the earlier page
        // keeps its old data.
        final MyTransactionActivity again = myDeposits();
        waitFor(() -> findPolicyList(again) != null && findPolicyList(again).getChildCount() > 0);
        View row = findPolicyList(again).getChildAt(0);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tvOrderState)).getText().toString());
        row.findViewById(R.id.tvToPay).performClick();
        waitFor(() -> "您还未安装微信!".equals(lastToast()));
        RefreshUtil.allowRefresh("go_pay_deposit_action");   // the flag the pay button raised for the next transactions screen

        // The first listed policy's order is confirmed server-side, in place of a payment report
        // from WeChat.
        Payments.confirm(backend, ((DepositAdapter) findPolicyList(again).getAdapter()).getData().get(0).orderId);
        final MyTransactionActivity paid = myDeposits();
        waitFor(() -> findPolicyList(paid) != null && findPolicyList(paid).getChildCount() > 0);
        View bought = findPolicyList(paid).getChildAt(0);
        assertEquals("已购买", ((TextView) bought.findViewById(R.id.tvOrderState)).getText().toString());
        // A bought policy hides its pay button.
        assertEquals(View.GONE, bought.findViewById(R.id.tvToPay).getVisibility());
    }

    /** The lessee's own policy form picks province, city and area from the backend's lists, then asks for the flat. */
    @Test
    public void buyDepositInsuranceAsALessee() {
        login("13800000005");
        MyLesseeDepositActivity form = Robolectric.buildActivity(MyLesseeDepositActivity.class).setup().visible().get();
        // Submitting an empty form stops at the first check, the province.
        form.findViewById(R.id.tvRealBuy).performClick();
        assertEquals("请选择省份", lastToast());
        // Fields are filled in the order province, city, area. Each opens a dropdown loaded from
        // the backend, so the list is awaited before its first row is picked.
        for (int field : new int[]{R.id.etProvince, R.id.etCity, R.id.etArea}) {
            form.findViewById(field).performClick();
            waitFor(() -> popupList() != null && popupList().getChildCount() > 0);
            popupList().getChildAt(0).performClick();
            idle();
            assertFalse(((EditText) form.findViewById(field)).getText().toString().isEmpty());
        }
        form.findViewById(R.id.tvRealBuy).performClick();
        // With the three regions set, the next check to fail is the community name.
        assertEquals("请输入小区名称", lastToast());
    }

    /** A deposit of "010" is worth 10, under the minimum of 100, though it has three characters. */
    @Test
    public void aDepositUnderOneHundredIsRefused() {
        login("13800000005");
        MyLesseeDepositActivity form = Robolectric.buildActivity(MyLesseeDepositActivity.class).setup().visible().get();
        for (int field : new int[]{R.id.etProvince, R.id.etCity, R.id.etArea}) {
            form.findViewById(field).performClick();
            waitFor(() -> popupList() != null && popupList().getChildCount() > 0);
            popupList().getChildAt(0).performClick();
            idle();
        }
        ((EditText) form.findViewById(R.id.etCommunityName)).setText("望京花园");
        ((EditText) form.findViewById(R.id.etFloorNumber)).setText("3号楼502");
        ((EditText) form.findViewById(R.id.etDepositPrice)).setText("010");
        form.findViewById(R.id.tvRealBuy).performClick();
        assertEquals("押金金额不得少于100", lastToast());
    }

    /** The list of the dropdown showing now, if any. */
    private static RecyclerView popupList() {
        // Robolectric keeps reporting the latest popup after it closes, so isShowing filters out a
        // dropdown already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : (RecyclerView) popup.getContentView().findViewById(R.id.rvList);
    }

    /** A signed contract's lessee fills in the policy; a missing e-mail is refused, a full form stops at the missing WeChat. */
    @Test
    public void buyDepositInsuranceForASignedContract() {
        MyTransac signed = signedContract("13800000002", "4", "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyDepositByHouseActivity.class).putExtra("LesseeSign", signed);
        BuyDepositByHouseActivity buy = Robolectric.buildActivity(BuyDepositByHouseActivity.class, intent).setup().get();
        // Both prices come from the configured premiums and are shown as soon as the form is
        // created.
        assertEquals("199.0元", ((TextView) buy.findViewById(R.id.tvOriginalPrice)).getText().toString());   // the configured premiums
        assertEquals("99.0元", ((TextView) buy.findViewById(R.id.tvNeedPay)).getText().toString());
        ((EditText) buy.findViewById(R.id.etLesseeName)).setText("李小");
        ((EditText) buy.findViewById(R.id.etIdentifyCard)).setText("110105199506010024");
        ((EditText) buy.findViewById(R.id.etMobilePhone)).setText("13800000002");
        ((EditText) buy.findViewById(R.id.etVerifyCode)).setText(smsCode("13800000002"));
        // Everything except the e-mail is filled, so this click checks the e-mail rule alone.
        buy.findViewById(R.id.tvRealBuy).performClick();
        assertEquals("请输入电子邮箱", lastToast());
        ((EditText) buy.findViewById(R.id.etEmail)).setText("lixiao@mail.example");
        buy.findViewById(R.id.tvRealBuy).performClick();
        // The complete form gets as far as payment, which stops for lack of a WeChat client.
        assertEquals("未检测到微信客户端，请进行安装后再进行支付", lastToast());
        // The contract's depositId is still empty, so no policy was attached when payment never
        // started.
        assertEquals("", contract(signed.id).depositId);
    }

    /** The policy list of the deposit page (the fragment's rvMyTrans, beside the transactions' one). */
    private static RecyclerView findPolicyList(MyTransactionActivity activity) {
        // The list is returned only once the fragment holds a DepositAdapter with rows, so callers
        // can poll it; otherwise the result is null.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDepositFragment && f.getView() != null) {
                RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rvMyTrans);
                return rv.getAdapter() instanceof DepositAdapter && rv.getAdapter().getItemCount() > 0 ? rv : null;
            }
        }
        // No deposit fragment has a view yet.
        return null;
    }
}
