package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.view.adapter.TransAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyTransactionTest extends AppTest {

    /** Job 64: my transactions list my contracts (a lessee's signed one here) with their state. */
    @Test
    public void myTransactionsListMyContracts() {
        login("13800000005");
        MyTransactionActivity activity = Robolectric.buildActivity(MyTransactionActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvMyTrans);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        MyTransac first = ((TransAdapter) list.getAdapter()).getData().get(0);
        assertEquals("9002", first.id);
        assertEquals(2, first.getItemType());
    }
}
