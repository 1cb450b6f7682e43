/*
 * Stand-in for the host engine's resource helper: it gives the app's resource id for a name.
 * EngineApplication sets it up when the app starts.
 */
package org.sytavik.wbpalmstar.engine.universalex;

import android.content.Context;

public class EUExUtil {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static int getResID(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static int getResLayoutID(String name) {
		return getResID(name, "layout");
	}

	public static int getResIdID(String name) {
		return getResID(name, "id");
	}

	public static int getResRawID(String name) {
		return getResID(name, "raw");
	}

	public static int getResArrayID(String name) {
		return getResID(name, "array");
	}
}
