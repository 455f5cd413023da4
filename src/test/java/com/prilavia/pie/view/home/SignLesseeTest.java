/*
 * Walks a new lessee through signing a lease online across four screens. Each screen's started
 * intent is passed to the next by hand, since Robolectric starts no activity itself. The house to
 * sign is fetched and cached before the first screen opens. The saved lease is then checked
 * against the server's transaction list, and the results are fed back up the chain so the ad page
 * finishes. A success screen opened with the saved lease ends the walk.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.BasePickerView;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.HasHouseDetail;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.trans.LesseeToLessorDetailActivity;

import org.junit.Test;

import java.util.List;

public class SignLesseeTest extends ListingTest {

    /** A lessee signs online for the house cached to sign: ad page, lease form, own details (typed: no microphone), preview, save. */
    @Test
    public void lesseeSignsALeaseOnline() {
        // Makes the phone number unique per run from the clock, so each run signs up a fresh user.
        // For example, a clock value giving 42 pads to 0000042, and "1366" plus those seven digits
        // makes eleven.
        login("1366" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000));
        PrefCache.setHasHouseInfo((HasHouseDetail) fetch(HttpUtil.get(API.hasHouseDetail("1")), new Answer<HasHouseDetail>() { }));
        SignAdActivity ad = open(SignAdActivity.class, new Intent());
        click(ad, R.id.tvToLesseeSign);
        Intent toForm = shadowOf(ad).getNextStartedActivityForResult().intent;
        SignLesseeActivity form = open(SignLesseeActivity.class, toForm);
        ((EditText) form.findViewById(R.id.etDoorNumber)).setText("3号楼502");
        ((EditText) form.findViewById(R.id.etHousePrice)).setText("4800");
        ((EditText) form.findViewById(R.id.etDeposit)).setText("4800");
        // Each pair names the field that opens a picker and the picker itself. Clicking the field
        // shows the picker, and submitClick confirms its current choice, so the start date, end
        // date and payment type take whatever is preselected.
        for (String[] picker : new String[][]{{"etStartTime", "mTimePicker"}, {"etEndTime", "mThreeYearPicker"}, {"etPayment", "mPayTypeOptions"}}) {
            ((android.view.View) field(form, picker[0])).performClick();
            ((BasePickerView) field(form, picker[1])).submitClick();   // the picker's 确定
        }
        click(form, R.id.tvNext);
        Intent toInfo = shadowOf(form).getNextStartedActivityForResult().intent;
        SignLesseeInfoActivity info = open(SignLesseeInfoActivity.class, toInfo);
        click(info, R.id.tvVoiceToText);
        // With no recording device, the voice button only shows a toast, so the details are typed
        // in.
        assertTrue(lastToast().startsWith("没有可用的录音设备"));
        ((EditText) info.findViewById(R.id.etLesseeName)).setText("赵小云");
        ((EditText) info.findViewById(R.id.etIdCardNumber)).setText("110105199506010024");
        ((EditText) info.findViewById(R.id.etSupply)).setText("家具家电齐全");
        click(info, R.id.tvPreviewContract);
        // The preview opens a page whose url carries the sign preview path.
        assertTrue(shadowOf(info).getNextStartedActivity().getStringExtra("url").contains("/sign/preview?"));
        click(info, R.id.tvCommit);
        waitFor(info::isFinishing);
        assertEquals("提交成功", lastToast());
        Intent toDetail = shadowOf(info).getNextStartedActivity();
        assertEquals(LesseeToLessorDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        MyTransac saved = (MyTransac) toDetail.getSerializableExtra("LesseeSign");

        @SuppressWarnings("unchecked")
        List<MyTransac> mine = (List<MyTransac>) fetch(HttpUtil.get(API.myTrans("")), new Answer<List<MyTransac>>() { });
        // The new user's only transaction is first in the list, so it must be the lease just
        // saved. It must be in the signing state and hold the typed lessee name and supplement.
        assertEquals(saved.id, mine.get(0).id);
        assertEquals("签订中", mine.get(0).status);
        assertEquals("赵小云", mine.get(0).lessee.name);
        assertEquals("家具家电齐全", mine.get(0).supplement);
        // Results are delivered in reverse order of the starts: the info screen's result reaches
        // the form, then the form's result code reaches the ad page, which must finish on it.
        shadowOf(form).receiveResult(toInfo, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        shadowOf(ad).receiveResult(toForm, shadowOf(form).getResultCode(), null);
        assertTrue(ad.isFinishing());

        SignLesseeSuccessActivity success = open(SignLesseeSuccessActivity.class, new Intent().putExtra("TYPE", "1").putExtra("LesseeSign", mine.get(0)));
        assertTrue(((TextView) success.findViewById(R.id.tvSignTitle)).getText().toString().startsWith("等待出租方签订合同"));
    }
}
