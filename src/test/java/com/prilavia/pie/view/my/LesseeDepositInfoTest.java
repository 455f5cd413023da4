/*
 * Walks a lessee through the deposit-insurance form for a lease made from an offer, up to the
 * purchase step. It then asks the backend for the user's deposits to show that nothing was bought.
 * The inherited helpers supply the login, offer and contract steps and the backend handle used to
 * read the SMS code.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyDeposit;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.dialog.DepositDialog;
import com.prilavia.pie.view.trans.TradeSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

public class LesseeDepositInfoTest extends TradeSupport {

    /**
     * The insured party of an offered lease; the cover explained in DepositDialog; the insurer's SMS code
     * sent and typed; buying stops before any order where the WeChat app is missing (as on this device): no policy.
     */
    @Test
    public void lesseeInsuresTheDeposit() {
        // A fresh number for each run: the last seven digits are microseconds from System.nanoTime
        // modulo ten million, zero-padded, so 12345 gives 0012345 and the phone is always eleven
        // characters.
        String phone = "1364" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000);
        login(phone);
        MyTransac lease = contract(offer("1").id);
        // The lease goes to the form as the LesseeSign extra, together with Type 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLesseeDepositInfoActivity.class).putExtra("LesseeSign", lease).putExtra("Type", 0);
        MyLesseeDepositInfoActivity form = Robolectric.buildActivity(MyLesseeDepositInfoActivity.class, intent).setup().get();
        // The hint opens the DepositDialog, whose title is checked before it is dismissed so that
        // the form is on top again.
        form.findViewById(R.id.tvDepositHint).performClick();
        DepositDialog dialog = (DepositDialog) ShadowDialog.getLatestDialog();
        assertEquals("保障额度", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.dismiss();

        // Name and phone are prefilled rather than typed by the test, and the phone must be the
        // one just logged in with.
        assertEquals("李小", ((EditText) form.findViewById(R.id.etLesseeName)).getText().toString());
        assertEquals(phone, ((EditText) form.findViewById(R.id.etMobilePhone)).getText().toString());
        ((EditText) form.findViewById(R.id.etEmail)).setText("lixiao@mail.example");
        TextView getCode = (TextView) form.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The button turns into a countdown once sending succeeds, so waiting for that text
        // ensures the backend holds the SMS code read next.
        waitFor(() -> getCode.getText().toString().endsWith("秒后重发"));
        ((EditText) form.findViewById(R.id.etVerifyCode)).setText(backend.lastSmsCode(phone));
        form.findViewById(R.id.tvRealBuy).performClick();
        // Buying stops synchronously at the missing-WeChat toast in this environment.
        assertEquals("未检测到微信客户端，请进行安装后再进行支付", lastToast());

        // The deposit list, fetched with an empty argument, must equal an empty list, so no policy
        // record was created.
        assertEquals(Collections.emptyList(), fetch(HttpUtil.get(API.myDeposit("")), new Answer<List<MyDeposit>>() { }));
    }
}
