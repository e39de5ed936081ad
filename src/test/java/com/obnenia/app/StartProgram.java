package com.obnenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start under its host, Robolectric: MainActivity, the splash, then the front page.
 * It prints what the screen shows. -Dsteps="tap ID; type ID TEXT; back" works the screens the way
 * a person would, printing the screen after each step; "position LAT LNG" sets the device's position,
 * "scan TEXT" shows TEXT as a QR code to the scanner's camera, and "picture FILE" answers the camera
 * or gallery that a screen asked for with the picture in FILE. The clock moves as the steps wait.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private Activity current;
    private final Deque<Activity> previous = new ArrayDeque<>();
    // the request code that each activity in previous started the one above it with (-1: no result)
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    // a request to another app (the camera, the gallery) waiting for its answer, and who made it
    private ShadowActivity.IntentForResult request;
    private Activity requester;
    private String lastToast;
    private String snackbar;

    @Test
    public void run() throws Exception {
        AppTestSupport.installCameraApp();
        current = AppTestSupport.startApp();
        shadowOf(current).clearNextStartedActivities(); // the splash's start of FrontNew, already followed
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
            } else if (words[0].equals("scan")) {
                scan(step.trim().substring(5));
            } else if (words[0].equals("picture")) {
                picture(new File(step.trim().substring(8)));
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

    /** The person lets the scanner use the camera, and holds the code TEXT before it. */
    private void scan(String text) throws Exception {
        shadowOf(current.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
        if (asked != null) { // the permission dialog pauses the screen and gives the answer as it leaves
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(current);
            int[] answers = new int[asked.requestedPermissions.length];
            for (int i = 0; i < answers.length; i++) {
                answers[i] = current.checkSelfPermission(asked.requestedPermissions[i]);
            }
            current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
            host.callActivityOnResume(current);
        }
        SurfaceView preview = (SurfaceView) ((ViewGroup) current.findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder()); // the preview shows
        }
        for (Field field : current.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) { // the screen's camera sees the code in its next frame
                field.setAccessible(true);
                Camera camera = (Camera) field.get(current);
                shadowOf(camera).invokePreviewCallback(AppTestSupport.qrFrame(camera, text));
            }
        }
    }

    /** The camera or gallery app answers the screen's request with the picture in the file. */
    private void picture(File file) throws Exception {
        ContentResolver resolver = current.getContentResolver();
        Intent asked = request.intent;
        Intent answer = new Intent();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) { // the camera writes the picture where it is asked to
            try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(resolver.openFileDescriptor(output, "w"))) {
                Files.copy(file.toPath(), out);
            }
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) { // or returns a small one
            Bitmap picture = BitmapFactory.decodeFile(file.getPath());
            answer.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 160 * picture.getHeight() / picture.getWidth(), true));
            AppTestSupport.keepNextMediaInsert(resolver);
        } else { // the gallery hands over the picked picture
            answer.setData(AppTestSupport.galleryPicture(resolver, file));
        }
        shadowOf(requester).receiveResult(asked, Activity.RESULT_OK, answer);
        request = null;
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

    /** Whether another thread runs the app's code or one of its server calls. */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.obnenia.app.") || frame.getClassName().startsWith("okhttp3.RealCall")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the main thread, its clock and the server calls run for two seconds, and on while a
     * progress dialog or a background task waits for a server reply (up to 30 s), following started
     * activities, handing each one's result back to the screen that asked for it, and noting a
     * request to another app and a showing snackbar.
     */
    private void settle() throws Exception {
        snackbar = null;
        long deadline = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20 || ((loading() || busy()) && System.currentTimeMillis() < deadline); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
            if (current.isFinishing() && !previous.isEmpty()) {
                Activity finished = current;
                current = previous.pop();
                if (requestCodes.pop() >= 0) {
                    shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
            }
            if (next != null && next.intent.getComponent() != null) {
                previous.push(current);
                requestCodes.push(next.requestCode);
                current = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class), next.intent).setup().get();
            } else if (next != null) {
                request = next;
                requester = current;
            }
            TextView bar = current.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            if (bar != null) {
                snackbar = bar.getText().toString();
            }
            Thread.sleep(100);
        }
    }

    private void show(String step) {
        System.out.println("== after: " + step);
        System.out.println("screen: " + current.getClass().getSimpleName() + " \"" + current.getTitle() + "\""
                + (current.isFinishing() ? " (closed: the app has left it)" : ""));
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
        if (snackbar != null) {
            System.out.println("snackbar: " + snackbar);
        }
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
