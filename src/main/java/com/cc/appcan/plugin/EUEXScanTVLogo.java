/*
 * Exposes an open call that, when the date check passes, starts TVSdkActivity for a result and
 * later relays the scanned string back through jsCallback under the uexScanTVLogo.cbOpen name. The
 * request code ties the launch in open to the branch in onActivityResult, and TVSdkActivity
 * returns its text under the "result" key.
 */
package com.cc.appcan.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class EUEXScanTVLogo extends EUExBase {
	
    private static final String func_scan_callback = "uexScanTVLogo.cbOpen";

    public EUEXScanTVLogo(Context context, EBrowserView inParent) {
        super(context, inParent);
    }

    @Override
    protected boolean clean() {
        return false;
    }

    public void open(String[] params) {
    	
		 if(!validatePlugin()){
				Toast.makeText(this.mContext, "插件已过期", Toast.LENGTH_LONG).show();
		 } else {

	        Intent intent = new Intent();
	        intent.setClass(this.mContext, TVSdkActivity.class);
	        // 清空打开之前的activity
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivityForResult(intent, SCANNING_REQUEST_CODE);
		 }
    }
    
	@SuppressLint("SimpleDateFormat")
	private Boolean validatePlugin(){
		// 更换插件在此修改时间
		String beginTime = "20151115";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date();
		String stringDate = formatter.format(curDate);
		int beginTimeInt = Integer.parseInt(beginTime);
		int stringDateInt = Integer.parseInt(stringDate);
		if(beginTimeInt > stringDateInt ) {
			return true;
		} else {
			return false;
		}
	}

    private static final int SCANNING_REQUEST_CODE = 1;

    private static final String TAG = "EUEXScanTVLogo";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request code is handled, and only with RESULT_OK, so the back button in
        // TVSdkActivity, which finishes without setting a result, sends no callback.
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    Log.i(TAG, scanResult);
                    jsCallback(func_scan_callback, 0, 0, scanResult);
                }
                break;
        }
    }
}
