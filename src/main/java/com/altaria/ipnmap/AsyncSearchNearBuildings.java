/*
 * Finds up to seven units whose geometry lies within a buffer around a given map position and
 * delivers them as Buildings markers. The progress dialog shown in onPreExecute blocks the UI
 * until onPostExecute dismisses it and passes the list to the search listener. Taps on each marker
 * go to the tap listener. The search listener gets an empty list when the database can't be opened
 * or the query fails.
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

public class AsyncSearchNearBuildings extends
		AsyncTask<Void, Void, ArrayList<Buildings>> {
	Context context = null;
	OnSearchBuildingsListener interf = null;
	OnTapMarkerListener interfTap = null;
	Database db = null;
	LatLong latlng = null;
	private final String TAG = "AsyncSearchNearBuildings";
	File ExternalDirectory = null;
	private File spatialDbFile = null;
	private ProgressDialog progressDialog = null;

	public AsyncSearchNearBuildings(Context context,
			OnSearchBuildingsListener interf, OnTapMarkerListener interfTap,
			LatLong latlng) {
		this.context = context;
		this.interf = interf;
		this.interfTap = interfTap;
		this.latlng = latlng;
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

			// WKT writes longitude before latitude, so a position at latitude 19.5, longitude
			// -99.1 becomes POINT(-99.1 19.5) with SRID 4326. The point is transformed to SRID
			// 26914 and buffered by 150 in that system's units. Each unit geometry is transformed
			// into the same system before Intersects, so both shapes share one coordinate space.
			// limit 7 caps the result.
			String query = "select u.name,r.node_to,service,x(Centroid(u.geometry)) as x,y(Centroid(u.geometry)) as y"
					+ " from unidades as u,roads r where u.idu=r.idr AND Intersects(Transform(Buffer(Transform(GeomFromText('POINT("
					+ latlng.longitude
					+ " "
					+ latlng.latitude
					+ ")',4326),26914),150),26914),Transform(u.geometry,26914)) limit 7";

			try {
				stmt = db.prepare(query);
				if (stmt != null) {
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
							// x is the centroid's longitude and y its latitude; LatLong takes
							// latitude first.
							b.setCoordinates(new LatLong(y, x));
							b.setDescription(service);
							b.setName(name);
							b.setNode_to(node_to);
							// The negative half-height offset raises the bitmap so its lower edge
							// rests on the centroid.
							b.setMarker(new Marker(b.getCoordinates(), b
									.getBitMap(), 0, -b.getBitMap().getHeight() / 2) {
								@Override
								public boolean onTap(LatLong geoPoint,
										Point viewPosition, Point tapPoint) {
									boolean consumed = false;
									// A tap counts only when it falls inside this marker's bitmap;
									// otherwise false passes it on to other layers.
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

		// Also reached when connect returns null, so the caller always receives a list.
		return B;
	}

	@Override
	protected void onPostExecute(ArrayList<Buildings> B) {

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
