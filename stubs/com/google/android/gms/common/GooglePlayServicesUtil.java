// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (a device
// service, not served): this host has the services, so any context gets SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
