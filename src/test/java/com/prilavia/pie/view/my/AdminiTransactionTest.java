/*
 * Follows a lessee's offer into the admin's signing tab and through online signing under an active
 * signing plan. One phone makes the offer, then a second phone logs in as admin. The test waits
 * for the plan switch, finds the offer's row in AdminiHouseSignedFragment's list and taps its sign
 * button. SignLessorActivity is built from the resulting intent. Committing shows the bonus
 * dialog, whose button leads to GetRedPacketDialog, and the contract ends up signed on the server.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.home.SignLessorActivity;
import com.prilavia.pie.view.trans.TradeSupport;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AdminiTransactionTest extends TradeSupport {

    /**
     * The signing tab lists a lessee's offer; the admin signs it online. The house
     * takes part in the signing plan: the bonus in force in its city (Shanghai's first term) before and after.
     */
    @Test
    public void adminSignsFromTheSigningTab() {
        newSignPlan();
        login("13800000002");
        MyTransac offer = offer("5");
        AccountManager.getInstance().logout();
        login("13800000003");
        // This waits until SignActivityManager reports the plan switch on, before the admin screen
        // opens.
        waitFor(() -> SignActivityManager.getInstance().getSignActivityOnOff());
        // POSITION 1 opens the signing tab; visible() attaches the window so the list can lay out
        // its rows.
        AdminiTransactionActivity admin = Robolectric.buildActivity(AdminiTransactionActivity.class, new Intent().putExtra("POSITION", 1)).setup().visible().get();
        final RecyclerView[] list = new RecyclerView[1];
        // The fragment and its rows appear only after the list request answers, so the search
        // repeats until a RecyclerView with children is found.
        waitFor(() -> {
            for (Fragment f : admin.getSupportFragmentManager().getFragments()) {
                if (f instanceof AdminiHouseSignedFragment && f.getView() != null) {
                    list[0] = (RecyclerView) f.getView().findViewById(R.id.rvAdminiHouseList);
                }
            }
            return list[0] != null && list[0].getChildCount() > 0;
        });
        List<?> rows = ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData();
        int position = 0;
        // The row is matched by id, not position; if the offer is absent, the loop runs past the
        // end and throws IndexOutOfBoundsException.
        while (!((MyTransac) rows.get(position)).id.equals(offer.id)) {
            position++;
        }
        list[0].scrollToPosition(position);
        // A layout pass after the scroll binds the holder at that position, so
        // findViewHolderForAdapterPosition has a view to return.
        list[0].layout(0, 0, 480, 800);
        list[0].findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvSignBtn).performClick();
        Intent intent = shadowOf(admin).getNextStartedActivity();
        // The sign screen receives the whole offer as a serializable extra under LesseeSign.
        assertEquals(offer.id, ((MyTransac) intent.getSerializableExtra("LesseeSign")).id);
        SignLessorActivity sign = Robolectric.buildActivity(SignLessorActivity.class, intent).setup().get();
        TextView hint = sign.findViewById(R.id.tvSignPlanHint);
        waitFor(() -> hint.getText().toString().contains("可获得200元现金奖励"));
        ((EditText) sign.findViewById(R.id.etLesseeName)).setText("王大明");
        ((EditText) sign.findViewById(R.id.etIdCardNumber)).setText("110105198001010016");
        ((EditText) sign.findViewById(R.id.etPhoneNumber)).setText("13800000003");
        sign.findViewById(R.id.tvCommit).performClick();
        waitFor(() -> lastToast() != null);
        assertEquals("提交成功", lastToast());
        Dialog success = ShadowDialog.getLatestDialog();
        // The success dialog repeats the same 200 that the plan hint promised.
        assertEquals("200元", ((TextView) success.findViewById(R.id.tvPrice)).getText().toString());
        success.findViewById(R.id.tvGetHongBao).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GetRedPacketDialog);
        // contract reads the server's record, so the status checked is the backend's.
        assertEquals("已签订", contract(offer.id).status);
    }
}
