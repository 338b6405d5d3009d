package com.altaria.ipnmap;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Lays Robolectric's host out as a device has it (mounted storage holding the app's external
 * files directory, install-time permissions) and starts the app from its launcher activity.
 */
public class AppHarness {

	public static File prepareDevice(boolean mounted) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		File dir = app.getExternalFilesDir(null);
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath().getParent().getParent().getParent());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The app's AsyncTasks run as they are started; their results come on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return dir;
	}

	public static ActivityController<ConfigActivity> launch() {
		ActivityController<ConfigActivity> config = Robolectric.buildActivity(ConfigActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// 15 splash frames of 140 ms, then the first-run copy.
		idle(3000);
		return config;
	}

	/** Starts the app and opens the MainActivity that ConfigActivity starts. */
	public static ActivityController<MainActivity> startApp() {
		prepareDevice(true);
		Intent next = shadowOf(launch().get()).getNextStartedActivity();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle(1000);
		return main;
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Robolectric draws no frames: this runs the scrolling that ten frames' drawing runs. */
	public static void drawFrames(View view) {
		for (int i = 0; i < 10; i++) {
			view.computeScroll();
			idle(100);
		}
	}

	public static MapView mapView(MainActivity activity) {
		return (MapView) activity.findViewById(R.id.mapView);
	}

	public static TileRendererLayer tileLayer(MainActivity activity) {
		for (Layer layer : mapView(activity).getLayerManager().getLayers()) {
			if (layer instanceof TileRendererLayer) {
				return (TileRendererLayer) layer;
			}
		}
		return null;
	}

	/** The buildings' markers: the position and finish markers are plain Markers. */
	public static List<Marker> buildingMarkers(MainActivity activity) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Layer layer : mapView(activity).getLayerManager().getLayers()) {
			if (layer instanceof Marker && layer.getClass() != Marker.class) {
				markers.add((Marker) layer);
			}
		}
		return markers;
	}
}
