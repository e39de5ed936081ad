/*
 * Drives the e-Collection and water spout map screens from the menu under Robolectric. Each test
 * sets the device position, starts the app and taps a menu item, then asserts on the markers and
 * routes that screen draws. The places arrive after the tap, so mapShown waits until the map holds
 * the expected number of routes before any assertion runs. assertPlaces checks marker order and
 * titles exactly, but compares route end points as sorted four-decimal strings, so routes may be
 * added in any order. The other tests cover a move while the app is stopped, a move to where there
 * are no places, a comma decimal separator, a failed load after the map was left, and no position
 * at all.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.serviceAnswers;
import static com.obnenia.app.AppTestSupport.setPosition;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on the JVM under Robolectric; markers and polylines are read back from the GoogleMap held
 * by the screen's MapView.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    // Dharmatala: three centres and three spouts of the stand-in's data lie within its 3 km
    static final double LAT = 22.5645, LNG = 88.3522;

    @Test
    public void eCollectionShowsTheNearbyCentresWithARouteToEach() {
        // The position is set before the app starts, so the first position the screen sees is
        // already Dharmatala.
        setPosition(LAT, LNG);
        FrontNew front = startApp();
        tap(front, R.id.tv_eCollection);
        // Waits for three routes, one per centre; asserting earlier could see a map whose places
        // are still loading.
        GoogleMap map = mapShown(front, 3);
        assertEquals("e-Common Collection Center", front.getTitle().toString());
        // The centres are nearest first from (22.5645, 88.3522): the first is 0.0030° north and
        // 0.0023° west, about 410 m away, the second about 1.3 km and the third about 2.3 km, all
        // within the 3 km.
        assertPlaces(map, LAT, LNG, new double[][]{{22.5675, 88.3499}, {22.5530, 88.3520}, {22.5450, 88.3600}},
                "5, S. N. Banerjee Road, Kolkata 700013", "23, Rafi Ahmed Kidwai Road, Kolkata 700016",
                "1, Park Circus Connector, Kolkata 700017");
    }

    @Test
    public void waterSpoutShowsTheNearbySpoutsWithARouteToEach() {
        setPosition(LAT, LNG);
        FrontNew front = startApp();
        tap(front, R.id.tv_water_spout);
        GoogleMap map = mapShown(front, 3);
        assertEquals("Water Spouts Locations", front.getTitle().toString());
        // The spouts are ordered by distance from Dharmatala: about 230 m, 810 m and 1.75 km.
        assertPlaces(map, LAT, LNG, new double[][]{{22.5631, 88.3538}, {22.5702, 88.3571}, {22.5492, 88.3560}},
                "Lenin Sarani near Tipu Sultan Mosque, Dharmatala", "Bowbazar Street and Bentinck Street crossing",
                "Park Street and Free School Street crossing");
    }

    @Test
    public void aMoveWhileAwayRedrawsThePlacesNearTheNewPosition() {
        setPosition(LAT, LNG);
        // the menu host's controller, to leave the app and come back
        ActivityController<FrontNew> host = Robolectric.buildActivity(FrontNew.class).setup();
        tap(host.get(), R.id.tv_eCollection);
        mapShown(host.get(), 3);
        // Pausing and stopping the host is the same as leaving the app, so the new position
        // arrives while the map screen is not in the foreground.
        host.pause().stop();
        setPosition(22.6000, 88.3720); // walked to Shyambazar
        // Three minutes pass on the main looper's clock, which lets any delayed location work run
        // while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Coming back restarts the same activity instance, which must now show the two places near
        // Shyambazar instead of the earlier three.
        host.restart().resume();
        GoogleMap map = mapShown(host.get(), 2);
        // Nearest first from Shyambazar: about 150 m, then about 1.1 km.
        assertPlaces(map, 22.6000, 88.3720, new double[][]{{22.6010, 88.3730}, {22.5920, 88.3650}},
                "112, Bidhan Sarani, Shyambazar, Kolkata 700004", "16, Jatindra Mohan Avenue, Kolkata 700005");
    }

    @Test
    public void aMoveToWhereThereAreNoPlacesLeavesOnlyTheUserOnTheMap() {
        FrontNew front = startApp();
        // Both screens are checked in one app run, so the map screen opened on the first pass is
        // still there when the second item is tapped.
        for (int item : new int[]{R.id.tv_eCollection, R.id.tv_water_spout}) {
            // The position is reset to Dharmatala on each pass, so each screen starts with its
            // three places.
            setPosition(LAT, LNG);
            tap(front, item);
            GoogleMap map = mapShown(front, 3);
            // Toasts are cleared only after the map is full, so the toast waited for below must
            // come from the move.
            ShadowToast.reset();
            setPosition(22.5800, 88.4200); // Salt Lake: none within 3 km
            // the screen left before still follows the position and may say so first
            waitFor(() -> "No Record found !".equals(ShadowToast.getTextOfLatestToast()) && map.getMarkers().size() == 1);
            // With no places left, the only marker is the user's at the new position and none of
            // the three earlier routes remain.
            assertEquals(1, map.getMarkers().size());
            assertAt(22.5800, 88.4200, map.getMarkers().get(0).getPosition());
            assertEquals(0, map.getPolylines().size());
        }
    }

    @Test
    public void bothScreensFollowAMoveWhereTheDecimalSeparatorIsAComma() {
        FrontNew front = startApp();
        // The default locale is saved so the finally block can restore it; otherwise later tests
        // in the same JVM would format numbers with a comma.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // after the start, whose resources set the default again
        try {
            for (int item : new int[]{R.id.tv_eCollection, R.id.tv_water_spout}) {
                setPosition(LAT, LNG);
                tap(front, item);
                GoogleMap map = mapShown(front, 3);
                // A step of 0.0005° of latitude at about 111 km per degree gives the 55 m.
                setPosition(22.5650, LNG); // 55 m on: a distance with decimals
                // The latitude is compared with == because the user's marker is expected to carry
                // exactly the value that was set; three routes show the places were drawn again
                // after the move.
                waitFor(() -> map.getMarkers().get(0).getPosition().latitude == 22.5650 && map.getPolylines().size() == 3);
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aLoadThatFailsAfterTheMapWasLeftIsToldWithoutACrash() {
        FrontNew front = startApp();
        // Both list services answer HTTP 500 with an empty body, so every load in this test fails.
        serviceAnswers("ShowECollectionCenterList/get", 500, "");
        serviceAnswers("ShowWaterSpoutList/get", 500, "");
        for (int item : new int[]{R.id.tv_eCollection, R.id.tv_water_spout}) {
            setPosition(LAT, LNG);
            tap(front, item);
            tap(front, R.id.tv_about_kmc); // the map keeps following the position
            ShadowToast.reset();
            // The move comes after the map was left and starts a load that fails; the test passes
            // only if the server_error toast appears without a crash.
            setPosition(22.6000, 88.3720);
            waitFor(() -> front.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void withNoPositionBothScreensSayLocationIsNotEnabled() {
        // The permission is granted but no position is ever set, so the screens find no location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FrontNew front = startApp();
        for (int item : new int[]{R.id.tv_eCollection, R.id.tv_water_spout}) {
            // Cleared on each pass so the assertion sees the toast from this tap, not the one from
            // the previous screen.
            ShadowToast.reset();
            tap(front, item);
            assertEquals("Location is not enabled. Please enable location.", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The screen's map, once it holds the given number of routes (one per place). */
    static GoogleMap mapShown(Activity activity, int routes) {
        // The screen is a fragment in frame_container whose view is the MapView itself.
        MapView view = (MapView) activity.getFragmentManager().findFragmentById(R.id.frame_container).getView();
        GoogleMap map = view.getMap();
        // The route count is what the wait checks, one route per place.
        waitFor(() -> map.getPolylines().size() == routes);
        return map;
    }

    /** The user's marker first, then one per place nearest first, and a route from the user to each. */
    static void assertPlaces(GoogleMap map, double lat, double lng, double[][] places, String... titles) {
        List<Marker> markers = map.getMarkers();
        assertEquals(places.length + 1, markers.size());
        // Only the user's marker has no title, which tells it apart from the places.
        assertNull(markers.get(0).getTitle());
        assertAt(lat, lng, markers.get(0).getPosition());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < places.length; i++) {
            // Titles are gathered and compared as one list, so a wrong order shows every title in
            // the failure message.
            shown.add(markers.get(i + 1).getTitle());
            assertAt(places[i][0], places[i][1], markers.get(i + 1).getPosition());
        }
        assertEquals(List.of(titles), shown);
        List<String> ends = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        // Every route must start at the user's position; only its last point is matched to a
        // place, because a route may have points in between.
        for (PolylineOptions line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            assertAt(lat, lng, points.get(0));
            LatLng end = points.get(points.size() - 1);
            // Ends and expected places are both formatted to four decimals, e.g. 22.56750,
            // 88.34990 becomes "22.5675,88.3499", and both lists are then sorted so route order
            // does not matter.
            ends.add(String.format("%.4f,%.4f", end.latitude, end.longitude));
        }
        for (double[] place : places) {
            wanted.add(String.format("%.4f,%.4f", place[0], place[1]));
        }
        ends.sort(null);
        wanted.sort(null);
        assertEquals(wanted, ends);
    }

    static void assertAt(double lat, double lng, LatLng point) {
        // A tolerance of 1e-5 degrees is about 1 m on the ground.
        assertEquals(lat, point.latitude, 1e-5);
        assertEquals(lng, point.longitude, 1e-5);
    }
}
