/*
 * Opens a URL outside the app by starting an ACTION_VIEW activity from the controller's activity;
 * a null or blank URL does nothing.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.Intent;
import android.net.Uri;

class ExternalUrlRunnable implements Runnable {
	private final String url;
    final WebViewController owner;

	ExternalUrlRunnable(WebViewController owner, String url) { 
        this.owner = owner;
		this.url = url;
	}
	public void run() { 
		if (url != null && !url.trim().equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			owner.activity.startActivity(intent);
		}
	}
}
