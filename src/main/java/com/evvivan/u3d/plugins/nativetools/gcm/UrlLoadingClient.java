/*
 * Keeps every followed link inside the same web view: each navigation is reloaded in the view and
 * reported as handled, so no external browser opens.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadingClient extends WebViewClient {
    final WebViewController owner;
    UrlLoadingClient(WebViewController owner) {
        this.owner = owner;
    }
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
