package com.prilavia.pie.view.trans;

import static org.junit.Assert.fail;

import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.MyTransac;
import com.prilavia.pie.utils.HttpUtil;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Test support of the trade screens: contracts made through the backend as the lessee's app would. */
public abstract class TradeSupport extends AppTest {

    /** Lets the answers still on their way reach the screens while the user is logged in, so none lands in the next test. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The logged-in user, as lessee, offers a one-year contract for the house at 3000 a month, paid monthly; answers it. */
    protected static MyTransac offer(String houseId) {
        return offer(houseId, "3000");
    }

    /** The same with the deposit given. */
    protected static MyTransac offer(String houseId, String deposit) {
        long start = System.currentTimeMillis() + 24 * 3600 * 1000L;
        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("type", "LESSEE");
        map.put("name", "李小");
        map.put("certNo", "110105199506010024");
        map.put("mobile", "13800000002");
        map.put("houseId", houseId);
        map.put("rentPrice", "3000");
        map.put("deposit", deposit);
        map.put("payment", "1");
        map.put("startTime", String.valueOf(start));
        map.put("endTime", String.valueOf(start + 365 * 24 * 3600 * 1000L));
        return (MyTransac) fetch(HttpUtil.post(API.signSave(map)), new Answer<MyTransac>() { });
    }

    /** The lessee (phone) offers a contract for the house and its lessor (phone) signs it; the lessee stays logged in. */
    protected static MyTransac signedContract(String lesseePhone, String houseId, String lessorPhone) {
        return signedContract(lesseePhone, houseId, "3000", lessorPhone);
    }

    /** The same with the deposit given. */
    protected static MyTransac signedContract(String lesseePhone, String houseId, String deposit, String lessorPhone) {
        login(lesseePhone);
        MyTransac offer = offer(houseId, deposit);
        AccountManager.getInstance().logout();
        login(lessorPhone);
        Map<String, String> map = new HashMap<>();
        map.put("id", offer.id);
        map.put("type", "LESSOR");
        map.put("name", "王大明");
        map.put("certNo", "110105198001010016");
        map.put("mobile", lessorPhone);
        fetch(HttpUtil.post(API.signSave(map)), new Answer<MyTransac>() { });
        AccountManager.getInstance().logout();
        login(lesseePhone);
        return contract(offer.id);
    }

    /** The logged-in user's contract with this id, as sign/userContract lists it. */
    protected static MyTransac contract(String id) {
        @SuppressWarnings("unchecked")
        List<MyTransac> list = (List<MyTransac>) fetch(HttpUtil.get(API.myTrans("")), new Answer<List<MyTransac>>() { });
        for (MyTransac t : list) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        fail("no contract " + id);
        return null;
    }

    /** The text of the app's latest toast (a custom view: the layout toast's tv_toast). */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(com.drive.hive.R.id.tv_toast)).getText().toString();
    }
}
