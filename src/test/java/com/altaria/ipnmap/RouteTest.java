/*
 * Tests navigation to a unit: a GPS fix is delivered, Biblioteca de Ingeniería is picked through
 * the drawer and its marker, and the navigate button runs the route search, whose Polyline and
 * finish Marker are then read from the layer list. Other tests cover a start that no road
 * connects, navigating without a fix, and the coordinate order that getLatLngPath reads.
 */
package com.altaria.ipnmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.altaria.routing.AsyncRouting;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	@Test
	public void navigateDrawsTheRouteToTheSelectedUnitAndRemovePointsClearsIt() {
		MainActivity main = AppHarness.startApp().get();
		// A fix at 19.5003, -99.1425, beside Calle Poniente.
		LocationTest.deliver(main, LocationTest.fix(LocationManager.GPS_PROVIDER, 19.5003, -99.1425, 10, 100_000));
		selectBibliotecaDeIngenieria(main);
		main.findViewById(R.id.ic_navigate).performClick();
		AppHarness.idle(1000);
		Polyline route = LocationTest.layer(main, Polyline.class);
		List<LatLong> points = route.getLatLongs();
		// From the start node of the nearest road, Calle Poniente, along Avenida Norte to the entrance.
		assertEquals(new LatLong(19.5017, -99.1426), points.get(0));
		assertEquals(new LatLong(19.5017, -99.1419), points.get(1));
		// The route ends at the entrance latitude, 19.50198, checked within 1e-9.
		assertEquals(19.50198, points.get(points.size() - 1).latitude, 1e-9);
		// The finish marker is the layer right after the route, on the route's last point.
		Marker flag = (Marker) AppHarness.mapView(main).getLayerManager().getLayers()
				.get(AppHarness.mapView(main).getLayerManager().getLayers().indexOf(route) + 1);
		assertEquals(points.get(points.size() - 1), flag.getLatLong());

		shadowOf(main).clickMenuItem(R.id.remove_points);
		// remove_points takes both the route and its finish marker off the map.
		assertFalse(AppHarness.mapView(main).getLayerManager().getLayers().contains(route));
		assertFalse(AppHarness.mapView(main).getLayerManager().getLayers().contains(flag));
	}

	@Test
	public void noRouteBetweenTheNodesWarns() {
		MainActivity main = AppHarness.startApp().get();
		// The track south of the campus joins no other road.
		LocationTest.deliver(main, LocationTest.fix(LocationManager.GPS_PROVIDER, 19.4990, -99.1425, 10, 100_000));
		selectBibliotecaDeIngenieria(main);
		main.findViewById(R.id.ic_navigate).performClick();
		AppHarness.idle(1000);
		assertEquals(main.getString(R.string.error_route), ShadowToast.getTextOfLatestToast());
		// A failed search adds no Polyline layer.
		assertNull(LocationTest.layer(main, Polyline.class));
	}

	@Test
	public void navigateWithoutAFixWarns() {
		MainActivity main = AppHarness.startApp().get();
		selectBibliotecaDeIngenieria(main);
		main.findViewById(R.id.ic_navigate).performClick();
		// The warning is already there before any idling.
		assertEquals(main.getString(R.string.location_disable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void geoJsonPairsAreLongitudeThenLatitude() throws Exception {
		// getLatLngPath is called directly on a LineString; each pair is [longitude, latitude], so
		// [-99.1426, 19.5002] becomes LatLong(19.5002, -99.1426).
		List<LatLong> path = new AsyncRouting(AppHarness.startApp().get(), null, null, 0)
				.getLatLngPath("{\"type\":\"LineString\",\"coordinates\":[[-99.1426,19.5002],[-99.1398,19.50198]]}");
		assertEquals(2, path.size());
		assertEquals(new LatLong(19.5002, -99.1426), path.get(0));
		assertEquals(new LatLong(19.50198, -99.1398), path.get(1));
	}

	/** Picks Bibliotecas in the drawer and taps the marker of Biblioteca de Ingeniería. */
	static void selectBibliotecaDeIngenieria(MainActivity main) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		AppHarness.idle(1000);
		for (Marker marker : AppHarness.buildingMarkers(main)) {
			// Biblioteca de Ingeniería's centroid lies at latitude 19.5021, the only Bibliotecas
			// marker north of 19.502.
			if (marker.getLatLong().latitude > 19.502) {
				// Taps 10 px above the drawn marker, the same hit used in MainActivityTest.
				marker.onTap(marker.getLatLong(), new Point(100, 100), new Point(100, 90));
			}
		}
	}
}
