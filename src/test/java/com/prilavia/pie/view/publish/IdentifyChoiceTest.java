/*
 * Tests of the identity step between My publications and the house form, for a new user and for an
 * apartment admin. For the new user, confirming with no identity is refused with a toast. Choosing
 * the agent identity shows the download dialog, and confirming after that shows a dialog and
 * starts no screen. The admin skips the choice entirely.
 */
package com.prilavia.pie.view.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prilavia.pie.R;
import com.prilavia.pie.view.dialog.DownloadDialog;
import com.prilavia.pie.view.my.MyPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IdentifyChoiceTest extends PublishTestSupport {

    /** checkPublish lets a user choose an identity; none chosen is refused; an agent gets the download dialog, not the form. */
    @Test
    public void chooseIdentity() {
        loginNewUser();
        MyPublishActivity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        my.findViewById(R.id.tvHasHouse).performClick();
        waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
        IdentifyChoiceActivity choice = Robolectric.buildActivity(IdentifyChoiceActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();

        // Nothing is chosen yet, so the confirm tap must be refused with the toast checked next.
        choice.findViewById(R.id.tvOK).performClick();
        assertEquals("请选择你的身份！", lastToast());
        choice.findViewById(R.id.llZhongJie).performClick();
        // The agent choice shows the download dialog at once, before any confirm.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        ShadowDialog.getLatestDialog().dismiss();
        choice.findViewById(R.id.tvOK).performClick();
        // Once the dialog is dismissed, the confirm tap shows a dialog again instead of opening
        // the form, and no Intent is recorded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    /** An apartment admin who has published goes straight to the form. */
    @Test
    public void adminGoesToTheForm() {
        login("13800000003");
        MyPublishActivity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        my.findViewById(R.id.tvHasHouse).performClick();
        waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
        // For this account the My publications tap leads straight to the house form, with no
        // identity screen in between.
        assertEquals(HasHousePublishActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }
}
