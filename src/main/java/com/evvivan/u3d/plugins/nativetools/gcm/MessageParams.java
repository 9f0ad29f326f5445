/*
 * Holds one upstream message request: the owning manager, recipient, message ID, time to live, and
 * the data tokens that sendMessageNow parses.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class MessageParams
{
	final GcmManager owner;
	public String to;
	public String messageId;
	public long ttl;
	public String[] data;
	
	public MessageParams(GcmManager ownerManager,
			String to, String messageId, long ttl, String[] data)
	{
		owner = ownerManager;
		
		this.to = to;
		this.messageId = messageId;
		this.ttl = ttl;
		this.data = data;
	}
}
