package com.evvivan.u3d.plugins.google.admob;

/**
 * Places the banner by the gravity (android.view.Gravity flags), then applies the offsets.
 */
class BannerMoveTask implements Runnable {
	final AdmobAds owner;
	private final int align;
	private final int x;
	private final int y;
	BannerMoveTask(AdmobAds owner, int align, int x, int y) {
		this.owner = owner;
		this.align = align;
		this.x = x;
		this.y = y;
	}
	public void run() {
		if(owner.bannerLayout == null) return;
		owner.bannerLayout.setGravity(align);
		new BannerOffsetTask(owner, x, y).run();
	}
}
