/*
 * Checks the four weather screens opened from the weather menu. Each test opens one item, waits
 * until the details list has rows, and compares them as "name | amount" strings along with the
 * date, time, unit heading and title. The last test makes every weather service fail, answer empty
 * or answer with HTML. It then checks that each screen shows the matching toast and closes its
 * loading dialog.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.openFromMenu;
import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The weather section's four screens, opened from the menu, list the stand-in's latest readings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /** Opens the item and returns the rows (name | amount) once the reply has been listed. */
    private static List<String> open(FrontNew front, int item) {
        openFromMenu(front, R.id.tv_weatherHeaderTitle, item);
        LinearLayout list = front.findViewById(R.id.layout_details);
        // The rows are read once the first one has appeared, so a reply that lists nothing would
        // leave this wait unfinished.
        waitFor(() -> list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row must hold both views. Joining them with " | " lets a whole row be compared
            // as one string.
            rows.add(text(row, R.id.tv_Name) + " | " + text(row, R.id.tv_amount));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void rainfallListsTheLatestReading() {
        FrontNew front = startApp();
        assertEquals(List.of("Alipore | 31.0", "Dum Dum | 24.6", "Ballygunge | 18.2"), open(front, R.id.tv_rain_fall));
        // The date and time sit outside the rows list, so they are looked up from the window's
        // decor view.
        assertEquals("Date : 03/07/2024", text(front.getWindow().getDecorView(), R.id.tv_date));
        assertEquals("Time : 08:30 AM", text(front.getWindow().getDecorView(), R.id.tv_time));
        assertEquals("Rainfall", front.getTitle().toString());
    }

    @Test
    public void temperatureListsTheLatestReading() {
        FrontNew front = startApp();
        assertEquals(List.of("Alipore | 33.1", "Dum Dum | 32.4"), open(front, R.id.tv_temp_log));
        assertEquals("Time : 02:30 PM", text(front.getWindow().getDecorView(), R.id.tv_time));
        assertEquals("Temperature ( \u00b0C )", text(front.getWindow().getDecorView(), R.id.tv_temp));
        assertEquals("Kolkata Temperature", front.getTitle().toString());
    }

    @Test
    public void tideTableListsTodaysTidesHighAndLowInTurn() {
        FrontNew front = startApp();
        // The four tides are listed in time order, alternating high and low.
        assertEquals(List.of("04:05 AM | 5.34 m (High Tide)", "10:35 AM | 0.94 m (Low Tide)",
                "04:40 PM | 5.12 m (High Tide)", "11:05 PM | 1.16 m (Low Tide)"), open(front, R.id.tv_tide_log));
        assertEquals("Date : 03/07/2024", text(front.getWindow().getDecorView(), R.id.tv_date));
        assertEquals("Tide Table", front.getTitle().toString());
    }

    @Test
    public void waterLoggingListsTheLatestReading() {
        FrontNew front = startApp();
        assertEquals(List.of("Thanthania | 6 inch", "Muktaram Babu Street | 9 inch", "Amherst Street | 4 inch"),
                open(front, R.id.tv_water_level));
        assertEquals("Water Logging", front.getTitle().toString());
    }

    @Test
    public void aFailedEmptyOrUnreadableReplySaysSoAndClosesTheDialog() {
        String[] services = {"rainfalldisplaydata/get", "temparaturedisplaydata/get", "tidedisplaydata/get", "waterloggindisplaydata/get"};
        int[] items = {R.id.tv_rain_fall, R.id.tv_temp_log, R.id.tv_tide_log, R.id.tv_water_level};
        // Each reply is a status code, a body and the expected toast. A 500 with an empty body is
        // reported as a network problem; a 200 with an empty or HTML body is reported as no
        // record.
        String[][] replies = {{"500", "", "Please Check Your Network Connection !"},
                {"200", "", "No Record found !Please try again."}, {"200", "<html>error</html>", "No Record found !Please try again."}};
        for (String[] reply : replies) {
            // A fresh app for each kind of reply keeps the screen state of the previous round from
            // carrying over.
            FrontNew front = startApp();
            for (String service : services) {
                // All four services get the same reply before any item is opened.
                serviceAnswers(service, Integer.parseInt(reply[0]), reply[1]);
            }
            tap(front, R.id.tv_weatherHeaderTitle);
            for (int item : items) {
                // Clears the toasts so the wait can pass only on a toast from this item, not on
                // one left by the previous item.
                ShadowToast.reset();
                tap(front, item);
                // The dialog taken right after the tap is the loading one; the wait needs both the
                // expected toast and that dialog closed.
                Dialog loading = ShadowDialog.getLatestDialog();
                waitFor(() -> reply[2].equals(ShadowToast.getTextOfLatestToast()) && !loading.isShowing());
            }
        }
    }
}
