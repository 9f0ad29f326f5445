package com.evvivan.u3d.plugins.nativetools.gcm;

class CallbackListener
{
	public void onCallback(String callbackType, String params)
	{
		
	}
}
