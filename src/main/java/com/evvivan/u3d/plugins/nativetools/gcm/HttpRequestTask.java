/*
 * Posts a registration in the background through GcmManager.sendRequest, then on the UI thread
 * turns the RequestResult into a GcmManager success or error callback.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.os.AsyncTask;

class HttpRequestTask extends AsyncTask<RequestParams, Void, RequestResult> {
	final GcmManager owner;
	HttpRequestTask(GcmManager owner) {
		this.owner = owner;
	}
	protected RequestResult doRequest(RequestParams... params) {
		// Only the first parameter is sent; any further ones are ignored.
		return owner.sendRequest(params[0]);
	}
	protected void handleResponse(RequestResult result) {
		super.onPostExecute(result);
		// An error string takes priority. A body with status 200 reports success, and a body with
		// another status, e.g. 404, reports "HTTP 404 - body". No body means no connection, and a
		// null result reports nothing.
		if (result != null) {
			String id = (result.registrationId != null) ? result.registrationId : "";

			if (result.error != null) {
				GcmManager.getInstance().onPostError(id, result.error);
			} else if (result.body != null && result.statusCode == 200) {
				GcmManager.getInstance().onRegistrationPosted(id, result.body);
			} else if (result.body != null) {
				GcmManager.getInstance().onPostError(id, "HTTP " + result.statusCode + " - " + result.body);
			} else {
				GcmManager.getInstance().onPostError(id, "Failed to connect to server.");
			}
		}
	}
	protected RequestResult doInBackground(RequestParams... params) {
		return doRequest(params);
	}
	protected void onPostExecute(RequestResult result) {
		handleResponse(result);
	}
}
