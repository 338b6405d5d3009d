package com.altaria.ipnmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	@Test
	public void firstRunCopiesAssetsAndOpensMap() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		File dir = activity.getExternalFilesDir(null);
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath().getParent().getParent().getParent());
		System.out.println("ext files " + dir + " ext " + Environment.getExternalStorageDirectory());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println(java.util.Arrays.toString(dir.list()));
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println(next);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.ListView l = main.findViewById(R.id.left_drawer);
		System.out.println(main.getActionBar().getTitle() + " " + ((org.mapsforge.map.android.view.MapView) main.findViewById(R.id.mapView)).getModel().mapViewPosition.getMapPosition() + " " + l.getAdapter().getCount() + " " + org.robolectric.util.ReflectionHelpers.getField(main, "boundingBox"));
	}
}
