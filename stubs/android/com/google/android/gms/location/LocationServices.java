/*
 * Stand-in (stubs/android) for Google Play services' LocationServices, which forwards to the Play
 * services program that these machines lack: its fused location and settings calls answer from
 * the platform LocationManager.
 */
package com.google.android.gms.location;

public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();
}
