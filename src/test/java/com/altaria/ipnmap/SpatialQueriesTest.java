/*
 * Checks SpatialDB and the loading tasks against campus.sqlite after rows are added with execute,
 * each callback appending its argument to results. The tests pin down which roads and units the
 * search list and categories leave out, how a unit without service or geometry is handled, and
 * what each query hands back once the database file is gone.
 */
package com.altaria.ipnmap;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsqlite.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpatialQueriesTest {
	/**
	 * Callbacks append in the order the queries were started, since AppHarness makes the tasks run
	 * as they start.
	 */
	private final List<Object> results = new ArrayList<Object>();

	@Test
	public void searchListLeavesOutUnknownZeroAndUnmatchedRoadsAndSortsByName() throws Exception {
		MainActivity main = AppHarness.startApp().get();
		// Adds roads with id 0, the name Unknown path, an idr with no unit (99), a NULL name and a
		// NULL idr; none of them reaches the sorted list.
		execute(main, "insert into roads(id, idr, name, node_from, node_to) values"
				+ " (0, 1, 'Acceso cero', 1, 101), (90, 2, 'Unknown path', 12, 102),"
				+ " (91, 99, 'Anexo demolido', 5, 108), (92, 3, NULL, 13, 103), (93, NULL, 'Zona sin unidad', 4, 5)");
		new AsyncLoadBuildingsList(main, items -> results.addAll(items)).execute();
		AppHarness.idle(1000);
		List<String> names = new ArrayList<String>();
		for (Object item : results) {
			names.add(((ItemBuildingList) item).getName());
		}
		assertEquals(Arrays.asList("Alberca", "Biblioteca Central", "Biblioteca de Ingeniería", "Cafetería",
				"Edificio de Aulas 1", "Edificio de Aulas 2", "Gimnasio", "Servicio Médico"), names);
	}

	@Test
	public void categoriesAreDistinctNonBlankAndSorted() throws Exception {
		MainActivity main = AppHarness.startApp().get();
		// Blank and empty extrainfo give no category, Auditorios is new, and the duplicate
		// Deportes appears once.
		execute(main, "insert into unidades(idu, name, service, extrainfo) values"
				+ " (20, 'Caseta', '', '   '), (21, 'Bodega', '', ''), (22, 'Auditorio', '', 'Auditorios'),"
				+ " (23, 'Frontón', '', 'Deportes')");
		new AsyncLoadDatasMenu(main, items -> results.addAll(items)).execute();
		AppHarness.idle(1000);
		assertEquals(Arrays.asList("Auditorios", "Bibliotecas", "Deportes", "Escuelas", "Servicios"), results);
	}

	@Test
	public void unitsWithoutServiceGetAnEmptyOneAndUnitsWithoutGeometryAreLeftOut() throws Exception {
		MainActivity main = AppHarness.startApp().get();
		// Kiosco has a NULL service and a polygon beside the long-press point; Caseta has a
		// service but NULL geometry.
		execute(main, "insert into unidades(idu, name, service, extrainfo, geometry) values (30, 'Kiosco', NULL,"
				+ " 'Deportes', GeomFromText('POLYGON((-99.1413 19.4987, -99.1411 19.4987, -99.1411 19.4989, -99.1413 19.4987))', 4326)),"
				+ " (31, 'Caseta', 'Vigilancia', 'Deportes', NULL)");
		execute(main, "insert into roads(id, idr, name, node_from, node_to) values (94, 30, 'Kiosco', 1, 0), (95, 31, 'Caseta', 1, 0)");
		SpatialDB db = new SpatialDB();
		db.getBuildings(main, found -> results.addAll(found), main, "Deportes");
		db.getNearBuildings(main, found -> results.addAll(found), main, new LatLong(19.4988, -99.1412));
		db.showBuilding(main, found -> results.addAll(found), main, 30, 0);
		db.showBuilding(main, found -> results.addAll(found), main, 31, 0);
		AppHarness.idle(1000);
		List<String> found = new ArrayList<String>();
		for (Object building : results) {
			found.add(((Buildings) building).getName() + ": " + ((Buildings) building).getDescription());
		}
		// Kiosco's NULL service reads as an empty description; Caseta is returned by none of the
		// category, nearby or single-unit queries.
		assertEquals(Arrays.asList("Gimnasio: Duela, vestidores", "Alberca: Natación", "Kiosco: ",
				"Servicio Médico: Consulta médica", "Kiosco: ", "Kiosco: "), found);
	}

	@Test
	public void aMissingDatabaseGivesNullOrEmptyResults() {
		MainActivity main = AppHarness.startApp().get();
		// With the file deleted, every query finds no database.
		assertTrue(new File(main.getExternalFilesDir(null), "campus.sqlite").delete());
		SpatialDB db = new SpatialDB();
		db.getItemsOnMap(main, items -> results.add(items));
		new AsyncLoadBuildingsList(main, items -> results.add(items)).execute();
		db.getBuildings(main, found -> results.add(found), main, "Deportes");
		db.getNearBuildings(main, found -> results.add(found), main, new LatLong(19.4988, -99.1412));
		db.showBuilding(main, found -> results.add(found), main, 7, 107);
		db.getRouting(main, (Polyline path, LatLong from, LatLong to) -> results.add(path), new LatLong(19.5, -99.14), 107);
		AppHarness.idle(1000);
		// getItemsOnMap, the search list and routing give null; the three building queries give
		// empty lists.
		assertEquals(Arrays.asList(null, null, new ArrayList<Buildings>(), new ArrayList<Buildings>(),
				new ArrayList<Buildings>(), null), results);
	}

	static void execute(MainActivity main, String sql) throws Exception {
		Database db = new Database();
		db.open(new File(main.getExternalFilesDir(null), "campus.sqlite").getPath(), 6);
		// One prepared statement is stepped once, enough for a single multi-row insert.
		db.prepare(sql).step();
		db.close();
	}
}
