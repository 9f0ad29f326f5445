/*
 * Forwards each received broadcast to GCMService in the same package as a wakeful service start,
 * keeping a wake lock until the service completes the intent, and reports RESULT_OK.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GCMReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GCMService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
