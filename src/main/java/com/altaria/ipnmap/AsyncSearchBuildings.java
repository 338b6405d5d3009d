/*
 * Finds every unit whose extrainfo category equals the given type and turns each one into a
 * Buildings marker for the map. onPreExecute shows a blocking progress dialog on the UI thread.
 * doInBackground queries the spatial database and builds markers whose taps go to the tap
 * listener. onPostExecute dismisses the dialog before handing the list to the search listener.
 * When the file is missing or a database error occurs, the listener receives an empty list, not
 * null.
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

public class AsyncSearchBuildings extends
		AsyncTask<Void, Void, ArrayList<Buildings>> {
	String type = null;
	Database db = null;
	Context context = null;
	OnSearchBuildingsListener interf = null;
	OnTapMarkerListener interfTap = null;
	private final String TAG = "AsyncSearchBuildings";
	File ExternalDirectory = null;
	private File spatialDbFile = null;
	private ProgressDialog progressDialog = null;

	public AsyncSearchBuildings(Context context,
			OnSearchBuildingsListener interf, OnTapMarkerListener interfTap,
			String type) {
		this.type = type;
		this.context = context;
		this.interf = interf;
		this.interfTap = interfTap;
		ExternalDirectory = this.context.getExternalFilesDir(null);
		spatialDbFile = new File(ExternalDirectory.getPath() + File.separator
				+ this.context.getString(R.string.dbname));
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "", "Loading...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ArrayList<Buildings> doInBackground(Void... params) {

		ArrayList<Buildings> B = new ArrayList<Buildings>();

		db = connect();

		if (db != null) {
			// hacemos una consulta a la db, hasta q sea vacio recorremos los
			// datos pasandolos a items de la lista
			Stmt stmt = null;

			// Units are joined to roads on idu=idr, so a unit linked to several road rows yields
			// one marker per row. The category is bound as parameter 1 rather than written into
			// the SQL text.
			String query = "select u.name,r.node_to,service,x(Centroid(u.geometry)) as x,"
					+ "y(Centroid(u.geometry)) as y from unidades u,roads r where u.idu=r.idr AND extrainfo=?";

			try {
				stmt = db.prepare(query);
				if (stmt != null) {
					stmt.bind(1, type);
					if (stmt.column_count() > 0) {
						while (stmt.step()) {
							String name = stmt.column_string(0).trim();
							int node_to = stmt.column_int(1);
							// A unit without service text gets an empty description; one without geometry has no
							// centroid to mark, so it is left out.
							String service = stmt.column_string(2) == null ? "" : stmt.column_string(2).trim();
							if (stmt.column_string(3) == null)
								continue;
							double x = Double.parseDouble(stmt
									.column_string(3).trim());
							double y = Double.parseDouble(stmt
									.column_string(4).trim());

							Buildings b = new Buildings(context);
							// Column x is the centroid's longitude and y its latitude, while
							// LatLong takes latitude first, hence (y, x).
							b.setCoordinates(new LatLong(y, x));
							b.setDescription(service);
							b.setNode_to(node_to);
							b.setName(name);
							// The vertical offset of minus half the bitmap height lifts the image
							// so its bottom edge sits on the point; a 64-pixel pointer is drawn 32
							// pixels higher.
							b.setMarker(new Marker(b.getCoordinates(), b
									.getBitMap(), 0, -b.getBitMap().getHeight() / 2) {
								@Override
								public boolean onTap(LatLong geoPoint,
										Point viewPosition, Point tapPoint) {
									boolean consumed = false;
									// Only a tap inside the marker's drawn area is consumed;
									// returning false lets other layers handle taps elsewhere.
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

		// Reached when connect returned null or a jsqlite error was caught, giving the listener an
		// empty list.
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
