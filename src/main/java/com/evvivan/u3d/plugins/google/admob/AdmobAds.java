/*
 * Acts as a lazily created singleton bridge between Unity and the Google Mobile Ads banner and
 * interstitial classes. The constructor runs four manifest checks, and when any fails adsEnabled
 * stays false so most public methods return at once. Each public load call runs the same steps: it
 * checks the unit id and the stored disable flag, parses a "key=value&key=value" string into
 * AdMobExtras, resets the banner flags, and posts a task object to the UI thread with
 * runOnUiThread. Events come back in through the notify methods, which forward a one-letter method
 * name to the Unity object through UnitySendMessage. configureIds has to run before any load,
 * because a blank unit id makes a load log an error and return.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvivan.u3d.plugins.nativetools.gcm.ManifestChecks;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.unity3d.player.UnityPlayer;

public class AdmobAds{	
	
	/**
	 * Each event constant is passed as the method-name argument of UnitySendMessage, so the Unity
	 * object must have a method with exactly this name to receive the event.
	 */
	private static final String EVENT_BANNER_LOADED = "a";
	private static final String EVENT_BANNER_FAILED = "b";
	private static final String EVENT_BANNER_CLICKED = "c";
	private static final String EVENT_BANNER_CLOSED = "d";
	private static final String EVENT_BANNER_EXPANDED = "e";
	private static final String EVENT_INTERSTITIAL_SHOWN = "f";
	private static final String EVENT_INTERSTITIAL_FAILED = "g";
	private static final String EVENT_INTERSTITIAL_CLOSED = "h";
	private static final String EVENT_INTERSTITIAL_LOADED = "i";
	private static final String EVENT_INTERSTITIAL_DISMISSED = "j";
	
	/**
	 * Banner visibility events are sent from notifyBannerLoaded, notifyBannerVisible and
	 * notifyBannerHidden.
	 */
	private static final String EVENT_BANNER_VISIBLE = "k";
	private static final String EVENT_BANNER_HIDDEN = "l";
	
	/**
	 * Sent as the payload of a failure event when a load is refused because the stored disable
	 * flag matches the current key.
	 */
	private static final String AD_DISABLED_MESSAGE = "AD_IS_DISABLED";
	
	private static final String PREFS_NAME = "com.evvivan.prefs.admobad";
	/**
	 * Evaluates to PREFS_NAME followed by ".key.ad_disabled", so the key lives inside the same
	 * private preferences file that it is named after.
	 */
	private static final String PREF_KEY_AD_DISABLED = PREFS_NAME + ".key.ad_disabled";
	
	/**
	 * Name of the Unity GameObject that receives every message sent by sendUnityMessage.
	 */
	private static final String UNITY_OBJECT_NAME = "AdmobAdAgent";
	
	private static AdmobAds instance = null;

	/**
	 * The first call runs the constructor, so the manifest checks and the activity capture happen
	 * once, against whatever UnityPlayer.currentActivity is at that moment.
	 */
	public static AdmobAds getInstance() {
		if(instance == null){
			instance = new AdmobAds();
		}
		return instance;
	}   
	
	/**
	 * Field initializers run before the constructor body, so this activity is already set when the
	 * constructor reads display metrics.
	 */
	Activity activity = UnityPlayer.currentActivity;
	
	RelativeLayout bannerLayout;
    AdView bannerView;
    
	/**
	 * Cleared by the constructor when a manifest check fails. Most public methods then return
	 * immediately and post no UI work.
	 */
	private boolean adsEnabled = true;
		
	String bannerUnitId = null;
	String interstitialUnitId = null;
	
	boolean bannerPaused = false;
	
	InterstitialAd interstitialAd;	
	
	boolean interstitialShowing = false;
	/**
	 * showInterstitial posts its show task only while this is true, and showInterstitialNow clears
	 * it after calling show().
	 */
	boolean interstitialReady = false;
	
	boolean testMode = false;
	
	String deviceId = null;
	
	/**
	 * Cleared by every load, reload and destroy, and set again by notifyBannerLoaded. hideBanner,
	 * showBanner and showPendingInterstitial act only while it is true.
	 */
	private boolean bannerReady = false;
	/**
	 * Makes the visible event fire only on the first load after a loadBanner call, not again on
	 * later refresh loads.
	 */
	boolean bannerShown = false;
	AdExtras pendingExtras = null;
	
	/**
	 * Stays 0 when the manifest checks fail, because the constructor reads display metrics only
	 * when ads are enabled.
	 */
	float density = 0f;

	/**
	 * Converts the size to pixels for the current activity and joins width and height with a
	 * comma; for example, 640 by 100 pixels formats as "640,100". A null size gives "".
	 */
	private String formatAdSize(AdSize size) {
		if(size == null)
			return "";
		int pixelWidth = size.getWidthInPixels(activity);
		int pixelHeight = size.getHeightInPixels(activity);
		return String.format("%d,%d", pixelWidth, pixelHeight);
	}

	final void sendUnityMessage(String method, String message) {
		// A null message is replaced with an empty string before it is handed to Unity.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, method, message == null ? "" : message);
	}

	// Stores the disable key when ads get disabled and clears it when they get enabled again.
	private void setAdsEnabledPref(boolean enabled) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs != null) {
			Editor editor = prefs.edit();
			if(editor != null) {
				if(!enabled) {
					String value = AdUtils.getAdDisabledKey();
					// When the current key is blank nothing is written, and any value stored
					// earlier stays as it was.
					if(!AdUtils.isBlank(value)) {
						editor.putString(PREF_KEY_AD_DISABLED, value);
						// commit() writes to disk synchronously, so a checkAdEnabled call made
						// right after this sees the new value.
						editor.commit();
					}
				}
				else {
					editor.remove(PREF_KEY_AD_DISABLED);
					editor.commit();
				}
			}
		}
	}

	private AdmobAds(){	
		// All four checks run even after one fails, so every missing declaration is logged and,
		// because reportAsError is true, also shown as a toast.
		if(!ManifestChecks.checkPermissionDeclared("android.permission.INTERNET", true, "ad won't display")) {
			adsEnabled = false;
		}
		
		if(!ManifestChecks.checkPermissionDeclared("android.permission.ACCESS_NETWORK_STATE", true, "ad won't display")) {
			adsEnabled = false;
		}
		
		if(!ManifestChecks.checkActivityDeclared("com.google.android.gms.ads.AdActivity", true, "ad won't display")) {
			adsEnabled = false;
		}
		
		if(!ManifestChecks.checkMetaDataDeclared("com.google.android.gms.version", true, "ad won't display")) {
			adsEnabled = false;
		}

		// The device id and the screen density are read only when every manifest check passed.
		if(adsEnabled) {
			deviceId = this.getDeviceId();
			
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
		}
	}
	
	// Ads count as disabled while the stored key matches the current one.
	private boolean checkAdEnabled() {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs != null) {
			String storedValue = prefs.getString(PREF_KEY_AD_DISABLED, null);
			
			if(storedValue != null) {
				String value = AdUtils.getAdDisabledKey();
				// A stored value that differs from the current key, or a null current key, still
				// counts as enabled.
				if(value != null && value.equals(storedValue)) {
					return false;
				}
			}
		}
		return true;
	}

	public void enableAds() {
		this.setAdsEnabledPref(true);
	}

	public void disableAds() {
		this.setAdsEnabledPref(false);
	}

	/**
	 * Reports only the stored disable flag; the manifest-check result in adsEnabled plays no part
	 * here.
	 */
	public boolean isAdsEnabled() {
		return checkAdEnabled();
	}

	/**
	 * Sets bannerReady first so that show and hide calls work from here on. The visible event goes
	 * out only when a view exists, bannerShown is still false and the view is VISIBLE, and
	 * bannerShown is then set either way.
	 */
	void notifyBannerLoaded() {
		bannerReady = true;
		sendUnityMessage(EVENT_BANNER_LOADED, "");
		if(bannerView != null && !bannerShown) {
			if(bannerView.getVisibility() == View.VISIBLE) {
				sendUnityMessage(EVENT_BANNER_VISIBLE, "");
			}
			bannerShown = true;
		}
	}
	
	void notifyBannerVisible() {
		sendUnityMessage(EVENT_BANNER_VISIBLE, "");
	}
	
	void notifyBannerHidden() {
		sendUnityMessage(EVENT_BANNER_HIDDEN, "");
	}
	
	void notifyBannerClicked() {
		sendUnityMessage(EVENT_BANNER_CLICKED, "");
	}
	
	void notifyBannerExpanded(){
		sendUnityMessage(EVENT_BANNER_EXPANDED, "");
	}
	
	void notifyBannerFailed(String msg){
		sendUnityMessage(EVENT_BANNER_FAILED, msg);
	}
	
	void notifyBannerClosed(){
		sendUnityMessage(EVENT_BANNER_CLOSED, "");
	}
	
	void notifyInterstitialLoaded(){
		sendUnityMessage(EVENT_INTERSTITIAL_LOADED, "");
	}
	
	void notifyInterstitialFailed(String msg){
		sendUnityMessage(EVENT_INTERSTITIAL_FAILED, msg);
	}
	
	void notifyInterstitialClosed(){
		sendUnityMessage(EVENT_INTERSTITIAL_CLOSED, "");
	}
	
	void notifyInterstitialDismissed(){
		sendUnityMessage(EVENT_INTERSTITIAL_DISMISSED, "");
	}
	
	/**
	 * For example, id 2 maps to MEDIUM_RECTANGLE and is then formatted as its pixel width and
	 * height for this activity.
	 */
	public String getAdSizeString(int adSize) {
		return formatAdSize(getAdSize(adSize));
	}
	
	/**
	 * Ids 0 to 5 map to fixed sizes. Any other id, such as -1 or 9, falls back to SMART_BANNER,
	 * the same as 0.
	 */
	AdSize getAdSize(int adSize) {
		AdSize size;
		switch (adSize) {
		case 0: {
			size = AdSize.SMART_BANNER;
			break;
		}
		case 1: {
			size = AdSize.BANNER;
			break;
		}
		case 2: {
			size = AdSize.MEDIUM_RECTANGLE;
			break;
		}
		case 3: {
			size = AdSize.FULL_BANNER;
			break;
		}
		case 4: {
			size = AdSize.LEADERBOARD;
			break;
		}
		case 5: {
			size = AdSize.WIDE_SKYSCRAPER;
			break;
		}
		default:
			size = AdSize.SMART_BANNER;
		}
		return size;
	}
	
	
	
	/**
	 * bannerReady is cleared before the task is posted, so show and hide calls wait for the next
	 * loaded notification. No task is posted when no banner view exists.
	 */
	private void reloadBanner() {
		if(!adsEnabled) return;
		bannerReady = false;
		if (bannerView != null) {
			activity.runOnUiThread(new BannerReloadTask(this));
		}
	}

    private String getDeviceId() {
		return AdUtils.readDeviceId();
	}
	
	public void setTestMode(boolean enabled) {
		this.testMode = enabled;
	}
	
	/**
	 * testMode is overwritten on every call, but a blank id leaves the earlier id unchanged.
	 * Non-blank ids are trimmed, so " id " is stored as "id".
	 */
	public void configureIds(String bannerUnitId, String interstitialUnitId, boolean testMode) {
		this.testMode = testMode;
		
		if(!AdUtils.isBlank(bannerUnitId)) {
			this.bannerUnitId = bannerUnitId.trim();
		}
		if(!AdUtils.isBlank(interstitialUnitId)) {
			this.interstitialUnitId = interstitialUnitId.trim();
		}
	}
	
	/**
	 * Checks run in this order: the manifest flag, then the banner unit id, then the stored
	 * disable flag. Only the last of these sends a failure event to Unity.
	 */
	public void loadBanner(int adSizeId, int posX, int posY, boolean offsetById, String extraParams, int delay) {
		if(!adsEnabled) return;
		
		if(AdUtils.isBlank(bannerUnitId)) {
			ManifestChecks.logInfo("Error: Invalid Banner Ad Unit ID.");
			return;
		}

		if(!checkAdEnabled()) {
			notifyBannerFailed(AD_DISABLED_MESSAGE);
			return;
		}
		
		this.pendingExtras = null;
		Bundle extras = new Bundle();
		if(!AdUtils.isBlank(extraParams)) {			
			// Example: "a=1&b=2" yields a=1 and b=2. "k=v=w" keeps only "v". "k=" splits to just
			// ["k"] because trailing empty strings are dropped, so it is skipped. A repeated key
			// keeps the later value.
			String[] parts = extraParams.trim().split("&");
			String[] subparts;
			for(int i=0;i<parts.length;i++) {
				subparts = parts[i].split("=");
				if(subparts != null && subparts.length > 1) {
					extras.putString(subparts[0].trim(), subparts[1].trim());
				}
			}
		}
		AdMobExtras admobExtras = null;
		// When no pair was parsed, the task receives null instead of an empty AdMobExtras.
		if(extras.size() > 0) {
			admobExtras = new AdMobExtras(extras);
		}

		// Resetting both flags before posting makes the next loaded notification count as a first
		// display.
		bannerReady = false;
		bannerShown = false;
		activity.runOnUiThread(new BannerCreateTask(this, offsetById, adSizeId, posX, posY, admobExtras, delay));		
	}
	
	/**
	 * Delegates to the gravity overload with offsetById false and no delay.
	 */
	public void loadBanner(int adSizeId, int posX, int posY, int gravity, String extraParams) {
		loadBanner(adSizeId, posX, posY, gravity, false, extraParams, 0);
	}
	
	/**
	 * Runs the same checks and extras parsing as the other overloads, then posts a task that also
	 * carries the gravity value.
	 */
	public void loadBanner(int adSizeId, int posX, int posY, int gravity, boolean offsetById, String extraParams, int delay) {
		if(!adsEnabled) return;
		
		if(AdUtils.isBlank(bannerUnitId)) {
			ManifestChecks.logInfo("Error: Invalid Banner Ad Unit ID.");
			return;
		}

		if(!checkAdEnabled()) {
			notifyBannerFailed(AD_DISABLED_MESSAGE);
			return;
		}
		
		this.pendingExtras = null;
		Bundle extras = new Bundle();
		if(!AdUtils.isBlank(extraParams)) {			
			String[] parts = extraParams.trim().split("&");
			String[] subparts;
			for(int i=0;i<parts.length;i++) {
				subparts = parts[i].split("=");
				if(subparts != null && subparts.length > 1) {
					extras.putString(subparts[0].trim(), subparts[1].trim());
				}
			}
		}
		AdMobExtras admobExtras = null;
		if(extras.size() > 0) {
			admobExtras = new AdMobExtras(extras);
		}
		
		bannerReady = false;
		bannerShown = false;
		activity.runOnUiThread(new BannerCreateGravityTask(this, offsetById, adSizeId, posX, posY, gravity, admobExtras, delay));
	}
	
	/**
	 * Same flow as the other overloads, but with an explicit width and height passed on to the
	 * create task.
	 */
	public void loadBanner(int adSizeId, int posX, int posY, int width, int height, 
			boolean offsetById,
			String extraParams, int delay) {
		if(!adsEnabled) return;
		
		if(AdUtils.isBlank(bannerUnitId)) {
			ManifestChecks.logInfo("Error: Invalid Banner Ad Unit ID.");
			return;
		}

		if(!checkAdEnabled()) {
			notifyBannerFailed(AD_DISABLED_MESSAGE);
			return;
		}
		
		this.pendingExtras = null;
		Bundle extras = new Bundle();
		if(!AdUtils.isBlank(extraParams)) {			
			String[] parts = extraParams.trim().split("&");
			String[] subparts;
			for(int i=0;i<parts.length;i++) {
				subparts = parts[i].split("=");
				if(subparts != null && subparts.length > 1) {
					extras.putString(subparts[0].trim(), subparts[1].trim());
				}
			}
		}
		AdMobExtras admobExtras = null;
		if(extras.size() > 0) {
			admobExtras = new AdMobExtras(extras);
		}
		
		bannerReady = false;
		bannerShown = false;
		activity.runOnUiThread(new BannerCreateCustomSizeTask(this, offsetById, adSizeId, posX, posY, width, height, admobExtras, delay));
	}
	
	/**
	 * Proceeds only when a banner is ready, pendingExtras is set and a banner view exists. Every
	 * loadBanner overload clears pendingExtras, and a matching stored disable flag is reported
	 * through the banner failure event.
	 */
	public void showPendingInterstitial() {
		if(!adsEnabled) return;
		
		AdExtras extras = this.pendingExtras;
		if(!(adsEnabled && bannerReady && extras != null)) return;
		
		if(!checkAdEnabled()) {
			notifyBannerFailed(AD_DISABLED_MESSAGE);
			return;
		}

		if(bannerView != null) {
			activity.runOnUiThread(new InterstitialPendingTask(this));
		}
	}
	
	/**
	 * Calls made before the banner has loaded are dropped, not queued.
	 */
	public void hideBanner() {
		if(adsEnabled && bannerReady && bannerView != null) {
			activity.runOnUiThread(new BannerHideTask(this));
		}
	}
	
	public void showBanner() {
		if(adsEnabled && bannerReady && bannerView != null) {
			activity.runOnUiThread(new BannerShowTask(this));
		}
	}
	
	/**
	 * Loads without showing afterwards and with zero delay. Unlike the banner loads, no state
	 * flags are reset here.
	 */
	public void loadInterstitial(String extraParams){
		if(!adsEnabled) return;
		
		if(AdUtils.isBlank(interstitialUnitId)) {
			ManifestChecks.logInfo("Error: Invalid Interstitial Ad Unit ID.");
			return;
		}

		if(!checkAdEnabled()) {
			notifyInterstitialFailed(AD_DISABLED_MESSAGE);
			return;
		}

		Bundle extras = new Bundle();
		if(!AdUtils.isBlank(extraParams)) {			
			String[] parts = extraParams.trim().split("&");
			String[] subparts;
			for(int i=0;i<parts.length;i++) {
				subparts = parts[i].split("=");
				if(subparts != null && subparts.length > 1) {
					extras.putString(subparts[0].trim(), subparts[1].trim());
				}
			}
		}
		AdMobExtras admobExtras = null;
		if(extras.size() > 0) {
			admobExtras = new AdMobExtras(extras);
		}
		activity.runOnUiThread(new InterstitialLoadTask(this, false, admobExtras, 0));
	}
	
	public void loadInterstitial(boolean showAfterLoading, String extraParams, int delay){
		if(!adsEnabled) return;

		if(AdUtils.isBlank(interstitialUnitId)) {
			ManifestChecks.logInfo("Error: Invalid Interstitial Ad Unit ID.");
			return;
		}

		if(!checkAdEnabled()) {
			notifyInterstitialFailed(AD_DISABLED_MESSAGE);
			return;
		}
	   
		Bundle extras = new Bundle();
		if(!AdUtils.isBlank(extraParams)) {			
			String[] parts = extraParams.trim().split("&");
			String[] subparts;
			for(int i=0;i<parts.length;i++) {
				subparts = parts[i].split("=");
				if(subparts != null && subparts.length > 1) {
					extras.putString(subparts[0].trim(), subparts[1].trim());
				}
			}
		}
		AdMobExtras admobExtras = 	null;	
		if(extras.size() > 0) {
			admobExtras = new AdMobExtras(extras);
		}
		activity.runOnUiThread(new InterstitialLoadTask(this, showAfterLoading, admobExtras, delay));
	}
	
	/**
	 * bannerReady is cleared right away, so show and hide calls made before the destroy task runs
	 * are ignored.
	 */
	public void destroyBanner() {
		if(!adsEnabled) return;
		bannerReady = false;

		if (bannerView != null) {
			activity.runOnUiThread(new BannerDestroyTask(this));
		}
	}
	
	public void showInterstitial() {
		if(!adsEnabled) return;
		if(!(adsEnabled && interstitialReady && interstitialAd != null)) return;
		
		activity.runOnUiThread(new InterstitialShowTask(this));
	}
	
	/**
	 * The shown event is sent only when a loaded interstitial is shown.
	 */
	void showInterstitialNow() {
		if(interstitialAd == null) return;
		// The shown event is sent before show() is called. Clearing interstitialReady drops any
		// further showInterstitial calls until the flag is set again.
		if(interstitialAd.isLoaded() && !interstitialShowing) {
			sendUnityMessage(EVENT_INTERSTITIAL_SHOWN, "");
			interstitialAd.show();
			interstitialReady = false;
		}
	}
	
	public void refreshBanner() {
		reloadBanner();
	}
	
	/**
	 * Needs both the layout and the view, but not bannerReady, so a move can be posted while a
	 * load is still in progress.
	 */
	public void setBannerPosition(int align, int x, int y) {
		if(!adsEnabled) return;
		if(!(bannerLayout != null && bannerView != null)) return;

		activity.runOnUiThread(new BannerMoveTask(this, align, x, y));
	}
	
	/**
	 * Unlike the other banner calls, this checks only for a banner view and ignores adsEnabled.
	 */
	public void setBannerOffset(int offsetX, int offsetY) {
		if(bannerView != null) {
			activity.runOnUiThread(new BannerOffsetTask(this, offsetX, offsetY));
		}
	}
}
