/*
 * Hooks the drawer toggle to the action bar's home button and fills the banner pager with one
 * SwipeFragment per banner. In a single transaction it places LeftMenu in the drawer and
 * HomeFragment in frame_container, and after creation syncs the toggle and has the menu mark home.
 * Other screens set the title and close the drawer through the SetTitle and CloseDrawer callbacks.
 * Back pops their transactions before leaving the activity.
 */
package com.obnenia.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnenia.app.interfaces.CloseDrawer;
import com.obnenia.app.interfaces.SetTitle;

/**
 * The front page: the LeftMenu drawer beside frame_container, where the menu puts each screen,
 * under a pager of home banners. It starts on HomeFragment ("About KMC").
 */
public class FrontNew extends AppCompatActivity implements SetTitle, CloseDrawer {

    /**
     * The pager's page count and the picture of each page both come from this array, so adding a
     * drawable here adds a page.
     */
    private static final int[] BANNERS = {R.drawable.banner_one, R.drawable.banner_two, R.drawable.banner_three};

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    LeftMenu leftMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.front_new);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager banner = (ViewPager) findViewById(R.id.home_banner);
        // With this behaviour only the visible banner reaches the resumed state.
        banner.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return BANNERS.length;
            }

            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                return SwipeFragment.newInstance(BANNERS[position]);
            }
        });

        leftMenu = new LeftMenu();
        // This uses the framework fragment manager, not the support one the pager uses. So only
        // the drawer and content screens live on the back stack checked in onBackPressed.
        getFragmentManager().beginTransaction()
                .replace(R.id.left_drawer, leftMenu)
                .replace(R.id.frame_container, new HomeFragment())
                .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle icon to the drawer's open or closed state once the state has been
        // restored.
        drawerToggle.syncState();
        // the menu's views exist only once the activity has been created
        leftMenu.setHome();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap, opening or closing the drawer. Other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(String topics) {
        super.setTitle(topics);
    }

    @Override
    public void onCloseDrawer() {
        // Closes the drawer on the start side, where left_drawer sits.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Pops one framework back-stack entry per press. The activity is left only when that stack
        // is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
