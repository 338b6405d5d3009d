/*
 * Collects the distinct non-blank extrainfo categories of the units in the spatial database on a
 * background thread and passes them, sorted, to a listener on the UI thread. connect opens the
 * file only if it exists, is non-empty and is readable. doInBackground runs the query and closes
 * the statement and the database in finally. It returns null on any failure, so the listener must
 * accept null as well as an empty list.
 */
package com.altaria.ipnmap;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import jsqlite.Database;
import jsqlite.Stmt;

public class AsyncLoadDatasMenu extends
		AsyncTask<Void, Void, ArrayList<String>> {

	private final String TAG = "AsyncLoadDatasMenu";
	private File spatialDbFile = null;
	Database db = null;
	Context context = null;
	File ExternalDirectory = null;
	OnPreparedItemsOnMapListener interf;

	public AsyncLoadDatasMenu(Context context, OnPreparedItemsOnMapListener i) {
		this.interf = i;
		this.context = context;
		ExternalDirectory = this.context.getExternalFilesDir(null);
		spatialDbFile = new File(ExternalDirectory.getPath() + File.separator
				+ this.context.getString(R.string.dbname));
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params) {

		db = connect();

		if (db != null) {
			// hacemos una consulta a la db, hasta q sea vacio recorremos los
			// datos pasandolos a items de la lista
			Stmt stmt = null;
			ArrayList<String> datas = new ArrayList<String>();

			// Values are kept as stored, so each one equals the extrainfo that the category search
			// compares with =.
			String query = "SELECT DISTINCT extrainfo from unidades where RTRIM(extrainfo)!='';";

			try {
				stmt = db.prepare(query);
				if (stmt != null) {
					if (stmt.column_count() > 0) {
						while (stmt.step()) {
							String nomeStr = stmt.column_string(0);

							datas.add(nomeStr);
						}

						// Collections.sort uses String.compareTo, so the order is case-sensitive:
						// "Zoo" sorts before "aula" because uppercase letters have lower code
						// points.
						Collections.sort(datas);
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
	protected void onPostExecute(ArrayList<String> arrayList) {
		interf.OnPreparedItemsOnMap(arrayList);
	}

	/**
	 * Returns null without opening anything when the file is missing, empty or unreadable, and
	 * also returns null when opening fails; doInBackground treats null as no data.
	 */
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
