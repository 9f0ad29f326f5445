/*
 * Opens a non-blank URL through an ACTION_VIEW intent started from Unity's current activity;
 * openUrl posts it to the UI thread.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

class OpenUrlRunnable implements Runnable {
	private final String url;
	OpenUrlRunnable(String url) { 
		this.url = url;
	}
	public void run() { 
		if (url != null && !url.trim().equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			UnityPlayer.currentActivity.startActivity(intent);
		}
	}
}
