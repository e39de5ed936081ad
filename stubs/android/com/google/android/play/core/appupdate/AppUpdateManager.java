/*
 * Stand-in (stubs/android) for the Play Store's in-app update service: reports the update state
 * and starts the update flow, which answers its caller's onActivityResult. It offers no update:
 * `offered` is set only by tests placed in this package under src/test/java.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    /** What the store reports; a test may set it (main code must not). */
    static int offered = UpdateAvailability.UPDATE_NOT_AVAILABLE;

    AppUpdateManager() {
    }

    /** The store's answer, delivered to the listener on the main thread. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        final AppUpdateInfo info = new AppUpdateInfo(offered);
        return new Task<AppUpdateInfo>() {
            @Override
            public Task<AppUpdateInfo> addOnSuccessListener(final OnSuccessListener<? super AppUpdateInfo> listener) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(info));
                return this;
            }
        };
    }

    /** Starts the store's update screen for a result when info offers this kind of update. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(appUpdateType)
                && info.updateAvailability() != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            return false;
        }
        activity.startActivityForResult(new Intent("com.google.android.play.core.appupdate.UPDATE_FLOW")
                .putExtra("appUpdateType", appUpdateType), requestCode);
        return true;
    }
}
