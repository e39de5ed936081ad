/*
 * Drives the grievance screens of the started app through Robolectric, end to end. Each test opens
 * a screen from the front activity's menu or swaps a form into its frame, fills fields with the
 * shared tap and type helpers, and waits on toasts, dialogs or list rows. It then checks what the
 * screen shows and, for registrations, what the server wrote to its log file. Network state is
 * changed through the ConnectivityManager shadow and replies are overridden per endpoint, so
 * failure paths run in the JVM. The private helpers pick a complaint type from its dialog, wait
 * for the status dialog, read view text and write test pictures.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.galleryPicture;
import static com.obnenia.app.AppTestSupport.idle;
import static com.obnenia.app.AppTestSupport.installCameraApp;
import static com.obnenia.app.AppTestSupport.openFromMenu;
import static com.obnenia.app.AppTestSupport.pickDate;
import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static com.obnenia.app.CivicTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The grievance screens: register, environmental grievance, search, unauthorized construction. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceTest {

    /**
     * Registers a type-1 grievance across both form pages, then searches by the complaint number
     * from the status dialog and expects exactly one row whose number, date and fields match what
     * was entered.
     */
    @Test
    public void registeredGrievanceIsFoundBySearch() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_regGrievanceTitle);
        assertEquals("Register Grievance", front.getTitle().toString());
        // Type 1 must reveal the additional-info row, which holds the hiddenInfo1val field typed
        // below.
        pickType(front, 1);
        assertEquals(View.VISIBLE, front.findViewById(R.id.tableRow2_additional_info_grievence).getVisibility());
        type(front, R.id.grievanceComplaint_details, "Tax bill for a demolished floor");
        type(front, R.id.grievanceWard_no, "7");
        type(front, R.id.hiddenInfo1val, "CASE 12");
        // Proceed moves to the second page, where the complainant's name, contact, address and PIN
        // are entered.
        tap(front, R.id.GrievanceProceedhownSubmit);
        type(front, R.id.grievanceFull_name, "Sima O'Brien");
        type(front, R.id.grievanceContact_no, "9830012345");
        type(front, R.id.grievanceAdd1, "12 Lake Road");
        type(front, R.id.grievancePin, "700029");
        tap(front, R.id.GrievanceSubmit);
        // The complaint number and submission date are read from the status dialog because the
        // search below must find exactly these values.
        Dialog status = waitForStatus();
        String number = text(status, R.id.grievance_reg_complaint_no);
        String date = text(status, R.id.grievance_reg_submission_date);
        // Pressing OK must return to the first page with the type field emptied, ready for a new
        // grievance.
        status.findViewById(R.id.okGriv).performClick();
        assertEquals(View.VISIBLE, front.findViewById(R.id.grievance2).getVisibility());
        assertEquals("", text(front, R.id.grievanceComplaint_type));

        tap(front, R.id.tv_searchGrievanceTitle);
        assertEquals("Search Grievance", front.getTitle().toString());
        type(front, R.id.searchGrievanceComplaintNo, number);
        tap(front, R.id.SearchGrievanceShownSubmit);
        ViewGroup rows = front.findViewById(R.id.SearchGrievanceDetails);
        // Rows arrive asynchronously, so the count is awaited before asserting that the number
        // search matched one complaint.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals(number, text(row, R.id.search_grievance_complaint_no));
        assertEquals(date, text(row, R.id.search_grievance_submission_date));
        // Name and details were typed in mixed case, and the search row shows them upper-cased;
        // the category shown for type 1 is Property Tax Assessment.
        assertEquals("SIMA O'BRIEN", text(row, R.id.search_grievance_complainanat_name));
        assertEquals("Property Tax Assessment", text(row, R.id.search_grievance_complaint_category));
        assertEquals("TAX BILL FOR A DEMOLISHED FLOOR", text(row, R.id.search_grievance_complaint_details));
        assertEquals("UNDER PROCESS", text(row, R.id.search_grievance_status));
    }

    /**
     * Checks the search form's date validation, its paging of 20 rows, and two empty results: a
     * complaint number with no match, and a reply that is an empty JSON array.
     */
    @Test
    public void searchChecksItsDatesAndPagesTwentyAtATime() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_searchGrievanceTitle);
        // A name alone is not enough: without a From date the search is refused with a toast.
        type(front, R.id.searchGrievanceComplainantName, "das");
        tap(front, R.id.SearchGrievanceShownSubmit);
        assertEquals("Please enter Submission From Date", ShadowToast.getTextOfLatestToast());
        // The From date is set after the To date; the To field still takes its value, but
        // searching then shows the select_to_from_date message.
        pickDate(front, R.id.searchGrievanceFromDateNew, 2023, 12, 31);
        pickDate(front, R.id.searchGrievanceToDate, 2023, 1, 1);
        assertEquals("01/01/2023", text(front, R.id.searchGrievanceToDate));
        tap(front, R.id.SearchGrievanceShownSubmit);
        assertEquals(front.getString(R.string.select_to_from_date), ShadowToast.getTextOfLatestToast());

        // With the dates in order, the name filter must find three complaints, and the first row's
        // name is checked.
        pickDate(front, R.id.searchGrievanceFromDateNew, 2023, 1, 1);
        pickDate(front, R.id.searchGrievanceToDate, 2023, 12, 31);
        tap(front, R.id.SearchGrievanceShownSubmit);
        ViewGroup rows = front.findViewById(R.id.SearchGrievanceDetails);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("RINA DAS", text(rows.getChildAt(0), R.id.search_grievance_complainanat_name));

        // all 23 complaints of 2023: two pages
        type(front, R.id.searchGrievanceComplainantName, "");
        // At 20 rows per page the first page holds 20 and the second 23 − 20 = 3, which the
        // pagination text reports as 1 of 2 and then 2 of 2.
        tap(front, R.id.SearchGrievanceShownSubmit);
        waitFor(() -> rows.getChildCount() == 20);
        assertEquals("Showing 1 of 2  pages", text(front, R.id.scrollsearchPeginationTxt));
        // Clicking the view whose id is 2 must load the second page, whose last row carries the
        // first day of the searched range.
        front.findViewById(2).performClick();
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Showing 2 of 2  pages", text(front, R.id.scrollsearchPeginationTxt));
        assertEquals("01/01/2023", text(rows.getChildAt(2), R.id.search_grievance_submission_date));

        // A complaint number with no match must clear the rows and show the No Complaints found
        // toast.
        type(front, R.id.searchGrievanceComplaintNo, "999");
        tap(front, R.id.SearchGrievanceShownSubmit);
        waitFor(() -> "No Complaints found !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getChildCount());

        // an empty list, shorter than the three characters that are checked for a cut reply
        serviceAnswers("grievancepagination/get", 200, "[]");
        tap(front, R.id.SearchGrievanceShownSubmit);
        // The progress dialog must close even though no row and no toast follows.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows.getChildCount());
    }

    /**
     * Walks Proceed through each field rule of the first page in order, then Submit's first rule
     * on the second page, and checks that the toolbar's back item returns to page one.
     */
    @Test
    public void proceedAndSubmitRefuseEmptyFieldsAndBackReturns() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_regGrievanceTitle);
        tap(front, R.id.GrievanceProceedhownSubmit);
        assertEquals("Please select Complaint type", ShadowToast.getTextOfLatestToast());
        pickType(front, 1);
        tap(front, R.id.GrievanceProceedhownSubmit);
        assertEquals("Complaint Details can't be blank", ShadowToast.getTextOfLatestToast());
        type(front, R.id.grievanceComplaint_details, "No water");
        tap(front, R.id.GrievanceProceedhownSubmit);
        assertEquals("Ward No can't be blank!", ShadowToast.getTextOfLatestToast());
        // 145 is one past the allowed range of 001 to 144 and must be refused.
        type(front, R.id.grievanceWard_no, "145");
        tap(front, R.id.GrievanceProceedhownSubmit);
        assertEquals("Please provide Ward No between 001 and 144 !", ShadowToast.getTextOfLatestToast());
        // An 11-digit ward number, larger than an int can hold, must get the same range message.
        type(front, R.id.grievanceWard_no, "12345678901");
        tap(front, R.id.GrievanceProceedhownSubmit);
        assertEquals("Please provide Ward No between 001 and 144 !", ShadowToast.getTextOfLatestToast());
        // Page two is still hidden, so none of the failed checks let Proceed advance.
        assertEquals(View.GONE, front.findViewById(R.id.grievance1).getVisibility());

        // type 4 needs no ward: the field is cleared and Proceed goes on to the second page
        pickType(front, 4);
        assertEquals("", text(front, R.id.grievanceWard_no));
        tap(front, R.id.GrievanceProceedhownSubmit);
        assertEquals(View.VISIBLE, front.findViewById(R.id.grievance1).getVisibility());
        // The empty second page fails on its first field, the full name.
        tap(front, R.id.GrievanceSubmit);
        assertEquals("Full Name can't be blank", ShadowToast.getTextOfLatestToast());

        // The back item sits on the toolbar used as the action bar; the assertions before and
        // after the back action show it visible only while page two is shown.
        Menu menu = ((Toolbar) front.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.action_back).isVisible());
        menu.performIdentifierAction(R.id.action_back, 0);
        assertEquals(View.VISIBLE, front.findViewById(R.id.grievance2).getVisibility());
        assertEquals(View.GONE, front.findViewById(R.id.grievance1).getVisibility());
        assertFalse(menu.findItem(R.id.action_back).isVisible());
    }

    /**
     * Checks that the complaint type list is fetched again whenever none is held: after an offline
     * tap, after a pause and resume, and after a No Record found or unparsable reply.
     */
    @Test
    public void typeListLoadsAgainAfterAPauseOrAFailedFetch() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_regGrievanceTitle);
        // The connected network info is kept so it can be restored once the offline check is done.
        ConnectivityManager network = (ConnectivityManager) front.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // no connection: the message shows and the screen is not left blocked
        shadowOf(network).setActiveNetworkInfo(null);
        tap(front, R.id.grievanceComplaint_type);
        assertEquals("Please Check Your Network Connection !", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(network).setActiveNetworkInfo(connected);
        // the screen goes off before the list was ever loaded
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(front);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(front);
        // The tap after the resume must still load the list and show the type dialog.
        pickType(front, 1);

        front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_regGrievanceTitle);
        // With No Record found as the reply, each tap must toast again; resetting the toasts first
        // lets their count prove that the second tap fetched again.
        serviceAnswers("grievancetype/get", 200, "No Record found");
        ShadowToast.reset();
        tap(front, R.id.grievanceComplaint_type);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        tap(front, R.id.grievanceComplaint_type);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No Record found For Complaint Type!", ShadowToast.getTextOfLatestToast());

        front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_regGrievanceTitle);
        // An HTML error page cannot be read as a list, so it must give the retry toast and close
        // the progress dialog.
        serviceAnswers("grievancetype/get", 200, "<html>error</html>");
        tap(front, R.id.grievanceComplaint_type);
        waitFor(() -> "No Record found !Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Repeats the bad-reply checks on the Grievance form shown by replacing the frame: for the
     * type list with an HTML body and with an empty body, and for the insert call with an empty
     * body after a filled form.
     */
    @Test
    public void olderRegisterFormClosesItsProgressOnEmptyOrBadReplies() {
        FrontNew front = startApp();
        showOlderForm(front);
        serviceAnswers("grievancetype/get", 200, "<html>error</html>");
        tap(front, R.id.grievanceComplaint_type);
        waitFor(() -> "No Record found !Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the bad reply, no complaint type list may be stored under the complaintTypeList
        // key.
        assertNull(Grievance.getUserObject(front, "complaintTypeList"));

        front = startApp();
        showOlderForm(front);
        // An empty body must still produce exactly one toast and close the progress dialog.
        serviceAnswers("grievancetype/get", 200, "");
        ShadowToast.reset();
        tap(front, R.id.grievanceComplaint_type);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        front = startApp();
        showOlderForm(front);
        serviceAnswers("grievanceinsert/get", 200, "");
        ShadowToast.reset();
        // Type 4 needs no ward, so the form reaches Submit; the empty insert reply must then give
        // the retry toast.
        pickType(front, 4);
        type(front, R.id.grievanceComplaint_details, "Two extra floors");
        tap(front, R.id.GrievanceProceedhownSubmit);
        type(front, R.id.grievanceFull_name, "Anil Kar");
        type(front, R.id.grievanceContact_no, "9830012345");
        type(front, R.id.grievanceAdd1, "5 Canal Street");
        type(front, R.id.grievancePin, "700029");
        tap(front, R.id.GrievanceSubmit);
        waitFor(() -> "No Record found !Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the environmental form and dismisses its awareness notice. It then checks that Submit
     * flags the missing type on the field itself, registers a type-82 complaint and finds that
     * complaint in the server log.
     */
    @Test
    public void environmentalGrievanceShowsTheNoticeAndRegisters() throws Exception {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_reg_grievance_new);
        assertEquals("Register Environmental Grievance", front.getTitle().toString());
        // The notice is a DialogFragment found by its tag on the activity's framework fragment
        // manager.
        DialogFragment notice = (DialogFragment) front.getFragmentManager().findFragmentByTag("awareness_dialog");
        assertTrue(notice.getDialog().isShowing());
        notice.getDialog().findViewById(R.id.skip).performClick();
        // Dismissing a DialogFragment removes it in a fragment transaction, so the looper is run
        // before isAdded is checked.
        idle();
        assertFalse(notice.isAdded());

        tap(front, R.id.GrievanceSubmit);
        // This form reports the missing type with setError on the field, not with a toast.
        assertEquals("Please select Complaint Type", ((EditText) front.findViewById(R.id.grievanceComplaint_type)).getError().toString());
        pickType(front, 82);
        // Type 82 must show the water-body owner field, which is filled below.
        assertEquals(View.VISIBLE, front.findViewById(R.id.owner_water_body).getVisibility());
        type(front, R.id.grievanceComplainant_name, "RATAN MONDAL");
        type(front, R.id.mobile_no, "9830098300");
        type(front, R.id.grievance_identity_no, "WB1234567");
        type(front, R.id.place_offence, "BAGHAJATIN");
        type(front, R.id.landmark, "NEAR THE POND");
        type(front, R.id.grievanceComplaint_details, "OIL DUMPED INTO THE POND");
        type(front, R.id.owner_water_body, "KMC");
        tap(front, R.id.GrievanceSubmit);
        String number = text(waitForStatus(), R.id.grievance_reg_complaint_no);
        // The log line ties the returned complaint number to the type code and to the complainant
        // name as typed.
        assertTrue(serverLog().contains("registered complaint " + number + " type 82 by RATAN MONDAL"));
    }

    /**
     * Covers the environmental type list in three cases: a pause and resume before loading, a new
     * fetch after an empty reply, and a reply that arrives after the activity was recreated
     * mid-load.
     */
    @Test
    public void environmentalTypeListLoadsAfterAPauseOrAnEmptyReplyAndSurvivesATurn() throws Exception {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_reg_grievance_new);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(front);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(front);
        // The type dialog must still open after the pause and resume.
        pickType(front, 82);

        front = startApp();
        openFromMenu(front, R.id.tv_grievanceHeaderTitle, R.id.tv_reg_grievance_new);
        // An empty reply must toast on each tap; counting from a reset proves that the second tap
        // fetched again.
        serviceAnswers("grievancetypePollution/get", 200, "");
        ShadowToast.reset();
        tap(front, R.id.grievanceComplaint_type);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        tap(front, R.id.grievanceComplaint_type);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No Record found !Please try again.", ShadowToast.getTextOfLatestToast());

        // the phone is turned while the list loads: the reply comes to a screen that is gone
        tap(front, R.id.grievanceComplaint_type);
        // A one-element array holds the caught error because the lambda can only capture
        // effectively final variables.
        Throwable[] crash = new Throwable[1];
        Thread loading = null;
        // The loading thread is found by its stack trace naming EnvironmentalGrievance, and its
        // uncaught errors are recorded instead of being lost.
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(worker.getStackTrace()).contains("EnvironmentalGrievance")) {
                loading = worker;
                worker.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
            }
        }
        // recreate destroys and rebuilds the screen as a rotation would. join waits for the fetch
        // to finish, and the second idle runs what the fetch posted to the main thread. A failure
        // there throws from idle; a failure on the worker lands in crash[0].
        front.recreate();
        idle();
        loading.join();
        idle();
        assertNull(crash[0]);
    }

    /**
     * Fills the unauthorized construction form after a pause and attaches one camera picture and
     * one gallery picture. After submitting, it checks that the server logged both photos and that
     * OK puts a fresh form in the frame.
     */
    @Test
    public void unauthorizedConstructionSendsItsPhotosAfterAPause() throws Exception {
        FrontNew front = startApp();
        tap(front, R.id.tv_unauthorizedConstructionId);
        UnauthorizedConstructionFrag form = (UnauthorizedConstructionFrag) front.getFragmentManager().findFragmentById(R.id.frame_container);
        // on a device the form's own permission request pauses the host before the type is picked
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(front);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(front);
        pickType(front, 4);
        type(front, R.id.grievanceComplaint_details, "Two extra floors on a two storey house");
        tap(front, R.id.GrievanceProceedhownSubmit);
        type(front, R.id.grievanceFull_name, "Anil Kar");
        type(front, R.id.grievanceAdd1, "5 Canal Street");

        // picture 1 from the camera, which writes it into the file the form offers
        installCameraApp();
        tap(front, R.id.image_1);
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_picture_camera).performClick();
        Intent camera = shadowOf(front).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written into form.photoFile before the result arrives; the result carries
        // no data, so the form must read the picture from that file.
        writePicture(form.photoFile, 800, 600);
        shadowOf(front).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        // picture 2 from the gallery, whose provider names it and hands over its bytes
        tap(front, R.id.image_2);
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_picture_gallery).performClick();
        Intent gallery = shadowOf(front).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File site = new File(front.getCacheDir(), "site.png");
        writePicture(site, 300, 400);
        // galleryPicture gives the Uri that the gallery result carries as its data.
        Uri picked = galleryPicture(front.getContentResolver(), site);
        shadowOf(front).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        tap(front, R.id.GrievanceSubmit);
        Dialog status = waitForStatus();
        String number = text(status, R.id.grievance_reg_complaint_no);
        // The whole log is the failure message, so a mismatch shows what the server recorded. Slot
        // 1 must appear as 1.jpg and slot 2 as 2.png, each followed by a parenthesised detail.
        assertTrue(serverLog(), serverLog().contains("registered complaint " + number
                + " type 4 by ANIL KAR, photos 1.jpg ("));
        assertTrue(serverLog().contains(", 2.png ("));
        status.findViewById(R.id.okGriv).performClick();
        idle();
        // OK must replace the used form with a new UnauthorizedConstructionFrag, so a second
        // report starts empty.
        assertNotSame(form, front.getFragmentManager().findFragmentById(R.id.frame_container));
        assertTrue(front.getFragmentManager().findFragmentById(R.id.frame_container) instanceof UnauthorizedConstructionFrag);
    }

    /**
     * Checks that this form also refuses an 11-digit ward number with the range message, accepts
     * ward 46, and stays on page two when the picked gallery file cannot be read.
     */
    @Test
    public void unauthorizedConstructionTakesALongWardNoAndAPictureItCannotRead() {
        FrontNew front = startApp();
        tap(front, R.id.tv_unauthorizedConstructionId);
        pickType(front, 1);
        type(front, R.id.grievanceComplaint_details, "Extra floor");
        type(front, R.id.grievanceWard_no, "12345678901");
        tap(front, R.id.GrievanceProceedhownSubmit);
        assertEquals("Please provide Ward No between 001 and 144 !", ShadowToast.getTextOfLatestToast());
        type(front, R.id.grievanceWard_no, "46");
        tap(front, R.id.GrievanceProceedhownSubmit);

        tap(front, R.id.image_2);
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_picture_gallery).performClick();
        Intent gallery = shadowOf(front).getNextStartedActivityForResult().intent;
        Uri gone = Uri.fromFile(new File(front.getCacheDir(), "gone.jpg")); // deleted meanwhile
        shadowOf(front).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(gone));
        idle();
        // Page two must still be shown after the unreadable pick, and no exception may have
        // escaped.
        assertEquals(View.VISIBLE, front.findViewById(R.id.grievance1).getVisibility());
    }

    /** Taps the type field, waits for the list from the stand-in and checks the type with this code. */
    private static void pickType(Activity front, int code) {
        tap(front, R.id.grievanceComplaint_type);
        // A progress dialog may be the latest dialog first, so the wait also requires the latest
        // one to hold the radio group.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.radioGroupBuilding) != null);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroupBuilding)).check(code);
        idle();
    }


    /** The older register form, which no menu entry opens, in the place of the screen. */
    private static void showOlderForm(Activity front) {
        // commit is asynchronous, so idle runs the transaction before the test touches the form.
        front.getFragmentManager().beginTransaction().replace(R.id.frame_container, new Grievance()).commit();
        idle();
    }

    private static Dialog waitForStatus() {
        // Requiring the complaint number view tells the status dialog apart from a progress dialog
        // that may be the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.grievance_reg_complaint_no) != null);
        return ShadowDialog.getLatestDialog();
    }


    /**
     * There are three overloads, for an Activity, a Dialog and a row View, since these share no
     * findViewById type; each casts the found view to TextView and returns its text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        // The file gets JPEG bytes at quality 90 whatever the extension in its name, encoded from
        // a bitmap of the given size filled with one colour.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(120, 90, 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }


    private static String serverLog() throws Exception {
        // Reads the whole log file, relative to the working directory, into a String in the
        // platform charset so that tests can search it for the line a registration writes.
        return new String(Files.readAllBytes(Paths.get("target/stub-state/server.log")));
    }
}
