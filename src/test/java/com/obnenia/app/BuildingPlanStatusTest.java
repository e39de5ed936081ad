/*
 * Tests the Building Plan Status screen, which searches either by assessee number or by ward,
 * street and premises number. The street is picked from a dialog whose options come from a request
 * for the ward's streets. So the ward path takes two requests: tapAndWait on the street field,
 * choose an option, then submit. Field checks run before any request. serviceAnswers feeds empty
 * or unexpected bodies to test that each one ends its loading with a toast.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.openFromMenu;
import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.CivicTestSupport.check;
import static com.obnenia.app.CivicTestSupport.choose;
import static com.obnenia.app.CivicTestSupport.column;
import static com.obnenia.app.CivicTestSupport.options;
import static com.obnenia.app.CivicTestSupport.tapAndWait;
import static com.obnenia.app.CivicTestSupport.toast;
import static com.obnenia.app.CivicTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildingPlanStatusTest {

    /**
     * Opens the screen from its menu section and checks the title, so each test begins on the
     * right screen.
     */
    private FrontNew open() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_buildingmaintitle, R.id.tv_buildingPlanStatusPanel);
        assertEquals("Building Plan Status", front.getTitle().toString());
        return front;
    }

    @Test
    public void assesseeNoOrWardStreetAndPremisesShowThePlans() {
        FrontNew front = open();
        type(front, R.id.assesseeNoBPS, "110070100045");
        tapAndWait(front, R.id.BPSShownSubmit);
        assertEquals(List.of("BP/2023/0377"), column(front, R.id.BPSDetails, R.id.planCaseNoBPS));
        assertEquals(List.of("Under scrutiny"), column(front, R.id.BPSDetails, R.id.statusBPS));

        // The assessee field is emptied so that the search goes by ward. The premises number 12a
        // contains a letter and is still accepted.
        type(front, R.id.assesseeNoBPS, "");
        type(front, R.id.wardNoBPS, "7");
        // With a ward number entered, tapping the street field fetches that ward's streets and
        // opens the picker, listing them in the asserted order.
        tapAndWait(front, R.id.StreetBPS);
        assertEquals(Arrays.asList("Bidhan Sarani", "Shyampukur Street", "Ramdhan Mitra Lane"), options());
        choose("Bidhan Sarani");
        assertEquals("Bidhan Sarani", ((TextView) front.findViewById(R.id.StreetBPS)).getText().toString());
        type(front, R.id.premisesNoBPS, "12a");
        tapAndWait(front, R.id.BPSShownSubmit);
        assertEquals(List.of("BP/2023/0142"), column(front, R.id.BPSDetails, R.id.planCaseNoBPS));
        assertEquals(List.of("Anil Kumar Ghosh"), column(front, R.id.BPSDetails, R.id.applicantNameBPS));
    }

    @Test
    public void unknownAssesseeOrWardWithoutStreetsFindsNoRecord() {
        FrontNew front = open();
        type(front, R.id.assesseeNoBPS, "110999999999");
        tapAndWait(front, R.id.BPSShownSubmit);
        assertEquals("No Record found !", toast());
        // column returns an empty list when no rows are shown.
        assertEquals(0, column(front, R.id.BPSDetails, R.id.planCaseNoBPS).size());

        type(front, R.id.assesseeNoBPS, "");
        // Ward 99 is in range but has no streets, so the miss comes from the street request.
        type(front, R.id.wardNoBPS, "99");
        tapAndWait(front, R.id.StreetBPS);
        assertEquals("No Record found !", toast());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() {
        FrontNew front = open();
        // With both fields empty, submit asks for either one, while the street field asks for the
        // ward.
        assertEquals("Please enter Assessee No or Ward No.", check(front, R.id.BPSShownSubmit));
        assertEquals("Ward No can't be blank !", check(front, R.id.StreetBPS));
        type(front, R.id.wardNoBPS, "7a");
        // 7a fails the numeric check on submit.
        assertEquals("Ward No must be numeric!", check(front, R.id.BPSShownSubmit));
        type(front, R.id.wardNoBPS, "145");
        assertEquals("Please provide Ward No between 001 and 144 !", check(front, R.id.StreetBPS));
        // Eleven digits are too many for an int, yet both buttons are expected to give the range
        // message rather than the numeric one or a crash.
        type(front, R.id.wardNoBPS, "12345678901");
        assertEquals("Please provide Ward No between 001 and 144 !", check(front, R.id.StreetBPS));
        assertEquals("Please provide Ward No between 001 and 144 !", check(front, R.id.BPSShownSubmit));
        type(front, R.id.wardNoBPS, "7");
        // A valid ward with no street chosen stops at the street check.
        assertEquals("Please select Street !", check(front, R.id.BPSShownSubmit));
    }

    @Test
    public void emptyOrUnreadableRepliesEndTheLoading() {
        FrontNew front = open();
        // An empty body for the plan search asks the user to try again.
        serviceAnswers("buildingplanappstatus/get", 200, "");
        type(front, R.id.assesseeNoBPS, "110070100045");
        tapAndWait(front, R.id.BPSShownSubmit);
        assertEquals("No Record found !Please try again.", toast());

        type(front, R.id.assesseeNoBPS, "");
        type(front, R.id.wardNoBPS, "7");
        // A JSON body that is not a street list is a plain miss, without the retry wording.
        serviceAnswers("streetcodelist/get", 200, "{\"error\":\"busy\"}");
        tapAndWait(front, R.id.StreetBPS);
        assertEquals("No Record found !", toast());

        // A fresh screen for the empty street reply.
        front = open();
        type(front, R.id.wardNoBPS, "7");
        serviceAnswers("streetcodelist/get", 200, "");
        tapAndWait(front, R.id.StreetBPS);
        assertEquals("No Record found !Please try again.", toast());
    }
}
