/*
 * Drives the wish-list flow end to end against the test backend, through the detail screen, the
 * HouseRequirementActivity form it starts, and the detail screen again after saving. The detail
 * controller is kept for the whole test, so pausing and resuming it is how the saved area is
 * brought onto the same screen. The same form is then opened a second time to check that it comes
 * back prefilled.
 */
package com.prilavia.pie.view.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.view.publish.HouseRequirementActivity;
import com.prilavia.pie.view.publish.PublishTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExpectationTest extends PublishTestSupport {

    /** No expectation yet; no business area is refused; set one, see it on the detail page, and find it again in the edit form. */
    @Test
    public void setViewAndEditExpectation() {
        loginNewUser();
        ActivityController<MyExpectDetailActivity> detail = Robolectric.buildActivity(MyExpectDetailActivity.class).setup();
        // The empty detail screen reports through a toast, so waiting for it means its first load
        // has finished before the modify button is used.
        waitFor(() -> "暂无愿望单".equals(lastToast()));
        detail.get().findViewById(R.id.tvModifyExpect).performClick();
        // The form is built from the very intent the detail screen started, so it gets whatever
        // extras that screen passes.
        HouseRequirementActivity form = Robolectric.buildActivity(HouseRequirementActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();

        ((CheckBox) form.findViewById(R.id.cbPlanCheck)).setChecked(true);
        // With the plan box checked but no area picked, commit is refused before any request, so
        // the toast is asserted at once instead of awaited.
        form.findViewById(R.id.tvCommit).performClick();
        assertEquals("请选择商圈", lastToast());
        form.findViewById(R.id.tvAddComera).performClick();
        pickFirstArea(form, "AreaTag1");
        form.findViewById(R.id.tvCommit).performClick();
        // Saving is asynchronous, and the form finishing marks the backend's acceptance.
        waitFor(form::isFinishing);
        assertEquals("修改已保存", lastToast());

        // Pause then resume re-runs the detail screen's resume step; the business text is awaited
        // because it fills in only after a request returns.
        detail.pause().resume();
        TextView business = detail.get().findViewById(R.id.tvBusiness);
        waitFor(() -> business.getText().length() > 0);
        assertEquals("朝阳-望京", business.getText().toString());

        detail.get().findViewById(R.id.tvModifyExpect).performClick();
        Intent edit = shadowOf(detail.get()).getNextStartedActivity();
        // A second form built from the new intent checks the edit path, since commit can only
        // finish without a new pick if the earlier area is prefilled.
        HouseRequirementActivity again = Robolectric.buildActivity(HouseRequirementActivity.class, edit).setup().get();
        ((CheckBox) again.findViewById(R.id.cbPlanCheck)).setChecked(true);
        again.findViewById(R.id.tvCommit).performClick();      // the stored area is back in the form: no refusal
        waitFor(again::isFinishing);
    }
}
