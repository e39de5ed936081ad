package com.obnenia.app.Others;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.obnenia.app.Ecollection;
import com.obnenia.app.WaterSpout;

/**
 * The device position for the map screens (Ecollection, WaterSpout), from the platform
 * LocationManager's GPS and network providers. Once asked, it listens for new fixes and hands
 * each to the screen's chnageLocation. The screens keep their load state in its public fields.
 */
public class GPSTracker implements LocationListener {

	// Updates at most every 30 s; the screens themselves skip moves of 6 m or less.
	private static final long MIN_TIME = 30 * 1000;
	private static final float MIN_DISTANCE = 0;
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	// Position of the last load that found places (0.0, 0.0 when none)
	public double prev_latitude;
	public double prev_longitude;
	// Set while a screen is filling its lists from a reply
	public boolean isThreadRunning;
	// When the last load finished, in ms; 0 until then
	public long excuteTime;

	private final Context context;
	private final Fragment fragment;
	private final LocationManager locationManager;
	private boolean listening;

	public GPSTracker(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest known fix of the enabled providers, or null when location is off or not permitted. */
	public Location getLocation() {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		Location best = null;
		for (String provider : PROVIDERS) {
			if (!locationManager.isProviderEnabled(provider)) {
				continue;
			}
			if (!listening) {
				locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
			}
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
		}
		listening = true;
		return best;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (fragment instanceof Ecollection) {
			((Ecollection) fragment).chnageLocation(location);
		} else if (fragment instanceof WaterSpout) {
			((WaterSpout) fragment).chnageLocation(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
