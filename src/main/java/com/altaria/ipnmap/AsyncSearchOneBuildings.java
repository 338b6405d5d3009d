/*
 * Loads one unit by its id and wraps it in a Buildings marker for the map, carrying along the
 * node_to value the caller supplies. A progress dialog shown in onPreExecute stays up until
 * onPostExecute dismisses it. onPostExecute then passes the list, holding at most one marker, to
 * the search listener, and marker taps go to the tap listener. When the database is missing or a
 * query error occurs, the list is empty rather than null.
 */
package com.altaria.ipnmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import jsqlite.Database;
import jsqlite.Stmt;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.overlay.Marker;

public class AsyncSearchOneBuildings extends
		AsyncTask<Void, Void, ArrayList<Buildings>> {
	private int id;
	Database db = null;
	Context context = null;
	OnSearchBuildingsListener interf = null;
	OnTapMarkerListener interfTap = null;
	private final String TAG = "AsyncSearchOneBuildings";
	File ExternalDirectory = null;
	private File spatialDbFile = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Taken from the caller, since the query below reads only unidades and selects no node_to; it
	 * is copied unchanged onto the result.
	 */
	private int node_to;

	public AsyncSearchOneBuildings(Context context,
			OnSearchBuildingsListener interf, OnTapMarkerListener interfTap,
			int id, int node_to) {
		this.id = id;
		this.context = context;
		this.interf = interf;
		this.interfTap = interfTap;
		this.node_to = node_to;
		ExternalDirectory = this.context.getExternalFilesDir(null);
		spatialDbFile = new File(ExternalDirectory.getPath() + File.separator
				+ this.context.getString(R.string.dbname));
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "", "Loading...");
	}

	@Override
	protected ArrayList<Buildings> doInBackground(Void... params) {

		ArrayList<Buildings> B = new ArrayList<Buildings>();

		db = connect();

		if (db != null) {
			// hacemos una consulta a la db, hasta q sea vacio recorremos los
			// datos pasandolos a items de la lista
			Stmt stmt = null;

			// The id is written into the SQL text, and limit 1 stops after the first match, so the
			// loop runs at most once. A unit without geometry leaves the list empty.
			String query = "select name,service,x(Centroid(Geometry)) as x,y(Centroid(Geometry)) as y "
					+ "from unidades where idu="
					+ id + " limit 1";

			try {
				stmt = db.prepare(query);
				if (stmt != null) {
					if (stmt.column_count() > 0) {
						while (stmt.step()) {

							String name = stmt.column_string(0).trim();
							// A unit without service text gets an empty description; one without geometry has no
							// centroid to mark, so it is left out.
							String service = stmt.column_string(1) == null ? "" : stmt.column_string(1).trim();
							if (stmt.column_string(2) == null)
								continue;
							double x = Double.parseDouble(stmt
									.column_string(2).trim());
							double y = Double.parseDouble(stmt
									.column_string(3).trim());

							Buildings b = new Buildings(context);
							// The centroid's x is longitude and y is latitude, hence LatLong(y, x)
							// with latitude first.
							b.setCoordinates(new LatLong(y, x));
							b.setDescription(service);
							b.setName(name);
							b.setNode_to(node_to);
							// Offsetting by minus half the bitmap height puts the bitmap's bottom
							// on the centroid, for example 20 pixels up for a 40-pixel image.
							b.setMarker(new Marker(b.getCoordinates(), b
									.getBitMap(), 0, -b.getBitMap().getHeight() / 2) {
								@Override
								public boolean onTap(LatLong geoPoint,
										Point viewPosition, Point tapPoint) {
									boolean consumed = false;
									// contains checks the tap against the marker's bitmap bounds;
									// only then is the tap consumed and reported.
									if (contains(viewPosition, tapPoint)) {
										interfTap.onTap(b);
										consumed = true;
									}
									return consumed;
								}
							});

							B.add(b);
						}

					}
				}

				return B;

			} catch (jsqlite.Exception e) {

				Log.e(TAG, e.toString());
				e.printStackTrace();

			} finally {
				try {
					if (stmt != null) {

						stmt.close();
					}
					if (db != null) {
						db.close();
					}

				} catch (jsqlite.Exception e) {

					e.printStackTrace();
				}

			}

		}

		return B;

	}

	@Override
	protected void onPostExecute(final ArrayList<Buildings> B) {

		if (progressDialog != null)
			progressDialog.dismiss();

		interf.onSearchFinished(B);
	}

	private Database connect() {
		if (spatialDbFile.exists() && spatialDbFile.length() > 0
				&& spatialDbFile.canRead()) {
			try {
				db = new Database();
				// read-write | create
				db.open(spatialDbFile.getAbsolutePath(), 6);
				return db;
			} catch (jsqlite.Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}
		}

		return null;
	}

}
