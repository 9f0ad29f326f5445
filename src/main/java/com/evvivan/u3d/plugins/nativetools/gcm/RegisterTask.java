package com.evvivan.u3d.plugins.nativetools.gcm;

import android.os.AsyncTask;

/**
 * Registers the sender ids off the main thread and reports on the main thread.
 */
class RegisterTask extends AsyncTask<String[], Integer, String> {
	final GcmManager agent;

	RegisterTask(GcmManager gcmManager) {
		agent = gcmManager;
	}

	@Override
	protected String doInBackground(String[]... args) {
		return agent.registerSenders(args[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means success and uses the registrationId that registering stored on the manager;
		// any non-null result is an error message.
		if(result == null) {
			if(agent.registrationId != null) {
				agent.onRegistered(agent.registrationId);
				// The id is posted to the server only when a post URL is configured.
				if(agent.postUrl != null) {
					new HttpRequestTask(agent).execute(new RequestParams(agent, agent.registrationId, agent.postUrl));
				}
			}
		}
		else {
			agent.onError(result);
		}
	}
}
