package com.obnenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.DatePicker;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the program as its host does and works its screens the way a person would. */
public class AppTestSupport {

    /** MainActivity, the 2 s splash, then the FrontNew that it starts. */
    public static FrontNew startApp() {
        OUTAGES.delete();
        forgetFileProviderRoots();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FrontNew.class, next).setup().get();
    }

    private static final File OUTAGES = new File("target/stub-state/outages.tsv");

    /**
     * Until the next startApp, the stand-in's service whose path ends so answers this status and
     * body (which may be empty or not what the screen expects), as a failing server would.
     */
    public static void serviceAnswers(String pathEnd, int status, String body) {
        try (FileWriter out = new FileWriter(OUTAGES, true)) {
            out.write(pathEnd + "\t" + status + "\t" + body + "\n");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FileProvider keeps its roots in a static cache for the whole JVM, while Robolectric gives each
     * test new storage folders: let it read them again, as a new app process would.
     */
    static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view (a menu entry, a button) and lets the main thread run what it posted. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on screen");
        }
        view.performClick();
        idle();
    }

    /** Opens a menu section's header and then one of its items. */
    public static void openFromMenu(Activity activity, int headerId, int itemId) {
        tap(activity, headerId);
        tap(activity, itemId);
    }

    /** Opens a date field's picker dialog, sets the date (month 1-12) and presses OK. */
    public static void pickDate(Activity activity, int field, int year, int month, int day) {
        tap(activity, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        picker.findViewById(R.id.dateOk).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (a server reply arrived), up to 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the screen to change");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sets the device's position, as the platform location service reports it, and grants its use.
     * A new fix comes at least 30 s after the one before, as if the person had walked on meanwhile.
     */
    public static void setPosition(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location before = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        long walk = before == null ? 0 : before.getElapsedRealtimeMillis() + 30000 - SystemClock.elapsedRealtime();
        if (walk > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(walk));
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        idle();
    }

    /** Installs the phone's camera app, which a screen looks for before it asks for a picture. */
    public static void installCameraApp() {
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }

    /**
     * The phone's media store, which keeps the picture that a screen inserts next: Robolectric has
     * none, and numbers its inserts .../1, .../2 and so on.
     */
    public static void keepNextMediaInsert(ContentResolver resolver) {
        String next = String.valueOf(shadowOf(resolver).getInsertStatements().size() + 1);
        shadowOf(resolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, next),
                new ByteArrayOutputStream());
    }

    /** The gallery's side of a pick: it serves the picture in the file, and its name, under a uri of its own. */
    public static Uri galleryPicture(ContentResolver resolver, File file) throws FileNotFoundException {
        Uri picked = Uri.parse("content://gallery.app/pictures/" + file.getName());
        shadowOf(resolver).registerInputStream(picked, new FileInputStream(file));
        shadowOf(resolver).setCursor(picked, new PictureName(file.getName()));
        return picked;
    }

    /** The gallery's answer to the query for a picked picture's name. */
    private static class PictureName extends BaseCursor {
        private final String name;

        PictureName(String name) {
            this.name = name;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
        }

        @Override
        public String getString(int column) {
            return name;
        }

        @Override
        public void close() {
        }
    }

    /** A camera preview frame (NV21) showing the text as a QR code, or showing nothing when it is null. */
    public static byte[] qrFrame(Camera camera, String text) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            try {
                BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
                for (int y = 0; y < code.getHeight(); y++) {
                    for (int x = 0; x < code.getWidth(); x++) {
                        frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xff;
                    }
                }
            } catch (WriterException e) {
                throw new AssertionError(e);
            }
        }
        return frame;
    }

    // Retrofit posts its callbacks to the main looper only when java.vm.name is "Dalvik", which
    // Robolectric leaves as the JVM's: let Retrofit see Android, and OkHttp keep its JVM sockets.
    static {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
