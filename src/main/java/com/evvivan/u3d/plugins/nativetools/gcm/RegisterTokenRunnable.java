package com.evvivan.u3d.plugins.nativetools.gcm;

class RegisterTokenRunnable implements Runnable {
	final GcmManager owner;
	RegisterTokenRunnable(GcmManager owner) {
		this.owner = owner;
	}
	public void run() {
		new UnregisterTask(owner).execute();
	}
}
