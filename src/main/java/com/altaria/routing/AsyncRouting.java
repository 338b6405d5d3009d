/*
 * Finds a route from the user's position to a destination node in a spatial SQLite database in the
 * app's external files directory, and hands it back as a mapsforge Polyline. In the background it
 * opens the database, finds the road node nearest the user, fetches the route geometry to node_to
 * as GeoJSON, and turns its coordinates into LatLong points. Both statements and the database are
 * closed in a finally block. A modal progress dialog covers the work. It is dismissed before the
 * listener receives the polyline and its first and last points, or nulls when any step fails.
 */
package com.altaria.routing;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.altaria.ipnmap.R;
import com.altaria.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jsqlite.Database;
import jsqlite.Stmt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.overlay.Polyline;

public class AsyncRouting extends AsyncTask<Void, Void, Polyline> {
	private final String TAG = "AsyncRouting";
	private LatLong userPosition = null;
	private Context context = null;
	private File ExternalDirectory = null;
	private File spatialDbFile = null;
	Database db = null;
	private Stmt stmtNodeFrom = null;
	private Stmt stmtDijkstra = null;
	private ProgressDialog pd = null;
	OnRountingFindListener interf = null;
	private LatLong initRoute = null;
	private LatLong finalRoute = null;
	private int node_to;
	
	public AsyncRouting(Context contex, OnRountingFindListener interfRouting,LatLong userPosition, int node_to) {
		this.userPosition = userPosition;
		this.context = contex;
		this.node_to = node_to;
		this.interf   = interfRouting;
		ExternalDirectory = context.getExternalFilesDir(null);
		// This is the same file name that AsyncPrepareAPP copies out of the assets.
		spatialDbFile = new File(ExternalDirectory.getPath() + File.separator + context.getString(R.string.dbname));
	}
	
	@Override
    protected void onPreExecute() {
		// Preparando progress dialog
		pd = new ProgressDialog(context);
		pd.setTitle("Routing...");
		pd.setMessage("Calculando Ruta.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
    }
	
	@Override
	protected Polyline doInBackground(Void... params) {
		db = connect();
		ArrayList<LatLong> path = null;
		// With no usable database the path stays null and the task returns null.
		if (db != null) {
		try {
			int nodeFrom = getNodeFrom(); // Obtenemos el nodo más cercano			
			// getNodeFrom returns 0 when no road row is found, so 0 means there is no start node.
			if (nodeFrom > 0) {
				String JSONPath = goDijkstra(nodeFrom, node_to); // Calculamos shortest path
				if (JSONPath != null && !JSONPath.isEmpty()) {					
					path = getLatLngPath(JSONPath); // Obtenemos el path en coordenadas geográficas
				}
			} else {
				Log.i(TAG, "node from 0");
			}		
		} catch (jsqlite.Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} finally {
			// cerramos todo
			try {
				if (stmtNodeFrom != null)
					stmtNodeFrom.close();
				if (stmtDijkstra != null)
					stmtDijkstra.close();
				if (db != null)
					db.close();
			} catch (jsqlite.Exception e) {
				e.printStackTrace();
			}
		}
		}
		// An empty coordinates array gives an empty list and is treated like no route.
		if (path != null && path.size() > 0) {
			// The stroke is 18 wide; createColor takes alpha first, so this is blue at alpha 160
			// of 255.
			Polyline pol = new Polyline(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(160, 0, 0, 255),18, Style.STROKE), AndroidGraphicFactory.INSTANCE);
		    List<LatLong> latLongs = pol.getLatLongs();
		    
		    initRoute = path.get(0);
		    finalRoute = path.get(path.size()-1);
		    
		    for (LatLong latlng : path) {
		        latLongs.add(latlng);
		    }
		    return pol;
		} else
			return null;
	}

	@Override
	protected void onPostExecute(Polyline result) {
		if (pd != null) 
			pd.dismiss();
		// initRoute and finalRoute stay null when no polyline was built.
		interf.onRoutingFinded(result,initRoute,finalRoute);
	}
	
	public ArrayList<LatLong> getLatLngPath(String JSONPath) throws JSONException {
		ArrayList<LatLong> pathMap = new ArrayList<LatLong>();
		JSONObject json = new JSONObject(JSONPath);
		JSONArray itemsObject = json.getJSONArray("coordinates");
		JSONArray jsonCoordinates = null;
		if (itemsObject != null && itemsObject.length() > 0) {
			for (int i = 0; i < itemsObject.length(); i++) {
				jsonCoordinates = itemsObject.getJSONArray(i);
				// GeoJSON orders each position as longitude then latitude, so [-99.1, 19.5]
				// becomes LatLong(19.5, -99.1).
				pathMap.add(new LatLong(jsonCoordinates.getDouble(1), jsonCoordinates.getDouble(0)));
			}
		} else {
			Log.d(TAG, "itemsObject null");
		}
		return pathMap;
	}

	public int getNodeFrom() throws jsqlite.Exception {
		int node_from = 0;
		// The user's point is built in SRID 4326 with longitude first. Both geometries are
		// transformed to SRID 26914 before measuring, so roads are ranked by distance in that
		// projected system, and limit 1 keeps only the nearest.
		String query = "select node_from from roads as f order by distance(Transform(GeomFromText('POINT("
				+ userPosition.longitude + " " + userPosition.latitude
				+ ")',4326),26914),Transform(f.geometry,26914)) limit 1";
		 stmtNodeFrom = db.prepare(query);
		if (stmtNodeFrom != null && stmtNodeFrom.column_count() > 0) {
			// Obtenemos el nodo más cercano de la posición actual.
			while (stmtNodeFrom.step()) {
				node_from = stmtNodeFrom.column_int(0);
				Log.i(TAG, "nodefrom: " + node_from);
			}
		}
		return node_from;
	}

	public String goDijkstra(int node_from, int node_to)
			throws jsqlite.Exception {
		String path = null;
		// Reads the route between the two nodes from roads_net as GeoJSON; path stays null when no
		// row comes back.
		String query = "select asgeojson(geometry) as path from roads_net where nodefrom ="
				+ node_from + " AND nodeto =" + node_to + " limit 1;";
		stmtDijkstra = db.prepare(query);
		if (stmtDijkstra != null && stmtDijkstra.column_count() > 0) {
			while (stmtDijkstra.step()) {
				path = stmtDijkstra.column_string(0);
			}
		}
		return path;
	}

	private Database connect() {
		Database db = null;
		if (spatialDbFile.exists() && spatialDbFile.length() > 0 && spatialDbFile.canRead()) {
			try {
				db = new Database();
				// 6 = SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE
				db.open(spatialDbFile.getAbsolutePath(), 6);
			} catch (jsqlite.Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
				db = null;
			}
		}
		return db;
	}

}
