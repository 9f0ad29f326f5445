/*
 * Runs GcmManager.sendMessageNow for the first MessageParams on a background thread. Then, on the
 * UI thread, it reports the SendResult: onMessageSent when error is null, onMessageSendError
 * otherwise.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.os.AsyncTask;

class SendTask extends AsyncTask<MessageParams, Void, SendResult>
{
	final GcmManager owner;
	
	SendTask(GcmManager ownerManager)
	{
		super();
		
		owner = ownerManager;
	}
	
	protected SendResult sendInBackground(MessageParams... params) 
	{
		return owner.sendMessageNow(params[0]);
	}

	protected void onSendResult(SendResult result) 
	{
		// A null result reports nothing.
		if (result != null) 
		{
			if (result.error == null)
				owner.onMessageSent(result.messageId);
			else
				owner.onMessageSendError(result.messageId, result.error);
		}
	}
	
	@Override
	protected SendResult doInBackground(MessageParams... params) 
	{
		return sendInBackground(params);
	}
	
	@Override
	protected void onPostExecute(SendResult result) 
	{
		onSendResult(result);
	}
}
