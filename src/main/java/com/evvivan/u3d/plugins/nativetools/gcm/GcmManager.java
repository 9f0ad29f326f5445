/*
 * Singleton that runs Google Cloud Messaging for a Unity app. It checks manifest and Play Services
 * prerequisites, registers and unregisters sender IDs, sends upstream messages, posts the
 * registration ID to an app server, and opens deeplinks from tapped notifications in a
 * WebViewController. Results reach Unity through NotificationPoster.sendUnityMessage as a
 * one-letter callback code plus a payload whose fields are joined by "|||". Registration state
 * lives both in fields and in a private SharedPreferences file, and the in-memory ID is preferred
 * when it is set. SendTask and UnregisterTask run sendMessageNow and unregister off the UI thread.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GcmManager 
{	
	/**
	 * Joins the fields of two-part callback payloads, e.g. "m1|||IO_EXCEPTION". getSeparator
	 * exposes it.
	 */
	private static final String SEPARATOR = "|||";
	
	private static GcmManager instance = null;
	
	/**
	 * Captured once when the class loads, so later changes to UnityPlayer.currentActivity are not
	 * seen here.
	 */
	static Activity activity = UnityPlayer.currentActivity;
	
	/**
	 * Set to false only by the constructor's first failing prerequisite. Every public entry point
	 * then returns early.
	 */
	private boolean available = true; // 'available' means it is ready to do what it is designed to do
	
	/**
	 * While this is null, sendMessageNow, registerSenders and unregister all report
	 * NOT_INITIALIZED.
	 */
	GoogleCloudMessaging gcm = null;
	/**
	 * Holds the trimmed, non-blank IDs from initialize. The first one is the fallback recipient in
	 * sendMessageNow.
	 */
	ArrayList<String> senderIds = new ArrayList<String>();
	
	/**
	 * In-memory ID from the last successful register. When it is null, postRegistrationToServer
	 * falls back to the ID stored in preferences.
	 */
	String registrationId = null;
	
	private boolean startOnLaunch = false;
	private WebViewController deeplinkView = null;
	
	/**
	 * Trimmed URL from initialize, or null. saveRegistration persists it and
	 * postRegistrationToServer requires it.
	 */
	String postUrl = null;
	
	private static boolean notifsLoaded = false;
	/**
	 * Deeplink from a notification tap that arrived before initialize ran. Only the latest one is
	 * kept.
	 */
	private String pendingDeeplink = null;
	
	/**
	 * Becomes true at the end of initialize. Until then, onNewIntent defers deeplinks instead of
	 * opening them.
	 */
	private boolean ready = false;
	
	/**
	 * Runs the prerequisite checks as one else-if chain, so the first missing item sets available
	 * to false and the remaining checks are skipped. Only a Play Services failure is reported to
	 * Unity, through onError. When every check passes, GcmInitRunnable is queued on the UI thread,
	 * so that work finishes after getInstance has returned.
	 */
	private GcmManager()
	{  
		// Check essential manifest declarations
		if (!ManifestChecks.checkMetaDataDeclared("com.google.android.gms.version", true, "GCM won't work"))
			available = false;
		else if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS)
		{
			// Report error
			onError("GOOGLE_PLAY_SERVICES_NOT_AVAILABLE");
			
			available = false;
		}
		else if (!ManifestChecks.checkPermissionDeclared("android.permission.INTERNET", true, "GCM won't work"))
			available = false;
		else if (!ManifestChecks.checkPermissionDeclared("android.permission.GET_ACCOUNTS", true, "GCM won't work"))
			available = false;
		else if (!ManifestChecks.checkPermissionDeclared("com.google.android.c2dm.permission.RECEIVE", true, "GCM won't work"))
			available = false;	
		else if (!ManifestChecks.checkPermissionDeclared(activity.getPackageName() + ".permission.C2D_MESSAGE", true, "GCM won't work"))
			available = false;	
		else if (!ManifestChecks.checkReceiverDeclared("com.evvivan.u3d.plugins.nativetools.gcm.GCMReceiver", true, "GCM won't work"))
			available = false;	
		
		if (available)
		{
			activity.runOnUiThread(new GcmInitRunnable(this));
		}
	}
	
	/**
	 * Performs the upstream send and reports through the returned SendResult instead of throwing.
	 * error stays null on success, and messageId is the trimmed ID, or "" when the params or ID
	 * are missing. Checks run in the order params, message ID, initialization, recipient, so null
	 * params give INVALID_PARAM even when GCM isn't ready.
	 */
	SendResult sendMessageNow(MessageParams params)
	{
		SendResult result = new SendResult(this);
		
		if (params == null)
		{
			result.error = "INVALID_PARAM";
			result.messageId = "";
		}
		else
		{
			String to = params.to;
			String messageId = params.messageId;
			long ttl = params.ttl;
			String[] data = params.data;
			
			// Check essential portions
			if (messageId == null || messageId.trim().length() == 0)
			{
				result.error = "INVALID_MESSAGEID";
				result.messageId = "";
			}
			else
			{
				result.messageId = messageId.trim();
			
				if ((!available) || gcm == null)
					result.error = "NOT_INITIALIZED";
				else
				{
					// A null or blank recipient falls back to the first ID from initialize. With
					// no stored IDs, INVALID_SENDERID follows.
					String senderId = to;
					if ((senderId == null || senderId.trim().length() == 0) && 
							(senderIds != null && senderIds.size() > 0))
					{
						// Set fallback senderId
						senderId = senderIds.get(0);
					}
					
					if (senderId == null || senderId.trim().length() == 0)
						result.error = "INVALID_SENDERID";
					else 
					{
						to = senderId.trim();
						
						Bundle payload = new Bundle();
			    		if (data != null && data.length > 0)
			    		{
			    			int paramIndex = 0;
			    			// Each non-null token becomes a payload entry. For example, {"a=1",
			    			// "hi", "b=x=y", "yo"} gives a="1", param0="hi", b="x=y", param1="yo".
			    			// A token like "k=" splits to just "k", so it is stored as a numbered
			    			// param rather than as an empty value.
			    			for (int i=0; i<=data.length - 1; i++)
			    			{
			    				if (data[i] != null)
			    				{
				    				String[] pairSplit = data[i].split("=");
				    				
				    				// Support 'k=v' and 'v' tokens
				    				if (pairSplit.length > 1) 
					    			{
				    					payload.putString(pairSplit[0], data[i].substring(pairSplit[0].length() + 1));
					    			}
					    			else if (pairSplit.length == 1) 
					    			{
					    				payload.putString("param" + String.valueOf(paramIndex), pairSplit[0]);
					    				paramIndex += 1;
					    			}
			    				}
			    			}
			    		}
			    		
			    		try 
			    		{
			    			gcm.send(to + "@gcm.googleapis.com", result.messageId, ttl, payload);
			    		} 
			    		catch (IOException e) 
			    		{
			    			e.printStackTrace();
			    			result.error = "IO_EXCEPTION";
			    		}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * POSTs the pairs encoded by NotificationPoster.buildQueryString and returns the status code
	 * and body. Any exception is printed, and the result is returned as its constructor left it.
	 */
	private RequestResult postForm(String urlStr, List<NameValuePair> nameValuePairs)
	{
		RequestResult result = new RequestResult(this);
       
        try
        {
        	String paramsStr = NotificationPoster.buildQueryString(nameValuePairs);
        	
    		URL url = new URL(urlStr);
    		
    		HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
    		urlConnection.setReadTimeout(GcmConstants.READ_TIMEOUT_MS);
    		urlConnection.setConnectTimeout(GcmConstants.CONNECT_TIMEOUT_MS);
    		urlConnection.setRequestMethod("POST");
    		urlConnection.setDoInput(true);
    		urlConnection.setDoOutput(true);
    		
    		// Starts source query connection
    		urlConnection.connect();
    		
    		// A null or empty query string sends no body at all.
    		if (paramsStr != null && paramsStr.length() > 0)
    		{
    			OutputStream out = urlConnection.getOutputStream();
    			if (out != null)
    			{
    				out.write(paramsStr.getBytes());
        			out.flush();
        			out.close();
    			}
    		}
    		
    		// Reads contents
    		int respCode =  urlConnection.getResponseCode();
    		
    		InputStream is = null;
    		// Codes of 400 and above are read from the error stream, so server error bodies still
    		// come back in result.body.
    		if (respCode < 400)
    			is = urlConnection.getInputStream();
    		else
    			is = urlConnection.getErrorStream();
    		
    		BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
    		String line;
    		StringBuffer buffer = new StringBuffer();
    		
    		// readLine drops line breaks, so a multi-line body is returned joined without
    		// separators.
    		while ( (line = bReader.readLine()) != null)
    			buffer.append(line);
    		
    		result.body = buffer.toString();
    		result.statusCode = respCode;
    		bReader.close();
    		urlConnection.disconnect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        
		return result;
	}
	
	/**
	 * Validates the registration data, then posts regId, a millisecond timestamp and a checksum to
	 * the given URL. A validation failure sets error and skips the request. A completed post
	 * copies the body and status code into the result.
	 */
	RequestResult sendRequest(RequestParams registrationData)
	{
		RequestResult result = new RequestResult(this);
		
		String regId = null;
		String postUrl = null;
		
		if (registrationData != null)
		{
			regId = registrationData.registrationId;
			postUrl = registrationData.postUrl;
		}
		
		if (regId == null || regId.trim().length() == 0)
			result.error = "Invalid registration ID.";
		else
		{
			// The ID is recorded before the URL check, so an "Invalid URL." result still names the
			// registration.
			result.registrationId = regId;
			
			// Unlike the ID, the URL is not trimmed here, so only null or empty is rejected.
			if (postUrl == null || postUrl.length() == 0)
				result.error = "Invalid URL.";
			else
			{
				// The checksum is NotificationPoster.sha1 over regId, package name, certificate
				// hash and timestamp, concatenated in that order. String.valueOf turns a null hash
				// into the text "null".
				String signatureHash = String.valueOf(getSignatureHash());
				String timestamp = String.valueOf(System.currentTimeMillis());
				String checksum = NotificationPoster.sha1(regId + activity.getPackageName() + signatureHash + timestamp);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("regId", String.valueOf(regId)));
				params.add(new BasicNameValuePair("timestamp", timestamp));
				params.add(new BasicNameValuePair("checksum", checksum));
				
				RequestResult postResult = postForm(postUrl, params);
				if (postResult != null)
				{
					result.body = postResult.body;
					result.statusCode = postResult.statusCode;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Stores a new registration: the ID, the comma-joined sender IDs, the current postUrl field, a
	 * posted flag of 0 and the app version code. Nothing is written when the ID is null or the
	 * sender list is empty.
	 */
	private void saveRegistration(String regId, String[] senderIds)
	{
		if (regId == null || senderIds == null || senderIds.length == 0)
		{
			// Invalid
		}	
		else
		{
			SharedPreferences prefs = activity.getSharedPreferences(GcmConstants.PREFS_NAME, Context.MODE_PRIVATE);
			if (prefs != null)
			{
				Editor editor = prefs.edit();
				if (editor != null)
				{
					// Sender IDs {"123", "456"} are stored as "123,456". hasSenders splits the
					// same string back on commas.
					String senderIdsStr = "";
					for (int i=0; i<senderIds.length; i++)
					{
						senderIdsStr += senderIds[i];
						if (i < senderIds.length - 1)
							senderIdsStr += ",";
					}
					
					editor.putString(GcmConstants.PREF_REG_ID, regId);
					editor.putString(GcmConstants.PREF_REG_SENDERS, senderIdsStr);
					// A null postUrl field leaves any previously stored URL in place.
					if (postUrl != null)
						editor.putString(GcmConstants.PREF_REG_POST_URL, postUrl);
					editor.putInt(GcmConstants.PREF_REG_POSTED, 0);
					editor.putInt(GcmConstants.PREF_REG_APP_VERSION, ManifestChecks.getVersionCode());
					
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Returns true only when a sender list is stored and NotificationPoster.allMatchIgnoreCase
	 * accepts it against the given IDs. Missing input or missing preferences give false.
	 */
	private boolean hasSenders(String[] senderIds)
	{
		boolean result = false;
		
		if (senderIds == null || senderIds.length == 0)
		{
			// Invalid
		}	
		else
		{
			SharedPreferences prefs = activity.getSharedPreferences(GcmConstants.PREFS_NAME, Context.MODE_PRIVATE);
			if (prefs != null)
			{
				String registeredSenderIdsStr = prefs.getString(GcmConstants.PREF_REG_SENDERS, null);
				if (registeredSenderIdsStr != null)
				{
					String[] registeredSenderIds = registeredSenderIdsStr.split(",");
					if (registeredSenderIds.length > 0)
					{
						result = NotificationPoster.allMatchIgnoreCase(registeredSenderIds, senderIds);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Registers the sender IDs with GCM and returns null on success or an error code. A stored
	 * list that matches returns DEVICE_ALREADY_REGISTERED without contacting GCM. Otherwise, any
	 * existing registration is dropped before registering.
	 */
	String registerSenders(String[] senderIds)
	{
		String error = null;
		
		// Check essential portions
		if (!available || gcm == null)
			error = "NOT_INITIALIZED";
		else
		{	
			if (senderIds == null || senderIds.length == 0)
				error = "INVALID_SENDERIDS";
			else 
			{
				// Cleared up front, so after any failure, including the already-registered case,
				// the in-memory ID is null and postRegistrationToServer uses the stored one.
				registrationId = null;
				
				if (hasSenders(senderIds))
					error = "DEVICE_ALREADY_REGISTERED";
				else
				{
					// Unregister first (Errors are ignored)
					try 
					{ 
						 gcm.unregister();
					}
					catch (Exception e)
					{
					}
					
					try 
					{
						// Only a non-null ID is persisted. A null return becomes
						// INVALID_REGISTRATIONID.
						registrationId = gcm.register(senderIds);
						
						if (registrationId != null)
							saveRegistration(registrationId, senderIds);
						else
							error = "INVALID_REGISTRATIONID";
					} 
					catch (IOException e) 
					{
						error = "IO_EXCEPTION";
						e.printStackTrace();
					}
				}
			}
		}
		
		return error;
	}
	
	/**
	 * Builds the single instance on the first call, which runs the prerequisite checks once. Later
	 * calls reuse it, even when it turned out unavailable.
	 */
	public static GcmManager getInstance()
	{
		if (instance == null)
			instance = new GcmManager();
		return instance;
	}
	
	/**
	 * Forgets the registration both in memory and in preferences. The stored app version code is
	 * left untouched.
	 */
	private void clearRegistration()
	{
		registrationId = null;
		
		SharedPreferences prefs = activity.getSharedPreferences(GcmConstants.PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			Editor editor = prefs.edit();
			if (editor != null)
			{
				// Putting null through the editor removes the key, so later getString calls return
				// their default.
				editor.putString(GcmConstants.PREF_REG_ID, null);
				editor.putString(GcmConstants.PREF_REG_SENDERS, null);
				editor.putString(GcmConstants.PREF_REG_POST_URL, null);
				editor.putInt(GcmConstants.PREF_REG_POSTED, 0);
				
				editor.commit();
			}
		}
	}
	
	private String loadRegistrationId()
	{
		String result = null;
		
		SharedPreferences prefs = activity.getSharedPreferences(GcmConstants.PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			result = prefs.getString(GcmConstants.PREF_REG_ID, null);
		}
		
		return result;
	}
	
	/**
	 * Returns the hex, via NotificationPoster.toHex, of a SHA-1 digest of the app's signing
	 * certificate. With several signatures each one overwrites the previous, so the last one wins.
	 * Any failure yields null.
	 */
	private String getSignatureHash()
	{
		String result = null;

		try 
		{
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) 
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				result = NotificationPoster.toHex(md.digest());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Unregisters from GCM and returns null on success or an error code. Stored data is cleared
	 * only after gcm.unregister returns, so an IOException leaves the saved registration in place.
	 */
	final String unregister()
	{
		String error = null;
		
		// Check essential portions
		if (!available || gcm == null)
			error = "NOT_INITIALIZED";
		else
		{				
			try
			{
				gcm.unregister();
				
				clearRegistration();
			} 
			catch (IOException e) 
			{
				error = "IO_EXCEPTION";
				e.printStackTrace();
			}
		}
		
		return error;
	}
	
	/**
	 * Reports each ID in the stored comma list to NotificationPoster.notifyReceived, e.g. "5,9"
	 * gives one call for "5" and one for "9". The list is then removed, so a later call finds
	 * nothing to report.
	 */
	private void flushReceivedNotifs()
	{
		SharedPreferences prefs = activity.getSharedPreferences(GcmConstants.PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			String notifsStr = prefs.getString(GcmConstants.PREF_RECEIVED_NOTIFS, null);
			if (notifsStr != null)
			{
				String[] notifs = notifsStr.split(",");
				
				for (int i=0; i<notifs.length; i++)
				{
					String notifId = notifs[i];
					if (notifId != null)
					{
						NotificationPoster.notifyReceived(notifId);
					}	
				}
				
				Editor editor = prefs.edit();
				if (editor != null)
				{
					editor.putString(GcmConstants.PREF_RECEIVED_NOTIFS, null);
					editor.commit();
				}
			}
		}
		
		// Set even when no list was stored.
		notifsLoaded = true;
	}
	
	// Getters
	
	GoogleCloudMessaging getGcm()
	{
		return gcm;
	}
	
	// Callbacks
	
	void onRegistered(String regId)
	{
		// A null ID becomes "", so the payload sent to Unity is never null.
		if (regId == null)
			regId = "";
		
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_REGISTERED, regId);
	}
	
	void onMessageSendError(String messageId, String error)
	{
		if (messageId == null)
			messageId = "";
		if (error == null)
			error = "";
		
		// Sends messageId and error joined by SEPARATOR, e.g. "m1|||IO_EXCEPTION".
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_MESSAGE_SEND_ERROR, messageId + SEPARATOR + error);
	}
	
	// Exposed Methods
	
	public void initialize(String[] senderIds, boolean startOnLaunch, String postUrl)
	{
		// When prerequisites failed, this returns at once, so ready stays false and any deeplink
		// from onNewIntent remains pending.
		if (!available)
			return;
		
		// Cleared first, so each call replaces the sender list. IDs are trimmed and blanks
		// dropped, e.g. {" 123 ", "", null} keeps only "123".
		this.senderIds.clear();
		
		if (senderIds != null && senderIds.length > 0)
		{
			for (int i=0; i<senderIds.length; i++)
			{
				String senderId = senderIds[i];
				if (senderId != null && senderId.trim().length() > 0)
    				this.senderIds.add(senderId.trim());
			}
		}
		
		if (postUrl != null && postUrl.trim().length() > 0)
			this.postUrl = postUrl.trim();
		else
			this.postUrl = null;
		
		this.startOnLaunch  = startOnLaunch;
		
		if (this.startOnLaunch)
		{
			// Queues a RegisterRunnable on the UI thread.
			startStartupView();
		}
		
		// Deeplink
		
		// Open pending deeplink view if any.
		if (pendingDeeplink != null)
		{
			// Opens the deeplink that onNewIntent held back because initialize hadn't run yet.
			deeplinkView = new WebViewController(activity);
			deeplinkView.showWebView(pendingDeeplink, 1f, 1f, 0, false, false);
			
			pendingDeeplink = null;
		}
		
		// Set ready
		ready = true;
	}
	
	/**
	 * Queues a RegisterRunnable on the UI thread. initialize calls this when startOnLaunch is
	 * true.
	 */
	public void startStartupView()
	{
		if (!available)
			return;
		
		activity.runOnUiThread(new RegisterRunnable(this));
	}
	
	/**
	 * Queues an UnregisterRunnable on the UI thread.
	 */
	public void startDeeplinkListener()
	{
		if (!available)
			return;
		
		activity.runOnUiThread(new UnregisterRunnable(this));
	}
	
	void onError(String error)
	{
		if (error == null)
			error = "";
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_ERROR, error);
	}
	void onRegistrationPosted(String registrationId, String response)
	{
		if (registrationId == null)
			registrationId = "";
		if (response == null)
			response = "";
		// Sends the ID and the server response joined by SEPARATOR.
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_REGISTRATION_POSTED, registrationId + SEPARATOR + response);
	}
	
	void onUnregisterError(String error)
	{
		if (error == null)
			error = "";
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_UNREGISTER_ERROR, error);
	}
	
	void onUnregistered()
	{
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_UNREGISTERED, "");
	}
	
	void onMessageSent(String messageId)
	{
		if (messageId == null)
			messageId = "";
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_MESSAGE_SENT, messageId);
	}
	
	/**
	 * Splits data on '&' into the tokens that sendMessageNow parses, e.g. "a=1&hi" gives {"a=1",
	 * "hi"}, and null gives an empty array. The send itself goes through a SendMessageRunnable on
	 * the UI thread.
	 */
	public void sendMessage(String recipientId,
			String messageId, long timeToLive, String data)
	{
		if (!available)
			return;
		
		String[] dataSplit = null;
		if (data == null)
			dataSplit = new String[]{};
		else
			dataSplit = data.split("&");
	
		activity.runOnUiThread(new SendMessageRunnable(this, recipientId, messageId, timeToLive, dataSplit));
	}
	
	/**
	 * Posts the registration to the URL given to initialize. The in-memory ID is used when set,
	 * otherwise the one stored in preferences. A missing ID or URL is reported through onPostError
	 * instead of posting.
	 */
	public void postRegistrationToServer()
	{
		if (!available)
			return;
		
		String regId = null;
		if (registrationId == null)
			regId = loadRegistrationId();
		else
			regId = registrationId;
			
		if (regId == null)
			onPostError("", "INVALID_REGISTRATION_ID");
		else
		{
	 		// This is the field set by initialize. The URL stored in preferences is not consulted
	 		// here.
	 		if (postUrl == null)
	 			onPostError(regId, "INVALID_SERVER_RECEIVE_REG_DATA_URL");
			else
				activity.runOnUiThread(new SendRegistrationRunnable(this, regId));
		}
	}

	void onPostError(String registrationId, String error)
	{
		if (registrationId == null)
			registrationId = "";
		if (error == null)
			error = "";
		NotificationPoster.sendUnityMessage(GcmConstants.CALLBACK_POST_ERROR, registrationId + SEPARATOR + error);
	}
	
	public void processReceivedNotifs()
	{
		flushReceivedNotifs();
	}
	
	/**
	 * Only clears the flag. flushReceivedNotifs sets it again.
	 */
	public void resetNotifsLoaded()
	{
		notifsLoaded = false;
	}
	
	/**
	 * Closes the current deeplink view but keeps the reference.
	 */
	public void dismissDeeplink()
	{
		if (deeplinkView != null)
		{
			deeplinkView.close();
		}
	}
	
	/**
	 * Handles an intent from a tapped notification. Only intents carrying the notifyId extra that
	 * NotificationTask adds are considered, and only their np_notif_deeplink extra is used. Before
	 * initialize has run, the link is kept for initialize to open. Afterwards, any open view is
	 * closed and the link opens in a new WebViewController.
	 */
	public void onNewIntent(Intent intent)
	{
		if (intent != null)
		{
			String notifyId = intent.getStringExtra(GcmConstants.KEY_NOTIFY_ID);
			
			if (notifyId != null)
			{
			    // Notification tapped.
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					// Handle params if needed
					String deeplink = extras.getString(GcmConstants.KEY_NP_NOTIF_DEEPLINK);
					if (deeplink != null)
					{
						if (!ready)
						{
							pendingDeeplink = deeplink;
						}
						else
						{
							if (deeplinkView != null)
								deeplinkView.close();
							
							deeplinkView = new WebViewController(activity);
							deeplinkView.showWebView(deeplink, 1f, 1f, 0, false, false);
						}
					}
				}
			}
		}
	}
	
	// Semi-private getters
	
	public String getSeparator()
	{
		return SEPARATOR;
	}
}
