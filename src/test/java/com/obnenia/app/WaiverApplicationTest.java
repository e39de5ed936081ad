/*
 * Drives the waiver application screen end to end under Robolectric. Each test starts the app,
 * opens the screen from the menu, fills in the assessee and mobile numbers, searches, and then
 * checks what the screen, its toasts and its dialogs show. The search helper returns only once a
 * toast has appeared or the result layout is visible, so every later assertion runs after the
 * reply has been handled. Tests that need a failing reply set it with serviceAnswers before
 * searching. The last test checks that the search thread survives the activity being recreated.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.idle;
import static com.obnenia.app.AppTestSupport.openFromMenu;
import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaiverApplicationTest {

    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a freshly
     * started app and no screen state is shared between tests.
     */
    private FrontNew front = startApp();

    /**
     * Fills both inputs and taps search. The wait needs either a toast or a visible result layout,
     * so a reply that produces neither would leave it unfinished.
     */
    private void search(String assesseeNo, String mobileNo) {
        ((TextView) front.findViewById(R.id.assesseeNoBPS)).setText(assesseeNo);
        ((TextView) front.findViewById(R.id.mobileNo)).setText(mobileNo);
        tap(front, R.id.search);
        // The toast branch covers the failures (no record, server error, no network); the
        // visibility branch covers a found record.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || front.findViewById(R.id.onlineWaiverApplicationResultLayout).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) front.findViewById(id)).getText().toString();
    }

    @Test
    public void searchSubmitAndContinueToTheDemands() {
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tvWaiverApplication2);
        search("110650100112", "9874011122");
        // The eight fields are joined with "|" so one assertion compares them all. The trailing
        // empty field is the application number, which is still blank before submitting.
        assertEquals("Md. Salim Akhtar|065|23150|4200|1600|1150|16200|", String.join("|", text(R.id.applicantName),
                text(R.id.ward), text(R.id.grossAmount), text(R.id.interest), text(R.id.penalty),
                text(R.id.depositsUnderSuspenseAC), text(R.id.payableWaiverAmount), text(R.id.waiverApplicationNo)));

        tap(front, R.id.isAgree);
        tap(front, R.id.submit);
        // Waits until the latest dialog holds the message view, which marks the submission dialog
        // as distinct from a progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        Dialog submitted = ShadowDialog.getLatestDialog();
        String number = text(R.id.waiverApplicationNo);
        // The number is read back from the screen field and must be a fixed prefix followed by six
        // digits. The same value is reused for the dialog text and for the second search.
        assertTrue(number, number.matches("WV/2020/\\d{6}"));
        assertEquals("Application submitted successfully\nYour Waiver Application Number is " + number,
                ((TextView) submitted.findViewById(R.id.msg)).getText().toString());
        submitted.findViewById(R.id.btnContinue).performClick();
        idle();
        // Continue from the dialog replaces the application screen with the demand fragment.
        assertTrue(front.getFragmentManager().findFragmentById(R.id.frame_container) instanceof WaiverDemandFragment);

        front.onBackPressed(); // Back inside the stacked screens: demands -> application
        idle();
        // The demand screen was stacked on the application screen, so back returns to the
        // application rather than leaving the app.
        assertTrue(front.getFragmentManager().findFragmentById(R.id.frame_container) instanceof WaiverApplicationFragment);

        submitted.findViewById(R.id.btnContinue).performClick(); // stacked again, then a menu choice starts afresh
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tvWaiverApplication2);
        search("110650100112", "9874011122"); // a new search finds the application made
        assertEquals(number, text(R.id.waiverApplicationNo));
        // Searching the same assessee again shows the earlier number and the already-submitted
        // dialog, and submit is disabled so a second application cannot be sent.
        assertEquals("Application already Submitted",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        assertFalse(front.findViewById(R.id.submit).isEnabled());
        front.onBackPressed(); // Back on a menu screen leaves the app and shows no stacked screen
        idle();
        assertTrue(front.isFinishing());
        // The frame is left with a single child, so no stacked fragment view stays behind.
        assertEquals(1, ((ViewGroup) front.findViewById(R.id.frame_container)).getChildCount());
    }

    @Test
    public void aMobileNoNotOfTheAssesseeFindsNothing() {
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tvWaiverApplication2);
        search("110650100112", "9830012345");
        // A mobile number that does not match gives the toast and keeps the result layout hidden.
        assertEquals("No Record found For Department!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, front.findViewById(R.id.onlineWaiverApplicationResultLayout).getVisibility());
    }

    @Test
    public void anErrorPageOrNoNetworkIsToldAndLeavesTheScreenUsable() {
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tvWaiverApplication2);
        // Only the submit service answers with an HTML page, so the search itself succeeds and the
        // failure shows up at submit.
        serviceAnswers("waiverSearch/post", 200, "<html>error</html>");
        search("110010200001", "9830012345");
        tap(front, R.id.isAgree);
        tap(front, R.id.submit);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The progress dialog must still be the latest one after it closes, which means no result
        // dialog followed it.
        assertEquals(progress, ShadowDialog.getLatestDialog()); // no application number is shown
        assertEquals("", text(R.id.waiverApplicationNo));

        // Now the search service answers with HTML, which the screen reports as a server error
        // toast.
        serviceAnswers("waiverSearch/get1", 200, "<html>error</html>");
        search("110010200001", "9830012345");
        assertEquals("Server Error !!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, front.findViewById(R.id.onlineWaiverApplicationResultLayout).getVisibility());

        // With no active network, the search gives the connection toast and no dialog is left
        // showing.
        shadowOf((ConnectivityManager) front.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("110010200001", "9830012345");
        assertEquals("Please Check Your Network Connection !", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void turningThePhoneWhileTheSearchWaitsIsNoCrash() throws Exception {
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tvWaiverApplication2);
        ((TextView) front.findViewById(R.id.assesseeNoBPS)).setText("110650100112");
        ((TextView) front.findViewById(R.id.mobileNo)).setText("9830012345");
        // Takes a snapshot of the live threads before the tap, so the thread the search starts can
        // be found as the new one.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        tap(front, R.id.search);
        // Picks the new thread by the "Thread-" prefix that unnamed Java threads get; get() fails
        // the test if no such thread started.
        Thread lookup = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !running.contains(t) && t.getName().startsWith("Thread-")).findFirst().get();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // An exception in another thread would not fail the test by itself, so the handler records
        // it for the final null check.
        lookup.setUncaughtExceptionHandler((t, e) -> crash.set(e));
        front.recreate(); // the phone is turned while the search waits: the screen is made anew
        idle();
        // Join waits for the search to finish after the recreation, and the idle calls then run
        // whatever it posted to the main thread.
        lookup.join();
        idle();
        assertNull(crash.get());
    }
}
