package com.evvivan.u3d.plugins.google.admob;

import android.widget.RelativeLayout;

/**
 * Offsets the banner in pixels from the edges that its gravity places it at.
 */
class BannerOffsetTask implements Runnable {
	final AdmobAds owner;
	private final int x;
	private final int y;
	BannerOffsetTask(AdmobAds owner, int x, int y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}
	public void run() {
		if(owner.bannerView == null) return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.bannerView.getLayoutParams();
		params.setMargins(x, y, x, y);
		owner.bannerView.setLayoutParams(params);
	}
}
