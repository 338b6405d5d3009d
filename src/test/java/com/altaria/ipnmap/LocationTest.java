/*
 * Checks how MainActivity reacts to location: fixes are pushed through Robolectric's shadow
 * LocationManager by deliver, which first advances the clock by 5 s, and the tests read back the
 * position Marker, the accuracy Circle, the map centre and the position button's icon. The first
 * test walks one sequence of fixes to show which are taken, which rejected and which ignored; the
 * second checks the button after the activity has stopped; the third checks the settings dialog
 * when no provider is on.
 */
package com.altaria.ipnmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.model.MapViewPosition;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void fixesMoveThePositionAndOnlyTheFirstCentresTheMap() {
		MainActivity main = AppHarness.startApp().get();
		MapViewPosition position = AppHarness.mapView(main).getModel().mapViewPosition;
		Marker marker = layer(main, Marker.class);
		Circle circle = layer(main, Circle.class);

		// First fix, GPS at 25 m: the marker, the circle and the map centre all move to it, and
		// the icon turns to location_found.
		deliver(main, fix(LocationManager.GPS_PROVIDER, 19.5010, -99.1420, 25, 100_000));
		assertEquals(new LatLong(19.5010, -99.1420), marker.getLatLong());
		assertEquals(new LatLong(19.5010, -99.1420), circle.getPosition());
		assertEquals(25, circle.getRadius(), 0);
		assertEquals(new LatLong(19.5010, -99.1420), position.getCenter());
		assertEquals(R.drawable.ic_action_location_found, icon(main));

		// This network fix reports 0 accuracy yet gets a 40 m circle; the marker moves but the
		// centre stays on the first fix.
		deliver(main, fix(LocationManager.NETWORK_PROVIDER, 19.5005, -99.1410, 0, 105_000));
		assertEquals(new LatLong(19.5005, -99.1410), marker.getLatLong());
		assertEquals(40, circle.getRadius(), 0);
		assertEquals(new LatLong(19.5010, -99.1420), position.getCenter());

		// Far less accurate, from the other provider, seconds later: rejected.
		deliver(main, fix(LocationManager.GPS_PROVIDER, 19.5000, -99.1400, 500, 110_000));
		assertEquals(new LatLong(19.5005, -99.1410), marker.getLatLong());

		// A precise fix 0.1 degrees of latitude, about 11 km, south of the others is not taken:
		// the marker stays and the icon turns to location_off.
		deliver(main, fix(LocationManager.GPS_PROVIDER, 19.4000, -99.1410, 5, 115_000));
		assertEquals(R.drawable.ic_action_location_off, icon(main));
		assertEquals(new LatLong(19.5005, -99.1410), marker.getLatLong());
	}

	@Test
	public void positionButtonReconnectsElseRecentres() throws Exception {
		ActivityController<MainActivity> controller = AppHarness.startApp();
		MainActivity main = controller.get();
		ImageView button = (ImageView) main.findViewById(R.id.ic_position);
		// Pausing and stopping the activity before the click sends the button down its reconnect
		// path, seen as the searching icon.
		controller.pause().stop();
		button.performClick();
		assertEquals(R.drawable.ic_action_location_searching, icon(main));
		AppHarness.idle(100);
		deliver(main, fix(LocationManager.GPS_PROVIDER, 19.5010, -99.1420, 25, 100_000));
		MapViewPosition position = AppHarness.mapView(main).getModel().mapViewPosition;
		// Moves the centre off the fix so the second click has something to recentre.
		position.setCenter(new LatLong(19.5020, -99.1390));
		button.performClick();
		// animateTo pans on a thread of its own, which animationInProgress() does not show.
		LatLong fix = new LatLong(19.5010, -99.1420);
		// Polls at most 50 times at 100 ms, about 5 s, until the centre is within 1e-4 degrees of
		// the fix.
		for (int i = 0; i < 50 && position.getCenter().distance(fix) > 1e-4; i++) {
			Thread.sleep(100);
		}
		assertEquals(19.5010, position.getCenter().latitude, 1e-4);
		assertEquals(-99.1420, position.getCenter().longitude, 1e-4);
	}

	@Test
	public void withBothProvidersOffThePositionButtonOffersTheSettings() {
		MainActivity main = AppHarness.startApp().get();
		ShadowLocationManager locations = shadowOf(manager(main));
		// With only the network provider off the click shows no dialog; the settings dialog
		// appears once GPS is off too.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		main.findViewById(R.id.ic_position).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main.findViewById(R.id.ic_position).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.service_location), shadowOf(dialog).getMessage().toString());
		// The positive button starts the location source settings screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	/**
	 * Builds the fix without elapsed realtime; deliver stamps that just before sending, after its
	 * clock has moved on.
	 */
	static Location fix(String provider, double latitude, double longitude, float accuracy, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(time);
		return location;
	}

	/** Fixes come every 5 s, the interval that MainActivity asks for. */
	static void deliver(MainActivity main, Location location) {
		AppHarness.idle(5000);
		// Stamped with the clock after idling, so the fix's age is zero when MainActivity receives
		// it.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager(main)).simulateLocation(location);
		// Lets the main looper pass the fix on before the caller checks.
		AppHarness.idle(100);
	}

	static LocationManager manager(MainActivity main) {
		return (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
	}

	static int icon(MainActivity main) {
		// Gives the drawable resource the button's icon was created from, which is how the tests
		// tell its states apart.
		return shadowOf(((ImageView) main.findViewById(R.id.ic_position)).getDrawable()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	static <T extends Layer> T layer(MainActivity main, Class<T> type) {
		for (Layer layer : AppHarness.mapView(main).getLayerManager().getLayers()) {
			// Exact class match skips subclasses such as the buildings' markers, and returns the
			// first plain instance, or null if there is none.
			if (layer.getClass() == type) {
				return (T) layer;
			}
		}
		return null;
	}
}
