/*
 * Drives ConfigActivity through AppHarness: each test first lays out the device's storage, then
 * launches from the launcher intent and checks the files in the app's external files directory,
 * the latest toast and whether MainActivity is started. Together the tests pin down the first-run
 * copy of campus.map and campus.sqlite from the assets, the removal of mapa.map and ipn.sqlite,
 * keeping files already present, a failed copy on unmounted or unusable storage, and the refused
 * back key.
 */
package com.altaria.ipnmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.altaria.utils.AsyncPrepareAPP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	@Test
	public void firstRunReplacesOldFilesWithTheAssetsAndOpensTheMap() throws Exception {
		File dir = AppHarness.prepareDevice(true);
		assertTrue(new File(dir, "mapa.map").createNewFile());
		assertTrue(new File(dir, "ipn.sqlite").createNewFile());
		ConfigActivity activity = AppHarness.launch().get();
		ImageView splash = (ImageView) activity.findViewById(R.id.imageview);
		// launch idles 3000 ms, past the 15 frames of 140 ms, so the last frame, ipn_splash_15, is
		// the one left showing.
		assertEquals(R.drawable.ipn_splash_15, shadowOf(splash.getDrawable()).getCreatedFromResId());
		assertFalse(new File(dir, "mapa.map").exists());
		assertFalse(new File(dir, "ipn.sqlite").exists());
		assertArrayEquals(asset("campus.map"), Files.readAllBytes(new File(dir, "campus.map").toPath()));
		assertArrayEquals(asset("campus.sqlite"), Files.readAllBytes(new File(dir, "campus.sqlite").toPath()));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void filesAlreadyThereAreKept() throws Exception {
		File dir = AppHarness.prepareDevice(true);
		Files.write(new File(dir, "campus.map").toPath(), new byte[] {1});
		Files.write(new File(dir, "campus.sqlite").toPath(), new byte[] {2});
		ConfigActivity activity = AppHarness.launch().get();
		// A length of 1 shows the one-byte file was kept rather than overwritten by the asset, and
		// the map still opens.
		assertEquals(1, new File(dir, "campus.map").length());
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aCopyThatFailsMidwayLeavesNoPartFile() {
		File dst = new File(AppHarness.prepareDevice(true), "campus.sqlite");
		// Returns ten bytes of 1, then throws on the eleventh read, so the failure comes after
		// some data has already been read.
		InputStream failing = new InputStream() {
			int read = 0;

			@Override
			public int read() throws IOException {
				if (read++ < 10) {
					return 1;
				}
				throw new IOException("No space left on device");
			}
		};
		// copy is called straight on the task, not through execute, and must both return false and
		// leave no file at dst.
		assertFalse(new AsyncPrepareAPP(RuntimeEnvironment.getApplication(), null).copy(failing, dst));
		assertFalse(dst.exists());
	}

	@Test
	public void withoutExternalFilesDirectoryItWarnsAndStays() throws Exception {
		File dir = AppHarness.prepareDevice(true);
		// The directory has to go first, since its parent can only be deleted once it is empty.
		dir.delete();
		// Android/data is a plain file, so the app's directory can't be made.
		assertTrue(dir.getParentFile().delete() && dir.getParentFile().createNewFile());
		ConfigActivity activity = AppHarness.launch().get();
		// The copy fails with this message, no MainActivity is started and the activity stays
		// open.
		assertEquals("No fue posible mover el mapa ó la bd", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unmountedStorageFailsTheCopy() {
		// With the storage state set to MEDIA_REMOVED the copy fails with the same message as an
		// unusable directory.
		AppHarness.prepareDevice(false);
		ConfigActivity activity = AppHarness.launch().get();
		assertEquals("No fue posible mover el mapa ó la bd", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backIsRefused() {
		AppHarness.prepareDevice(true);
		ConfigActivity activity = AppHarness.launch().get();
		// Back is answered with the noback string as a toast.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.noback), ShadowToast.getTextOfLatestToast());
	}

	private static byte[] asset(String name) throws Exception {
		// Reads the whole asset into memory so it can be compared byte for byte with the copied
		// file.
		return RuntimeEnvironment.getApplication().getAssets().open(name).readAllBytes();
	}
}
