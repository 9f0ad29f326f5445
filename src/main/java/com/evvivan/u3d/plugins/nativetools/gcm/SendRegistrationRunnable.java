/*
 * Starts a new HttpRequestTask for the registration id. The post URL is read from the manager at
 * run time, not at construction.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class SendRegistrationRunnable implements Runnable {
	final GcmManager owner;
	private final String registrationId;
	SendRegistrationRunnable(GcmManager owner, String registrationId) {
		this.owner = owner;
		this.registrationId = registrationId;
	}
	public void run() {
		new HttpRequestTask(owner).execute(new RequestParams(owner, registrationId, owner.postUrl));
	}
}
