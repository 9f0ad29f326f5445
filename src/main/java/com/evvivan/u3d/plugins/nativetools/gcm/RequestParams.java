package com.evvivan.u3d.plugins.nativetools.gcm;

class RequestParams {
	final GcmManager manager;
	public String action;
	public String data;

	public RequestParams(GcmManager manager, String action, String data) {
		this.manager = manager;
		this.action = null;
		this.data = null;
		
		this.action = action;
		this.data = data;
	}
}
