package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.adapter.TransAdapter;

import org.junit.Test;

public class MyTransactionTest extends MyTestSupport {

    /**
     * My shows 交易 to a lessee with a contract (and no policy), which opens the transactions page; it lists
     * the signed contract with its first payment (押一付六: six months of 2800 and the deposit).
     */
    @Test
    public void myTransactionsListMyContracts() {
        login("13800000005");
        TabActivity tab = myTab();
        TextView entry = tab.findViewById(R.id.tvMyTransaction);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        MyDepositNewActivity page = next(tab, MyDepositNewActivity.class);
        assertEquals("交易", ((TextView) page.findViewById(R.id.base_tv_title)).getText().toString());
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rvMyTrans);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        MyTransac first = ((TransAdapter) list.getAdapter()).getData().get(0);
        assertEquals("9002", first.id);
        assertEquals(2, first.getItemType());
        assertEquals("押一付六", ((TextView) list.getChildAt(0).findViewById(R.id.tvPayType)).getText().toString());
        assertEquals("￥19600", ((TextView) list.getChildAt(0).findViewById(R.id.tvOrderTotalPrice)).getText().toString());
    }
}
