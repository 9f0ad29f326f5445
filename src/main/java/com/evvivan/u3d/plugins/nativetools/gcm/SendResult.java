/*
 * Outcome of one upstream send: the message ID, and an error code that is null on success.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class SendResult
{
	final GcmManager owner;
	public String messageId;
	public String error;
	
	SendResult(GcmManager ownerManager)
	{
		owner = ownerManager;
		messageId = null;
		error = null;
	}
}
