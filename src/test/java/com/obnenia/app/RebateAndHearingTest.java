/*
 * Tests the last-date-of-rebate screens for PD and F/S tax and the building hearing screen, each
 * opened through a two-level menu. Quarters and years are set through pickNumber, and dates
 * through pickDate. The submit, rows, text and waitForToast helpers from AssessmentLookupsTest
 * enter an assessee number, press the screen's button, and read back result rows or wait for a
 * toast. Each screen is checked once for a found result, and once for the order in which it
 * reports blank fields followed by a no-record reply.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.openFromMenu;
import static com.obnenia.app.AppTestSupport.pickDate;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AssessmentLookupsTest.rows;
import static com.obnenia.app.AssessmentLookupsTest.submit;
import static com.obnenia.app.AssessmentLookupsTest.text;
import static com.obnenia.app.AssessmentLookupsTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Last dates of rebate (PD and F/S tax) and building hearings u/s 400(1): menu → pickers → stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RebateAndHearingTest {

    /** Taps a field that opens the number picker dialog, picks the value and presses OK. */
    static void pickNumber(Activity screen, int field, int value) {
        // The field's click must open the picker as the latest dialog, since the dialog is taken
        // from ShadowDialog right after.
        tap(screen, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(value);
        // OK is pressed after the value is set, so the screen takes the picked value as the dialog
        // closes.
        dialog.findViewById(R.id.numberOk).performClick();
    }


    @Test
    public void pdTaxRebateDateOfTheCurrentFinancialYear() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_pdTaxTitle);
        assertEquals("Last Date of Rebate (PD Tax)", front.getTitle().toString());
        TextView year = front.findViewById(R.id.yearPdTax);
        // The tag holds the financial year's first year as text, and the field shows that year, a
        // hyphen and the next year.
        int first = Integer.parseInt((String) year.getTag());
        assertEquals(first + "-" + (first + 1), year.getText().toString());
        // Quarter 4 is picked so that the expected rebate date falls in the financial year's
        // second calendar year.
        pickNumber(front, R.id.quarterPdTax, 4);
        submit(front, R.id.assesseeNoPdTax, "110010200010", R.id.pdTaxShownSubmit);
        View bill = rows(front, R.id.pdTaxDetails, 1).getChildAt(0);
        assertEquals("Regular", text(bill, R.id.billTypePdTax));
        assertEquals("4", text(bill, R.id.quarterPdTax));
        assertEquals("1205.00 Rs.", text(bill, R.id.netAmountPdTax));
        // The last day of January of first + 1 is the date expected for a quarter 4 PD bill.
        assertEquals("31-01-" + (first + 1), text(bill, R.id.rebateDatePdTax));
    }

    @Test
    public void pdTaxChecksItsFieldsAndReportsAMiss() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_pdTaxTitle);
        // Fields are checked in order: a blank assessee number is reported before the missing
        // quarter.
        submit(front, R.id.assesseeNoPdTax, "", R.id.pdTaxShownSubmit);
        assertEquals("Assessee No can't be blank", ShadowToast.getTextOfLatestToast());
        submit(front, R.id.assesseeNoPdTax, "110010200010", R.id.pdTaxShownSubmit);
        assertEquals("Quarter can't be blank", ShadowToast.getTextOfLatestToast());
        pickNumber(front, R.id.quarterPdTax, 2);
        // With both fields filled, this other assessee number gets no record, reported as a toast
        // once the reply comes.
        submit(front, R.id.assesseeNoPdTax, "210040100123", R.id.pdTaxShownSubmit);
        waitForToast("No Record found !");
    }

    @Test
    public void fsTaxRebateDateOfAPickedYear() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_fsTaxTitle);
        assertEquals("Last Date of Rebate (F/S Tax)", front.getTitle().toString());
        pickNumber(front, R.id.quarterFsTax, 2);
        pickNumber(front, R.id.yearFsTax, 2021);
        submit(front, R.id.assesseeNoFsTax, "110020300045", R.id.fsTaxShownSubmit);
        View bill = rows(front, R.id.fsTaxDetails, 1).getChildAt(0);
        // The F/S result rows reuse the PD tax row ids for bill type, amount and date.
        assertEquals("Supplementary", text(bill, R.id.billTypePdTax));
        assertEquals("Owner", text(bill, R.id.shareTypePdTax));
        assertEquals("2400.00 Rs.", text(bill, R.id.netAmountPdTax));
        assertEquals("31-08-2021", text(bill, R.id.rebateDatePdTax));
    }

    @Test
    public void fsTaxChecksItsFieldsAndReportsAMiss() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_assesmentTitle, R.id.tv_fsTaxTitle);
        pickNumber(front, R.id.quarterFsTax, 1);
        submit(front, R.id.assesseeNoFsTax, "110020300045", R.id.fsTaxShownSubmit);
        // With the quarter picked and the number typed, the year is the only blank field left to
        // report.
        assertEquals("Year can't be blank", ShadowToast.getTextOfLatestToast());
        pickNumber(front, R.id.yearFsTax, 2023);
        submit(front, R.id.assesseeNoFsTax, "110099900000", R.id.fsTaxShownSubmit);
        waitForToast("No Record found !");
    }

    @Test
    public void buildingHearingsBetweenTwoDates() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_buildingmaintitle, R.id.tv_dateofHearingPanel);
        assertEquals("Date of Hearing u/s 400(1) (Building)", front.getTitle().toString());
        // Month 3 comes back as 03 in the field, so the month given to pickDate counts from 1.
        pickDate(front, R.id.fromDateNew, 2024, 3, 1);
        pickDate(front, R.id.toDateNew, 2024, 3, 31);
        assertEquals("01/03/2024", text(front, R.id.fromDateNew));
        tap(front, R.id.DOH400ShownSubmit);
        // rows waits for two hearing rows; the first is checked field by field and the second only
        // by its premises number.
        ViewGroup hearings = rows(front, R.id.DOH400Details, 2);
        View first = hearings.getChildAt(0);
        assertEquals("12/1", text(first, R.id.premisesNoDOH400));
        assertEquals("C/400/112/2024", text(first, R.id.caseNoDOH400));
        assertEquals("Subrata Basu", text(first, R.id.ownerResponsibleNameDOH400));
        assertEquals("15/03/2024", text(first, R.id.dateofHearingDOH400));
        assertEquals("11:00 AM", text(first, R.id.hearingTimeDOH400));
        assertEquals("45A", text(hearings.getChildAt(1), R.id.premisesNoDOH400));
    }

    @Test
    public void buildingHearingsCheckTheDatesAndReportAMiss() {
        FrontNew front = startApp();
        openFromMenu(front, R.id.tv_buildingmaintitle, R.id.tv_dateofHearingPanel);
        // With neither date set, the from-date is the one reported.
        tap(front, R.id.DOH400ShownSubmit);
        assertEquals("From Date can't be blank", ShadowToast.getTextOfLatestToast());
        // A from-date after the to-date is refused with the select_to_from_date text.
        pickDate(front, R.id.fromDateNew, 2024, 3, 31);
        pickDate(front, R.id.toDateNew, 2024, 3, 1);
        tap(front, R.id.DOH400ShownSubmit);
        assertEquals(front.getString(R.string.select_to_from_date), ShadowToast.getTextOfLatestToast());
        // Moving the from-date into an earlier year makes the range valid, and the reply then
        // holds no hearings.
        pickDate(front, R.id.fromDateNew, 2023, 1, 1);
        tap(front, R.id.DOH400ShownSubmit);
        waitForToast("No Record found !");
    }
}
