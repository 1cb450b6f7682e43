/*
 * Starts MinWebBrowserActivity with url, title, tFont and tColor extras and checks it through
 * views looked up by resource name. It covers the title's text, colour and size; the loaded URL;
 * the progress dialog between page start and finish; an empty title replaced by the page title;
 * and the back button choosing between history and finishing.
 */
package com.cc.appcan.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

/**
 * The browser screen started directly with the four extras, behind the plug-in's date check.
 * The test plays the web engine's page callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class MinWebBrowserActivityTest {

	private static final String URL = "http://localhost/page.html";

	/**
	 * tColor is a 0x-prefixed hex string, and the first test expects it to equal #FF3366. tFont
	 * "16" is expected to give a text size of 16.
	 */
	private MinWebBrowserActivity start(String title) {
		Intent intent = new Intent().putExtra("url", URL).putExtra("title", title)
				.putExtra("tFont", "16").putExtra("tColor", "0xFF3366");
		return Robolectric.buildActivity(MinWebBrowserActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T> T view(MinWebBrowserActivity activity, String name) {
		// Ids come from EUExUtil by name, so a renamed layout id shows up here as a null view.
		return (T) activity.findViewById(EUExUtil.getResIdID(name));
	}

	@Test
	public void showsTheTitleInItsColourAndSizeAndLoadsTheUrl() {
		MinWebBrowserActivity activity = start("新闻");
		TextView title = view(activity, "title_name");

		assertEquals("新闻", title.getText().toString());
		assertEquals(Color.parseColor("#FF3366"), title.getCurrentTextColor());
		assertEquals(16f, title.getTextSize(), 0.01f);
		assertEquals(URL, shadowOf((WebView) view(activity, "webview")).getLastLoadedUrl());
	}

	@Test
	public void loadingDialogShowsWhileAPageLoadsAndAnEmptyTitleTakesThePageTitle() {
		MinWebBrowserActivity activity = start("");
		WebView webView = view(activity, "webview");
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// The test calls the client's page callbacks directly because no page really loads. The
		// dialog must be showing after onPageStarted.
		client.onPageStarted(webView, URL, null);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While the page loads, an empty title extra leaves the title blank.
		assertEquals("", ((TextView) view(activity, "title_name")).getText().toString());

		client.onPageFinished(webView, URL);
		assertFalse(dialog.isShowing());
		// After onPageFinished, the blank title takes whatever the WebView reports as its title.
		assertEquals(webView.getTitle(), ((TextView) view(activity, "title_name")).getText().toString());
	}

	@Test
	public void backStepsBackInTheHistoryElseCloses() {
		MinWebBrowserActivity activity = start("新闻");
		WebView webView = view(activity, "webview");
		View back = view(activity, "title_back");

		// With history, one click calls goBack once and keeps the screen open. Without history,
		// the same click finishes it.
		shadowOf(webView).setCanGoBack(true);
		back.performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(webView).setCanGoBack(false);
		back.performClick();
		assertTrue(activity.isFinishing());
	}
}
