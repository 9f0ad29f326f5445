package com.evvivan.u3d.plugins.nativetools.gcm;

class SendMessageRunnable implements Runnable {
	final GcmManager owner;
	private final String[] data;
	private final String messageId;
	private final String to;
	private final long ttl;
	SendMessageRunnable(GcmManager owner, String messageId, String to, long ttl, String[] data) {
		this.owner = owner;
		this.messageId = messageId;
		this.to = to;
		this.ttl = ttl;
		this.data = data;
	}
	public void run() {
		new SendTask(owner).execute(new MessageParams(owner, messageId, to, ttl, data));
	}
}
