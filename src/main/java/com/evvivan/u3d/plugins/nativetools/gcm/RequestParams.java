/*
 * Carries the registration id and target URL that HttpRequestTask passes to
 * GcmManager.sendRequest.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class RequestParams {
	final GcmManager manager;
	public String registrationId;
	public String postUrl;

	public RequestParams(GcmManager manager, String registrationId, String postUrl) {
		this.manager = manager;
		
		this.registrationId = registrationId;
		this.postUrl = postUrl;
	}
}
