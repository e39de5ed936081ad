/*
 * Stand-in (stubs/android) for the Play Store's in-app update service, which these machines lack:
 * only the members ImmediateAppUpdate calls. Like any app-store stand-in it answers "no update
 * available"; only code among the tests can make it offer one (AppUpdateManager.offered).
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
