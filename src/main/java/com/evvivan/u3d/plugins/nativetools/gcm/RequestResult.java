package com.evvivan.u3d.plugins.nativetools.gcm;

class RequestResult {
	final GcmManager owner;
	public String body;
	public int statusCode;
	public String requestId;
	public String error;
	
	RequestResult(GcmManager owner) {
		this.owner = owner;
		this.statusCode = 0;
		this.requestId = null;
		this.body = null;
		this.error = null;
	}
}
