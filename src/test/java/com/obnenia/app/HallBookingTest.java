/*
 * Tests the hall booking flow from the front activity: signing in, signing up and resetting a
 * password, then viewing photos and searching free floors from the HallBooking screen. Each test
 * follows the screens that the previous one started, taking the next started Intent, checking its
 * target class and building that activity with Robolectric from the Intent. Results are read from
 * toasts, adapters and started Intents, and network loss is set through the ConnectivityManager
 * shadow.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.idle;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnenia.app.model.HallSearch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HallBookingTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from a freshly started front
     * activity.
     */
    private final FrontNew front = startApp();

    /**
     * Sets the text straight on the EditText, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity consumes the Intent, so successive calls follow each new screen in
     * turn; setup then runs the new activity up to resumed with that Intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static final String NO_NETWORK = "Please Check Your Network Connection !";

    /**
     * Waits for the latest toast to match; callers reset the toasts first when the same text may
     * already be the latest.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Inflates each adapter row with no recycled view and no parent, and collects the text of the
     * given view in row order.
     */
    private static List<String> texts(Adapter adapter, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            TextView view = viewId == 0 ? (TextView) row : row.findViewById(viewId); // 0: the row is the text
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private void signIn(String user, String password) {
        type(front, R.id.et_user_id, user);
        type(front, R.id.et_password, password);
        tap(front, R.id.btnSignIn);
    }

    /** Signs in from the menu's Hall Booking and returns the HallBooking it opens, its halls loaded. */
    private HallBooking signInToHalls(String user, String password) {
        // The menu entry is tapped only when the sign-in form is not already showing, so a test
        // that failed a sign-in can retry on the same form.
        if (front.findViewById(R.id.btnSignIn) == null) {
            tap(front, R.id.tv_hall_booking);
        }
        signIn(user, password);
        HallBooking halls = next(front, HallBooking.class);
        Spinner spinner = halls.findViewById(R.id.sp_community_hall);
        // The spinner gets its adapter only once the hall list has loaded, so callers can use the
        // halls straight away.
        waitFor(() -> spinner.getAdapter() != null);
        return halls;
    }

    /**
     * updateDate takes a zero-based month, so a caller passing 2 means the third month; the
     * positive button sets the field and idle runs its listener.
     */
    private static void pickDate(HallBooking halls, int fieldId, int year, int month, int day) {
        tap(halls, fieldId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void signInOpensHallBookingListingTheHalls() {
        HallBooking halls = signInToHalls("asha.roy", "asha@123");
        Spinner spinner = halls.findViewById(R.id.sp_community_hall);
        assertEquals(List.of("Lake View Community Hall", "Riverside Community Hall", "Garden Community Hall"),
                texts(spinner.getAdapter(), 0));
    }

    @Test
    public void signInChecksTheUserIdAndThePassword() {
        tap(front, R.id.tv_hall_booking);
        // A blank user id is refused at once with a toast; a wrong password needs the server, so
        // its toast is awaited.
        signIn("", "asha@123");
        assertEquals("User ID can not be blank", ShadowToast.getTextOfLatestToast());
        signIn("asha.roy", "wrong-password");
        waitForToast("Incorrect User ID or Password");
        // No activity may have been started after the failed sign-in.
        assertNull(shadowOf(front).getNextStartedActivity());
    }

    @Test
    public void signUpThenSignInWithTheNewUser() {
        tap(front, R.id.tv_hall_booking);
        tap(front, R.id.btnSignUp);
        ActivitySignUp signUp = next(front, ActivitySignUp.class);
        // values and ids are parallel arrays: each value goes into the field at the same index.
        String[] values = {"chandra.sen", "chandra@789", "Chandra Sen", "1990-06-30", "Male", "8 Hill Street",
                "9830033333", "chandra.sen@mail.example", "700019"};
        int[] ids = {R.id.et_user_id, R.id.et_password, R.id.et_full_name, R.id.et_dob, R.id.et_gender,
                R.id.et_address, R.id.et_mobile, R.id.et_email, R.id.et_pin};
        for (int i = 0; i < ids.length; i++) {
            type(signUp, ids[i], values[i]);
        }
        tap(signUp, R.id.btnSignUp);
        // Sign-up finishes itself on success, returning to the sign-in form, where the new user
        // then signs in.
        waitFor(signUp::isFinishing);
        assertEquals("Registration successful. Please sign in.", ShadowToast.getTextOfLatestToast());
        signInToHalls("chandra.sen", "chandra@789");
    }

    @Test
    public void resetThenSignInWithTheNewPassword() {
        tap(front, R.id.tv_hall_booking);
        tap(front, R.id.btnResetPassword);
        ActivityResetPassword reset = next(front, ActivityResetPassword.class);
        type(reset, R.id.et_user_id, "bikash.das");
        type(reset, R.id.et_mobile, "9830099999");
        type(reset, R.id.et_password, "newpass#1");
        tap(reset, R.id.btnResetPassword);
        // A mobile number that does not belong to the user id must be refused; the matching one
        // then performs the reset.
        waitForToast("User ID and mobile number do not match");
        type(reset, R.id.et_mobile, "9830022222");
        tap(reset, R.id.btnResetPassword);
        waitFor(reset::isFinishing);
        // After the reset the old password must fail, and only the new one opens the halls.
        signIn("bikash.das", "bikash#456");
        waitForToast("Incorrect User ID or Password");
        signInToHalls("bikash.das", "newpass#1");
    }

    @Test
    public void viewPhotoOpensViewImagesWithTheHallsPhotos() {
        HallBooking halls = signInToHalls("asha.roy", "asha@123");
        tap(halls, R.id.btnViewPhoto);
        ViewImages images = next(halls, ViewImages.class);
        assertEquals("Lake View Community Hall", images.getTitle().toString());
        // The first hall's two photo URLs arrive as a string list extra, and the grid shows one
        // cell for each.
        ArrayList<String> urls = images.getIntent().getStringArrayListExtra("images");
        assertEquals(2, urls.size());
        assertTrue(urls.get(0), urls.get(0).endsWith("hall-image?file=hall_1_front.png"));
        GridView grid = images.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking the picture in a row inflated from the adapter opens a dialog, which the close
        // button must dismiss.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.picture).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        photo.findViewById(R.id.btnClose).performClick();
        assertFalse(photo.isShowing());
    }

    @Test
    public void searchOpensSearchResultWithTheFreeFloors() {
        HallBooking halls = signInToHalls("asha.roy", "asha@123");
        ((Spinner) halls.findViewById(R.id.sp_gst_applicable)).setSelection(1, false); // Yes
        pickDate(halls, R.id.et_check_in_date, 2099, 2, 14);
        pickDate(halls, R.id.et_check_out_date, 2099, 2, 15);
        ((Spinner) halls.findViewById(R.id.sp_check_out_time)).setSelection(2, false); // 11:00 PM
        tap(halls, R.id.btnSearch);
        waitFor(() -> shadowOf(halls).peekNextStartedActivity() != null);
        // across a real Intent the list is parcelled: it must come back whole
        Parcel parcel = Parcel.obtain();
        shadowOf(halls).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, the HallSearch items in the extras could not be read
        // back from the parcel.
        received.setExtrasClassLoader(HallSearch.class.getClassLoader());
        SearchResult result = Robolectric.buildActivity(SearchResult.class, received).setup().get();
        Adapter rows = ((ListView) result.findViewById(R.id.lv_search_result)).getAdapter();
        assertEquals(List.of("Ground Floor", "Second Floor"), texts(rows, R.id.tv_floor_desc)); // First Floor is booked
        assertEquals(List.of("25370.00", "14160.00"), texts(rows, R.id.tv_rent_amount));
    }

    @Test
    public void aNewCheckInDropsTheDatesOfTheLastChoice() {
        HallBooking halls = signInToHalls("asha.roy", "asha@123");
        pickDate(halls, R.id.et_check_in_date, 2099, 2, 14);
        pickDate(halls, R.id.et_check_out_date, 2099, 2, 15);
        pickDate(halls, R.id.et_check_in_date, 2099, 2, 16); // the check-out is cleared: none is chosen
        tap(halls, R.id.btnSearch);
        // With no check-out date the search finds nothing and starts no activity.
        waitForToast("No data found.");
        assertNull(shadowOf(halls).getNextStartedActivity());
    }

    @Test
    public void withNoNetworkEachRequestSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) front.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        tap(front, R.id.tv_hall_booking);
        signIn("asha.roy", "asha@123");
        waitForToast(NO_NETWORK);
        tap(front, R.id.btnSignUp);
        ActivitySignUp signUp = next(front, ActivitySignUp.class);
        type(signUp, R.id.et_user_id, "chandra.sen");
        type(signUp, R.id.et_password, "chandra@789");
        // Toasts are reset before each action so that the wait sees a new no-network toast, not
        // the one left by the last action.
        ShadowToast.reset();
        tap(signUp, R.id.btnSignUp);
        waitForToast(NO_NETWORK);
        tap(front, R.id.btnResetPassword);
        ActivityResetPassword reset = next(front, ActivityResetPassword.class);
        type(reset, R.id.et_user_id, "bikash.das");
        type(reset, R.id.et_password, "newpass#1");
        ShadowToast.reset();
        tap(reset, R.id.btnResetPassword);
        waitForToast(NO_NETWORK);

        // The connection is restored only to sign in and load the halls, then removed again.
        network.setActiveNetworkInfo(connected);
        HallBooking halls = signInToHalls("asha.roy", "asha@123");
        network.setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.btnViewPhoto, R.id.btnSearch}) {
            ShadowToast.reset();
            tap(halls, button);
            waitForToast(NO_NETWORK);
        }
        ShadowToast.reset();
        // A fresh HallBooking fetches its hall list during setup, and that fetch must also report
        // the missing connection.
        Robolectric.buildActivity(HallBooking.class).setup(); // its hall list
        waitForToast(NO_NETWORK);
    }

    @Test
    public void searchWithoutAValidTokenSaysSo() {
        // HallBooking is built directly, without signing in, so the search has no valid token and
        // must say so.
        HallBooking halls = Robolectric.buildActivity(HallBooking.class).setup().get();
        tap(halls, R.id.btnSearch);
        waitForToast("Token is not matched.");
    }
}
