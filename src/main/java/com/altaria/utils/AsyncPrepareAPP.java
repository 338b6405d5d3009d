/*
 * Copies the map file and the spatial database out of the APK assets into the app's external files
 * directory, where AsyncRouting later opens the database. A file that already exists there is left
 * alone. Only a run where a file is missing does any copying. The listener's onPrepared receives
 * true when something went wrong and false on success.
 */
package com.altaria.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.altaria.ipnmap.OnPrepareConfigAPP;
import com.altaria.ipnmap.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AsyncPrepareAPP extends AsyncTask<Void, Void, Boolean> {

	Context context = null;
	OnPrepareConfigAPP interf = null;
	File ExternalDirectory = null;
	private File mapa = null;
	private File database = null;
	private final String TAG = "AsyncPrepareAPP";

	public AsyncPrepareAPP(Context context, OnPrepareConfigAPP interf) {
		this.context = context;
		this.interf = interf;
		ExternalDirectory = context.getExternalFilesDir(null);
		// If the directory is unavailable or does not exist, both targets stay null and no copy is
		// attempted.
		if (ExternalDirectory != null && ExternalDirectory.exists()) {
			mapa = new File(ExternalDirectory.getPath() + File.separator + this.context.getString(R.string.mapname));
			database = new File(ExternalDirectory.getPath() + File.separator + this.context.getString(R.string.dbname));
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isError = false;
		// Copying needs MEDIA_MOUNTED; a read-only mount passes the read check but fails the write
		// check and counts as an error.
		if (isExternalStorageWritable() && isExternalStorageReadable()) {
				AssetManager assetManager = context.getAssets();
				InputStream inputStreamMapa = null;
				InputStream inputStreamDB = null;
				boolean copied = true;
			try {
				// Checking existence first skips assets already copied; a missing asset makes open
				// throw IOException, caught below as a failed copy.
				if (mapa != null && !mapa.exists()) {
					inputStreamMapa = assetManager.open(context.getString(R.string.mapname));
					boolean mapaCopied = copy(inputStreamMapa, mapa);
		            if(!mapaCopied) 
		                copied = false;
				}
				if (database != null && !database.exists()) {
					inputStreamDB = assetManager.open(context.getString(R.string.dbname));
		            boolean dbcopied = copy(inputStreamDB, database);
		            if(!dbcopied)
		            	 copied = false;	
				}
			} catch (IOException e) {
				e.printStackTrace();
				copied = false;
			} finally {
				// Cerrar streams
				try {
					if (inputStreamMapa != null)
						inputStreamMapa.close();
					if (inputStreamDB != null)
						inputStreamDB.close();
		        } catch (IOException e) { 
		        	e.printStackTrace();
		        }
			}
			if (!copied)
				isError = true;
		} else {
			isError = true;
		}
		// This flag is inverted: true means failure, false means both files are in place.
		return isError;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// This runs on the UI thread, so the listener may touch views.
		interf.onPrepared(result);
	}

	/**
	 * Closes both streams whatever happens. On an IO error it returns false and deletes dst, so a
	 * partly written file is not taken for a copy on the next launch.
	 */
	public boolean copy(InputStream in, File dst) {

		OutputStream out = null;
		try {

			out = new FileOutputStream(dst);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop. Each pass writes only the len
			// bytes read, so a short last chunk of, say, 300 bytes writes 300, not 1024.
			while ((len = in.read(buf)) > 0) {
				// write it
				out.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
			// Here dst could not be opened for writing, so nothing was written and it is not
			// deleted.
			Log.e(TAG, e.toString());
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			dst.delete();
			return false;
		} finally {
			try {
		        if (in != null)
		            in.close();
		        if (out != null)
		            out.close();
		    } catch (IOException e) { 
		    	e.printStackTrace();
		   	}
		}
		return true;
	}

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
}
