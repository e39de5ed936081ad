/*
 * Drives ImmediateAppUpdate under Robolectric, with AppUpdateManager.offered set for each test.
 * When no update is offered, the screen goes straight to MainActivity. When one is offered, it
 * starts the update flow for a result with request code 124, and each test feeds the flow a result
 * code and checks the toast and what follows. The @Before resets the offer to none, because
 * offered is static and would otherwise carry over from one test to the next.
 */
package com.google.android.play.core.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.obnenia.app.ImmediateAppUpdate;
import com.obnenia.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** ImmediateAppUpdate started on its own; in this package so that it can make the store offer an update. */
@RunWith(RobolectricTestRunner.class)
public class ImmediateAppUpdateTest {

    @Before
    public void storeOffersNoUpdate() {
        AppUpdateManager.offered = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    private static ImmediateAppUpdate start() {
        ImmediateAppUpdate screen = Robolectric.buildActivity(ImmediateAppUpdate.class).setup().get();
        // Runs what setup left queued on the main looper, so whatever the screen starts after its
        // check is already recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The update flow the screen started: for its result, with the screen's request code. */
    private static IntentForResult updateFlow(ImmediateAppUpdate screen) {
        IntentForResult flow = shadowOf(screen).getNextStartedActivityForResult();
        // If no flow was started, flow is null and the test fails with a NullPointerException
        // here.
        assertEquals(124, flow.requestCode);
        return flow;
    }

    @Test
    public void withNoUpdateItMovesOnToMainActivity() {
        ImmediateAppUpdate screen = start();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSuccessfulUpdateStartsMainActivity() {
        AppUpdateManager.offered = UpdateAvailability.UPDATE_AVAILABLE;
        ImmediateAppUpdate screen = start();
        // RESULT_OK from the flow must toast success and move on to MainActivity.
        shadowOf(screen).receiveResult(updateFlow(screen).intent, Activity.RESULT_OK, null);
        assertEquals("Update successfully...! ", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledUpdateAsksForItAndCloses() {
        AppUpdateManager.offered = UpdateAvailability.UPDATE_AVAILABLE;
        ImmediateAppUpdate screen = start();
        shadowOf(screen).receiveResult(updateFlow(screen).intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please Update... ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedUpdateIsOfferedAgainAndOneInProgressIsResumed() {
        AppUpdateManager.offered = UpdateAvailability.UPDATE_AVAILABLE;
        ImmediateAppUpdate screen = start();
        // RESULT_FIRST_USER is a result that is neither OK nor cancelled; the idle lets the
        // screen's retry run, so that the next updateFlow finds a second flow with code 124.
        shadowOf(screen).receiveResult(updateFlow(screen).intent, Activity.RESULT_FIRST_USER, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Update Failed! Please Try Again... ", ShadowToast.getTextOfLatestToast());
        updateFlow(screen);

        // An update already in progress must also make a newly started screen open the flow.
        AppUpdateManager.offered = UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
        updateFlow(start());
    }
}
