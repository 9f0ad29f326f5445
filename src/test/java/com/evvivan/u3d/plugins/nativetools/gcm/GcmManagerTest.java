/*
 * Robolectric tests for the push registration manager. They read the codes sent to NativeGCMAgent
 * and the manager's shared preferences, and they use a local HTTP server on a free port. The
 * server records the posted form fields and answers with a status the test can change. Tests call
 * initialize with different sender lists, registration flags and post URLs, and then check
 * registration, unregistration, sending, and each failure when posting the id.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;

import com.mp.policemotorcycleurbandrive.TestGame;
import com.mp.policemotorcycleurbandrive.UnityHostExample;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GcmManagerTest {
	private Activity activity;
	private GcmManager gcm;
	private HttpServer server;
	/**
	 * The handler reads this field on each request. A status of 200 answers with the body stored,
	 * and any other status answers with nope.
	 */
	private int status = 200;
	private final Map<String, String> form = new HashMap<String, String>();

	@Before
	public void startGame() throws Exception {
		activity = TestGame.start(true);
		gcm = GcmManager.getInstance();
		// Port 0 lets the system pick a free port, which url reads back from the server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is read as a single line of url-encoded pairs. Each pair is split on & and
			// =, and its value is decoded into the form map.
			String query = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=");
				form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			byte[] body = (status == 200 ? "stored" : "nope").getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/reg";
	}

	private List<String> messages() throws Exception {
		UnityHostExample.settle();
		return TestGame.messages("NativeGCMAgent");
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(GcmConstants.PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void initializeRegistersTheTrimmedSendersAndPostsTheId() throws Exception {
		// A known signature of bytes 01 02 lets the test recompute the signature hash in the
		// checksum.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[]{new Signature("0102")};
		// The padded and empty sender entries, and the padded URL, must come out trimmed, with the
		// empty entry dropped, giving the stored value 111,222.
		gcm.initialize(new String[]{" 111 ", "", "222"}, true, " " + url() + " ");
		List<String> sent = messages();

		String regId = prefs().getString(GcmConstants.PREF_REG_ID, null);
		assertEquals("111,222", prefs().getString(GcmConstants.PREF_REG_SENDERS, null));
		// The second code joins the registration id, the manager's separator and the server's
		// reply body.
		assertEquals(Arrays.asList("a " + regId, "g " + regId + gcm.getSeparator() + "stored"), sent);
		assertEquals(regId, form.get("regId"));
		String signatureHash = NotificationPoster.toHex(MessageDigest.getInstance("SHA").digest(new byte[]{1, 2}));
		// The expected checksum is the sha1 of the registration id, the package name, the SHA hex
		// of the signature, and the posted timestamp, concatenated in that order.
		assertEquals(NotificationPoster.sha1(regId + activity.getPackageName() + signatureHash + form.get("timestamp")),
				form.get("checksum"));
	}

	@Test
	public void startStartupViewRegistersOnDemandOnceForTheSameSenders() throws Exception {
		// With registration on start turned off, nothing is sent until startStartupView is called.
		gcm.initialize(new String[]{"111", "222"}, false, null);
		assertTrue(messages().isEmpty());

		gcm.startStartupView();
		List<String> sent = messages();
		assertEquals(Arrays.asList("a " + prefs().getString(GcmConstants.PREF_REG_ID, null)), sent);

		// The same senders in a different order count as already registered.
		gcm.initialize(new String[]{"222", "111"}, true, null);
		assertEquals("b DEVICE_ALREADY_REGISTERED", messages().get(1));

		// A changed sender set registers again and stores the new order.
		gcm.initialize(new String[]{"333", "111"}, true, null);
		assertTrue(messages().get(2).startsWith("a APA91"));
		assertEquals("333,111", prefs().getString(GcmConstants.PREF_REG_SENDERS, null));
	}

	@Test
	public void startDeeplinkListenerUnregistersAndClearsTheRegistration() throws Exception {
		gcm.initialize(new String[]{"111"}, true, null);
		messages();
		// Unregistering clears both the stored id and the sender list.
		gcm.startDeeplinkListener();

		assertEquals("c", messages().get(1));
		assertNull(prefs().getString(GcmConstants.PREF_REG_ID, null));
		assertNull(prefs().getString(GcmConstants.PREF_REG_SENDERS, null));
	}

	@Test
	public void sendMessageSendsThePayloadOnceRegistered() throws Exception {
		gcm.initialize(new String[]{"111"}, false, null);
		// Before any registration, sending fails with IO_EXCEPTION, and the message id m0 is
		// echoed back.
		gcm.sendMessage("", "m0", 60, "k=v");
		assertEquals("f m0|||IO_EXCEPTION", messages().get(0));

		gcm.startStartupView();
		messages();
		// A blank receiver falls back to the sender id, as the log shows. A bare w with no equals
		// sign becomes param0=w.
		gcm.sendMessage(" ", "m1", 60, "k=v&w");
		// A blank message id is rejected with INVALID_MESSAGEID and an empty id.
		gcm.sendMessage("999", " ", 60, "k=v");
		assertEquals(Arrays.asList("e m1", "f |||INVALID_MESSAGEID"), messages().subList(2, 4));

		String log = ShadowLog.getLogsForTag("GCM").get(0).msg;
		assertTrue(log, log.startsWith("send m1 to 111@gcm.googleapis.com ttl 60"));
		assertTrue(log, log.contains("k=v") && log.contains("param0=w"));
	}

	@Test
	public void postRegistrationToServerReportsEachFailure() throws Exception {
		gcm.initialize(new String[]{"111"}, false, null);
		// With no registration id yet, posting reports INVALID_REGISTRATION_ID.
		gcm.postRegistrationToServer();
		assertEquals("h |||INVALID_REGISTRATION_ID", messages().get(0));

		gcm.startStartupView();
		String regId = messages().get(1).substring(2);
		// Registered but with no URL configured, posting reports the missing URL.
		gcm.postRegistrationToServer();
		assertEquals("h " + regId + "|||INVALID_SERVER_RECEIVE_REG_DATA_URL", messages().get(2));

		// A 500 reply is reported with its status and body.
		status = 500;
		gcm.initialize(new String[]{"111"}, false, url());
		gcm.postRegistrationToServer();
		assertEquals("h " + regId + "|||HTTP 500 - nope", messages().get(3));

		// Once the server is stopped, the connection failure gets its own message.
		server.stop(0);
		gcm.postRegistrationToServer();
		assertEquals("h " + regId + "|||Failed to connect to server.", messages().get(4));
	}
}
