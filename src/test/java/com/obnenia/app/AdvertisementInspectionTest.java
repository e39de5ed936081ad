/*
 * Walks the advertisement inspection screens end to end under Robolectric. dashboard() leads from
 * the front screen through InspectorLogin to InspectorDashboard, whose buttons open
 * BannerGPSUpdate and AdvertisementComplain. follow builds each next screen from the intent the
 * previous one started. Tests hand results back with receiveResult (scanner output, camera photos,
 * location settings), then read the outcome from a snackbar, a toast or a field error, where
 * waitFor covers the wait for a server reply. serviceAnswers makes one service fail until the next
 * startApp.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.idle;
import static com.obnenia.app.AppTestSupport.keepNextMediaInsert;
import static com.obnenia.app.AppTestSupport.qrFrame;
import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnenia.app.qrcodescanner.QrCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementInspectionTest {

    /**
     * The extra under which QrCodeActivity returns the decoded text; it must equal the scanner's
     * key character for character.
     */
    private static final String SCAN_RESULT = "com.obnenia.app.qrcodescanner.got_qr_scan_relult";

    @Before
    public void grantPermissions() {
        // Granted up front for every test, since the scanner and the banner screen use the camera
        // and location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The app's snackbars share one queue, in which the next waits until the one showing has run its 3 s. */
    @After
    public void snackbarsRunOut() {
        // Four seconds covers one full 3 s snackbar, so the next snackbar read is a new one; tests
        // also call this between steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void menuLeadsThroughTheLoginToADashboardThatOpensEachScreen() {
        InspectorDashboard dashboard = dashboard();
        assertEquals("Inspector Dashboard", dashboard.getTitle().toString());
        tap(dashboard, R.id.update_gps);
        assertEquals(BannerGPSUpdate.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        tap(dashboard, R.id.validate_button);
        // The validate button passes callerId validatePermanentAdvertisement, and the next test
        // shows it opens AdvertisementComplain in that mode.
        assertEquals("validatePermanentAdvertisement", shadowOf(dashboard).getNextStartedActivity().getStringExtra("callerId"));
        tap(dashboard, R.id.complain_button);
        Intent complaint = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AdvertisementComplain.class.getName(), complaint.getComponent().getClassName());
        assertEquals("illegalconstruction", complaint.getStringExtra("callerId"));
    }

    @Test
    public void scannedBannerIsValidatedWithItsPhoto() {
        InspectorDashboard dashboard = dashboard();
        tap(dashboard, R.id.validate_button);
        AdvertisementComplain screen = follow(dashboard, AdvertisementComplain.class);
        // In validate mode the screen starts the scanner for a result; building the scanner from
        // that same intent lets its result go back to this request.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, scan.intent).setup().get();
        Camera camera = Camera.open();
        // The code carries JSON, and the screen is expected to show its bannerid value, B-102.
        scanner.onPreviewFrame(qrFrame(camera, "{\"bannerid\":\"B-102\",\"scanrange\":\"50\"}"), camera);
        // The scanner's own result code and intent are delivered to the screen as the platform
        // would deliver them.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("B-102", text(screen, R.id.bannerid));

        tap(screen, R.id.image_1);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Gives the media insert the screen makes for this photo a stream to write into.
        keepNextMediaInsert(screen.getContentResolver());
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        tap(screen, R.id.image_2);
        capture = shadowOf(screen).getNextStartedActivityForResult();
        // Called again because the insert number grows with each photo: .../1, then .../2.
        keepNextMediaInsert(screen.getContentResolver());
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The very Bitmap from the result extra must end up in the second image view.
        assertSame(photo, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_2)).getDrawable()).getBitmap());
        tap(screen, R.id.submit);
        // Passing the snackbar text as the assertion message shows what was actually said when the
        // prefix does not match.
        assertTrue(snackbar(screen), snackbar(screen).startsWith("Banner B-102 (Esplanade unipole) validated with 2 photo(s)"));
    }

    @Test
    public void refusedOrFailedReportIsShownAndFreesTheScreen() {
        InspectorDashboard dashboard = dashboard();
        tap(dashboard, R.id.complain_button);
        AdvertisementComplain screen = follow(dashboard, AdvertisementComplain.class);
        type(screen, R.id.illegal_const_details, "Two floors added");
        tap(screen, R.id.submit);
        // The reply's own message is shown, and the progress dialog must be gone so the screen can
        // be used again.
        assertEquals("no address given", snackbar(screen));
        assertFalse(screen.progressdialog.isShowing());
        // Lets this snackbar expire, so the next read gets the second screen's message.
        snackbarsRunOut();

        // A 200 status with an HTML body must count as a failure, just like the 500 in the banner
        // test.
        serviceAnswers("illegalconstructionpictures", 200, "<html>error</html>");
        tap(dashboard, R.id.complain_button);
        AdvertisementComplain again = follow(dashboard, AdvertisementComplain.class);
        type(again, R.id.address, "12 Lindsay Street");
        type(again, R.id.wordno, "46");
        tap(again, R.id.submit);
        assertEquals("Something wrong please try again ...", snackbar(again));
        assertFalse(again.progressdialog.isShowing());
    }

    @Test
    public void illegalConstructionReportCarriesTheAddressAndWardNo() {
        InspectorDashboard dashboard = dashboard();
        tap(dashboard, R.id.complain_button);
        AdvertisementComplain screen = follow(dashboard, AdvertisementComplain.class);
        type(screen, R.id.address, "12 Lindsay Street");
        type(screen, R.id.wordno, "46");
        type(screen, R.id.illegal_const_details, "Two floors added");
        type(screen, R.id.feedback, "Seen from the road");
        type(screen, R.id.remarks, "Owner absent");
        tap(screen, R.id.submit);
        // Both the typed address and the ward number must come back in the saved message.
        assertTrue(snackbar(screen), snackbar(screen).startsWith("Illegal construction at 12 Lindsay Street, ward 46 saved"));
    }

    @Test
    public void bannerUpdateSendsTheTypedIdAndTheDevicePosition() {
        // A current GPS position set as the last known one, so the screen can show it without
        // waiting for an update.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5726);
        fix.setLongitude(88.3639);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        BannerGPSUpdate screen = bannerScreen();
        // Only the latitude field is checked on screen; both coordinates are checked in the final
        // message.
        assertEquals("22.5726", text(screen, R.id.latitude_tv));
        type(screen, R.id.bannerid, "B-101");
        type(screen, R.id.retypebannerid, "B-101");
        tap(screen, R.id.submit);
        assertEquals("GPS of banner B-101 (Park Street hoarding) set to 22.5726, 88.3639", snackbar(screen));
    }

    @Test
    public void refusedOrFailedBannerUpdateIsShownAndFreesTheScreen() {
        InspectorDashboard dashboard = dashboard();
        tap(dashboard, R.id.update_gps);
        BannerGPSUpdate screen = follow(dashboard, BannerGPSUpdate.class);
        type(screen, R.id.bannerid, "B-999");
        type(screen, R.id.retypebannerid, "B-999");
        tap(screen, R.id.submit);
        assertEquals("no banner B-999", snackbar(screen));
        assertFalse(screen.progressdialog.isShowing());
        snackbarsRunOut();

        // From here the banner GPS service answers 500 with HTML until the next startApp.
        serviceAnswers("updatebannergps", 500, "<html>error</html>");
        tap(dashboard, R.id.update_gps);
        BannerGPSUpdate again = follow(dashboard, BannerGPSUpdate.class);
        type(again, R.id.bannerid, "B-101");
        type(again, R.id.retypebannerid, "B-101");
        tap(again, R.id.submit);
        assertEquals("Something wrong please try again ...", snackbar(again));
        assertFalse(again.progressdialog.isShowing());
    }

    @Test
    public void declinedLocationSettingsAreToldAndOpenNoScanner() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the screen sends the person to the location settings as soon as it opens.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BannerGPSUpdate screen = bannerScreen();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Coming back cancelled must only toast; no scanner or other activity may start
        // afterwards.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Please Approve Location Permission", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void leavingTheBannerScreenStopsItsLocationUpdates() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        InspectorDashboard dashboard = dashboard();
        tap(dashboard, R.id.update_gps);
        ActivityController<BannerGPSUpdate> screen = Robolectric.buildActivity(BannerGPSUpdate.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        idle(); // no fix yet, so the screen waits for one
        // A pending request on the GPS provider shows the screen is listening for updates.
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Pausing and stopping must remove that request, and starting and resuming must register
        // it again.
        screen.pause().stop();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        screen.start().resume();
        idle();
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void bannerIdsMustBeGivenAndMatch() {
        BannerGPSUpdate screen = bannerScreen();
        tap(screen, R.id.submit);
        // Both empty fields get the error in the same tap, not only the first.
        assertEquals("This field is required", ((EditText) screen.findViewById(R.id.bannerid)).getError().toString());
        assertEquals("This field is required", ((EditText) screen.findViewById(R.id.retypebannerid)).getError().toString());
        type(screen, R.id.bannerid, "B-101");
        type(screen, R.id.retypebannerid, "B-103");
        tap(screen, R.id.submit);
        assertEquals("Banner id and Re type banner id is not matching", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerReturnsTheTextOfTheFirstFrameWithACodeAndBackCancels() {
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        Camera camera = Camera.open();
        // An all-white frame holds no code, so the scanner keeps running.
        scanner.onPreviewFrame(qrFrame(camera, null), camera);
        assertFalse(scanner.isFinishing());
        scanner.onPreviewFrame(qrFrame(camera, "B-103 Gariahat"), camera);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("B-103 Gariahat", shadowOf(scanner).getResultIntent().getStringExtra(SCAN_RESULT));

        QrCodeActivity left = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        // Leaving without a scan gives RESULT_CANCELED and no data.
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        assertNull(shadowOf(left).getResultIntent());
    }

    private static InspectorDashboard dashboard() {
        FrontNew front = startApp();
        tap(front, R.id.tv_adv_tracking);
        InspectorLogin login = follow(front, InspectorLogin.class);
        tap(login, R.id.login);
        return follow(login, InspectorDashboard.class);
    }

    private static BannerGPSUpdate bannerScreen() {
        InspectorDashboard dashboard = dashboard();
        tap(dashboard, R.id.update_gps);
        BannerGPSUpdate screen = follow(dashboard, BannerGPSUpdate.class);
        idle(); // the location client connects
        return screen;
    }

    /**
     * Fails unless the previous screen started exactly this activity, then builds it through setup
     * from that intent, so extras such as callerId reach it.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String snackbar(Activity screen) {
        // The snackbar appears only after the reply arrives, so this polls the decor view for up
        // to waitFor's 60 s.
        waitFor(() -> screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return text(screen, com.google.android.material.R.id.snackbar_text);
    }
}
