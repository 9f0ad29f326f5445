/*
 * Owns one in-app web view and its container for an activity, sharing its fields with the
 * runnables it posts. Every show, close and browser launch is queued on the activity's UI thread,
 * so callers may be on any thread.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

class WebViewController {

	static final String JS_INTERFACE_NAME = "unity";
	
    Activity activity = null;
	RelativeLayout layout;
    DisplayMetrics metrics = new DisplayMetrics();
    WebView webView = null;
	CallbackListener bridge = new CallbackListener();
	
	public WebViewController(Activity activity){
		this.activity = activity;
		// Metrics are read only once, here, so later sizing uses the display size at construction.
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@SuppressLint("NewApi")
	final void invokeBooleanSetting(Object settings, String methodName, boolean param){
		if (settings != null && methodName != null) {
			try {
				// getMethod finds only public methods, and any lookup or invoke failure is
				// silently ignored.
				Method m = settings.getClass().getMethod(methodName, boolean.class);
				if (m != null)
					m.invoke(settings, param);
			} catch (Exception e) {
			}
		}
	}
	
	void close() {
		activity.runOnUiThread(new CloseWebViewRunnable(this));
	}

	void launchInBrowser(String url) {
		activity.runOnUiThread(new ExternalUrlRunnable(this, url));
	}

	void showWebView(String url, float widthPercent, float heightPercent,
			int gravity, boolean enableSavePassword, boolean enableAutoFill) {
		if (url != null && url.trim().length() != 0) {
			// A blank URL or a missing INTERNET permission skips the show entirely.
			if (ManifestChecks.checkPermissionDeclared("android.permission.INTERNET", true, "webview won't load web page")) {
				activity.runOnUiThread(new ShowWebViewRunnable(this, url, widthPercent, heightPercent, gravity, enableSavePassword, enableAutoFill));
			}
		}
	}
}
