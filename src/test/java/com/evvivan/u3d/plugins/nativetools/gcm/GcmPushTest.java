/*
 * Robolectric tests that send push intents through the broadcast receiver and the intent service,
 * then check where the data ends up. Depending on the case, it becomes a query-string message to
 * the running game, a stored push delivered later when no activity is current, a posted system
 * notification for local pushes, or the deeplink page that a tapped notification opens over the
 * game.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.mp.policemotorcycleurbandrive.TestGame;
import com.mp.policemotorcycleurbandrive.UnityHostExample;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {
	private Activity activity;

	@Before
	public void startGame() throws Exception {
		activity = TestGame.start(true);
	}

	/** Android's part: the broadcast reaches GCMReceiver, which starts GCMService with the intent. */
	private void push(String... keyValues) throws Exception {
		// Setting the package limits the broadcast to this app. The extras come from the
		// alternating key and value arguments.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName());
		for (int i = 0; i < keyValues.length; i += 2)
			push.putExtra(keyValues[i], keyValues[i + 1]);
		activity.sendBroadcast(push);
		UnityHostExample.settle();
		// Robolectric only records the started service, so the test builds the intent service from
		// that intent and handles it directly.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(GCMService.class, started).create().handleIntent();
		// After handling, the service's wake lock must be released.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		UnityHostExample.settle();
	}

	@Test
	public void aPushReachesTheRunningGameAsAQuery() throws Exception {
		push("np_notif_title", "Hi there", "score", "1&2");
		String sent = TestGame.messages("NativeGCMAgent").get(0);
		// The pairs are compared as a set because their order is not fixed. substring(2) drops the
		// code and space, and the values arrive url-encoded, with the space as + and & as %26.
		assertEquals(new HashSet<String>(Arrays.asList("np_notif_title=Hi+there", "score=1%262")),
				new HashSet<String>(Arrays.asList(sent.substring(2).split("&", -1))));
	}

	@Test
	public void aPushWithoutTheGameIsKeptUntilProcessed() throws Exception {
		// With no current activity, the push is kept and sent with an i prefix only when
		// processReceivedNotifs runs.
		UnityPlayer.currentActivity = null;
		push("score", "7");
		assertTrue(TestGame.messages("NativeGCMAgent").isEmpty());

		UnityPlayer.currentActivity = activity;
		GcmManager.getInstance().processReceivedNotifs();
		assertEquals(Arrays.asList("i score=7"), TestGame.messages("NativeGCMAgent"));
	}

	@Test
	public void aLocalPushPostsANotificationThatOpensTheGame() throws Exception {
		// The server returns the small icon's PNG so the large icon download succeeds.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/com_evvivan_notification_icon_small.png"));
			exchange.sendResponseHeaders(200, png.length);
			OutputStream out = exchange.getResponseBody();
			out.write(png);
			out.close();
		});
		server.start();
		push("np_notif_title", "Title", "np_notif_message", "Text", "np_notif_local", "true",
				"np_notif_largeicon", "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png", "np_notif_deeplink", "http://a.b/c");
		// The server can stop here because push has already settled the download.
		server.stop(0);

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ResourceHelper.getResourceId(activity, "com_evvivan_notification_icon_small", "drawable"),
				notification.getSmallIcon().getResId());
		assertNotNull(notification.getLargeIcon());
		// The notification must cancel itself when tapped. Its tap intent opens
		// UnityPlayerActivity with the notify id and the deeplink.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("9999", tap.getStringExtra(GcmConstants.KEY_NOTIFY_ID));
		assertEquals("http://a.b/c", tap.getStringExtra(GcmConstants.KEY_NP_NOTIF_DEEPLINK));
	}

	private List<WebView> webViews() {
		return TestGame.find(activity.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>());
	}

	@Test
	public void aTappedNotificationOpensItsPageOverTheGame() throws Exception {
		Intent tap = new Intent().putExtra(GcmConstants.KEY_NOTIFY_ID, "9999")
				.putExtra(GcmConstants.KEY_NP_NOTIF_DEEPLINK, "http://a.b/first");
		// Before the manager is initialized, a tap only records the deeplink, and initialize opens
		// it.
		NPActivity.onResume(tap);
		assertTrue(webViews().isEmpty());

		GcmManager.getInstance().initialize(new String[]{"111"}, false, null);
		assertEquals("http://a.b/first", shadowOf(webViews().get(0)).getLastLoadedUrl());

		// A second tap reuses the single web view and loads the new URL into it.
		NPActivity.onResume(tap.putExtra(GcmConstants.KEY_NP_NOTIF_DEEPLINK, "http://a.b/second"));
		assertEquals(1, webViews().size());
		WebView page = webViews().get(0);
		assertEquals("http://a.b/second", shadowOf(page).getLastLoadedUrl());
		((CallbackListener) shadowOf(page).getJavascriptInterface("unity")).onCallback("close", "now");
		assertEquals(Arrays.asList("close now"), TestGame.messages("NativeGCMAgent"));

		GcmManager.getInstance().dismissDeeplink();
		assertTrue(webViews().isEmpty());
	}
}
