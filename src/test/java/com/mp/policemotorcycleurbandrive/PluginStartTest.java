/*
 * Starts both plugins the way a game would, once with the install-time grants and once without,
 * and checks whether they come up. With the grants, no toast appears, the ad plugin's first code
 * arrives, and GCM registration returns an id. Without them, a toast names the undeclared INTERNET
 * permission and neither plugin sends anything.
 */
package com.mp.policemotorcycleurbandrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvivan.u3d.plugins.google.admob.AdmobAds;
import com.evvivan.u3d.plugins.nativetools.gcm.GcmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {

	private void startPlugins(boolean installGrants) throws Exception {
		TestGame.start(installGrants);
		AdmobAds.getInstance().configureIds("banner", "interstitial", false);
		AdmobAds.getInstance().loadBanner(1, 0, 0, false, "", 0);
		GcmManager.getInstance().initialize(new String[]{"123"}, true, null);
		// One settle lets the banner load and the registration both finish before any message is
		// read.
		UnityHostExample.settle();
	}

	@Test
	public void pluginsComeUpUnderTheManifestWithTheInstallGrants() throws Exception {
		startPlugins(true);
		assertNull(ShadowToast.getLatestToast());
		assertEquals("a", TestGame.messages("AdmobAdAgent").get(0));
		assertTrue(TestGame.messages("NativeGCMAgent").get(0).startsWith("a APA91"));
	}

	@Test
	public void pluginsStayOffWithoutThePermissions() throws Exception {
		startPlugins(false);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\"android.permission.INTERNET\" is not declared"));
		assertTrue(TestGame.messages("AdmobAdAgent").isEmpty());
		assertTrue(TestGame.messages("NativeGCMAgent").isEmpty());
	}
}
