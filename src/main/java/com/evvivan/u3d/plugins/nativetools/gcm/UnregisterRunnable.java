/*
 * When run, starts an UnregisterTask for the owner with no arguments.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class UnregisterRunnable implements Runnable {
	final GcmManager owner;
	UnregisterRunnable(GcmManager owner) {
		this.owner = owner;
	}
	public void run() {
		new UnregisterTask(owner).execute();
	}
}
