/*
 * Tests the search screen: MainActivity's search item starts SearchableActivity, whose list is
 * loaded by a task and filtered through the action bar's SearchView, and the picked unit goes back
 * as idBuilding and node_to for MainActivity to centre on and mark. The adapter's filter is also
 * tested on its own, and a query typed before the list has loaded is checked to do nothing.
 */
package com.altaria.ipnmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.model.MapViewPosition;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {

	@Test
	public void searchFiltersTheUnitsAndShowsThePickedOne() {
		MainActivity main = AppHarness.startApp().get();
		shadowOf(main).clickMenuItem(R.id.search_activity);
		Intent request = shadowOf(main).getNextStartedActivity();
		SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class, request).setup().get();
		AppHarness.idle(1000);
		// All eight units, sorted by name.
		assertEquals(Arrays.asList("Alberca", "Biblioteca Central", "Biblioteca de Ingeniería", "Cafetería",
				"Edificio de Aulas 1", "Edificio de Aulas 2", "Gimnasio", "Servicio Médico"), names(search));
		SearchView view = find(search.getWindow().getDecorView());
		// Case and surrounding spaces don't matter: "  BIB " keeps both Biblioteca names.
		view.setQuery("  BIB ", false);
		assertEquals(Arrays.asList("Biblioteca Central", "Biblioteca de Ingeniería"), names(search));

		ListView list = search.getListView();
		// Position 1 of the filtered list is Biblioteca de Ingeniería, id 7 with node 107.
		list.performItemClick(null, 1, 1);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(7, result.getIntExtra("idBuilding", 0));
		assertEquals(107, result.getIntExtra("node_to", 0));

		// Hands the result back to MainActivity as the platform would once the search screen has
		// finished.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		AppHarness.idle(1000);
		MapViewPosition position = AppHarness.mapView(main).getModel().mapViewPosition;
		// The picked unit is shown at zoom 18, centred on its centroid, with a single marker.
		assertEquals(18, position.getZoomLevel());
		assertEquals(new LatLong(19.5021, -99.1398), position.getCenter());
		assertEquals(1, AppHarness.buildingMarkers(main).size());
	}

	@Test
	public void filterMatchesCaseInsensitiveSubstringsAndEmptyRestoresAll() {
		ArrayList<ItemBuildingList> items = new ArrayList<ItemBuildingList>();
		for (String name : new String[] {"Gimnasio", "Biblioteca Central", "Alberca"}) {
			ItemBuildingList item = new ItemBuildingList();
			item.setName(name);
			items.add(item);
		}
		Adapterbuildings adapter = new Adapterbuildings(RuntimeEnvironment.getApplication(), items);
		// "CENTRAL" matches only Biblioteca Central.
		adapter.filter("CENTRAL");
		assertEquals(1, adapter.getCount());
		// "a" occurs in all three names.
		adapter.filter("a");
		assertEquals(3, adapter.getCount());
		adapter.filter("x");
		assertEquals(0, adapter.getCount());
		// An empty query restores the full list in its original order.
		adapter.filter("");
		assertEquals("Gimnasio", ((ItemBuildingList) adapter.getItem(0)).getName());
		assertEquals(3, adapter.getCount());
	}

	@Test
	public void typingBeforeTheListHasLoadedFiltersNothing() {
		AppHarness.prepareDevice(true);
		// An executor that drops every task keeps the list from ever loading.
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class).setup().get();
		// The query is accepted and the list adapter stays null.
		assertTrue(search.onQueryTextChange("bib"));
		assertNull(search.getListAdapter());
	}

	/** The SearchView that the action bar shows. */
	private static SearchView find(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		// Depth-first through the children in order, returning the first SearchView found, or
		// null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<String> names(SearchableActivity search) {
		ListAdapter adapter = search.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((ItemBuildingList) adapter.getItem(i)).getName());
		}
		return names;
	}
}
