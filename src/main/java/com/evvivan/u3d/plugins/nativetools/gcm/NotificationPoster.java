/*
 * Static helpers behind push notifications for a Unity app. A received notification goes straight
 * to Unity through UnitySendMessage when an activity is live, or is queued in shared preferences,
 * and may also be posted to the tray by a NotificationTask. Around that sit small utilities for
 * URL encoding, query strings, SHA-1 hex digests, image downloads and opening links on the UI
 * thread.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;

class NotificationPoster {

	/**
	 * Queries every ACTION_MAIN/CATEGORY_LAUNCHER activity and sorts them by display label, so the
	 * first one in this package wins. Returns null when none matches or the context is null.
	 */
	static String getLauncherActivityName(Context ctxt) {
		if (ctxt != null) {
			PackageManager pm = ctxt.getPackageManager();
			String packageName = ctxt.getPackageName();
			
	        Intent i = new Intent(Intent.ACTION_MAIN, null);
	        i.addCategory(Intent.CATEGORY_LAUNCHER);
	 
	        List<ResolveInfo> allApps = pm.queryIntentActivities(i, 0);
	        Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(pm));
	        for (ResolveInfo ri : allApps) {
	            if (ri.activityInfo.packageName.equals(packageName)) {
	                return ri.activityInfo.name;
	            }
	        }
		}
		return null;
	}
	
	/**
	 * Joins pairs as UTF-8 URL-encoded key=value with '&', e.g. ("a b","1"),("c","x&y") gives
	 * "a+b=1&c=x%26y". Pairs with a null name or value are skipped, so a list of only such pairs
	 * yields "", while a null or empty list yields null.
	 */
	static String buildQueryString(List<NameValuePair> params){
		if (params != null && params.size() != 0) {
			String query = "";
			for (int i = 0; i < params.size(); i++) {
				NameValuePair pair = params.get(i);
				if (pair != null){
					String key = pair.getName();
					String val = pair.getValue();
					if (key != null && val != null) {
						try {
							key = URLEncoder.encode(key, "utf-8");
							val = URLEncoder.encode(val, "utf-8");
							if (query.length() > 0)
								query = query + "&";
							query = query + key + "=" + val;
						} catch (UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			return query;
		}
		return null;
	}

	/**
	 * Convert an array of bytes to a hexadecimal string.
	 * 
	 * @param bytes array of bytes to convert
	 * @return hexadecimal string representation of the array of bytes
	 */
	static String toHex(byte[] bytes) {
		if (bytes != null) {
			char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'A', 'B', 'C', 'D', 'E', 'F' };
			// Each byte takes two characters, and masking with 0xFF makes negative bytes positive.
			// For example, -85 becomes 171, whose high nibble 10 and low nibble 11 give "AB",
			// lowercased to "ab".
			char[] b = new char[bytes.length * 2];
			for (int i = 0, c; i < bytes.length; i++) {
				c = bytes[i] & 0xFF;
				b[i * 2] = hex[c >>> 4];
				b[i * 2 + 1] = hex[c & 0x0f];
			}
			return new String(b).toLowerCase();
		}
		return null;
	}
	
	/**
	 * Builds a NotificationData with id 9999, the "app_icon" small icon, sound on and light and
	 * vibration off, and carries the link as params. Fields are trimmed, blanks become "", and the
	 * live Unity activity replaces the given context when there is one.
	 */
	static void showNotification(Context ctxt, String title, String text, String ticker, String largeIconUri, String linkurl){
		if (UnityPlayer.currentActivity != null)
			ctxt = UnityPlayer.currentActivity;
		
		if (ctxt != null) {
			String notif_title = isBlank(title) ? "" : title.trim();
			String notif_content = isBlank(text) ? "" : text.trim();
			String notif_ticker = isBlank(ticker) ? "" : ticker.trim();
			String notif_icon_uri = isBlank(largeIconUri) ? "" : largeIconUri.trim();
			
			NotificationData data = new NotificationData();
			data.context = ctxt;
			data.notifyId = 9999;
			data.smallIcon = "app_icon";
			data.largeIconUri = notif_icon_uri;
			data.title = notif_title;
			data.text = notif_content;
			data.params = linkurl;
			data.enableLight = false;
			data.lightColor = 0;
			data.enableSound = true;
			data.soundUri = null;
			data.enableVibrate = false;
			
			NotificationTask task = new NotificationTask();
			task.execute(data);
			
			// Blocks the caller until the task finishes or 60 seconds pass; interruption, failure
			// and timeout are all ignored.
			try {
				task.get(60, TimeUnit.SECONDS);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
			}
		}
	}
	
	static void handleNotification(Context context, String linkurl,	String title, String text, String ticker,
			String largeIconUri, String local){
		// Needs both a link and a context. With a live Unity activity the link goes straight to
		// Unity; otherwise it is appended to a comma-separated list in preferences for later
		// pickup, e.g. stored "a" plus "b" becomes "a,b".
		if (linkurl != null && context != null) {
			if (UnityPlayer.currentActivity != null) {
				notifyReceived(linkurl);
			} else {
				SharedPreferences sp = context.getSharedPreferences(GcmConstants.PREFS_NAME, Context.MODE_PRIVATE);
				if (sp != null) {
					String received = sp.getString(GcmConstants.PREF_RECEIVED_NOTIFS, null);
					if (received == null) {
						received = linkurl;
					} else {
						received += ("," + linkurl);
					}
					
					SharedPreferences.Editor editor = sp.edit();
					if (editor != null) {
						editor.putString(GcmConstants.PREF_RECEIVED_NOTIFS, received);
						editor.commit();
					}
				}
			}
			
			// Only a local flag of "true" in any case or "1", after trimming, also posts a tray
			// notification.
			boolean isLocal = false;
			if (local != null) {
				String s = local.trim();
				isLocal = (s.equalsIgnoreCase("true") || s.equals("1"));
			}
			if (isLocal) {
				showNotification(context, title, text, ticker, largeIconUri, linkurl);
			}
		}
	}
	
	static void sendUnityMessage(String method, String message) {
		if (message == null) message = "";
		UnityPlayer.UnitySendMessage(GcmConstants.UNITY_OBJECT_NAME, method, message);
	}

	static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True only when both arrays have the same non-zero length and every item of a is non-blank
	 * and equals some item of b, ignoring case. Each item is searched for on its own, so
	 * a={"x","x"} with b={"X","y"} gives true.
	 */
	static boolean allMatchIgnoreCase(String[] a, String[] b) {
		boolean ret = false;
		if (a != null && b != null && a.length == b.length) {
			if (a.length == 0) return ret;
			for (int i = 0; i < a.length; i++) {
				String item = a[i];
				if (item == null || item.trim().length() <= 0) return ret;
				boolean found = false;
				for (int j = 0; j < b.length; j++) {
					String other = b[j];
					if (other != null && other.equalsIgnoreCase(item)){
						found = true;
					}
				}
				if (!found) return ret;
			}
			return true;
		}
		return ret;
	}

	/**
	 * Fetches and decodes an image with redirects followed and a 5-second connect timeout. A blank
	 * URL, any exception or undecodable data gives null. This is blocking network I/O, which
	 * Android rejects on the main thread.
	 */
	static Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		if (!isBlank(url)) {
			url = url.trim();
			try {
				URL imgurl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imgurl.openConnection(); 
				conn.setDoInput(true); 
				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(5000);//5 secs
				conn.connect(); 
				InputStream in = conn.getInputStream();
				bm = BitmapFactory.decodeStream(in);
				in.close();
				conn.disconnect();
			} catch (Exception e) { 
				e.printStackTrace();
				bm = null;
			}
		}
		return bm;
	}

	/**
	 * Returns the SHA-1 of the UTF-8 bytes as 40 lowercase hex characters via toHex, or null for
	 * null input or when no digest can be made.
	 */
	static String sha1(String str) {
		String out = null;
		if (str != null) {
			// init sha1
			MessageDigest sha1 = null;
			try {
				sha1 = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException nsae) {
				nsae.printStackTrace();
				sha1 = null;
			}
			if (sha1 != null) {
				sha1.reset();
				// digest
				byte[] output = null;
				try {
					output = sha1.digest(str.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					output = null;
				}
				if (output != null) {
					out = toHex(output);
				}
			}
		}
		return (out);
	}
	
	/**
	 * encode an http param string
	 */
	static String urlEncode(String str){
		// Null input or any encoding failure gives "" rather than null.
		String encoded = "";
		if (str != null) {
			try {
				encoded = URLEncoder.encode(str, "utf-8");
			} catch (Exception ex) {
				ex.printStackTrace();
				encoded = "";
			}
		}
		return ((encoded == null) ? "" : encoded);
	}

	/**
	 * decode an http param string
	 */
	static String urlDecode(String str){
		// Null input, or malformed escapes such as a lone "%" that URLDecoder rejects, give "".
		String decoded = "";
		if (str != null){
			try {
				decoded = URLDecoder.decode(str, "utf-8");
			} catch (Exception ex){
				ex.printStackTrace();
				decoded = "";
			}
		}
		return ((decoded == null) ? "" : decoded);
	}

	static void openUrl(String link_url){
        // Does nothing when there is no live Unity activity.
        if (UnityPlayer.currentActivity != null) {
		    UnityPlayer.currentActivity.runOnUiThread(new OpenUrlRunnable(link_url));
        }
	}
	
	static void notifyReceived(String param) {
		if (param == null) param = "";
		sendUnityMessage(GcmConstants.CALLBACK_NOTIFICATION, param);
	}
}
