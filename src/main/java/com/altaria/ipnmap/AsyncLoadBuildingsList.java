/*
 * Loads, off the UI thread, the named road entries that link to a unit in the spatial database and
 * hands them to a listener on the UI thread. The constructor finds the database file in the app's
 * external files directory. doInBackground opens it through connect, reads every matching row into
 * an ItemBuildingList and closes the statement and the database in finally. onPostExecute then
 * forwards the result. The listener gets null when the file can't be opened or the query fails,
 * and a list, possibly empty, otherwise.
 */
package com.altaria.ipnmap;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import jsqlite.Database;
import jsqlite.Stmt;

public class AsyncLoadBuildingsList extends
		AsyncTask<Void, Void, ArrayList<ItemBuildingList>> {
	OnLoadBuildingsListener interf = null;
	private File spatialDbFile = null;
	Database db = null;
	private final String TAG = "AsyncLoadBuildingsList";
	File ExternalDirectory = null;
	Context context = null;

	public AsyncLoadBuildingsList(Context context,
			OnLoadBuildingsListener interf) {
		this.interf = interf;
		this.context = context;
		ExternalDirectory = this.context.getExternalFilesDir(null);
		spatialDbFile = new File(ExternalDirectory.getPath() + File.separator
				+ this.context.getString(R.string.dbname));
	}

	@Override
	protected ArrayList<ItemBuildingList> doInBackground(Void... params) {
		db = connect();

		if (db != null) {
			Stmt stmt = null;
			ArrayList<ItemBuildingList> datas = new ArrayList<ItemBuildingList>();

			// Rows come from roads joined to unidades on idr=idu. Rows with a null name, a name
			// containing Unknown, a null idr or id 0 are dropped, and the rest are sorted by name.
			// The column order name, idr, node_to must match the column_string and column_int
			// reads below.
			String query = "select r.name,r.idr,r.node_to from roads r,unidades u "
					+ "where r.name IS NOT NULL AND r.name not like '%Unknown%' AND r.idr IS NOT NULL AND r.id!=0 and r.idr=u.idu ORDER BY r.name;";

			try {
				stmt = db.prepare(query);
				if (stmt != null) {
					if (stmt.column_count() > 0) {
						while (stmt.step()) {

							ItemBuildingList i = new ItemBuildingList();

							String nameStr = stmt.column_string(0).trim();
							int id = stmt.column_int(1);
							int node_to = stmt.column_int(2);
							i.setName(nameStr);
							i.setId(id);
							i.setNode_to(node_to);

							datas.add(i);
						}

					}
				}

				return datas;

			} catch (Exception e) {

				Log.e(TAG, e.toString());

			} finally {
				try {
					if (stmt != null) {

						stmt.close();
					}
					if (db != null) {
						db.close();
						Log.i(TAG, "close db");
					}

				} catch (jsqlite.Exception e) {

					e.printStackTrace();
				}

			}

		}

		return null;

	}

	@Override
	protected void onPostExecute(ArrayList<ItemBuildingList> listbuildings) {
		interf.onLoaded(listbuildings);
	}

	private Database connect() {
		if (spatialDbFile.exists() && spatialDbFile.length() > 0
				&& spatialDbFile.canRead()) {
			try {
				db = new Database();
				// read-write | create
				db.open(spatialDbFile.getAbsolutePath(), 6);
				return db;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}
		}

		return null;
	}

}
