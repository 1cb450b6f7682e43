/*
 * Opens MinWebBrowserActivity from a four-argument call, after the same date check as the scan
 * plugin, and sends an empty-string callback to uexMinWebBrowser.cbOpen when that activity returns
 * with any result code.
 */
package com.cc.appcan.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class EUExMinWebBrowser extends EUExBase {

	static final int mMyActivityRequestCode = 10000;
	static final String func_activity_callback = "uexMinWebBrowser.cbOpen";

	public EUExMinWebBrowser(Context context, EBrowserView inParent) {
		super(context, inParent);
	}

	@Override
	protected boolean clean() {
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for this request code triggers the callback, cancellation included, so the
		// callback only signals that the browser closed.
		if(requestCode == mMyActivityRequestCode) {
			jsCallback(func_activity_callback, 0, 0, "");
		}
	}
	
	public void open(String[] params){
		 if(!validatePlugin()){
			Toast.makeText(this.mContext, "插件已过期,请联系开发者", Toast.LENGTH_LONG).show();
		 } else { 
			 // The parameters map in order to url, title, font size and title color; any other
			 // count does nothing.
			 if(params.length==4) {
				 Intent intent = new Intent(mContext, MinWebBrowserActivity.class);
				 intent.putExtra("url", params[0]);
				 intent.putExtra("title", params[1]);
				 intent.putExtra("tFont", params[2]);
				 intent.putExtra("tColor", params[3]);
				 startActivityForResult(intent, mMyActivityRequestCode);
			 }
		 } 
	}
	
	 @SuppressLint("SimpleDateFormat")
		private Boolean validatePlugin(){
		// 更换插件在此修改时间
			String beginTime ="20151120";
			SimpleDateFormat  formatter = new SimpleDateFormat("yyyyMMdd");
			Date curDate = new Date();
			String stringDate = formatter.format(curDate);
			int beginTimeInt = Integer.parseInt(beginTime);
			int stringDateInt = Integer.parseInt(stringDate);
			if(beginTimeInt > stringDateInt ) {
				return true;
			}else   {
				return false; 
			}
	}

}
