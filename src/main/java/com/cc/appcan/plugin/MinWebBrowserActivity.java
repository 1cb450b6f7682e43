/*
 * Shows a page in a WebView under a title bar whose text, color and size come from the launching
 * intent. onCreate must call initView before initEvent and before reading the extras, since both
 * use the views it looks up. MyWebViewClient shows a progress dialog from page start to page
 * finish and fills the title from the page when the passed title is empty. The close button walks
 * back through WebView history before finishing.
 */
package com.cc.appcan.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

@SuppressLint("NewApi")
public class MinWebBrowserActivity extends Activity implements View.OnClickListener{
	private String url,title,tFont,tColor;
	private WebView webView;
	private ImageButton closeBtn;
	private TextView titleName;
	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(EUExUtil.getResLayoutID("plugin_uex_min_web_browser_activity"));
	    initView();
	    initEvent();
	    url    = this.getIntent().getExtras().getString("url");
	    title  = this.getIntent().getExtras().getString("title");
	    tFont  = this.getIntent().getExtras().getString("tFont");
	    tColor = this.getIntent().getExtras().getString("tColor");
	    // An empty title leaves the bar for onPageFinished to fill from the loaded page.
	    if(!"".equals(title)) {
	    	titleName.setText(title);
	    }
	    // Color.parseColor needs a leading #, so a value like 0xFF3366 becomes #FF3366; tFont is
	    // parsed as a float text size, so both extras must be present and well formed.
	    titleName.setTextColor(Color.parseColor(tColor.replace("0x", "#")));
	    titleName.setTextSize(Float.parseFloat(tFont));
		webView.loadUrl(url);
	}
	
	private void initView() {
		titleName = (TextView) findViewById(EUExUtil.getResIdID("title_name"));
		closeBtn = (ImageButton)findViewById(EUExUtil.getResIdID("title_back"));
		webView = (WebView)findViewById(EUExUtil.getResIdID("webview"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
	}
	
	private void initEvent() {
		closeBtn.setOnClickListener(this);
		// A WebView keeps one chrome client, so this anonymous client replaces the
		// MyWebChromeClient set in initView, and onReceivedTitle is then no longer called.
		webView.setWebChromeClient(new WebChromeClient() {

		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == EUExUtil.getResIdID("title_back")) {
			if(webView.canGoBack()) {
				webView.goBack();
	        } else {
	        	this.finish();
	        }
		}
		
	}
	
	public class MyWebChromeClient extends WebChromeClient {

		 @Override
		public void onReceivedTitle(WebView view, String title) {
			 super.onReceivedTitle(view, title);
			 titleName.setText(title);
		}
		 
	}
	

	
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 return super.shouldOverrideUrlLoading(view, url);
		}
		
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog is created on the first page start and reused for later ones.
				if(mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(MinWebBrowserActivity.this);
				}
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.show();
				Log.i("-----------------", url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Here title is the activity field from the intent, not a page value, so the page
				// title is used only when none was passed.
				if("".equals(title)) {
					titleName.setText(webView.getTitle());
				}
				
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	private void updateUI() {
	}

}
