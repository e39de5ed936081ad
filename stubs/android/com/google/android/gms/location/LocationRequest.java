/*
 * Stand-in (stubs/android) for Google Play services' LocationRequest: the priority and interval
 * that the stand-in's location calls pass on to the platform LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The platform LocationManager has no fastest interval: accepted and not used. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
