/*
 * Stand-in (stubs/android) for Google Play services' SettingsApi: the settings suffice when the
 * platform provider that the requests need is on (GPS for high accuracy, else GPS or network);
 * otherwise the user can turn it on in the platform's location settings.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager locationManager = FusedLocationProviderApi.locationManager(client);
        boolean highAccuracy = false;
        for (LocationRequest locationRequest : request.requests) {
            highAccuracy |= locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean enough = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || !highAccuracy && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Status status = enough ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
