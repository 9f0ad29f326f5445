/*
 * When run, sets the manager's messaging client from the static GcmManager.activity.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import com.google.android.gms.gcm.GoogleCloudMessaging;

class GcmInitRunnable implements Runnable {
	final GcmManager owner;
	GcmInitRunnable(GcmManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.gcm = GoogleCloudMessaging.getInstance(GcmManager.activity);
	}
}
