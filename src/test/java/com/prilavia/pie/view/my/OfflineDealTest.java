package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.BasePickerView;
import com.driver.http.OkHttpUtils;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.dialog.GetRedPacketDialog;
import com.prilavia.pie.view.publish.PublishTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

public class OfflineDealTest extends PublishTestSupport {

    /** Confirms each picker (the screen's field) after tapping the field that opens it. */
    private static void pick(Activity form, String... fieldAndPicker) {
        for (int i = 0; i < fieldAndPicker.length; i += 2) {
            ((View) ReflectionHelpers.getField(form, fieldAndPicker[i])).performClick();
            ((BasePickerView) ReflectionHelpers.getField(form, fieldAndPicker[i + 1])).submitClick();
        }
    }

    /** The two parties' ID numbers that fillDeal enters. */
    private static final String LANDLORD_ID_NUMBER = "110105198001010016", LESSEE_ID_NUMBER = "110105199506010024";

    /** The terms both offline forms ask for: lease (today to a year on), flat, rent, payment and the two parties. */
    private static void fillDeal(Activity form, String lesseePhone) {
        pick(form, "etStartTime", "mStartTimePicker", "etEndTime", "mEndTimePicker", "etPayType", "mPayTypePicker");
        int[] ids = {R.id.etHouseNumber, R.id.etRentPrice, R.id.etDeposit, R.id.etAdminName, R.id.etRenterIdCard, R.id.etLessor, R.id.etLessorIdCard, R.id.etLessorNumber};
        String[] values = {"3号楼502", "3600", "3600", "王大明", LANDLORD_ID_NUMBER, "李小", LESSEE_ID_NUMBER, lesseePhone};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Submits the form and returns the addresses of the requests it sent (proxies and server logs keep addresses). */
    private static String submittedUrls(Activity form) {
        OkHttpUtils http = OkHttpUtils.getInstance();
        OkHttpClient client = http.getOkHttpClient();
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        ReflectionHelpers.setField(http, "okHttpClient", client.newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        try {
            form.findViewById(R.id.tvNextStep).performClick();
            waitFor(form::isFinishing);
        } finally {
            ReflectionHelpers.setField(http, "okHttpClient", client);
        }
        return urls.toString();
    }

    /** The save was sent, and neither party's ID number stands in its address. */
    private static void assertIdNumbersNotInUrls(String urls, String saveRequest) {
        assertTrue(urls, urls.contains(saveRequest));
        assertFalse(urls, urls.contains(LANDLORD_ID_NUMBER) || urls.contains(LESSEE_ID_NUMBER));
    }

    private static String newLesseePhone() {
        return "1365" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000);
    }

    /** Apartment admin: the deal on a house of his is recorded and the small reward claimed; reopened by its id, the form shows it stored. */
    @Test
    public void adminRecordsAnOfflineDeal() {
        login("13800000003");
        String houseId = publishHouse("3600");
        Intent intent = new Intent().putExtra("houseId", houseId);
        UnderLineTransactionActivity form = Robolectric.buildActivity(UnderLineTransactionActivity.class, intent).setup().get();
        fillDeal(form, newLesseePhone());
        assertIdNumbersNotInUrls(submittedUrls(form), "SignController/newOffOnlineSave");
        Intent toAuth = shadowOf(form).getNextStartedActivity();
        IDCardAuthActivity auth = Robolectric.buildActivity(IDCardAuthActivity.class, toAuth).setup().get();
        auth.findViewById(R.id.tvNotNotice).performClick();
        waitFor(auth::isFinishing);
        assertEquals(AdminiTransactionActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        UnderLineTransactionActivity again = Robolectric.buildActivity(UnderLineTransactionActivity.class,
                new Intent(intent).putExtra("id", toAuth.getStringExtra("id"))).setup().get();
        EditText lessee = (EditText) again.findViewById(R.id.etLessor);
        waitFor(() -> lessee.getText().length() > 0);
        assertEquals("李小", lessee.getText().toString());
        assertEquals("3号楼502", ((EditText) again.findViewById(R.id.etHouseNumber)).getText().toString());
        assertFalse(again.findViewById(R.id.etRentPrice).isEnabled());
    }

    /** Ordinary landlord: the deal made on another platform is recorded; the reward page opens the red packet; the deal is in my transactions. */
    @Test
    public void landlordRecordsAnOfflineDeal() {
        loginNewUser();
        String houseId = publishHouse("3600");
        NormalUnderLineTransactionActivity form = Robolectric.buildActivity(NormalUnderLineTransactionActivity.class,
                new Intent().putExtra("houseId", houseId)).setup().get();
        pick(form, "etCommunityName", "mPlatformPicker");
        fillDeal(form, newLesseePhone());
        assertIdNumbersNotInUrls(submittedUrls(form), "SignController/commonOffOnlineSave");
        IDCardAuthActivityV2 auth = Robolectric.buildActivity(IDCardAuthActivityV2.class, shadowOf(form).getNextStartedActivity()).setup().get();
        auth.findViewById(R.id.tvSMS).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GetRedPacketDialog);

        @SuppressWarnings("unchecked")
        MyTransac deal = ((List<MyTransac>) fetch(HttpUtil.get(API.myTrans("")), new Answer<List<MyTransac>>() { })).get(0);
        assertEquals("线下签约", deal.showContractType);
        assertEquals("已签订", deal.status);
        assertEquals(houseId, deal.house.id);
        assertEquals("李小", deal.lessee.name);
    }
}
