/* Stand-in (stubs/android) for Google Play services' LocationSettingsStates: the app only names the type. */
package com.google.android.gms.location;

public class LocationSettingsStates {
}
