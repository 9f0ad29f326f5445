package com.evvivan.u3d.plugins.nativetools.gcm;

class RegisterTopicsRunnable implements Runnable {
	final GcmManager owner;
	RegisterTopicsRunnable(GcmManager owner) {
		this.owner = owner;
	}
	public void run() {
		new LoadTask(owner).execute(new String[][]{owner.senderIds.toArray(new String[owner.senderIds.size()])});
	}
}
