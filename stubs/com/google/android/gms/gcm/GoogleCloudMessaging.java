// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google's messaging service, not
// served): register hands out a token computed from the package name and the sender ids, and send
// is refused with an IOException while the app is not registered; sent messages are logged under
// the tag "GCM".
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class GoogleCloudMessaging {
	private final Context context;
	private String token;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("INVALID_SENDER");
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((context.getPackageName() + Arrays.toString(senderIds)).getBytes("UTF-8"));
			token = "APA91" + new BigInteger(1, hash).toString(36);
		} catch (Exception e) {
			throw new IOException(e);
		}
		return token;
	}

	public void unregister() throws IOException {
		token = null;
	}

	public void send(String to, String msgId, long timeToLive, Bundle data) throws IOException {
		if (token == null)
			throw new IOException("SERVICE_NOT_AVAILABLE");
		Log.i("GCM", "send " + msgId + " to " + to + " ttl " + timeToLive + " " + data);
	}
}
