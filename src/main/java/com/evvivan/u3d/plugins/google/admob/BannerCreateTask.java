/*
 * Sets up a banner through the owner's shared fields. Any existing banner is torn down, the
 * request extras become the owner's pending extras, a full-screen RelativeLayout is stacked over
 * the activity content, and a new AdView whose listener forwards every event to the owner is put
 * into it. BannerMoveTask then places the banner, and a BannerReloadTask posted on the main looper
 * makes the first ad request only after the delay.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/**
 * Replaces any banner with a new one over the game, placed from the top left, and loads it after
 * the delay.
 */
class BannerCreateTask implements Runnable {
	final AdmobAds owner;
	private final boolean offsetById;
	private final int adSizeId;
	private final int posX;
	private final int posY;
	private final AdMobExtras extras;
	private final int delay;
	/**
	 * Subclasses change this in their constructor, before run reads it when placing the banner.
	 */
	int gravity = Gravity.TOP | Gravity.LEFT;

	BannerCreateTask(AdmobAds owner, boolean offsetById, int adSizeId, int posX, int posY, AdMobExtras extras, int delay) {
		this.owner = owner;
		this.offsetById = offsetById;
		this.adSizeId = adSizeId;
		this.posX = posX;
		this.posY = posY;
		this.extras = extras;
		this.delay = delay;
	}

	AdSize getAdSize() {
		return owner.getAdSize(adSizeId);
	}

	public void run() {
		// Only one banner and layout exist at a time, because the old pair is removed before the
		// owner's fields are overwritten.
		if(owner.bannerView != null) {
			new BannerDestroyTask(owner).run();
		}
		// BannerReloadTask and InterstitialPendingTask read these extras later.
		owner.pendingExtras = new AdExtras(extras);

		owner.bannerLayout = new RelativeLayout(owner.activity);
		owner.activity.addContentView(owner.bannerLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		owner.bannerView = new AdView(owner.activity);
		owner.bannerView.setAdSize(getAdSize());
		owner.bannerView.setAdUnitId(owner.bannerUnitId);
		owner.bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				owner.notifyBannerLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				owner.notifyBannerFailed(String.valueOf(errorCode));
			}

			@Override
			public void onAdOpened() {
				owner.notifyBannerExpanded();
			}

			@Override
			public void onAdLeftApplication() {
				owner.notifyBannerClicked();
			}

			@Override
			public void onAdClosed() {
				owner.notifyBannerClosed();
			}
		});
		owner.bannerLayout.addView(owner.bannerView,
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// When offsetById is true, the offsets are in dp. For example, 10 and 20 at density 2
		// become margins of 20 and 40 pixels.
		float scale = offsetById ? owner.density : 1f;
		new BannerMoveTask(owner, gravity, (int) (posX * scale), (int) (posY * scale)).run();

		// When the delay runs out, the reload skips the load if the banner has been destroyed in
		// the meantime.
		new Handler(Looper.getMainLooper()).postDelayed(new BannerReloadTask(owner), delay);
	}
}
