/*
 * Starts a RegisterTask with the owner's sender ids copied into an array, which is passed as the
 * task's single argument.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class RegisterRunnable implements Runnable {
	final GcmManager owner;
	RegisterRunnable(GcmManager owner) {
		this.owner = owner;
	}
	public void run() {
		new RegisterTask(owner).execute(new String[][]{owner.senderIds.toArray(new String[owner.senderIds.size()])});
	}
}
