package com.evvivan.u3d.plugins.nativetools.gcm;

class SendRegistrationRunnable implements Runnable {
	final GcmManager owner;
	private final String key;
	SendRegistrationRunnable(GcmManager owner, String key) {
		this.owner = owner;
		this.key = key;
	}
	public void run() {
		new HttpRequestTask(owner).execute(new RequestParams(owner, key, owner.postUrl));
	}
}
