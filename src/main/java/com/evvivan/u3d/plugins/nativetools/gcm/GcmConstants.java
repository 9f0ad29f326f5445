/*
 * Holds the shared constants of the GCM plugin: the SharedPreferences file and key names for
 * registration and received-notification state, the one-letter callback codes sent to Unity,
 * notification light timings, HTTP timeouts, and the key names used for notification fields and
 * launch-intent extras.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

class GcmConstants {

	final static String PREFS_NAME = "com.evvivan.prefs.nativegcm";
	
	final static String PREF_REG_SENDERS = "com.evvivan.prefs.nativegcm.key.reg.senders";
    final static String PREF_REG_POST_URL = "com.evvivan.prefs.nativegcm.key.reg.posturl";
    final static String PREF_REG_POSTED = "com.evvivan.prefs.nativegcm.key.reg.posted";
    final static String PREF_REG_APP_VERSION = "com.evvivan.prefs.nativegcm.key.reg.appver";
    
    final static String PREF_RECEIVED_NOTIFS = "com.evvivan.prefs.nativegcm.key.notif.receivednotifs";
	
	/**
	 * These codes go to NotificationPoster.sendUnityMessage as the callback type. GcmManager's
	 * on... methods choose them, and when a payload has two fields, they are joined by its
	 * SEPARATOR.
	 */
	final static String CALLBACK_REGISTERED = "a";
	final static String CALLBACK_ERROR = "b";
	final static String CALLBACK_UNREGISTERED = "c";
	final static String CALLBACK_UNREGISTER_ERROR = "d";
	final static String CALLBACK_MESSAGE_SENT = "e";
	final static String CALLBACK_MESSAGE_SEND_ERROR = "f";
	final static String CALLBACK_REGISTRATION_POSTED = "g";
	final static String CALLBACK_POST_ERROR = "h";
	final static String CALLBACK_NOTIFICATION = "i";
	
	final static String UNITY_OBJECT_NAME = "NativeGCMAgent";
	
	final static String PREF_REG_ID = "com.evvivan.prefs.nativegcm.key.reg.id";
	final static int LIGHT_ON_MS = 500;
	final static int LIGHT_OFF_MS = 500;
	/**
	 * Unlike the other constants, these two timeouts are not final, so they can change at run
	 * time. postForm reads them again for every request.
	 */
	static int CONNECT_TIMEOUT_MS = 10000;
	static int READ_TIMEOUT_MS = 10000;
	
	/**
	 * NotificationTask stores notifyId as a launch-intent extra, and GcmManager.onNewIntent treats
	 * any intent that carries it as a tapped notification.
	 */
	final static String KEY_NOTIFY_ID = "notifyId";
	final static String KEY_SMALL_ICON = "smallIcon";
	final static String KEY_LARGE_ICON_URI = "largeIconUri";
	final static String KEY_TITLE = "title";
	final static String KEY_TEXT = "text";
	final static String KEY_PARAMS = "params";
	final static String KEY_ENABLE_LIGHT = "enableLight";
	final static String KEY_LIGHT_COLOR = "lightColor";
	final static String KEY_ENABLE_SOUND = "enableSound";
	final static String KEY_SOUND_URI = "soundUri";
	final static String KEY_ENABLE_VIBRATE = "enableVibrate";
	final static String KEY_DELAY_SECONDS = "delaySeconds";
	
	final static String KEY_NP_NOTIF_TITLE = "np_notif_title";
	final static String KEY_NP_NOTIF_MESSAGE = "np_notif_message";
	final static String KEY_NP_NOTIF_TICKER = "np_notif_ticker";
	final static String KEY_NP_NOTIF_LOCAL = "np_notif_local";
	final static String KEY_NP_NOTIF_LARGEICON = "np_notif_largeicon";
	final static String KEY_NP_NOTIF_DEEPLINK = "np_notif_deeplink";
}
