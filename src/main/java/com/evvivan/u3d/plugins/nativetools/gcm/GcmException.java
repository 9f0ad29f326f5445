/*
 * Checked exception for GCM failures, created with or without a message.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class GcmException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public GcmException()
	{
		super();
	}
	
	public GcmException(String message)
	{
		super(message);
	}
}
