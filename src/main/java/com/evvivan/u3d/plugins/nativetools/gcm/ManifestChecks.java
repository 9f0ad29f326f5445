/*
 * Static helpers that inspect the running app through the package manager of
 * UnityPlayer.currentActivity. They read manifest meta-data and version info, and check that
 * permissions, activities, receivers, services and meta-data are declared. A failed check builds a
 * message labelled Error or Warning, logs it under TAG, and when reportAsError is true also shows
 * a long toast. The getters catch lookup failures and return 0, an empty string or null. Every
 * helper needs a current Unity activity.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class ManifestChecks {
	static final String TAG = "EvviVan-Native-GCM";
	/**
	 * Gates only the toasts; Log.i calls run regardless of this flag.
	 */
	static boolean logEnabled = true;

	/**
	 * Bundle.getInt returns 0 for a missing or non-integer key, so 0 cannot be told apart from
	 * "absent".
	 */
	static int getMetaDataInt(String key) {
		int result = 0;
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		String packageName = UnityPlayer.currentActivity.getPackageName();
		try {
			ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if(app != null) {
				Bundle tempBundle = app.metaData;
				if(tempBundle != null) {
					result = tempBundle.getInt(key);
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	static String getVersionName() {
		String versionName = "";
		try	{
			versionName = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Shows a toast on the UI thread, and only while logEnabled is set.
	 */
	private static void showToast(String message, int duration) {
		if(logEnabled) {
			UnityPlayer.currentActivity.runOnUiThread(new ToastRunnable(message, duration));
		}
	}
	
	public static boolean checkPermissionDeclared(String permission, boolean reportAsError, String desc) {
		// Tests whether the permission is granted to this process, so a declared but denied
		// runtime permission also takes the failure branch.
		if(UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		else {
			// Produces TAG, then "Error: Permission \"<name>\" is not declared in
			// AndroidManifest.xml", then ", <desc>." and a closing hint; with a null desc the
			// sentence ends with just ".".
			String message = TAG + " " + (reportAsError ? "Error" : "Warning") + ": Permission \"" + permission + "\" is not declared in AndroidManifest.xml";
			message += (desc != null ? (", " + desc + ".") : ".") + " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, message);
			if(reportAsError) {
				showToast(message, Toast.LENGTH_LONG);
			}
			return false;
		}
	}
		
	/**
	 * Returns 0 when the package lookup fails.
	 */
	static int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns null when the key is absent, holds a non-string value, or the lookup fails.
	 */
	static String getMetaDataString(String key) {
		String result = null;
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		String packageName = UnityPlayer.currentActivity.getPackageName();
		try	{
			ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if(app != null) {
				Bundle tempBundle = app.metaData;
				if(tempBundle != null) {
					result = tempBundle.getString(key);
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A NameNotFoundException from getActivityInfo is what marks the activity as undeclared.
	 */
	public static boolean checkActivityDeclared(String className, boolean reportAsError, String desc) {
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try {
			packageManager.getActivityInfo(new ComponentName(UnityPlayer.currentActivity, className), PackageManager.GET_META_DATA);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			String message = TAG + " " + (reportAsError ? "Error" : "Warning") + ": Activity \"" + className + "\" is not declared in AndroidManifest.xml";
			message += (desc != null ? (", " + desc + ".") : ".") + " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, message);
			if(reportAsError) {
				showToast(message, Toast.LENGTH_LONG);
			}
			return false;
		}
	}

	/**
	 * Class.forName also initializes the class, so any static initializer runs as a side effect of
	 * this check.
	 */
	static boolean isClassPresent(String className) {
		boolean result = true;
		try	{
			Class.forName(className);
		}
		catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Uses the same lookup as checkActivityDeclared, and its message also says "Activity".
	 */
	static boolean checkActivityAliasDeclared(String className, boolean reportAsError, String desc) {
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try	{
			packageManager.getActivityInfo(new ComponentName(UnityPlayer.currentActivity, className), PackageManager.GET_META_DATA);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			String message = TAG + " " + (reportAsError ? "Error" : "Warning") + ": Activity \"" + className + "\" is not declared in AndroidManifest.xml";
			message += (desc != null ? (", " + desc + ".") : ".") + " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, message);
			if(reportAsError) {
				showToast(message, Toast.LENGTH_LONG);
			}
			return false;
		}
	}
	
	/**
	 * Always writes to the log; the toast still depends on logEnabled.
	 */
	public static void logInfo(String value) {
		Log.i(TAG, value);
		showToast(value, Toast.LENGTH_LONG);
	}

	/**
	 * Same pattern as the activity check, but uses getReceiverInfo.
	 */
	static boolean checkReceiverDeclared(String className, boolean reportAsError, String desc) {
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try	{
			packageManager.getReceiverInfo(new ComponentName(UnityPlayer.currentActivity, className), PackageManager.GET_META_DATA);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			String message = TAG + " " + (reportAsError ? "Error" : "Warning") + ": Receiver \"" + className + "\" is not declared in AndroidManifest.xml";
			message += (desc != null ? (", " + desc + ".") : ".") + " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, message);
			if(reportAsError) {
				showToast(message, Toast.LENGTH_LONG);
			}
			return false;
		}
	}
	
	/**
	 * Same pattern as the activity check, but uses getServiceInfo.
	 */
	static boolean checkServiceDeclared(String className, boolean reportAsError, String desc) {
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try	{
			packageManager.getServiceInfo(new ComponentName(UnityPlayer.currentActivity, className), PackageManager.GET_META_DATA);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			String message = TAG + " " + (reportAsError ? "Error" : "Warning") + ": Service \"" + className + "\" is not declared in AndroidManifest.xml";
			message += (desc != null ? (", " + desc + ".") : ".") + " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, message);
			if(reportAsError) {
				showToast(message, Toast.LENGTH_LONG);
			}
			return false;
		}
	}

	/**
	 * Counts as declared only when the meta-data reads as an integer above 0. A missing key, a
	 * string value or an integer 0 all fail.
	 */
	public static boolean checkMetaDataDeclared(String key, boolean reportAsError, String desc) {
		boolean result = false;
		if(getMetaDataInt(key) > 0) {
			result = true;
		}
		if(!result) {
			String message = TAG + " " + (reportAsError ? "Error" : "Warning") + ": MetaData \"" + key + "\" is not declared in AndroidManifest.xml";
			message += (desc != null ? (", " + desc + ".") : ".") + " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, message);
			if(reportAsError) {
				showToast(message, Toast.LENGTH_LONG);
			}
		}
		return result;
	}

}
