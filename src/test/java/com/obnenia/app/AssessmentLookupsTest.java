/*
 * Drives the assessment lookup screens in FrontNew end to end under Robolectric. Each test starts
 * the app, opens a screen from the side menu, types into its field and taps its submit button. It
 * then checks the title, the rows added to the result container, the toast or the dialogs that
 * follow. The helpers submit, rows, text and waitForToast carry that flow, and rows and
 * waitForToast wait for the reply before any assertion reads the screen. serviceAnswers sets the
 * reply for one service path before a submit, to test empty and unreadable bodies.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.openFromMenu;
import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Outstanding property tax and licence fees, assessment hearings, street codes: menu → screen → stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentLookupsTest {

    /**
     * Replaces the field's whole text before tapping, so a second call on the same field sets a
     * new value and does not add to the first one.
     */
    static void submit(Activity screen, int field, String value, int button) {
        ((TextView) screen.findViewById(field)).setText(value);
        tap(screen, button);
    }

    /**
     * Looks only at the latest toast, so an earlier toast with the same text that a newer one has
     * replaced does not end the wait.
     */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * There are two overloads because Activity is not a View. Both cast to TextView, so the id
     * must name a TextView or a subclass of it.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the container holds exactly count children, then returns it. A reply with more
     * rows than expected keeps the wait going rather than passing, so count must be exact.
     */
    static ViewGroup rows(Activity screen, int id, int count) {
        ViewGroup rows = screen.findViewById(id);
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void outstandingPropertyTaxShowsTheDuesAndTheFootnote() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_optTitle);
        assertEquals("Outstanding Property Tax", front.getTitle().toString());
        submit(front, R.id.assesseeNoOutstandingPTax, "110010200010", R.id.outStandingPTaxShownSubmit);
        // One card is expected for one assessee, and its four amounts agree: 4820.00 payable plus
        // 385.60 interest minus 500.00 suspense gives the 4705.60 total.
        View card = rows(front, R.id.outStandingPTaxDetails, 1).getChildAt(0);
        assertEquals("4820.00 Rs.", text(card, R.id.payableAmtOPT));
        assertEquals("385.60 Rs.", text(card, R.id.interestAmountOPT));
        assertEquals("500.00 Rs.", text(card, R.id.suspenseAmountOPT));
        assertEquals("4705.60 Rs.", text(card, R.id.totalOutstandingAmountOPT));
        // Once the card is shown, the footnote is the latest dialog, and tapping its cross must
        // dismiss it.
        Dialog footnote = ShadowDialog.getLatestDialog();
        footnote.findViewById(R.id.cross).performClick();
        assertFalse(footnote.isShowing());
    }

    @Test
    public void outstandingPropertyTaxChecksTheFieldAndReportsAMiss() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_optTitle);
        // Two spaces count as blank, so the text is trimmed before the check. The toast is read at
        // once, without waiting for any reply.
        submit(front, R.id.assesseeNoOutstandingPTax, "  ", R.id.outStandingPTaxShownSubmit);
        assertEquals("Assessee No can't be blank", ShadowToast.getTextOfLatestToast());
        // A well-formed but unknown number reaches the service, and the miss ends in a toast with
        // the result container left empty.
        submit(front, R.id.assesseeNoOutstandingPTax, "999999999999", R.id.outStandingPTaxShownSubmit);
        waitForToast("No Record found !");
        assertEquals(0, ((ViewGroup) front.findViewById(R.id.outStandingPTaxDetails)).getChildCount());
    }

    @Test
    public void aTurnOfThePhoneWhileTheDuesLoadBringsNoFalseMiss() {
        // Built by hand rather than with startApp, so that the controller can recreate the
        // activity while a request is running.
        ActivityController<FrontNew> host = Robolectric.buildActivity(FrontNew.class).setup();
        openFromMenu(host.get(), R.id.tv_assesmentTitle, R.id.tv_optTitle);
        submit(host.get(), R.id.assesseeNoOutstandingPTax, "110010200010", R.id.outStandingPTaxShownSubmit);
        host.recreate(); // the phone turns while the dues load; the menu host starts on its home page
        tap(host.get(), R.id.tv_optTitle);
        submit(host.get(), R.id.assesseeNoOutstandingPTax, "110010200010", R.id.outStandingPTaxShownSubmit);
        // Waiting for the one row lets both requests finish. showedToast then checks every toast
        // shown so far, so a miss reported by the request that the recreation cut short would fail
        // the test.
        rows(host.get(), R.id.outStandingPTaxDetails, 1);
        assertFalse(ShadowToast.showedToast("No Record found !"));
    }

    @Test
    public void outstandingLicenceFeesShowsTheDemandAndItsSections() {
        FrontNew front = startApp();
        tap(front, R.id.tv_olf_title);
        assertEquals("Outstanding Licence Fees", front.getTitle().toString());
        // Two section rows are expected, but only the second is checked by name and amount. The
        // trader, owner, renewal date and total sit outside the rows, in the
        // mainOutstandingDetails block.
        submit(front, R.id.CeNoOLF, "0011203456789", R.id.OLFShownSubmit);
        ViewGroup sections = rows(front, R.id.innerSectionDetails, 2);
        assertEquals(View.VISIBLE, front.findViewById(R.id.mainOutstandingDetails).getVisibility());
        assertEquals("Maa Tara Stores", text(front, R.id.tradeNameOLF));
        assertEquals("Anita Ghosh", text(front, R.id.MSLicenceOwnerNameOLF));
        assertEquals("30/06/2024", text(front, R.id.lastDaterenewalwithoutLateFineOLF));
        assertEquals("Signage", text(sections.getChildAt(1), R.id.sectionDetailsOLF));
        assertEquals("500.00 Rs.", text(sections.getChildAt(1), R.id.amountOLF));
        assertEquals("2000.00 Rs.", text(front, R.id.totalOutstandingAmountOLF));
    }

    @Test
    public void outstandingLicenceFeesChecksTheFieldAndReportsAMiss() {
        FrontNew front = startApp();
        tap(front, R.id.tv_olf_title);
        submit(front, R.id.CeNoOLF, "", R.id.OLFShownSubmit);
        assertEquals("CE Number can't be blank", ShadowToast.getTextOfLatestToast());
        // A short number passes the blank check and reaches the service. On a miss, the details
        // block stays GONE.
        submit(front, R.id.CeNoOLF, "0099", R.id.OLFShownSubmit);
        waitForToast("No Record found !");
        assertEquals(View.GONE, front.findViewById(R.id.mainOutstandingDetails).getVisibility());
    }

    @Test
    public void hearingDatesAreListedByQuarter() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_hdpaTitle);
        assertEquals("Hearing Date (Property Assessment)", front.getTitle().toString());
        // One row per hearing, in quarter order: 1/2024 comes before 2/2024. The first row repeats
        // the assessee number that was searched for.
        submit(front, R.id.assesseeNoHDPA, "110020300045", R.id.HDPAShownSubmit);
        ViewGroup hearings = rows(front, R.id.HDPADetails, 2);
        View first = hearings.getChildAt(0);
        assertEquals("110020300045", text(first, R.id.assesseeNoHDPA));
        assertEquals("14/08/2024", text(first, R.id.hearingDateHDPA));
        assertEquals("11:30 AM", text(first, R.id.hearingTimeHDPA));
        assertEquals("1/2024", text(first, R.id.quarterHDPA));
        assertEquals("Heard", text(first, R.id.hearingStatusHDPA));
        assertEquals("2/2024", text(hearings.getChildAt(1), R.id.quarterHDPA));
    }

    @Test
    public void hearingDatesCheckTheFieldAndReportAMiss() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_hdpaTitle);
        submit(front, R.id.assesseeNoHDPA, "", R.id.HDPAShownSubmit);
        assertEquals("Assessee No can't be blank", ShadowToast.getTextOfLatestToast());
        // 110010200010 has dues in the first test but no hearing, so one screen finds this number
        // and another misses it.
        submit(front, R.id.assesseeNoHDPA, "110010200010", R.id.HDPAShownSubmit);
        waitForToast("No Record found !");
    }

    @Test
    public void streetCodesOfAWard() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_msTitle);
        assertEquals("Street Code List", front.getTitle().toString());
        submit(front, R.id.wardNoSCL, "85", R.id.SCLShownSubmit);
        ViewGroup streets = rows(front, R.id.SCLDetails, 2);
        assertEquals("0101", text(streets.getChildAt(0), R.id.streetCodeSCL));
        assertEquals("Lake Road", text(streets.getChildAt(1), R.id.streetNameSCL));
        // the screen makes no check of its own: an unknown or empty ward is a miss at the service
        submit(front, R.id.wardNoSCL, "", R.id.SCLShownSubmit);
        waitForToast("No Record found !");
        // streets still points to the same container, so this shows the miss clears the earlier
        // ward's rows and does not just add none.
        assertEquals(0, streets.getChildCount());
    }

    @Test
    public void streetCodesTakeAnEmptyOrUnreadableReply() {
        // Each pair is a reply body and the toast it must cause. An empty body asks the user to
        // try again, and a body that is not the expected data is a plain miss.
        String[][] replies = {{"", "No Record found !Please try again."}, {"<html>error</html>", "No Record found !"}};
        for (String[] reply : replies) {
            // A new app for each reply, so no screen state carries from the first run into the
            // second.
            FrontNew front = startApp();
            openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_msTitle);
            // Set after the screen is open and before the submit, so the reply applies to this
            // request.
            serviceAnswers("streetcodelist/get", 200, reply[0]);
            submit(front, R.id.wardNoSCL, "85", R.id.SCLShownSubmit);
            // Taken right after the tap, while the request runs. The loading dialog must be closed
            // even when the reply cannot be used.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitForToast(reply[1]);
            assertFalse(progress.isShowing());
        }
    }
}
