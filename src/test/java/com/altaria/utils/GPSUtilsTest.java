/*
 * Runs GPSUtils.isBetterLocation under Robolectric on hand-built fixes against one reference fix:
 * a gap over two minutes decides by time alone, and inside it accuracy, recency and provider
 * decide.
 */
package com.altaria.utils;

import static org.junit.Assert.*;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPSUtilsTest {
	private final GPSUtils utils = new GPSUtils(RuntimeEnvironment.getApplication());
	private final Location current = fix("gps", 30, 600_000);

	@Test
	public void anyFixBeatsNoneAndTwoMinutesOutweighAccuracy() {
		assertTrue(utils.isBetterLocation(fix("gps", 900, 0), null));
		// 121 000 ms is just past two minutes, so time alone decides either way.
		assertTrue(utils.isBetterLocation(fix("network", 900, 600_000 + 121_000), current));
		assertFalse(utils.isBetterLocation(fix("gps", 5, 600_000 - 121_000), current));
		// Within the two minutes, a much worse fix does not replace a good one.
		assertFalse(utils.isBetterLocation(fix("gps", 500, 600_000 + 5_000), current));
	}

	@Test
	public void withinTheWindowAccuracyAndProviderDecide() {
		// A fix one minute older still wins, on 10 m accuracy against 30 m.
		assertTrue(utils.isBetterLocation(fix("network", 10, 600_000 - 60_000), current));
		assertTrue(utils.isBetterLocation(fix("network", 30, 600_000 + 1_000), current));
		assertFalse(utils.isBetterLocation(fix("gps", 30, 600_000 - 1_000), current));
		// A newer fix 170 m less accurate from the same provider wins. One 210 m less accurate
		// (next line) loses, and so does one from another provider (the line after).
		assertTrue(utils.isBetterLocation(fix("gps", 200, 600_000 + 1_000), current));
		assertFalse(utils.isBetterLocation(fix("gps", 240, 600_000 + 1_000), current));
		assertFalse(utils.isBetterLocation(fix("network", 200, 600_000 + 1_000), current));
	}

	private static Location fix(String provider, float accuracy, long time) {
		Location location = new Location(provider);
		location.setAccuracy(accuracy);
		location.setTime(time);
		return location;
	}
}
