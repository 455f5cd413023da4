/*
 * Opens the deal-gift promotion screen with an empty intent and checks that its deadline text is
 * filled and its house list has rows. The list is awaited first so the answers have arrived before
 * the text is read.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prilavia.pie.R;

import org.junit.Test;

/** The landlord deal-gift promotion (as the banner promotions_a opens it) and its houses. */
public class ForMakeDealActivityTest extends ListingTest {

    @Test
    public void promotionShowsItsRulesAndHouses() {
        ForMakeDealActivity a = open(ForMakeDealActivity.class, new Intent());
        RecyclerView houses = a.findViewById(R.id.rvHouseList);
        waitFor(() -> houses.getAdapter().getItemCount() > 0);
        assertFalse(((TextView) a.findViewById(R.id.tvDeadLine)).getText().toString().isEmpty());
        assertTrue(houses.getAdapter().getItemCount() > 0);
    }
}
