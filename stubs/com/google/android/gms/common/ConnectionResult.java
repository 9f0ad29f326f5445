// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (a device
// service, not served): the one result code the plug-in reads.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
