/*
 * Stand-in for the host engine's browser view (a WebView) where the plug-in's JavaScript runs.
 * The engine itself is not part of this project.
 */
package org.sytavik.wbpalmstar.engine;

import android.content.Context;
import android.webkit.WebView;

public class EBrowserView extends WebView {

	public EBrowserView(Context context) {
		super(context);
	}
}
