package com.mp.policemotorcycleurbandrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;

import com.evvivan.u3d.plugins.google.admob.AdmobAds;
import com.evvivan.u3d.plugins.nativetools.gcm.GcmManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Unity's part, which this plug-in's host does: starts the game under Robolectric and calls the
 * plug-in as the game's scripts do. Unity's messages are printed as "I/Unity: object method message".
 * Run: mvn -q test -Dtest=UnityHostExample 2>/dev/null
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	/** Grants what the manifest requests, as the system does at install, and starts the game. */
	public static Activity startGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	/** Lets the main looper and the background tasks finish. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		} while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
				&& System.currentTimeMillis() < end);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		startGame();
		AdmobAds.getInstance().configureIds("ca-app-pub-0000000000000000/1000000001", "ca-app-pub-0000000000000000/1000000002", true);
		AdmobAds.getInstance().loadBanner(1, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, "");
		GcmManager.getInstance().initialize(new String[]{"123456789012"}, true, null);
		settle();
	}
}
