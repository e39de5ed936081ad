package com.obnenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start under its host, Robolectric: MainActivity, the splash, then the front page.
 * It prints what the screen shows. -Dsteps="tap ID; type ID TEXT; back" works the screens the way
 * a person would, printing the screen after each step; "position LAT LNG" sets the device's position.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private Activity current;
    private final Deque<Activity> previous = new ArrayDeque<>();
    private String lastToast;

    @Test
    public void run() throws Exception {
        current = AppTestSupport.startApp();
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            if (words[0].equals("back")) {
                current.onBackPressed();
            } else if (words[0].equals("position")) {
                AppTestSupport.setPosition(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            } else {
                View view = find(words[1]);
                if (words[0].equals("type")) {
                    ((TextView) view).setText(words.length > 2 ? words[2] : "");
                } else {
                    view.performClick();
                }
            }
            settle();
            show(step.trim());
        }
    }

    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    private View find(String name) {
        // a number names a view whose id the code sets, e.g. a complaint type's radio button
        int id = name.matches("[0-9]+") ? Integer.parseInt(name)
                : current.getResources().getIdentifier(name, "id", current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : current.findViewById(id);
    }

    /**
     * Lets the main thread and the server calls run for two seconds, and on while a progress dialog
     * waits for a server reply (up to 30 s), following started activities.
     */
    private void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20 || (loading() && System.currentTimeMillis() < deadline); i++) {
            AppTestSupport.idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (current.isFinishing() && !previous.isEmpty()) {
                current = previous.pop();
            }
            if (next != null && next.getComponent() != null) {
                previous.push(current);
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(100);
        }
    }

    private void show(String step) {
        System.out.println("== after: " + step);
        System.out.println("screen: " + current.getClass().getSimpleName() + " \"" + current.getTitle() + "\"");
        View menu = current.findViewById(R.id.left_drawer);
        print(current.findViewById(android.R.id.content), menu, "  ");
        if (menu != null) {
            System.out.println("menu:"); // the drawer itself stays invisible while it is closed
            print(((ViewGroup) menu).getChildAt(0), null, "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), null, "  ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
    }

    private void print(View view, View skip, String indent) {
        if (view == null || view == skip || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof MapView) {
            GoogleMap map = ((MapView) view).getMap();
            for (Marker marker : map.getMarkers()) {
                System.out.println(indent + "marker " + marker.getPosition() + " " + marker.getTitle());
            }
            for (PolylineOptions route : map.getPolylines()) {
                List<LatLng> points = route.getPoints();
                System.out.println(indent + "route of " + points.size() + " points to " + points.get(points.size() - 1));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? idName(view) : "";
            System.out.println(indent + "[" + id + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), skip, indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }
}
