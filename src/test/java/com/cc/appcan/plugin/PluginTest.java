/*
 * Uses both plug-ins the way the host engine does, each made from a host activity and its browser
 * view. open on either one shows its expiry toast and starts no activity. onActivityResult turns a
 * finished screen into a cbOpen JavaScript call on the browser view.
 */
package com.cc.appcan.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.engine.EBrowserView;

/**
 * The plug-ins as the engine uses them: made with the host activity and its browser view,
 * called from JavaScript and handed the results of the activities that they start.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	private Activity host;
	private EBrowserView browserView;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		browserView = new EBrowserView(host);
	}

	@Test
	public void scanOpenIsExpired() {
		new EUEXScanTVLogo(host, browserView).open(new String[0]);

		assertEquals("插件已过期", ShadowToast.getTextOfLatestToast());
		// No started activity means open stopped at the toast.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void browserOpenIsExpired() {
		new EUExMinWebBrowser(host, browserView).open(new String[] {"http://localhost/", "title", "16", "0xFF0000"});

		assertEquals("插件已过期,请联系开发者", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void scanResultCallsCbOpenWithTheCodeWord() {
		// An OK scan result carries its code word in the "result" extra.
		Intent data = new Intent().putExtra("result", "1001");

		new EUEXScanTVLogo(host, browserView).onActivityResult(1, Activity.RESULT_OK, data);

		// jsCallback builds name(opCode,dataType,'data'), so 0, 0 and "1001" give exactly this
		// URL.
		assertEquals("javascript:uexScanTVLogo.cbOpen(0,0,'1001')", shadowOf(browserView).getLastLoadedUrl());
	}

	@Test
	public void cancelledScanCallsNothing() {
		new EUEXScanTVLogo(host, browserView).onActivityResult(1, Activity.RESULT_CANCELED, null);

		// A cancelled scan loads nothing into the browser view.
		assertNull(shadowOf(browserView).getLastLoadedUrl());
	}

	@Test
	public void browserCloseCallsCbOpen() {
		// Request code 10000 with RESULT_CANCELED and no data still calls cbOpen, with empty data.
		new EUExMinWebBrowser(host, browserView).onActivityResult(10000, Activity.RESULT_CANCELED, null);

		assertEquals("javascript:uexMinWebBrowser.cbOpen(0,0,'')", shadowOf(browserView).getLastLoadedUrl());
	}
}
