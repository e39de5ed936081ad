/*
 * Checks the ward register screens for tanks and heritage buildings. Each test opens a screen from
 * the menu, types a ward number, submits, and reads the listed rows back column by column. The
 * check helper returns the message shown for an invalid ward and covers blank, non-numeric and
 * out-of-range input. Ward 99 gives no record on both screens.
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

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tanks and heritage buildings of a ward. */
@RunWith(RobolectricTestRunner.class)
public class WardRegistersTest {

    @Test
    public void tanksOfAWardAreListedOrNoRecord() {
        FrontNew front = startApp();
        tap(front, R.id.tv_tank);
        // The title confirms the tapped menu item opened the tanks screen before anything is
        // typed.
        assertEquals("Tanks", front.getTitle().toString());
        type(front, R.id.wardNoTanks, "7");
        tapAndWait(front, R.id.TanksShownSubmit);
        // Both columns are compared in the order the screen lists its rows.
        assertEquals(Arrays.asList("14 Shyampukur Street", "2 Ramdhan Mitra Lane"),
                column(front, R.id.TanksDetails, R.id.premisesNoStreetNameTanks));
        assertEquals(Arrays.asList("Fenced", "Partly filled"), column(front, R.id.TanksDetails, R.id.remarksTanks));

        type(front, R.id.wardNoTanks, "99");
        tapAndWait(front, R.id.TanksShownSubmit);
        assertEquals("No Record found !", toast());
        // After an empty reply the earlier rows are cleared, leaving the details list with no
        // children.
        assertEquals(0, ((ViewGroup) front.findViewById(R.id.TanksDetails)).getChildCount());
    }

    @Test
    public void tanksWardIsChecked() {
        FrontNew front = startApp();
        tap(front, R.id.tv_tank);
        assertEquals("Ward No can't be blank", check(front, R.id.TanksShownSubmit));
        type(front, R.id.wardNoTanks, "7b");
        assertEquals("Ward No must be numeric!", check(front, R.id.TanksShownSubmit));
        type(front, R.id.wardNoTanks, "0");
        // Zero falls below the allowed range of 1 to 144.
        assertEquals("Please provide Ward No between 001 and 144 !", check(front, R.id.TanksShownSubmit));
        type(front, R.id.wardNoTanks, "12345678901");
        // 12345678901 is larger than the int maximum 2147483647, yet it must still get the range
        // message.
        assertEquals("Please provide Ward No between 001 and 144 !", check(front, R.id.TanksShownSubmit));
    }

    @Test
    public void heritageBuildingsOfAWardAreGroupedByDescription() {
        FrontNew front = startApp();
        tap(front, R.id.tv_heritage);
        assertEquals("Heritage Building", front.getTitle().toString());
        assertEquals("Ward No can't be blank", check(front, R.id.HBShownSubmit));
        type(front, R.id.wardNoHB, "145");
        assertEquals("Please provide Ward No between 001 and 144 !", check(front, R.id.HBShownSubmit));
        type(front, R.id.wardNoHB, "12345678901");
        assertEquals("Please provide Ward No between 001 and 144 !", check(front, R.id.HBShownSubmit));

        type(front, R.id.wardNoHB, "63");
        tapAndWait(front, R.id.HBShownSubmit);
        // The heritage list mixes header rows with building rows, so it is flattened into one list
        // in which headers keep a "# " prefix.
        List<String> shown = headersAndPremises(front.findViewById(R.id.HBDetails));
        int residential = shown.indexOf("# Residential building");
        int institutional = shown.indexOf("# Institutional building");
        // Five entries: two headers plus three buildings, two of them under the residential header
        // and one under the institutional header.
        assertEquals(5, shown.size());
        // The two residential buildings must follow their header directly and in this order.
        assertEquals(Arrays.asList("31 Camac Street", "5 Russell Street"), shown.subList(residential + 1, residential + 3));
        assertEquals("17 Park Street", shown.get(institutional + 1));
        // The grades are sorted before comparing, so this check does not depend on row order.
        assertEquals(List.of("I", "IIA", "IIB"), sorted(column(front, R.id.HBDetails, R.id.gradeHB)));

        type(front, R.id.wardNoHB, "99");
        tapAndWait(front, R.id.HBShownSubmit);
        assertEquals("No Record found !", toast());
    }

    /** Group headers as "# description", each building as its premises, in screen order. */
    private static List<String> headersAndPremises(ViewGroup details) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < details.getChildCount(); i++) {
            View row = details.getChildAt(i);
            TextView header = row.findViewById(R.id.descriptionHB);
            // A row that holds the description view is a header; any other row is a building and
            // must hold the premises view.
            shown.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.premisesNoStreetNameHB)).getText().toString());
        }
        return shown;
    }

    private static List<String> sorted(List<String> grades) {
        // Passing null sorts in place by natural string order, and the same list is returned.
        grades.sort(null);
        return grades;
    }
}
