/*
 * Handles each wakeful intent on the IntentService worker thread. It walks every extra, picks out
 * the title, message, ticker, local and large-icon values by case-insensitive key, and builds a
 * URL-encoded "key=value&key=value" string of all extras except the wake-lock id. Both results go
 * to NotificationPoster.handleNotification, and completeWakefulIntent is called at the end to
 * release the wake lock.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class GCMService extends IntentService {
	/**
	 * Android creates services through a no-argument constructor, so this one must stay.
	 */
	public GCMService() {
		super(GCMService.class.getName());
	}

	public GCMService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && GoogleCloudMessaging.getInstance(this) != null) {
			Bundle extras = intent.getExtras();
			if(extras != null) {
				String messageValue = "";
				String tickerValue = "";
				String iconValue = "";
				String titleValue = "";
				String localValue = "";
				
				Set<String> keys = extras.keySet();
				if(keys != null && keys.size() > 0) {
					StringBuffer sb = new StringBuffer();
					String[] keySet = keys.toArray(new String[keys.size()]);
					if(keySet != null && keySet.length > 0) {
						for(int i=0;i<keySet.length;i++) {
							String key = keySet[i];
							if(key == null) continue;
							
							Object value = extras.get(key);
							if(value == null) continue;
							
							String valueString = String.valueOf(value);
							try
							{
								// WakefulBroadcastReceiver adds this extra to track its wake lock,
								// so it is left out of the payload.
								if(!key.equalsIgnoreCase("android.support.content.wakelockid")) {
									// A key matched here is still appended to the encoded string
									// below along with all the others.
									if(key.equalsIgnoreCase(GcmConstants.KEY_NP_NOTIF_TITLE)) {
										titleValue = valueString;
									}
									else if(key.equalsIgnoreCase(GcmConstants.KEY_NP_NOTIF_MESSAGE)) {
										messageValue = valueString;
									}
									else if(key.equalsIgnoreCase(GcmConstants.KEY_NP_NOTIF_TICKER)) {
										tickerValue = valueString;
									}
									else if(key.equalsIgnoreCase(GcmConstants.KEY_NP_NOTIF_LOCAL)) {
										localValue = valueString;
									}
									else if(key.equalsIgnoreCase(GcmConstants.KEY_NP_NOTIF_LARGEICON)) {
										iconValue = valueString;
									}
									// Example: key "title" with value "Hi there" is appended as
									// "title=Hi+there", because URLEncoder turns spaces into "+".
									key = URLEncoder.encode(key, "utf-8");
									valueString = URLEncoder.encode(valueString, "utf-8");
									if(sb.length() > 0) {
										sb.append("&");
									}
									sb.append(key + "=" + valueString);
								}
							}
							catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
						// Still called when every key was skipped, in which case the payload
						// string is empty.
						NotificationPoster.handleNotification(this, sb.toString(), titleValue, messageValue, tickerValue, iconValue, localValue);
					}
				}
			}
		}
		GCMReceiver.completeWakefulIntent(intent);
	}
}
