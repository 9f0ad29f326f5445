/*
 * Builds and posts one system notification from a NotificationData off the UI thread, so the large
 * icon can be downloaded without blocking. Tapping the notification launches the app's launch
 * activity with the notifyId and decoded params as extras, the form GcmManager.onNewIntent reads.
 * The task's result is true once the notification is posted, and false for null data or no package
 * manager.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

class NotificationTask extends AsyncTask<NotificationData, Void, Boolean>
{
	private static boolean showNotification(NotificationData data)
	{
		boolean result = false;

		if (data != null)
		{
			// smallIcon
			int smallIconId = ResourceHelper.getResourceId(data.context, data.smallIcon, "drawable");
			// An unknown or missing icon name falls back to com_evvivan_notification_icon_small.
			// If that resource is missing too, no small icon is set.
			if (smallIconId <= 0)
				smallIconId = ResourceHelper.getResourceId(data.context, "com_evvivan_notification_icon_small", "drawable");
			
			// Init. notification builder
			NotificationCompat.Builder builder = new NotificationCompat.Builder(data.context).
							  setContentTitle(data.title).
							  setContentText(data.text);
			
			if (smallIconId > 0)
				builder.setSmallIcon(smallIconId);
			
			// lightColor
			boolean lightSet = false;
			// A color of 0 counts as unset. Lights then use the system default through
			// DEFAULT_LIGHTS below.
			if (data.enableLight && data.lightColor != 0)
			{
				builder.setLights(data.lightColor, GcmConstants.LIGHT_ON_MS, GcmConstants.LIGHT_OFF_MS);
				lightSet = true;
			}
			
			// largeIcon
			if (!NotificationPoster.isBlank(data.largeIconUri) &&
					(data.largeIconUri.startsWith("http://") 
					|| data.largeIconUri.startsWith("https://")))
			{
				// Only http and https URIs are downloaded. A failed download leaves the
				// notification without a large icon.
				Bitmap bitmap = NotificationPoster.downloadBitmap(data.largeIconUri);
				if (bitmap != null)
					builder.setLargeIcon(bitmap);
			}
			
			// soundUri
			boolean soundSet = false;
			if (data.enableSound)
			{
				if (!NotificationPoster.isBlank(data.soundUri))
				{
					Uri soundUri = Uri.parse(data.soundUri);
					if (soundUri != null)
					{
						builder.setSound(soundUri);
						soundSet = true;
					}
				}
			}
			
			// Default flags are ORed onto the built notification afterwards, so explicit light and
			// sound settings take priority. Defaults fill in only what is enabled but unset.
			Notification notification = builder.build();
			
			// enableVibrate
			if (data.enableVibrate)
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			
			// Checks
			if (data.enableLight && !lightSet)
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			if (data.enableSound && !soundSet)
				notification.defaults |= Notification.DEFAULT_SOUND;
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// Set intent and params
			PackageManager pm = data.context.getPackageManager();
			if (pm != null)
			{
				Intent launchIntent = pm.getLaunchIntentForPackage(data.context.getPackageName());
				Bundle extras = new Bundle();
				// notifyId is put first, and later params with that key in any letter case are
				// skipped, so they can't overwrite it.
				extras.putString(GcmConstants.KEY_NOTIFY_ID, String.valueOf(data.notifyId));
				
				if (data.params != null && data.params.length() > 0)
				{
					String[] params = data.params.split("&");
		    		for (int i=0; i<params.length; i++)
		    		{
		    			// Tokens without '=' are dropped, and only the text between the first and
		    			// second '=' is kept. For example, "a=1&b&c=x=y" yields a="1" and c="x".
		    			// Keys and values are trimmed, then URL-decoded.
		    			String[] param = params[i].split("=");
		    			if (param != null)
		    			{
		    				// Only 'k=v' tokens are used
			    			if (param.length > 1) 
			    			{
			    				String k = NotificationPoster.urlDecode(param[0].trim());
			    				String v = NotificationPoster.urlDecode(param[1].trim());
			    				if (k.length() > 0 &&  !k.equalsIgnoreCase(GcmConstants.KEY_NOTIFY_ID))
			    					extras.putString(k, v);
			    			}
		    			}
		    		}
				}
				
				launchIntent.putExtras(extras);
				// An action unique to notifyId, with notifyId also as the request code, keeps the
				// PendingIntents of different notifications apart. FLAG_UPDATE_CURRENT refreshes
				// the extras when the same ID is reused.
				launchIntent.setAction("com.evvivan.u3d.plugins.nativetools.notification.notify" + data.notifyId);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If the activity is already on top, SINGLE_TOP delivers the intent to its
				// onNewIntent instead of starting another instance.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notification.contentIntent = PendingIntent.getActivity(data.context, data.notifyId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				// Show
				NotificationManager nm = (NotificationManager)data.context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(data.notifyId, notification);
				
				result = true;
			}
		}
		
		return result;
	}
	
	protected Boolean showInBackground(NotificationData... params) 
	{
		// Only the first NotificationData is used.
		return showNotification(params[0]);
	}

	protected void onShowResult(Boolean result) 
	{
		super.onPostExecute(result);
	}
	
	@Override
	protected Boolean doInBackground(NotificationData... params) 
	{
		return showInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		onShowResult(result);
	}
}
