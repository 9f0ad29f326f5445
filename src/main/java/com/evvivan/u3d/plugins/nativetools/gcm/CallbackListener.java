/*
 * Lets JavaScript in a WebView pass a callback type and params straight to Unity through
 * NotificationPoster.sendUnityMessage.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.webkit.JavascriptInterface;

class CallbackListener
{
	@JavascriptInterface
	public void onCallback(String callbackType, String params)
	{
		NotificationPoster.sendUnityMessage(callbackType, params);
	}
}
