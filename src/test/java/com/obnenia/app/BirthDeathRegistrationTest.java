/*
 * Tests the birth and death registration searches. Each screen is opened from the menu, its name
 * fields are typed and a date is picked in a dialog. Submit then either fills the result container
 * with one row per record or shows a miss toast. The CivicTestSupport helpers carry the flow: type
 * sets a field, check taps and returns the validation toast, tapAndWait waits for the progress
 * dialog to close, and column reads one view from each result row.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.CivicTestSupport.check;
import static com.obnenia.app.CivicTestSupport.column;
import static com.obnenia.app.CivicTestSupport.tapAndWait;
import static com.obnenia.app.CivicTestSupport.toast;
import static com.obnenia.app.CivicTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BirthDeathRegistrationTest {

    /** Picks the date in the date field's dialog, which must carry this title. */
    private static void pickDate(Activity activity, int fieldId, String title, int year, int month, int day) {
        // After AppTestSupport.pickDate returns, the title is read from the latest dialog, so that
        // dialog must still be the date dialog.
        AppTestSupport.pickDate(activity, fieldId, year, month, day);
        assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.numberPickTxt)).getText().toString());
    }

    @Test
    public void birthRecordsByDateAndParentsOrNoRecord() {
        FrontNew front = startApp();
        tap(front, R.id.tv_birth_reg);
        assertEquals("Birth Registration", front.getTitle().toString());
        type(front, R.id.fatherNameBR, "sanjay sen");
        type(front, R.id.motherNameBR, "Mitali");
        // The month is passed one-based: 3 gives 05/03/2019 in the field.
        pickDate(front, R.id.dobBR, "Select Date Of Birth", 2019, 3, 5);
        assertEquals("05/03/2019", ((TextView) front.findViewById(R.id.dobBR)).getText().toString());
        tapAndWait(front, R.id.BRShownSubmit);
        // The father name was typed in lower case and still matched two records, listed in screen
        // order.
        assertEquals(Arrays.asList("Aritra Sen", "Arpita Sen"), column(front, R.id.BRDetails, R.id.ChildNameBR));
        assertEquals(Arrays.asList("B/2019/04121", "B/2019/04122"), column(front, R.id.BRDetails, R.id.RegnNoBR));
        assertEquals("Shishu Mangal Hospital", column(front, R.id.BRDetails, R.id.InstitutionNameBR).get(0));

        tap(front, R.id.dobBR); // the picker opens on the date chosen before
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
        // DatePicker months are zero-based, so the 3 passed earlier reads back as 2.
        assertEquals(List.of(2019, 2, 5), List.of(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        // Cancel leaves the earlier date in place for the next search.
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancelNumberPick).performClick();

        // Only the mother name changes; the father name and date stay, and that combination has no
        // record.
        type(front, R.id.motherNameBR, "Salma");
        tapAndWait(front, R.id.BRShownSubmit);
        assertEquals("No Record found !", toast());
    }

    @Test
    public void birthSearchIsChecked() {
        FrontNew front = startApp();
        tap(front, R.id.tv_birth_reg);
        // " Sa " is four characters, but only two once trimmed, and it is rejected, so the length
        // is measured after trimming.
        type(front, R.id.fatherNameBR, " Sa ");
        assertEquals("Father Name atleast 3 characters !", check(front, R.id.BRShownSubmit));
        type(front, R.id.fatherNameBR, "Sanjay");
        // Fields are checked one at a time, in the order father, mother, date, and fixing each one
        // brings up the next message.
        assertEquals("Mother Name atleast 3 characters !", check(front, R.id.BRShownSubmit));
        type(front, R.id.motherNameBR, "Mitali");
        assertEquals("Birth date can't be blank !", check(front, R.id.BRShownSubmit));
    }

    @Test
    public void deathRecordsByNameAndDateOrNoRecord() {
        FrontNew front = startApp();
        tap(front, R.id.tv_death_reg);
        assertEquals("Death Registration", front.getTitle().toString());
        // The name is checked before the date, so an empty screen reports the name first.
        assertEquals("Deseased Name atleast 3 characters !", check(front, R.id.DRShownSubmit));
        type(front, R.id.deceasedNameDR, "haripada");
        assertEquals("Date of Death can't be blank !", check(front, R.id.DRShownSubmit));

        pickDate(front, R.id.dodDR, "Select Date Of Death", 2023, 6, 14);
        tapAndWait(front, R.id.DRShownSubmit);
        // deceasedNameDR is also the id of the search field, but column looks only inside the
        // children of DRDetails, so it does not read the field's own text.
        assertEquals(Arrays.asList("Haripada Das", "Haripada Mondal"), column(front, R.id.DRDetails, R.id.deceasedNameDR));
        assertEquals(Arrays.asList("Nimtala Burning Ghat", "Kashi Mitra Burning Ghat"), column(front, R.id.DRDetails, R.id.crematiumDR));
        assertEquals(Arrays.asList("Gopal Das", "Nitai Mondal"), column(front, R.id.DRDetails, R.id.fatherNameDR));
        assertEquals("R.G. Kar Hospital", column(front, R.id.DRDetails, R.id.deathSiteDR).get(1));

        // One day later there is no record.
        pickDate(front, R.id.dodDR, "Select Date Of Death", 2023, 6, 15);
        tapAndWait(front, R.id.DRShownSubmit);
        assertEquals("No Record found !", toast());
    }
}
