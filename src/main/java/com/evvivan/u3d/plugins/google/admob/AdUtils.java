package com.evvivan.u3d.plugins.google.admob;

import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;
import java.security.MessageDigest;

class AdUtils {

	static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The id AdMob uses for a test device: the upper-case MD5 hex of the Android id.
	 */
	static String readDeviceId() {
		String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return md5(androidId == null ? "" : androidId);
	}

	/**
	 * Tied to this install: stored while ads are disabled and compared when they are checked.
	 */
	static String getAdDisabledKey() {
		return md5(UnityPlayer.currentActivity.getPackageName() + readDeviceId());
	}

	private static String md5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			return String.format("%032X", new BigInteger(1, digest));
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
