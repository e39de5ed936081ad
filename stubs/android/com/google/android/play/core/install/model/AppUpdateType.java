/* Stand-in (stubs/android) for the Play Store's kinds of in-app update: only the one the app asks for. */
package com.google.android.play.core.install.model;

public final class AppUpdateType {

    /** The update is installed at once, in a full-screen flow. */
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
