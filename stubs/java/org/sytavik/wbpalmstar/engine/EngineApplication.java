/*
 * Stand-in for the host engine's application class: it sets up EUExUtil once when the app
 * starts, so that no screen needs a plug-in object made first.
 */
package org.sytavik.wbpalmstar.engine;

import android.app.Application;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

public class EngineApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		EUExUtil.init(this);
	}
}
