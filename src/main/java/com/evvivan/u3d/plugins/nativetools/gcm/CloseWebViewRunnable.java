/*
 * Tears down a shown web view on the UI thread: it detaches the controller's layout from its
 * parent and clears it. It then destroys the web view and sets the field to null, keeping the
 * layout object for the next show.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.widget.FrameLayout;

class CloseWebViewRunnable implements Runnable {
    final WebViewController owner;
    CloseWebViewRunnable(WebViewController owner) {
        this.owner = owner;
    }
    public void run() {
        if (owner.layout != null) {
            FrameLayout parent = (FrameLayout)owner.layout.getParent();
            if (parent != null) {
                parent.removeView(owner.layout);
            }
            owner.layout.removeAllViews();
        }
        // The web view has already been removed from the layout above before destroy() runs, and
        // the null field makes the next show build a new one.
        if (owner.webView != null) {
            owner.webView.destroy();
            owner.webView = null;
        }
    }
}
