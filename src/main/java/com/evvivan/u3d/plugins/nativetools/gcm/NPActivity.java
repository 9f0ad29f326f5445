/*
 * Passes the intent from an activity resume to the GcmManager singleton's onNewIntent.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.Intent;

public class NPActivity {

	public static void onResume(Intent intent) {
		GcmManager.getInstance().onNewIntent(intent);
	}
}
