/*
 * Checks that a device id set through AppData survives a fresh load from shared memory, alongside
 * the app version, OS version and MAC address it reports, and that clearing memory leaves an empty
 * id.
 */
package com.galviNix.homeClasses;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

	@Test
	public void theDeviceIdIsKeptInSharedMemoryBesideTheDataOfTheDeviceAndTheApp() {
		MainView view = AppLauncher.launchMainView().get();
		AppData.loadFromMemory(view).setDeviceId("17");
		AppData data = AppData.loadFromMemory(view);
		assertEquals("17", data.getDeviceId());
		assertEquals("2.7", data.getAppVersion());
		assertEquals("35", data.getOsVersion());
		assertEquals("02:00:00:00:00:00", data.getMacAddress());
		AppData.clearMemory(view);
		assertEquals("", AppData.loadFromMemory(view).getDeviceId());
	}
}
