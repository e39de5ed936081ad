package com.obnenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the program as its host does and works its screens the way a person would. */
public class AppTestSupport {

    /** MainActivity, the 2 s splash, then the FrontNew that it starts. */
    public static FrontNew startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FrontNew.class, next).setup().get();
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (a server reply arrived), up to 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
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
