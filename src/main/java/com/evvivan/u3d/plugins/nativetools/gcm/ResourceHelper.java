/*
 * Looks up app resources by name within the context's own package.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {

	/**
	 * Yields 0 for a null context or resources, as getIdentifier also does for an unknown name.
	 */
	public static int getResourceId(Context ctxt, String resname, String type){
		if (ctxt != null) {
			Resources res = ctxt.getResources();
			if (res != null){
				return res.getIdentifier(resname, type, ctxt.getPackageName());
			}
		}
		return 0;
	}

	/**
	 * Resolves the id the same way, then reads the integer array; returns null for a null context
	 * or resources.
	 */
	public static int[] getIntArray(Context ctxt, String resname, String type){
		if (ctxt != null) {
			Resources res = ctxt.getResources();
			if (res != null){
				return res.getIntArray(res.getIdentifier(resname, type, ctxt.getPackageName()));
			}
		}
		return null;
	}

	
}
