/*
 * Checks TouchMeManager's params files on their own; each file is named TOUCHME_ADS_ plus the key
 * plus .dat, in the files directory. The tests cover the first load, how saves merge, and recovery
 * from a file that holds no stored map. Each test uses its own key, so no test reads another's
 * file.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TouchMeManager's params files. */
@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstUseCreatesAnEmptyFile() {
		File file = new File(context.getFilesDir(), "TOUCHME_ADS_julia.dat");
		// The first load of an unknown key returns null but leaves an empty file behind, so the
		// second load returns an empty map.
		assertNull(TouchMeManager.loadParams(context, "julia"));
		assertTrue(file.exists());
		assertTrue(TouchMeManager.loadParams(context, "julia").isEmpty());
	}

	@Test
	public void saveMergesIntoWhatIsThere() {
		Map<String, Object> first = new HashMap<String, Object>();
		first.put("locked", true);
		first.put("stageNum", 1);
		// The second save carries only stageNum. The loaded map keeps locked from the first save
		// and takes stageNum from the second.
		TouchMeManager.saveParams(context, "anna", first);
		Map<String, Object> second = new HashMap<String, Object>();
		second.put("stageNum", 2);
		TouchMeManager.saveParams(context, "anna", second);
		Map<String, Object> read = TouchMeManager.loadParams(context, "anna");
		assertEquals(true, read.get("locked"));
		assertEquals(2, read.get("stageNum"));
	}

	@Test
	public void unreadableFileStartsOver() throws Exception {
		File file = new File(context.getFilesDir(), "TOUCHME_ADS_settings.dat");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Plain text stands where a stored map should be, so getMapFromFile returns null. A
			// save then replaces the file, and the load returns exactly the saved map.
			out.write("not a map".getBytes("US-ASCII"));
		}
		assertNull(TouchMeManager.getMapFromFile(file));
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("musicEnabled", false);
		TouchMeManager.saveParams(context, "settings", settings);
		assertEquals(settings, TouchMeManager.loadParams(context, "settings"));
	}
}
