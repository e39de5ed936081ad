/*
 * Stand-in (stubs/android) for Google Play services' ConnectionResult: the app only names the type.
 * The stand-in GoogleApiClient never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
