/*
 * Tests FrontNew as the menu host. The tests cover its start page and title, the clearing of
 * stored files at start, and section headers that expand and collapse. They also cover a leaf item
 * that loads its fragment into frame_container and closes the drawer, and the About KMC item that
 * resets menu highlights.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrontNewTest {

    @Test
    public void startShowsAboutKmcInTheFrontPage() {
        FrontNew front = startApp();
        assertEquals("About KMC", front.getTitle().toString());
        // getFragmentManager is the platform fragment manager, so HomeFragment is looked up there
        // and not in a support manager.
        assertTrue(front.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void startClearsWhatTheAppHadStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File stored = new File(app.getFilesDir(), "stored.txt");
        // Both files exist before start, and start must remove them from the files and cache
        // directories.
        assertTrue(stored.createNewFile());
        File cached = new File(app.getCacheDir(), "cached.txt");
        assertTrue(cached.createNewFile());
        startApp();
        assertFalse(stored.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void headerOpensAndClosesItsSection() {
        FrontNew front = startApp();
        View section = front.findViewById(R.id.ll_assesmentTaxTitle);
        assertEquals(View.GONE, section.getVisibility());
        // The section starts collapsed, and each tap on its header flips it.
        tap(front, R.id.tv_assesmentTitle);
        assertEquals(View.VISIBLE, section.getVisibility());
        tap(front, R.id.tv_assesmentTitle);
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void leafItemOpensItsScreenSetsItsTitleAndClosesTheDrawer() {
        FrontNew front = startApp();
        DrawerLayout drawer = front.findViewById(R.id.drawer_layout);
        // Opened without animation, so the test starts with the drawer fully open.
        drawer.openDrawer(GravityCompat.START, false);
        // The weather header is tapped first so that its items are shown.
        tap(front, R.id.tv_weatherHeaderTitle);
        tap(front, R.id.tv_tide_log); // TideLog sets no title itself: the menu gives it the item's label
        // At most 60 steps of 16 ms, about 960 ms of animation time, stopping as soon as the
        // drawer reports closed.
        for (int frame = 0; frame < 60 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            drawer.computeScroll(); // Robolectric draws no frames: run the closing animation by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(front.getFragmentManager().findFragmentById(R.id.frame_container) instanceof TideLog);
        assertEquals("Tide Table", front.getTitle().toString());
    }

    @Test
    public void aboutKmcResetsEveryHighlight() {
        FrontNew front = startApp();
        tap(front, R.id.tv_weatherHeaderTitle);
        tap(front, R.id.tv_grievanceHeaderTitle);
        // A highlight set by hand, to show that About KMC also resets items it did not highlight
        // itself.
        front.findViewById(R.id.tv_hall_booking).setBackgroundResource(R.drawable.gradient_background_selected);
        tap(front, R.id.tv_about_kmc);
        // Items from the weather and grievance sections, both tapped and untapped, plus
        // tv_olf_title.
        int[] others = {R.id.tv_hall_booking, R.id.tv_reg_grievance_new, R.id.tv_grievanceHeaderTitle,
                R.id.tv_weatherHeaderTitle, R.id.tv_olf_title};
        for (int id : others) {
            TextView item = front.findViewById(id);
            assertEquals(R.drawable.gradient_background_not_selected, shadowOf(item.getBackground()).getCreatedFromResId());
        }
        // The weather section opened above is collapsed again.
        assertEquals(View.GONE, front.findViewById(R.id.ll_weatherTitle).getVisibility());
    }
}
