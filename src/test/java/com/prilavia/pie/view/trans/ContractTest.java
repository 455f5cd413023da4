/*
 * Robolectric tests of the rent contract screens, run against the backend. TradeSupport's helpers
 * create or sign contracts over HTTP as the lessee's or lessor's app would. Each test then opens
 * the transaction list, clicks a button in a contract's row and builds the activity from the
 * intent that click started. Login and logout calls switch the acting user between the lessee's
 * and lessor's phones, and signedContract leaves the lessee logged in, so their order decides
 * whose contracts the list and contract() return. After a backend change such as Payments.confirm,
 * the screens are reopened from a fresh list click.
 */
package com.prilavia.pie.view.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.my.BuyDepositByHouseActivity;
import com.prilavia.pie.view.my.MyTransactionActivity;
import com.prilavia.pie.view.my.PayHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Payments;

public class ContractTest extends TradeSupport {

    /** The lessor's transaction list, laid out, and the intent its item's button starts. */
    private static Intent clickInMyTransactions(String contractId, int buttonId) {
        // visible() is there so the list is laid out and has child rows to search.
        MyTransactionActivity list = Robolectric.buildActivity(MyTransactionActivity.class).setup().visible().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvMyTrans);
        // The list fills asynchronously, so this waits until an adapter is set and at least one
        // row is bound.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        // Only rows currently laid out are searched; a contract with no laid-out row ends in the
        // AssertionError below.
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Maps each child back to its adapter position before reading the id from
            // TransAdapter's data, because a child's index and its adapter position can differ.
            if (((com.prilavia.pie.view.adapter.TransAdapter) rv.getAdapter()).getData().get(rv.getChildAdapterPosition(rv.getChildAt(i))).id.equals(contractId)) {
                rv.getChildAt(i).findViewById(buttonId).performClick();
                // getNextStartedActivity removes the intent from the shadow's queue, so a later
                // call sees the next one.
                return shadowOf(list).getNextStartedActivity();
            }
        }
        throw new AssertionError("contract " + contractId + " not listed");
    }

    /** The text of the view with this id in the row of a list. */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * An apartment's lessee (two months' deposit) chooses online rent payment and reaches the cashier, where
     * WeChat is absent; once the rent order is paid (test code confirms it) the contract and its first period show paid.
     */
    @Test
    public void lesseeOfAnApartmentPaysRent() {
        // House 5 with a 6000 deposit against the 3000 monthly rent that offer always sends, which
        // is two months, hence the X2 below.
        MyTransac signed = signedContract("13800000002", "5", "6000", "13800000003");
        Intent intent = clickInMyTransactions(signed.id, R.id.rlHouseInfo);
        assertEquals(LesseeToAdminiDetailActivity.class.getName(), intent.getComponent().getClassName());
        LesseeToAdminiDetailActivity detail = Robolectric.buildActivity(LesseeToAdminiDetailActivity.class, intent).setup().get();
        assertEquals("X2", ((TextView) detail.findViewById(R.id.tvDepositMonth)).getText().toString());
        assertEquals("6000", ((TextView) detail.findViewById(R.id.tvDepositPrice)).getText().toString());
        // 3000 for the first month plus the 6000 deposit gives 9000.
        assertEquals("9000", ((TextView) detail.findViewById(R.id.tvTransTotal)).getText().toString());   // a month's rent and the deposit
        detail.findViewById(R.id.tvPayRent).performClick();
        // The pay-mode choice appears as the latest popup window, and its btn_cs_take_photo button
        // picks online payment here.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cs_take_photo).performClick();
        // The cashier starts asynchronously; peek leaves the intent queued for the next line.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(detail).getNextStartedActivity();
        TransStandActivity stand = Robolectric.buildActivity(TransStandActivity.class, cashier).setup().get();
        // Only the prefix is checked, since the remaining time keeps counting down.
        assertTrue(((TextView) stand.findViewById(R.id.tvPayRestTime)).getText().toString().startsWith("剩余支付时间 "));
        stand.findViewById(R.id.tvPay).performClick();
        // No WeChat app is installed under Robolectric, so paying stops at this toast.
        waitFor(() -> "您还未安装微信!".equals(lastToast()));

        // Marks the rent order paid directly on the backend, taking the order id from a fresh
        // contract() fetch.
        Payments.confirm(backend, contract(signed.id).zuQuOrderId);
        // A new detail page from a new list click, so it loads the paid state.
        LesseeToAdminiDetailActivity paid = Robolectric.buildActivity(LesseeToAdminiDetailActivity.class,
                clickInMyTransactions(signed.id, R.id.rlHouseInfo)).setup().get();
        assertEquals("恭喜，房租支付成功！", ((TextView) paid.findViewById(R.id.tvSignTitle1)).getText().toString());
        paid.findViewById(R.id.tvPayHistory).performClick();
        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class, shadowOf(paid).getNextStartedActivity()).setup().visible().get();
        final RecyclerView rv = (RecyclerView) history.findViewById(R.id.rvList);
        // A one-year contract paid monthly gives 12 rows plus the header, so more than 12 items
        // are needed, and more than 2 children so rows 1 and 2 exist for the checks.
        waitFor(() -> rv.getAdapter().getItemCount() > 12 && rv.getChildCount() > 2);   // the header, then a row a month
        // Row 1 is the first period: one month's rent and the two-month deposit, 3000 + 6000 =
        // 9000.
        assertEquals("月租X1  押金X2", text(rv.getChildAt(1), R.id.tvSource));
        assertTrue(text(rv.getChildAt(1), R.id.tvStatus).endsWith("已支付"));
        assertEquals("9000元", text(rv.getChildAt(1), R.id.tvMoney));
        // The second month is still unpaid, so its money column shows the status text instead of
        // an amount.
        assertEquals("未支付", text(rv.getChildAt(2), R.id.tvMoney));
    }

    /** After the lessee chooses online payment the page is redrawn with a single contract header. */
    @Test
    public void choosingThePayModeKeepsOneHeader() {
        MyTransac signed = signedContract("13800000002", "5", "6000", "13800000003");
        LesseeToAdminiDetailActivity detail = Robolectric.buildActivity(LesseeToAdminiDetailActivity.class,
                clickInMyTransactions(signed.id, R.id.rlHouseInfo)).setup().get();
        detail.findViewById(R.id.tvPayRent).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cs_take_photo).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Lets the redraw that follows the choice run before the header count is taken.
        idle();
        // A redraw that added a header without removing the old one would leave two children here.
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.rlTransContainer)).getChildCount());
    }

    /** The rent cashier's count-down: paying closes when it runs out; the backend renews it only once a pay mode is chosen. */
    @Test
    public void payCountDownExpires() {
        login("13800000002");
        // Opens the cashier directly with order R1 and a time of 2500, less than the three seconds
        // idled below, so the count-down runs out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransStandActivity.class)
                .putExtra("orderId", "R1").putExtra("total", "3000").putExtra("time", 2500L);
        TransStandActivity stand = Robolectric.buildActivity(TransStandActivity.class, intent).setup().get();
        TextView rest = (TextView) stand.findViewById(R.id.tvPayRestTime);
        assertTrue(stand.findViewById(R.id.tvPay).isEnabled());
        // Advances the main looper's clock by three seconds, running the count-down's posted steps
        // past its end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("支付已超时，请返回重新发起支付", rest.getText().toString());
        assertFalse(stand.findViewById(R.id.tvPay).isEnabled());

        MyTransac offer = offer("1");
        // A fresh offer has no pay mode chosen, so the backend refuses to renew the count-down; as
        // asserted, the refusal comes back as code and message in one string.
        assertEquals("709 请先选择支付方式", fetch(HttpUtil.get(API.resetPayCountDown(offer.id)), new Answer<Long>() { }));
    }

    /** A private landlord's lessee sees the contract signed and goes to claim the free deposit insurance. */
    @Test
    public void lesseeOfALandlordClaimsTheDepositInsurance() {
        // House 1 with the default 3000 deposit; its lessor is 13800000001.
        MyTransac signed = signedContract("13800000002", "1", "13800000001");
        Intent intent = clickInMyTransactions(signed.id, R.id.rlHouseInfo);
        LesseeToLessorDetailActivity detail = Robolectric.buildActivity(LesseeToLessorDetailActivity.class, intent).setup().get();
        assertEquals("恭喜！房东已签约，祝您入住愉快", ((TextView) detail.findViewById(R.id.tvSignedTitle)).getText().toString());
        TextView claim = (TextView) detail.findViewById(R.id.tvDepositStatus);
        assertEquals("领取押金险", claim.getText().toString());
        claim.performClick();
        // Only the class of the started activity is checked.
        assertEquals(BuyDepositByHouseActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The lessor signs the lessee's contract from his transactions; it is signed. His house takes part in
     * the signing plan: the page and the success dialog show Beijing's bonus, and the red packet follows.
     */
    @Test
    public void lessorSignsTheLesseesContract() {
        // The plan and city 1, Beijing, are set first; the bonus title and the 50 yuan in the
        // dialog below depend on them.
        newSignPlan();
        PrefCache.setCity("1", "北京");
        login("13800000002");
        MyTransac offer = offer("4");
        AccountManager.getInstance().logout();
        login("13800000001");
        // The sign-plan switch arrives asynchronously, so the list is not opened until it reads
        // on.
        waitFor(() -> SignActivityManager.getInstance().getSignActivityOnOff());
        Intent intent = clickInMyTransactions(offer.id, R.id.tvSignBtn);
        LessorToLesseeDetailActivity detail = Robolectric.buildActivity(LessorToLesseeDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.base_tv_title);
        // The title changes to the bonus text only after the plan's answer is shown.
        waitFor(() -> "在线签约，得50元现金奖励".equals(title.getText().toString()));
        ((EditText) detail.findViewById(R.id.etLesseeName)).setText("王大明");
        ((EditText) detail.findViewById(R.id.etIdCardNumber)).setText("110105198001010016");
        ((EditText) detail.findViewById(R.id.etPhoneNumber)).setText("13800000001");
        detail.findViewById(R.id.tvCommit).performClick();
        // Waits for any toast and then checks its text, so a wrong message fails the assertion
        // with that text rather than timing out.
        waitFor(() -> lastToast() != null);
        assertEquals("提交成功", lastToast());
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("50元", ((TextView) success.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("签约成功！50元奖励将在房客入住7天后发放", ((TextView) success.findViewById(R.id.tvHint)).getText().toString());
        // The red packet dialog opens from this button; idle() lets it show before the latest
        // dialog is checked.
        success.findViewById(R.id.tvGetHongBao).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GetRedPacketDialog);
        // Fetched while the lessor is still logged in, so this is his view of the contract.
        assertEquals("已签订", contract(offer.id).status);
    }

    /** The lessor refuses to sign, giving a reason; the contract closes with it. */
    @Test
    public void lessorRefusesToSign() {
        login("13800000002");
        MyTransac offer = offer("1");
        AccountManager.getInstance().logout();
        login("13800000001");
        Intent intent = clickInMyTransactions(offer.id, R.id.tvRefuseBtn);
        RefuseSignActivity refuse = Robolectric.buildActivity(RefuseSignActivity.class, intent).setup().get();
        // An empty reason is rejected at once with a toast, so no wait is needed.
        refuse.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请填写拒绝原因", lastToast());
        ((EditText) refuse.findViewById(R.id.etReason)).setText("已租给他人");
        refuse.findViewById(R.id.tvSubmit).performClick();
        // The page finishes only after the refusal is accepted, so this polls isFinishing before
        // reading the contract.
        waitFor(refuse::isFinishing);
        MyTransac closed = contract(offer.id);
        assertEquals("已关闭", closed.status);
        assertEquals("已租给他人", closed.closeReason);
    }
}
