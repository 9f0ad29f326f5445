/*
 * Runs GcmManager.unregister on a background thread. Then, on the UI thread, it reports a null
 * error as onUnregistered and any other code through onUnregisterError.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.os.AsyncTask;

class UnregisterTask extends AsyncTask<Void, Void, String>
{
	final GcmManager owner;
	
	UnregisterTask(GcmManager ownerManager)
	{
		super();
		
		owner = ownerManager;
	}
	
	protected String unregisterInBackground(Void... params) 
	{
		return owner.unregister();
	}

	protected void onUnregisterResult(String error) 
	{
		// A null string means the unregister succeeded.
		if (error == null)
			owner.onUnregistered();
		else
			owner.onUnregisterError(error);
	}
	
	@Override
	protected String doInBackground(Void... params) 
	{
		return unregisterInBackground(params);
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		onUnregisterResult(result);
	}
}
