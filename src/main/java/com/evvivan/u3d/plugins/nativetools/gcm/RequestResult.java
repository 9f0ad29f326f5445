/*
 * Outcome of a registration post, read by HttpRequestTask. With every field left at its default,
 * it reports a connection failure.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class RequestResult {
	final GcmManager owner;
	public String body;
	public int statusCode;
	public String registrationId;
	public String error;
	
	RequestResult(GcmManager owner) {
		this.owner = owner;
		this.statusCode = 0;
		this.registrationId = null;
		this.body = null;
		this.error = null;
	}
}
