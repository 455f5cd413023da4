package com.prilavia.pie.view.escort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.EscortDetail;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.home.HomeTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Payments;

/** Book an accompanied viewing (nothing routes to these screens now; each starts by its own intent). */
public class EscortTest extends HomeTestSupport {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types a community name and picks the first suggestion. */
    private static void pickCommunity(EscortHouseActivity form, String keyword) {
        ((EditText) form.findViewById(R.id.etCommunityName)).setText(keyword);
        RecyclerView suggestions = form.findViewById(R.id.rvCommunity);
        waitFor(() -> !adapter(suggestions).getData().isEmpty());
        clickRow(suggestions, 0);
    }

    /** The first wheel (the year) of the picker dialog shown last. */
    private static NumberPicker yearWheel(View root) {
        if (root instanceof NumberPicker) return (NumberPicker) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = yearWheel(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bookAViewingStopsAtWeChatPay() {
        login("1364" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000));
        ActivityController<EscortHouseActivity> screen = Robolectric.buildActivity(EscortHouseActivity.class).setup();
        EscortHouseActivity form = screen.get();
        pickCommunity(form, "幸福村");
        ((EditText) form.findViewById(R.id.etAddressDetail)).setText("5号楼1单元302");
        form.findViewById(R.id.llSeeHouseTime).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = yearWheel(picker);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), year.getValue() + 1);
        picker.findViewById(R.id.tvSubmit).performClick();
        form.findViewById(R.id.tvCommit).performClick();
        waitFor(() -> "您还未安装微信!".equals(toast()));

        screen.pause().resume();   // back from the payment that never happened: the order is looked up
        waitFor(() -> "支付失败".equals(toast()));
        EscortDetail order = (EscortDetail) fetch(HttpUtil.get(API.escortDetail(ReflectionHelpers.getField(form, "mId"))), new Answer<EscortDetail>() { });
        assertEquals("幸福村小区", order.communityName);
        assertEquals("5号楼1单元302", order.address);
        assertEquals("GO", order.type);
        assertEquals("WAIT", order.orderStatus);
    }

    /** The form's checks, in the order the submit button makes them. */
    @Test
    public void theFormAsksForWhatIsMissing() {
        login("13800000001");
        EscortHouseActivity form = Robolectric.buildActivity(EscortHouseActivity.class).setup().get();
        form.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入看房小区", toast());
        pickCommunity(form, "望京");
        form.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入详细地址，精确到楼号门牌", toast());
        ((EditText) form.findViewById(R.id.etAddressDetail)).setText(" 5 ");
        form.findViewById(R.id.tvCommit).performClick();
        assertEquals("详细地址最少2个字", toast());
        ((EditText) form.findViewById(R.id.etAddressDetail)).setText("5号楼");
        form.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入看房时间", toast());
    }

    /** A viewing time already past is refused and not kept, so the form still asks for a time. */
    @Test
    public void aPastTimeIsNotBooked() throws InterruptedException {
        login("13800000001");
        EscortHouseActivity form = Robolectric.buildActivity(EscortHouseActivity.class).setup().get();
        pickCommunity(form, "望京");
        ((EditText) form.findViewById(R.id.etAddressDetail)).setText("5号楼");
        form.findViewById(R.id.llSeeHouseTime).performClick();
        Thread.sleep(10);   // the picker's first time is now, already past when confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        assertEquals("看房时间不能小于当前时间", toast());
        form.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入看房时间", toast());
    }

    /** My bookings list one once its deposit is paid (test code confirms it); its page shows the address and that the viewing is pending. */
    @Test
    public void myBookingsAndOneOfThem() {
        login("13800000002");
        RecyclerView unpaid = Robolectric.buildActivity(MyEscortListActivity.class).setup().get().findViewById(R.id.rvEscortList);
        answered();
        assertTrue(adapter(unpaid).getData().isEmpty());

        Payments.confirm(backend, "E9101");   // the seeded booking's deposit order
        MyEscortListActivity mine = Robolectric.buildActivity(MyEscortListActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rvEscortList);
        waitFor(() -> !adapter(list).getData().isEmpty());
        View row = row(list, 0);
        assertEquals("未开始", text(row, R.id.tvStatus));
        assertEquals("看房地址：幸福村小区3号楼2单元501", text(row, R.id.tvSeeAddress));
        clickRow(list, 0);

        EscortDetailActivity detail = next(mine, EscortDetailActivity.class);
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.tvEscortStatus).isEmpty());
        assertEquals("状态：等待陪同看房", text(detail.getWindow().getDecorView(), R.id.tvEscortStatus));
        assertEquals("看房地址：幸福村小区3号楼2单元501", text(detail.getWindow().getDecorView(), R.id.tvSeeHouseAddress));
    }
}
