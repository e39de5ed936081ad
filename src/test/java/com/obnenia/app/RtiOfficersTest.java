/*
 * Tests the two RTI lookup screens, S.P.I.O. and appellate authority. Each loads a department list
 * into a picker and then lists the officers for the chosen department. CivicTestSupport helpers
 * press buttons and wait, read and choose picker options, and read result columns and the latest
 * toast. serviceAnswers replaces a service's reply to try empty and non-JSON bodies. Both screens
 * offer the same five departments, and Parks and Squares, having no officers, gives the no-record
 * toast.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.openFromMenu;
import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.CivicTestSupport.check;
import static com.obnenia.app.CivicTestSupport.choose;
import static com.obnenia.app.CivicTestSupport.column;
import static com.obnenia.app.CivicTestSupport.options;
import static com.obnenia.app.CivicTestSupport.tapAndWait;
import static com.obnenia.app.CivicTestSupport.toast;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtiOfficersTest {

    /**
     * Expected in this order on both screens.
     */
    private static final List<String> DEPARTMENTS = Arrays.asList(
            "Assessment-Collection", "Building", "Health", "Water Supply", "Parks and Squares");

    @Test
    public void spioOfADepartmentAreListedOrNoRecord() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_rtiMainTitle, R.id.tv_spioRtiTitlePanel);
        assertEquals("S.P.I.O. under R.T.I.", front.getTitle().toString());
        // Submitting before any department is chosen is refused with a prompt.
        assertEquals("Please select department", check(front, R.id.SPIOShownSubmit));

        // The first tap fetches the department list, so the wait covers its reply before the
        // options are read.
        tapAndWait(front, R.id.departmentCodeSPIO);
        assertEquals(DEPARTMENTS, options());
        choose("Assessment-Collection");
        // The chosen name is written back into the department field.
        assertEquals("Assessment-Collection", ((TextView) front.findViewById(R.id.departmentCodeSPIO)).getText().toString());
        tapAndWait(front, R.id.SPIOShownSubmit);
        assertEquals(Arrays.asList("Chief Manager (Revenue)", "Manager (Revenue), North"),
                column(front, R.id.SPIODetails, R.id.designationSPIO));
        assertEquals("Shyambazar Borough Office", column(front, R.id.SPIODetails, R.id.officeSPIO).get(1));

        tap(front, R.id.departmentCodeSPIO); // the list is kept: the picker opens again at once
        choose("Parks and Squares");
        tapAndWait(front, R.id.SPIOShownSubmit);
        assertEquals("No Record found !", toast());
        // The earlier officer rows are cleared, not left beneath the toast.
        assertEquals(0, column(front, R.id.SPIODetails, R.id.designationSPIO).size());
    }

    @Test
    public void appellateAuthoritiesOfADepartmentAreListedOrNoRecord() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_rtiMainTitle, R.id.tv_appelateRtiMainPanel);
        assertEquals("Appellate Authority under R.T.I.", front.getTitle().toString());
        assertEquals("Please select department", check(front, R.id.AARTIShownSubmit));

        tapAndWait(front, R.id.departmentCodeAARTI);
        assertEquals(DEPARTMENTS, options());
        choose("Building");
        tapAndWait(front, R.id.AARTIShownSubmit);
        assertEquals(Arrays.asList("Director General (Building)", "Chief Engineer (Building)"),
                column(front, R.id.AARTIDetails, R.id.designationAARTI));
        assertEquals("Building, Boroughs VI to X", column(front, R.id.AARTIDetails, R.id.departmentJurisdictionAARTI).get(1));

        tap(front, R.id.departmentCodeAARTI);
        choose("Parks and Squares");
        tapAndWait(front, R.id.AARTIShownSubmit);
        assertEquals("No Record found !", toast());
    }

    @Test
    public void spioEmptyOrUnreadableRepliesEndTheLoading() {
        // Each open starts a new app at the S.P.I.O. screen.
        FrontNew front = open(R.id.tv_spioRtiTitlePanel);
        tapAndWait(front, R.id.departmentCodeSPIO);
        choose("Building");
        // The empty officer reply is set only after the department list has loaded normally, so
        // only the submit meets it.
        serviceAnswers("rtispio/get", 200, "");
        tapAndWait(front, R.id.SPIOShownSubmit);
        // An empty body gives the message ending in Please try again., while the non-JSON body
        // further down gives the plain no-record text.
        assertEquals("No Record found !Please try again.", toast());

        front = open(R.id.tv_spioRtiTitlePanel);
        serviceAnswers("SpioDepartment/get", 200, "");
        tapAndWait(front, R.id.departmentCodeSPIO);
        assertEquals("No Record found !Please try again.", toast());
        tapAndWait(front, R.id.departmentCodeSPIO); // the list is asked for again

        front = open(R.id.tv_spioRtiTitlePanel);
        serviceAnswers("SpioDepartment/get", 200, "<html>error</html>");
        tapAndWait(front, R.id.departmentCodeSPIO);
        assertEquals("No Record found !", toast());
        tapAndWait(front, R.id.departmentCodeSPIO);
    }

    @Test
    public void appellateEmptyOrUnreadableRepliesEndTheLoading() {
        // The same three cases as the S.P.I.O. test, run against the appellate authority's
        // services.
        FrontNew front = open(R.id.tv_appelateRtiMainPanel);
        tapAndWait(front, R.id.departmentCodeAARTI);
        choose("Building");
        serviceAnswers("rtiappellateautho/get", 200, "");
        tapAndWait(front, R.id.AARTIShownSubmit);
        assertEquals("No Record found !Please try again.", toast());

        front = open(R.id.tv_appelateRtiMainPanel);
        serviceAnswers("AppellateAuthoDepartment/get", 200, "");
        tapAndWait(front, R.id.departmentCodeAARTI);
        assertEquals("No Record found !Please try again.", toast());

        front = open(R.id.tv_appelateRtiMainPanel);
        serviceAnswers("AppellateAuthoDepartment/get", 200, "<html>error</html>");
        tapAndWait(front, R.id.departmentCodeAARTI);
        assertEquals("No Record found !", toast());
        tapAndWait(front, R.id.departmentCodeAARTI); // the list is asked for again
    }

    /**
     * Starts the app and opens the given RTI submenu item; the returned front activity hosts that
     * screen.
     */
    private static FrontNew open(int item) {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_rtiMainTitle, item);
        return front;
    }
}
