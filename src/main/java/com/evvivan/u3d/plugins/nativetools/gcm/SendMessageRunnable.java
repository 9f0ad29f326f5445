/*
 * Defers an upstream message send: when run, it starts a new SendTask with MessageParams built
 * from the stored recipient, message id, time-to-live and data.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class SendMessageRunnable implements Runnable {
	final GcmManager owner;
	private final String[] data;
	private final String to;
	private final String messageId;
	private final long ttl;
	SendMessageRunnable(GcmManager owner, String to, String messageId, long ttl, String[] data) {
		this.owner = owner;
		this.to = to;
		this.messageId = messageId;
		this.ttl = ttl;
		this.data = data;
	}
	public void run() {
		new SendTask(owner).execute(new MessageParams(owner, to, messageId, ttl, data));
	}
}
