/*
 * Gives tests a fresh game with the plug-in singletons cleared, and reads back what was sent to
 * Unity. start clears the static fields before building the activity, then points GcmManager's
 * static activity at it; messages parses the "Unity" log lines that UnityPlayer.UnitySendMessage
 * writes.
 */
package com.mp.policemotorcycleurbandrive;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evvivan.u3d.plugins.google.admob.AdmobAds;
import com.evvivan.u3d.plugins.nativetools.gcm.GcmManager;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The tests' host: a new game with new plug-in singletons, and what Unity was sent. */
public class TestGame {

	public static Activity start(boolean installGrants) throws Exception {
		setStatic(AdmobAds.class, "instance", null);
		setStatic(GcmManager.class, "instance", null);
		// True grants the manifest's requested permissions before starting; false starts without
		// them.
		Activity activity = installGrants ? UnityHostExample.startGame()
				: Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		setStatic(GcmManager.class, "activity", activity);
		return activity;
	}

	/** "method message" of each Unity message sent to the object, oldest first. */
	public static List<String> messages(String gameObject) {
		List<String> result = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// The trailing space keeps object "Ads" from matching "Ads2". For example, "Ads
			// onLoaded ok" yields "onLoaded ok".
			if (item.msg.startsWith(gameObject + " "))
				result.add(item.msg.substring(gameObject.length() + 1).trim());
		}
		return result;
	}

	/**
	 * Depth-first, parent before children, appending every match to found.
	 */
	public static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// Only fields declared on that class itself are found, not inherited ones.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
