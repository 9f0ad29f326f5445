/*
 * Robolectric tests that drive the AdMob plugin through its public calls. They check the codes it
 * sends to AdmobAdAgent, the load requests logged under the Ads tag, and the banner's pixel
 * bounds. Each test starts the test game, takes the plugin singleton, and configures unit ids
 * before acting. The helpers settle the host's pending work before reading messages or measuring
 * views, so posted and delayed tasks have run by the time anything is checked.
 */
package com.evvivan.u3d.plugins.google.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.mp.policemotorcycleurbandrive.TestGame;
import com.mp.policemotorcycleurbandrive.UnityHostExample;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The xhdpi qualifier gives a density of 2, and every pixel figure below assumes it. For example,
 * size 1 measures 640 by 100 pixels, which is 320 by 50 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdmobAdsTest {
	private Activity activity;
	private AdmobAds ads;

	@Before
	public void startGame() throws Exception {
		activity = TestGame.start(true);
		ads = AdmobAds.getInstance();
		ads.configureIds("banner-1", "interstitial-1", false);
	}

	private List<String> messages() throws Exception {
		UnityHostExample.settle();
		return TestGame.messages("AdmobAdAgent");
	}

	/**
	 * The last log entry under the Ads tag summarizes the most recent load request. This fails
	 * with an index error if nothing has been logged yet.
	 */
	private String lastLoad() {
		List<ShadowLog.LogItem> loads = ShadowLog.getLogsForTag("Ads");
		return loads.get(loads.size() - 1).msg;
	}

	/**
	 * The view is settled first, so its left, top, width and height come from a finished layout
	 * pass.
	 */
	private void assertBannerAt(int left, int top, int width, int height) throws Exception {
		UnityHostExample.settle();
		View banner = ads.bannerView;
		assertEquals(Arrays.asList(left, top, width, height),
				Arrays.asList(banner.getLeft(), banner.getTop(), banner.getWidth(), banner.getHeight()));
	}

	@Test
	public void adsAreOffWhenTheAdActivityIsNotDeclared() throws Exception {
		TestGame.start(true);
		// The AdActivity declaration is removed after the game starts, so the banner load must be
		// refused with a toast and no codes.
		shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, "com.google.android.gms.ads.AdActivity"));
		ads = AdmobAds.getInstance();
		ads.configureIds("banner-1", "interstitial-1", false);
		ads.loadBanner(1, 0, 0, false, "", 0);

		assertTrue(ShadowToast.getTextOfLatestToast().contains("Activity \"com.google.android.gms.ads.AdActivity\" is not declared"));
		assertTrue(messages().isEmpty());
	}

	@Test
	public void configuredIdsAreTrimmedAndTestModeNamesTheDevice() throws Exception {
		TestGame.start(true);
		ads = AdmobAds.getInstance();
		// No ids are configured yet, so both loads are rejected with toasts naming the invalid
		// unit id.
		ads.loadBanner(1, 0, 0, false, "", 0);
		assertEquals("Error: Invalid Banner Ad Unit ID.", ShadowToast.getTextOfLatestToast());
		ads.loadInterstitial("");
		assertEquals("Error: Invalid Interstitial Ad Unit ID.", ShadowToast.getTextOfLatestToast());

		// The padded ids show up trimmed in the log, and test mode adds the device id from
		// AdUtils.
		ads.configureIds(" banner-2 ", " interstitial-2 ", true);
		ads.loadBanner(1, 0, 0, false, "", 0);
		messages();
		assertEquals("load banner-2 testDevices=[" + AdUtils.readDeviceId() + "] extras=null", lastLoad());
		ads.setTestMode(false);
		ads.loadInterstitial("");
		messages();
		assertEquals("load interstitial-2 testDevices=[] extras=null", lastLoad());
	}

	@Test
	public void loadBannerPlacesItFromTheTopLeftInDpAfterTheDelay() throws Exception {
		ads.loadBanner(1, 10, 20, true, "k1=v1&k2=v2", 500);
		// With a 500 ms delay, nothing is reported until the main looper is advanced by that
		// amount.
		assertTrue(messages().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(Arrays.asList("a", "k"), messages());
		assertTrue(lastLoad(), lastLoad().contains("k1=v1") && lastLoad().contains("k2=v2"));
		// Offsets of 10 and 20 dp with offsetById true become 20 and 40 pixels, and size 1 is 640
		// by 100 pixels.
		assertBannerAt(20, 40, 640, 100);
	}

	@Test
	public void loadBannerByGravityOrOfACustomSize() throws Exception {
		// This gravity overload places size 2, which is 600 by 500 pixels, at the bottom right.
		// Its offsets of 5 and 7 stay in pixels, so the left edge is the screen width minus 5
		// minus 600.
		ads.loadBanner(2, 5, 7, Gravity.BOTTOM | Gravity.RIGHT, "");
		messages();
		View screen = ads.bannerLayout;
		assertBannerAt(screen.getWidth() - 5 - 600, screen.getHeight() - 7 - 500, 600, 500);

		// A custom size of 100 by 40 dp replaces the first banner and measures 200 by 80 pixels.
		// The codes from both loads accumulate.
		ads.loadBanner(1, 0, 0, 100, 40, false, "", 0);
		assertEquals(Arrays.asList("a", "k", "a", "k"), messages());
		assertBannerAt(0, 0, 200, 80);
	}

	@Test
	public void theBannerMovesToAPositionAndOffset() throws Exception {
		ads.loadBanner(1, 0, 0, false, "", 0);
		messages();
		ads.setBannerPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 9);
		// Horizontal centring with a top margin of 9 puts the top at 9. The left and right margins
		// are set equal, so the later offset of 30 keeps the banner centred and only the top moves
		// to 12.
		assertBannerAt((ads.bannerLayout.getWidth() - 640) / 2, 9, 640, 100);
		ads.setBannerOffset(30, 12);
		assertBannerAt((ads.bannerLayout.getWidth() - 640) / 2, 12, 640, 100);
	}

	@Test
	public void hideAndShowWaitForTheLoadedBanner() throws Exception {
		ads.loadBanner(1, 0, 0, false, "", 0);
		// This hide is issued before the load has settled, and the test expects it to add nothing
		// to the two codes from the load.
		ads.hideBanner();
		assertEquals(Arrays.asList("a", "k"), messages());

		ads.hideBanner();
		assertEquals(View.GONE, ads.bannerView.getVisibility());
		ads.showBanner();
		assertEquals(View.VISIBLE, ads.bannerView.getVisibility());
		assertEquals(Arrays.asList("a", "k", "l", "k"), messages());
	}

	@Test
	public void refreshReloadsAndDestroyRemovesTheBanner() throws Exception {
		ads.loadBanner(1, 0, 0, false, "", 0);
		messages();
		ads.refreshBanner();
		// Refreshing adds only a repeat of the first code.
		assertEquals(Arrays.asList("a", "k", "a"), messages());

		ads.destroyBanner();
		assertNull(ads.bannerView);
		// The whole decor view is searched, so no AdView may remain anywhere after the banner is
		// destroyed.
		assertTrue(TestGame.find(activity.getWindow().getDecorView(), AdView.class, new ArrayList<AdView>()).isEmpty());
	}

	@Test
	public void anInterstitialIsShownOncePerLoad() throws Exception {
		ads.loadInterstitial("");
		assertEquals(Arrays.asList("i"), messages());
		// The two shows come from a separate thread that the test joins. Only one show per loaded
		// interstitial yields the f and h codes.
		Thread unity = new Thread(new Runnable() {
			public void run() {
				ads.showInterstitial();
				ads.showInterstitial();
			}
		});
		unity.start();
		unity.join();
		assertEquals(Arrays.asList("i", "f", "h"), messages());
		ads.showInterstitial();
		// Once the loaded ad has been shown, a third show adds no code.
		assertEquals(3, messages().size());

		// Loading with show-after-loading repeats all three codes without an explicit show call.
		ads.loadInterstitial(true, "", 0);
		assertEquals(Arrays.asList("i", "f", "h", "i", "f", "h"), messages());
	}

	@Test
	public void aPendingInterstitialTakesTheBannersExtras() throws Exception {
		ads.loadBanner(1, 0, 0, false, "k1=v1", 0);
		messages();
		ads.showPendingInterstitial();

		assertEquals(Arrays.asList("a", "k", "i", "f", "h"), messages());
		// The pending interstitial's request carries the banner's k1=v1 extras.
		assertEquals("load interstitial-1 testDevices=[] extras=Bundle[{k1=v1}]", lastLoad());
	}

	@Test
	public void disabledAdsStayDisabledAcrossRestarts() throws Exception {
		// The disabled state must survive a game restart and reconfiguration. Each later load then
		// reports AD_IS_DISABLED, and no banner is created.
		ads.disableAds();
		TestGame.start(true);
		ads = AdmobAds.getInstance();
		ads.configureIds("banner-1", "interstitial-1", false);
		assertFalse(ads.isAdsEnabled());
		ads.loadBanner(1, 0, 0, false, "", 0);
		ads.loadInterstitial("");
		ads.loadInterstitial(true, "", 0);
		assertEquals(Arrays.asList("b AD_IS_DISABLED", "g AD_IS_DISABLED", "g AD_IS_DISABLED"), messages());
		assertNull(ads.bannerView);

		ads.enableAds();
		assertTrue(ads.isAdsEnabled());
		ads.loadBanner(1, 0, 0, false, "", 0);
		// Index 3 is the first code after the three disabled reports.
		assertEquals("a", messages().get(3));
	}

	@Test
	public void adSizeStringsAreInPixels() {
		// Ids 0 and 9 both give the screen width by 100. Id 9, beyond the listed sizes, is
		// expected to match id 0.
		String smart = activity.getResources().getDisplayMetrics().widthPixels + ",100";
		assertEquals(Arrays.asList(smart, "640,100", "600,500", "936,120", "1456,180", "320,1200", smart),
				Arrays.asList(ads.getAdSizeString(0), ads.getAdSizeString(1), ads.getAdSizeString(2), ads.getAdSizeString(3),
						ads.getAdSizeString(4), ads.getAdSizeString(5), ads.getAdSizeString(9)));
	}
}
