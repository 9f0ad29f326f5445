/*
 * Holds an error code and message for a GcmManager, starting at 0 and null.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class ResultHolder {
	final GcmManager manager;
	public int errorCode;
	public String errorMessage;

	ResultHolder(GcmManager manager) {
		this.manager = manager;
		errorCode = 0;
		errorMessage = null;
	}
}
