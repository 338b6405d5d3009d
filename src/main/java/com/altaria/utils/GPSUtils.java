package com.altaria.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSUtils {

	/**
	 * Compared with differences of Location.getTime(), which are in milliseconds.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	Context context = null;

	public GPSUtils(Context c) {
		this.context = c;
	}

	public boolean isLocationEnabled() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked. Network location does not count.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix
	 *
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 */
	public boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean isBetter = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			isBetter = true;
		} else {

			long timeDelta = location.getTime() - currentBestLocation.getTime();
			// Example: a fix three minutes newer than the current one is better whatever its accuracy.
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < - TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If the new location is significantly newer than the current one, use
			// the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				isBetter = true;
				// If the new location is significantly older, it must be worse
			} else if (isSignificantlyOlder) {
				isBetter = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				// Example: 250 m against 30 m gives 220, which is significantly less accurate.
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate) {
					isBetter = true;
				} else if (isNewer && !isLessAccurate) {
					isBetter = true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					isBetter = true;
				}
			}
		}
		return isBetter;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

}
