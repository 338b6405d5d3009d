/*
 * Plays a 15-frame splash animation, then checks that the map and database files exist in the
 * app's external files directory before opening MainActivity. A main-thread Handler reposts
 * runnableCode every 140 ms, and count picks the frame from resource. On the run after the last
 * frame, files under the fixed names are deleted and the resource-named ones checked. If both
 * exist, onPrepared(false) opens MainActivity; otherwise ConfigApp prepares them in the
 * background, with this activity as the OnPrepareConfigAPP listener.
 */
package com.altaria.ipnmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class ConfigActivity extends Activity implements OnPrepareConfigAPP {

	final Handler handler = new Handler();
	/**
	 * Delay in milliseconds between frames, so the 15 frames take about 15 × 140 = 2100 ms.
	 */
	final int time = 140;
	/**
	 * Values 0 to 14 index a frame, and 15 triggers the file check.
	 */
	int count = 0;

	private ImageView imgview = null;

	private ArrayList<Integer> resource = null;

	private Runnable runnableCode = new Runnable() {
		@Override
		public void run() {

			// Only this branch reposts, so the animation loop stops once count reaches 15.
			if (count < 15) {
				imgview.setImageResource(resource.get(count));
				imgview.destroyDrawingCache();
				handler.postDelayed(runnableCode, time);
			}else{

				// A null or missing directory is reported through onPrepared(true).
				File ExternalDirectory = getExternalFilesDir(null);
				if (ExternalDirectory != null && ExternalDirectory.exists()) {
					File mapaOld = new File(ExternalDirectory.getPath()
							+ File.separator + "mapa.map");
					File databaseOld = new File(ExternalDirectory.getPath()
							+ File.separator + "ipn.sqlite");

					// Files named mapa.map and ipn.sqlite are removed before the check.
					if (mapaOld.exists()) {
						mapaOld.delete();
					}
					
					if(databaseOld.exists()){
						databaseOld.delete();
					}
					
					File mapa = new File(ExternalDirectory.getPath()
							+ File.separator + getString(R.string.mapname));

					File database = new File(ExternalDirectory.getPath()
							+ File.separator + getString(R.string.dbname));

					// Preparation is skipped only when both files are already present.
					if (mapa != null && mapa.exists() && database != null && database.exists()) {
						onPrepared(false);
					} else {
						// falta el mapa o la bd: se preparan en segundo plano
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								findViewById(R.id.pbar).setVisibility(View.VISIBLE);

							}
						});

						// Removes any pending frame post while preparation runs.
						handler.removeCallbacks(runnableCode);

						ConfigApp config = new ConfigApp();
						config.setApp(getApplicationContext(),
								ConfigActivity.this);
					}

				} else {
					onPrepared(true);
				}

			}
			
			// Runs after either branch, so after frame 14 the next run takes the file branch.
			count++;

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		imgview = (ImageView) findViewById(R.id.imageview);

		resource = new ArrayList<Integer>();

		resource.add(R.drawable.ipn_splash_1);
		resource.add(R.drawable.ipn_splash_2);
		resource.add(R.drawable.ipn_splash_3);
		resource.add(R.drawable.ipn_splash_4);
		resource.add(R.drawable.ipn_splash_5);
		resource.add(R.drawable.ipn_splash_6);
		resource.add(R.drawable.ipn_splash_7);
		resource.add(R.drawable.ipn_splash_8);
		resource.add(R.drawable.ipn_splash_9);
		resource.add(R.drawable.ipn_splash_10);
		resource.add(R.drawable.ipn_splash_11);
		resource.add(R.drawable.ipn_splash_12);
		resource.add(R.drawable.ipn_splash_13);
		resource.add(R.drawable.ipn_splash_14);
		resource.add(R.drawable.ipn_splash_15);

		handler.post(runnableCode);

	}

	@Override
	public void onPrepared(Boolean error) {
		// Finishing means Back cannot return here; on error the screen stays open with a toast.
		if (!error) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);

			ConfigActivity.this.finish();
		} else {
			Toast.makeText(getApplicationContext(),
					"No fue posible mover el mapa ó la bd", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Skipping super keeps Back from closing this screen.
		Toast.makeText(getApplicationContext(), getString(R.string.noback),
				Toast.LENGTH_SHORT).show();
	}

}
