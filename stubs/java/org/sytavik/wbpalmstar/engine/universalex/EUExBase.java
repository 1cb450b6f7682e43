/*
 * Stand-in for the host engine's plug-in base class, with only the members that the plug-ins
 * call. The engine makes each plug-in with its host activity and browser view, and hands an
 * activity's result back to the plug-in's onActivityResult.
 */
package org.sytavik.wbpalmstar.engine.universalex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.sytavik.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {

	protected Context mContext;
	protected EBrowserView mBrwView;

	public EUExBase(Context context, EBrowserView inParent) {
		mContext = context;
		mBrwView = inParent;
	}

	protected abstract boolean clean();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	/**
	 * Runs name(opCode,dataType,'data') in the browser view.
	 */
	public void jsCallback(String name, int opCode, int dataType, String data) {
		mBrwView.loadUrl("javascript:" + name + "(" + opCode + "," + dataType + ",'" + data + "')");
	}
}
