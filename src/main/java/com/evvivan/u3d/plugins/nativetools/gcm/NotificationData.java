/*
 * Plain holder of what NotificationTask needs to build one notification. Numbers default to 0, and
 * a lightColor of 0 means no custom color.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.Context;

class NotificationData
{
	Context context = null;
	int notifyId = 0;
	
	String smallIcon = null;
	String largeIconUri = null;
	String title = null;
	String text = null;
	String params = null;
	
	boolean enableLight = false;
	int lightColor = 0;
	
	boolean enableSound = false;
	String soundUri = null;
	
	boolean enableVibrate = false;
}
