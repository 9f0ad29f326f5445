/*
 * Builds and shows an in-app web view on the UI thread, first tearing down any previous one and
 * reusing or creating the controller's layout over the activity's content. The view is sized from
 * the controller's display metrics, placed by a gravity code and configured through reflective
 * settings. It is then wired to the JavaScript bridge and to a client that keeps navigation inside
 * it, and finally loads the URL.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class ShowWebViewRunnable implements Runnable {
    private final boolean saveFormData;
    private final boolean savePassword;
    private final int gravity;
    private final float heightRatio;
    private final float widthRatio;
    private final String url;
	final WebViewController owner;

	ShowWebViewRunnable(WebViewController owner, String url, float widthRatio, float heightRatio,
			int gravity, boolean savePassword, boolean saveFormData) {
        this.owner = owner;
		this.url = url;
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
		this.gravity = gravity;
		this.savePassword = savePassword;
		this.saveFormData = saveFormData;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void run() {
		// This is the same teardown as closing, so a repeat show replaces the previous view rather
		// than stacking a second one.
		if (owner.layout != null) {
			FrameLayout parent = (FrameLayout)owner.layout.getParent();
			if (parent != null)
				parent.removeView(owner.layout);
			owner.layout.removeAllViews();
		} else {
			owner.layout = new RelativeLayout(owner.activity);
		}
		if (owner.webView != null) {
			owner.webView.destroy();
			owner.webView = null;
		}

		owner.activity.addContentView(owner.layout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		// showWebView has already rejected null and blank URLs, so trim() only ever sees text.
		String link_url = url.trim();
		
		// Ratios are capped at 1 (the full screen) and rounded to the nearest pixel: 0.333 of 1080
		// is 359.64, and adding 0.5 then truncating gives 360.
		float width = widthRatio > 1 ? 1 : widthRatio;
		float height = heightRatio > 1 ? 1 : heightRatio;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * owner.metrics.widthPixels + 0.5f),
				(int) (height * owner.metrics.heightPixels + 0.5f));

		// Codes 0-8 pick an edge or centre anchor; any other value adds no rule, leaving the view
		// at the layout's top-left.
		switch (gravity) {
		// top center
		case 0:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		// top-left
		case 1:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		// top-right
		case 2:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		// bottom-center
		case 3:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		// bottom-left
		case 4:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		// bottom-right
		case 5:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		// center
		case 6:
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		// middle-left
		case 7:
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		// middle-right
		case 8:
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		}

		owner.webView = new WebView(owner.activity);
		WebSettings settings = owner.webView.getSettings();
		
		// Settings go through reflection, so one missing on the running Android version is skipped
		// instead of failing. JavaScript and zoom are turned on, while pages loaded from file URLs
		// are kept from reaching other files or origins.
		owner.invokeBooleanSetting(settings, "setSavePassword", savePassword);
		owner.invokeBooleanSetting(settings, "setSaveFormData", saveFormData);
		owner.invokeBooleanSetting(settings, "setJavaScriptEnabled", true);
		owner.invokeBooleanSetting(settings, "setBuiltInZoomControls", true);
		owner.invokeBooleanSetting(settings, "setSupportZoom", true);
		owner.invokeBooleanSetting(settings, "setAllowFileAccess", true);
		owner.invokeBooleanSetting(settings, "setAllowContentAccess", true);
		owner.invokeBooleanSetting(settings, "setAllowFileAccessFromFileURLs", false);
		owner.invokeBooleanSetting(settings, "setAllowUniversalAccessFromFileURLs", false);
		owner.invokeBooleanSetting(settings, "setLoadWithOverviewMode", true);
		owner.invokeBooleanSetting(settings, "setUseWideViewPort", false);

		// Pages reach the controller's CallbackListener as the JavaScript object named by
		// JS_INTERFACE_NAME.
		owner.webView.addJavascriptInterface(owner.bridge, WebViewController.JS_INTERFACE_NAME);
		owner.webView.setWebViewClient(new UrlLoadingClient(owner));
		// The size and anchor must be set before addView so they apply on the first layout pass.
		owner.webView.setLayoutParams(params);
		owner.layout.addView(owner.webView);
		owner.webView.loadUrl(link_url);
		// Focus lets the page take key input.
		owner.webView.requestFocus(View.FOCUS_DOWN);
	}
}
