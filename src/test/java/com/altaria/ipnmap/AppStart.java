package com.altaria.ipnmap;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.model.MapViewPosition;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric as a device does, from its launcher activity, and prints what
 * the map screen shows. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		MainActivity main = AppHarness.startApp().get();
		MapViewPosition position = AppHarness.mapView(main).getModel().mapViewPosition;
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		StringBuilder categories = new StringBuilder();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			categories.append(i == 0 ? "" : ", ").append(drawer.getAdapter().getItem(i));
		}
		System.out.println("Map screen: " + main.getClass().getSimpleName()
				+ "\n  title: \"" + main.getActionBar().getTitle() + "\""
				+ "\n  bounding box: " + ReflectionHelpers.getField(main, "boundingBox")
				+ "\n  centre: " + position.getCenter() + ", zoom " + position.getZoomLevel()
				+ " (" + position.getZoomLevelMin() + "-" + position.getZoomLevelMax() + ")"
				+ "\n  drawer categories: " + categories);
	}
}
