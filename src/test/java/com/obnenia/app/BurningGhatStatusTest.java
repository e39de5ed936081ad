/*
 * Tests the Burning Ghat Status screen. A radio choice selects the ghat, and submit fetches its
 * queue and furnace counts into the bgsDetails block. A ghat with no record shows a toast instead.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.CivicTestSupport.tapAndWait;
import static com.obnenia.app.CivicTestSupport.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BurningGhatStatusTest {

    @Test
    public void checkedGhatShowsItsStatusOrNoRecord() {
        FrontNew front = startApp();
        tap(front, R.id.tv_burningGhatId);
        assertEquals("Burning Ghat Status", front.getTitle().toString());
        View details = front.findViewById(R.id.bgsDetails);

        tapAndWait(front, R.id.BGSShownSubmit); // Nimtala, HG015, is checked at first
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("3", text(front, R.id.DEATH_STAND_IN_QUEUE_BGS));
        assertEquals("2", text(front, R.id.DEATH_RUNING_FURNACES_BGS));
        assertEquals("1", text(front, R.id.tv_available_furnaces));

        // Choosing another ghat hides the details at once, before any request, so the counts shown
        // for HG015 do not stay on screen under HG017.
        tap(front, R.id.ghatHG017);
        assertEquals(View.GONE, details.getVisibility());
        tapAndWait(front, R.id.BGSShownSubmit);
        assertEquals("5", text(front, R.id.DEATH_STAND_IN_QUEUE_BGS));
        assertEquals("4", text(front, R.id.tv_engaged_furnaces));
        assertEquals("18/12/2025 10:40", text(front, R.id.LAST_UPDATED_ON));

        tap(front, R.id.ghatHG018);
        tapAndWait(front, R.id.BGSShownSubmit);
        // HG018 has no record, so the toast is shown and the block stays hidden.
        assertEquals("No Record found !", toast());
        assertEquals(View.GONE, details.getVisibility());
    }

    /**
     * Casts to TextView, so each id read here must name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
