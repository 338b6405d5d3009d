/*
 * Exercises the map screen that AppHarness.startApp opens on the shipped campus data: start
 * position and zoom limits, the drawer's categories and the markers they add, long press, marker
 * taps and the info view, the navigate button for a unit without routing node, the remove_points
 * and about menu items, and the back key with the drawer open. Taps go straight to the mapsforge
 * layers, since Robolectric draws nothing, and AppHarness.idle follows each step so the database
 * tasks can post their results.
 */
package com.altaria.ipnmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void mapScreenShowsTheShippedMapAtTheStartPosition() {
		MainActivity main = AppHarness.startApp().get();
		MapViewPosition position = AppHarness.mapView(main).getModel().mapViewPosition;
		// Starts centred on 19.500951, -99.141160 at zoom 16, within limits 14 to 22.
		assertEquals(new LatLong(19.500951, -99.141160), position.getCenter());
		assertEquals(16, position.getZoomLevel());
		assertEquals(14, position.getZoomLevelMin());
		assertEquals(22, position.getZoomLevelMax());
		// Opens the copied campus.map separately so its bounding box can be compared with the one
		// MainActivity keeps in its private boundingBox field.
		MapFile map = new MapFile(new File(main.getExternalFilesDir(null), "campus.map"));
		assertEquals(map.boundingBox(), ReflectionHelpers.getField(main, "boundingBox"));
		assertNotNull(AppHarness.tileLayer(main));
		assertTrue(main.getRenderTheme() instanceof AssetsRenderTheme);
	}

	@Test
	public void pickingACategoryMarksItsUnits() {
		MainActivity main = AppHarness.startApp().get();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The shipped data has four sorted categories, so Bibliotecas is at 0 and Deportes at 1.
		assertEquals(4, drawer.getAdapter().getCount());
		assertEquals("Deportes", drawer.getAdapter().getItem(1));
		// remove_points stays hidden until markers have been added.
		assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.remove_points).isVisible());
		drawer.performItemClick(null, 1, 1);
		AppHarness.idle(1000);
		// Gimnasio and Alberca
		assertEquals(2, AppHarness.buildingMarkers(main).size());
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.remove_points).isVisible());
		assertEquals("Deportes", main.getActionBar().getTitle());
	}

	@Test
	public void longPressMarksNearbyUnitsOnlyInsideTheMap() {
		MainActivity main = AppHarness.startApp().get();
		BoundingBox box = ReflectionHelpers.getField(main, "boundingBox");
		// A point 0.001 degrees south of the map's bounding box adds no markers.
		AppHarness.tileLayer(main).onLongPress(new LatLong(box.minLatitude - 0.001, -99.1412), null, null);
		AppHarness.idle(1000);
		assertEquals(0, AppHarness.buildingMarkers(main).size());
		// Servicio Médico, 97 m away; the units north of Avenida Sur are 186 m away
		AppHarness.tileLayer(main).onLongPress(new LatLong(19.4988, -99.1412), null, null);
		AppHarness.idle(1000);
		List<Marker> markers = AppHarness.buildingMarkers(main);
		assertEquals(1, markers.size());
		// The marker sits on the unit's centroid, not on the pressed point.
		assertEquals(new LatLong(19.4998, -99.1412), markers.get(0).getLatLong());
	}

	@Test
	public void tappingAMarkerShowsItsInfoAndATapOnTheMapHidesIt() {
		MainActivity main = AppHarness.startApp().get();
		AppHarness.tileLayer(main).onLongPress(new LatLong(19.4988, -99.1412), null, null);
		AppHarness.idle(1000);
		Marker marker = AppHarness.buildingMarkers(main).get(0);
		View info = main.findViewById(R.id.infoview);
		View navigate = main.findViewById(R.id.ic_navigate);
		// The second Point is where the marker is drawn and the third the tap: 300 px away misses,
		// 10 px above hits.
		Point at = new Point(100, 100);
		assertFalse(marker.onTap(marker.getLatLong(), at, new Point(400, 400)));
		assertTrue(marker.onTap(marker.getLatLong(), at, new Point(100, 90)));
		AppHarness.idle(1000);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(View.VISIBLE, navigate.getVisibility());
		assertEquals("Servicio Médico", ((TextView) main.findViewById(R.id.Name)).getText().toString());
		assertEquals("Consulta médica", ((TextView) main.findViewById(R.id.servicios)).getText().toString());
		// A tap on the tile layer is consumed and hides the info view.
		assertTrue(AppHarness.tileLayer(main).onTap(new LatLong(19.5, -99.14), at, at));
		AppHarness.idle(1000);
		assertEquals(View.INVISIBLE, info.getVisibility());
	}

	@Test
	public void aUnitWithoutRoutingNodeHidesTheNavigateButton() {
		MainActivity main = AppHarness.startApp().get();
		// Buildings objects are built directly and handed to MainActivity.onTap, with no database
		// involved.
		Buildings routed = new Buildings(main);
		routed.setNode_to(107);
		// A non-zero node_to, 107, shows the navigate button.
		main.onTap(routed);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ic_navigate).getVisibility());
		Buildings building = new Buildings(main);
		// Only a name is set and node_to is left at 0: the info view still shows but navigate is
		// hidden.
		building.setName("Caseta");
		main.onTap(building);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ic_navigate).getVisibility());
		assertTrue(main.isInfoViewShowing());
	}

	@Test
	public void removePointsClearsTheMarkers() {
		MainActivity main = AppHarness.startApp().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		AppHarness.idle(1000);
		// Bibliotecas holds two units.
		assertEquals(2, AppHarness.buildingMarkers(main).size());
		// clickMenuItem acts at once, so the markers are gone with no idling.
		shadowOf(main).clickMenuItem(R.id.remove_points);
		assertEquals(0, AppHarness.buildingMarkers(main).size());
		assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.remove_points).isVisible());
	}

	@Test
	public void aboutOpensAboutActivity() {
		MainActivity main = AppHarness.startApp().get();
		shadowOf(main).clickMenuItem(R.id.about);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesTheOpenDrawerElseFinishes() {
		MainActivity main = AppHarness.startApp().get();
		View drawer = main.findViewById(R.id.left_drawer);
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// android.R.id.home, the action bar's home button, opens the drawer; drawFrames then runs
		// its slide.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		AppHarness.drawFrames(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		// The first back closes the open drawer and leaves the activity running; the second, with
		// the drawer closed, finishes it.
		main.onBackPressed();
		AppHarness.drawFrames(layout);
		assertFalse(layout.isDrawerOpen(drawer));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
