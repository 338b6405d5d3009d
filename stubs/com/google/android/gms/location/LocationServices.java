/*
 * Stand-in for Google Play services, which no machine here has: the fused location API hands on
 * to Android's LocationManager, with fixes from both the GPS and the network providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each fused listener to a forwarding Android LocationListener on LocationManager's GPS and
 * network providers, at the request's interval, on the main looper. Play services instead fuses
 * sources and returns a PendingResult.
 */
public class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {
		private final Map<LocationListener, android.location.LocationListener> listeners =
				new HashMap<LocationListener, android.location.LocationListener>();

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			removeLocationUpdates(client, listener);
			android.location.LocationListener forward = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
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
			};
			listeners.put(listener, forward);
			LocationManager manager = locationManager(client);
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
					forward, Looper.getMainLooper());
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0,
					forward, Looper.getMainLooper());
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener forward = listeners.remove(listener);
			if (forward != null) {
				locationManager(client).removeUpdates(forward);
			}
		}

		private static LocationManager locationManager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}
	}
}

